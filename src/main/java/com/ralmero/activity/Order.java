/*
 * Shows the user's orders in a two-tab pager, completed first and cancelled second, with a custom
 * PagerSlidingTabStrip above it. onCreate sets up the top bar, reads the display metrics, attaches
 * MyPagerAdapter to the ViewPager and links the strip to the pager. setTabsValue then styles the
 * strip using those metrics. The adapter keeps one fragment instance per tab in the activity's
 * fields.
 */
package com.ralmero.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.fragment.OrderCanceled;
import com.ralmero.fragment.OrderFinished;
import com.ralmero.util.AppManager;
import com.ralmero.view.PagerSlidingTabStrip;

public class Order extends FragmentActivity {
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	
	private OrderFinished missionFinished;
	private OrderCanceled missionCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.order);
		AppManager.getAppManager().addActivity(this);
		
		initView();
		// Must be read before setTabsValue, which converts dp and sp sizes with it. For example, a
		// 3dp indicator at density 2.0 becomes 6px.
		dm=getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.order_pagers);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		
		// Styling runs after setViewPager has linked the strip to the pager.
		setTabsValue();
	}

	
	private void initView() {
		TextView title=(TextView) findViewById(R.id.topbar_title);
		title.setText("我的订单");
		ImageView back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Order.this.finish();
			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#4BABE8"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#4BABE8"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
		
		// With setShouldExpand(true), the tabs share the width equally without side padding.
		tabs.setTabPaddingLeftRight(0);
	}

	/**
	 * The titles array fixes the count at two. getItem creates each fragment once, stores it in
	 * missionFinished or missionCancel, and returns that same instance later. Any position other
	 * than 0 or 1 yields null.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = {"已完成", "已退单" };

		public MyPagerAdapter(FragmentManager fm) {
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
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (missionFinished == null) {
					missionFinished = new OrderFinished();
				}
				fragment = missionFinished;
				break;
			case 1:
				if (missionCancel == null) {
					missionCancel = new OrderCanceled();
				}
				fragment = missionCancel;
				break;
			default:
				break;
			}
			return fragment;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
