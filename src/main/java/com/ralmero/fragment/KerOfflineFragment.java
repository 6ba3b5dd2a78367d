/*
 * Offline page for the ker. It inflates ker_offline_fragment and passes clicks on its one button
 * to an OnButtonClickListener set by the host, which decides what going online does.
 */
package com.ralmero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmero.R;

/**
 * K使者未上线时的页面。上线按钮(ker_shangxian)交给 MainActivity 设置的监听器处理。
 */
public class KerOfflineFragment extends Fragment implements View.OnClickListener {
	private View view;
	private OnButtonClickListener listener;

	public interface OnButtonClickListener {
		void OnClick(View v);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ker_offline_fragment, container, false);
		view.findViewById(R.id.ker_shangxian).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The listener may still be unset, for example before the host calls
		// setOnButtonClickListener, and then the click is dropped.
		if (listener != null) {
			listener.OnClick(v);
		}
	}
}
