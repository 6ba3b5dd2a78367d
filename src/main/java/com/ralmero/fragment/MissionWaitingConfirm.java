/*
 * Lists the current user's missions whose status is 3 or 5. It uses the same listDoing4Ker request
 * as the in-progress list but sends it through the shared SingleXUtil instance. Data reloads on
 * every resume, and a row tap opens Mission_detail with that mission's id and owner. The view is
 * inflated fresh in each onCreateView call, so no parent detaching is needed.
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
import com.ralmero.activity.Mission_detail;
import com.ralmero.adapter.KerMissionDoingAdapter;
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
import java.util.Map;

public class MissionWaitingConfirm extends Fragment implements AdapterView.OnItemClickListener{
	private View view;
	private ListView listview;
	private ListMission dataList;
	List<Map<String, String>> adapterData; 
	/**
	 * Filtered missions backing the adapter; row positions index into it.
	 */
	private List<Mission> list2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.kermission_confirmwaiting, container, false);
		listview = (ListView) view.findViewById(R.id.kermission_confirm_waiting_list);
		listview.setOnItemClickListener(this);
		return view;
	}
	
	private void getData(){
			RequestParams params = new RequestParams();
			// A user id of 0 skips the request without any message to the user.
			if (!(App.getInstance.getUserid()==0)) {
				params.addBodyParameter("uid", App.getInstance.getUserid()+"");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.listDoing4Ker(), params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A null parse result leaves the current rows as they are.
						dataList = JsonTools.getT(response.result, ListMission.class);
						if (dataList != null) {
							List<Mission> list = dataList.getList();
							
							// 删选进行状态为 3和5
							 list2 = new ArrayList<Mission>();
							 for (int i = 0; i < list.size(); i++) {
								// For example, statuses 1, 3, 5, 4 keep only the second and third
								// missions.
								if (list.get(i).getStatus() == 3 || list.get(i).getStatus() == 5) {
									list2.add(list.get(i));
								}
							}
							KerMissionDoingAdapter adapter = new KerMissionDoingAdapter(view.getContext(), list2);
							// With no matching missions no adapter is set on a list that shows no
							// rows yet; rows from an earlier load are replaced.
							if (list2.size() > 0 || listview.getAdapter() != null) {
								listview.setAdapter(adapter);
							}
						}
					}
				});
			}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment comes back to the foreground.
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击跳到详情界面
			Mission mission = list2.get(position);
			Intent intent = new Intent(view.getContext(),Mission_detail.class);
			intent.putExtra("mid", mission.getId());
			intent.putExtra("phone", mission.getOwner().getPhone().trim());
			intent.putExtra("userId", mission.getOwner().getId());
			startActivity(intent);
	} 
}
