package com.ralmero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmero.R;

/**
 * 个人中心第二页(非K使者)：没有能力信息，只显示说明。
 */
public class UserPersonalCenter extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_personal_center, container, false);
	}
}
