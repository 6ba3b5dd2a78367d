/*
 * Find tab with six entries, each starting another screen. The three adverts share
 * AdvertContentActivity and the two weekly tops share WeekTopCommonActivity, and the "tag" extra
 * tells the shared activity which entry was chosen. The hot-activity entry opens AwardActivity
 * with no extra. The fragment keeps no state beyond its view.
 */
package com.ralmero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmero.R;
import com.ralmero.activity.AdvertContentActivity;
import com.ralmero.activity.AwardActivity;
import com.ralmero.activity.WeekTopCommonActivity;

/**
 * The Find tab: the three rewards (AdvertContentActivity tag 1, 2, 3), the hot activities and the
 * weekly income (tag 1) and help (tag 2) tops.
 */
public class FindFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find, container, false);
		// Every entry uses this fragment as its listener, and onClick tells them apart by view id.
		view.findViewById(R.id.find_advert1).setOnClickListener(this);
		view.findViewById(R.id.find_advert2).setOnClickListener(this);
		view.findViewById(R.id.find_advert3).setOnClickListener(this);
		view.findViewById(R.id.find_award).setOnClickListener(this);
		view.findViewById(R.id.find_income_top).setOnClickListener(this);
		view.findViewById(R.id.find_help_top).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id; an id not registered in onCreateView falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.find_advert1:
			startActivity(new Intent(getActivity(), AdvertContentActivity.class).putExtra("tag", 1));
			break;
		case R.id.find_advert2:
			startActivity(new Intent(getActivity(), AdvertContentActivity.class).putExtra("tag", 2));
			break;
		case R.id.find_advert3:
			startActivity(new Intent(getActivity(), AdvertContentActivity.class).putExtra("tag", 3));
			break;
		case R.id.find_award:
			startActivity(new Intent(getActivity(), AwardActivity.class));
			break;
		case R.id.find_income_top:
			startActivity(new Intent(getActivity(), WeekTopCommonActivity.class).putExtra("tag", 1));
			break;
		case R.id.find_help_top:
			startActivity(new Intent(getActivity(), WeekTopCommonActivity.class).putExtra("tag", 2));
			break;
		default:
			break;
		}
	}
}
