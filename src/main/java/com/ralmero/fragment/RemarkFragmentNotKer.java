package com.ralmero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmero.R;

/**
 * 个人中心第三页(非K使者)：没有评论，只显示说明。
 */
public class RemarkFragmentNotKer extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.remark_fragment_not_ker, container, false);
	}
}
