/*
 * Shows a paged list of nearby missions fetched from ListAll ten at a time. Pulling down reloads
 * the first page, and pulling up appends the next one. Both gestures post delayed messages to a
 * static Handler that holds the fragment weakly and calls getData 1.5 seconds later; onDestroy
 * clears any pending messages. The begin field carries the page offset between requests, and
 * mission is the list the adapter shows. Tapping a row never opens a mission: it shows a dialog
 * whose content depends on the user's auth status.
 */
package com.ralmero.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.activity.JoinKerActivity;
import com.ralmero.adapter.NearByTaskAdapter;
import com.ralmero.eneity.NearByList;
import com.ralmero.eneity.NearByMission;
import com.ralmero.util.JsonTools;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class NearByFragment extends Fragment {

	private View parentview;
	private TextView title;
	private NearByTaskAdapter adapter;
	private PullToRefreshListView list;
	/**
	 * The last parsed response; it is null until a load succeeds, and onHiddenChanged uses that to
	 * show the "no tasks nearby" toast.
	 */
	private NearByList data;
	/**
	 * Load-more appends to this list in place, so notifyDataSetChanged shows the new rows without
	 * a new adapter.
	 */
	private List<NearByMission> mission;
	private MyHandler mHandler;
	/**
	 * Message codes for the handler: one reloads the first page, the other loads the next page.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_MORE = 0X120;
	/**
	 * Offset of the next page. For example: an initial load uses 0, then pull-ups use 10 and 20,
	 * and a pull-down resets it to 0.
	 */
	int begin = 0;
	int num = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new MyHandler(this);
		parentview = inflater.inflate(R.layout.nearby, container, false);
		list = (PullToRefreshListView) parentview.findViewById(R.id.nearByList);
		// BOTH enables pulling down at the top and pulling up at the bottom.
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setScrollingWhileRefreshingEnabled(true);
		list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");// 设置上拉标签
		list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");// 刷新标签
		list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开以加载");// 松开后
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
		        | DateUtils.FORMAT_SHOW_DATE
		        | DateUtils.FORMAT_ABBREV_ALL);
		list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The title view belongs to the activity layout, not this fragment, so it is hidden and
		// relabelled in onHiddenChanged.
		title = (TextView)getActivity().findViewById(R.id.top_title);
		title.setText("附近");
		initView();
		// The first page is requested only for a user id above 0; otherwise the list stays empty
		// until a pull gesture.
		if (App.getInstance.getUserid() > 0) {
			getData(false);
		}
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reload runs after a 1500 ms delay, through the handler rather than directly.
				mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(REFRESH_MORE, 1500);
			}
		});
		return parentview;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message, so a delayed refresh cannot run after the
		// fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Auth status 3 gets an information-only dialog; any other value gets a yes/no
				// dialog whose yes button opens JoinKerActivity.
				if (App.getInstance.getAuth_statue()==3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(parentview.getContext());
					builder.setMessage("此页面不可抢单，请到K使者模块上线即可抢单哦");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
					builder.show();
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(parentview.getContext());
					builder.setMessage("注册成为K使者就可以在K使者模块抢单啦！是否立即注册？");
					builder.setTitle("提示");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							Intent intent = new Intent(parentview.getContext(),JoinKerActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			title.setVisibility(View.GONE);
		}else {
			title.setText("附近");
			title.setVisibility(View.VISIBLE);
			if (data == null) {
				Toast.makeText(parentview.getContext(), "目前附近没有任务哦", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void getData(final boolean reflush) {
		// A load-more moves the offset forward by one page of 10, while a first-page load resets
		// it to 0.
		if (reflush) {
			begin += 10;
		}else {
			begin = 0;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
		// Page size is fixed at 10, matching the step of begin and the end-of-list check below.
		params.addBodyParameter("num",String.valueOf(10));
		params.addBodyParameter("begin", begin + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.ListAll(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Ends the pull indicator whether or not the request succeeded.
				list.onRefreshComplete();
				// A failed load-more asks for the same page again next time.
				if (reflush) {
					begin -= 10;
				}
				Toast.makeText(parentview.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Like the failure path, this stops the spinner before handling the data.
				list.onRefreshComplete();
				data = JsonTools.getT(response.result,NearByList.class);
				if (reflush) {//上拉加载
					// Fewer than 10 rows marks the last page, but the rows are still appended. For
					// example, begin 20 returning 4 rows shows the toast and adds 4 rows, and the
					// next pull-up still asks for begin 30.
					if (data.getList().size() < 10) {//加载到尽头
						Toast.makeText(parentview.getContext(), "已经加载到尽头", Toast.LENGTH_SHORT).show();
					}
					mission.addAll(data.getList());
					adapter.notifyDataSetChanged();
				}else {//初始
					// Replaces the list object, and the new adapter drops any rows appended
					// earlier.
					mission = data.getList();
					if (mission != null) {
						adapter = new NearByTaskAdapter(parentview.getContext(),mission);
						list.setAdapter(adapter);
					}
				}
			}
		});
	}	
	
	private static class MyHandler extends Handler{
		/**
		 * Held weakly so queued messages do not keep a destroyed fragment alive.
		 */
		WeakReference<NearByFragment> mFragment;
		
		public MyHandler(NearByFragment nearByFragment) {
			mFragment = new WeakReference<NearByFragment>(nearByFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			NearByFragment fr = mFragment.get();
			// If the fragment has already been collected, the message is ignored.
			if (fr != null) {
				switch (msg.what) {
				case REFRESH_COMPLETE:// 刷新显示最新发表的任务
					fr.getData(false);
					break;
				case REFRESH_MORE:// 底部滚动加载
					// With no first page loaded yet, pulling up loads the first page.
					fr.getData(fr.mission != null);
					break;
				default:
					break;
				}
			}
		}
	}
	
	
	
}
