/*
 * Subclass of OrderFinished that sets its own layout and icon tag in the constructor, before
 * onCreateView reads them, and overrides accept.
 */
package com.ralmero.fragment;

import com.ralmero.R;

/**
 * 我的订单-已退单：我发布的任务中已退单(6)和已取消(2)的，图标 tag 2。
 */
public class OrderCanceled extends OrderFinished {

	public OrderCanceled() {
		layout = R.layout.order_canceled;
		tag = 2;
	}

	@Override
	protected boolean accept(int status) {
		return status == 6 || status == 2;
	}
}
