/*
 * List of missions from the listMine reply, filtered by status. On each resume it posts the user
 * id, parses the reply into a ListMission, keeps the missions that accept passes and shows them
 * through MyOrderCommonAdapter with the icon tag. The filtered list is kept in a field so item
 * clicks can look up the mission id. Subclasses change layout and tag in their constructor, before
 * onCreateView inflates the layout, and override accept to pick other statuses.
 */
package com.ralmero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.activity.TaskListActivity;
import com.ralmero.adapter.MyOrderCommonAdapter;
import com.ralmero.eneity.ListMission;
import com.ralmero.util.JsonTools;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单-已完成：我发布的任务中状态为 3、4 的。点击进入该任务的详情(TaskListActivity, tag 1)。
 * OrderCanceled 继承本类，只换布局、过滤条件和图标 tag。
 */
public class OrderFinished extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Set by subclass constructors and read in onCreateView; changing it after the view is built
	 * has no effect on the layout.
	 */
	protected int layout = R.layout.order_finished;
	protected int tag = 1;
	private View view;
	private ListView listview;
	/**
	 * Filtered missions from the latest reply. Row positions index into it, so it is replaced
	 * together with the adapter.
	 */
	private List<Mission> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(layout, container, false);
		listview = (ListView) view.findViewById(R.id.order_listview);
		// order_empty shows while the list has no adapter or no rows, including before the first
		// reply arrives.
		listview.setEmptyView(view.findViewById(R.id.order_empty));
		listview.setOnItemClickListener(this);
		return view;
	}

	protected boolean accept(int status) {
		return status == 3 || status == 4;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects status changes made while another screen
		// was in front.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.listMine(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ListMission dataList = JsonTools.getT(response.result, ListMission.class);
				// A reply that fails to parse or carries no list leaves the previous rows on
				// screen.
				if (dataList != null && dataList.getList() != null) {
					list = new ArrayList<Mission>();
					for (Mission mission : dataList.getList()) {
						if (accept(mission.getStatus())) {
							list.add(mission);
						}
					}
					// A new adapter is built on the new list each time, so rows and click
					// positions stay in step.
					listview.setAdapter(new MyOrderCommonAdapter(view.getContext(), list, tag));
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(v.getContext(), TaskListActivity.class);
		intent.putExtra("mid", list.get(position).getId());
		// tag is always 1 here, also in OrderCanceled; it is separate from the icon tag field.
		intent.putExtra("tag", 1);
		startActivity(intent);
	}
}
