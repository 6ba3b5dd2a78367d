/*
 * Online page for the ker. The offline button goes to the host's listener, while grab and record
 * open OrderListActivity and OrderRecordActivity. A tab strip over a ViewPager holds two child
 * pages, one for missions in progress and one for missions awaiting confirmation. The pager
 * adapter is created in onHiddenChanged the first time the fragment is shown. The two child
 * fragments are kept in fields, so the adapter returns the same instances on every call.
 */
package com.ralmero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmero.R;
import com.ralmero.activity.OrderListActivity;
import com.ralmero.activity.OrderRecordActivity;
import com.ralmero.view.PagerSlidingTabStrip;

/**
 * K使者上线后的页面：下线(ker_offline)交给 MainActivity 设置的监听器；两个标签页显示进行中和
 * 待确认的任务；抢单进入 OrderListActivity，接单记录进入 OrderRecordActivity。
 */
public class KerOnlineFragment extends Fragment implements View.OnClickListener {
	private View view;
	private onTextClickListener listener;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Cached child pages, created on first request by MissionPagerAdapter.getItem and reused
	 * afterwards.
	 */
	private MissionDoingFragment doing;
	private MissionWaitingConfirm waiting;

	public interface onTextClickListener {
		void OnClick(View v);
	}

	public void setOnTextClickListener(onTextClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ker_online_fragment, container, false);
		view.findViewById(R.id.ker_offline).setOnClickListener(this);
		view.findViewById(R.id.ker_grab).setOnClickListener(this);
		view.findViewById(R.id.ker_record).setOnClickListener(this);
		pager = (ViewPager) view.findViewById(R.id.ker_pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.ker_tabs);
		return view;
	}

	/**
	 * MainActivity 用 hide/show 切换页面。标签页在第一次显示时才建立，未上线时不去取任务。
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// view is null before onCreateView, so a visibility change before that point is ignored.
		if (!hidden && view != null) {
			view.findViewById(R.id.ker_offline).setVisibility(View.VISIBLE);
			// A null adapter marks the first showing; later showings keep the existing pages
			// instead of building them again.
			if (pager.getAdapter() == null) {
				// Uses the child fragment manager, since the pages live inside this fragment.
				pager.setAdapter(new MissionPagerAdapter(getChildFragmentManager()));
				// Tabs stretch to fill the strip, and setViewPager links the strip to the pager
				// and its page titles.
				tabs.setShouldExpand(true);
				tabs.setViewPager(pager);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ker_offline:
			// Ignored when the host has set no listener.
			if (listener != null) {
				listener.OnClick(v);
			}
			break;
		case R.id.ker_grab:
			startActivity(new Intent(getActivity(), OrderListActivity.class));
			break;
		case R.id.ker_record:
			startActivity(new Intent(getActivity(), OrderRecordActivity.class));
			break;
		}
	}

	public class MissionPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Titles follow the getItem positions: 0 is in progress and 1 is awaiting confirmation.
		 */
		private final String[] titles = { "进行中", "待确认" };

		public MissionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 returns the waiting page; getCount limits positions to 0
			// and 1.
			if (position == 0) {
				if (doing == null) {
					doing = new MissionDoingFragment();
				}
				return doing;
			}
			if (waiting == null) {
				waiting = new MissionWaitingConfirm();
			}
			return waiting;
		}
	}
}
