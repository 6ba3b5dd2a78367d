/*
 * Lists the current user's missions whose status is 0 or 1. They are fetched from the
 * listDoing4Ker endpoint each time the fragment resumes. Tapping a row opens Mission_detail for
 * that mission. The inflated view is cached in a field and reused by later onCreateView calls, so
 * onDestroyView detaches it from its old parent. list2 is rebuilt on every successful load, and
 * both the adapter rows and the click handler index into it.
 */
package com.ralmero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MissionDoingFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View view;
	private ListView listview;
	private ListMission dataList;
	List<Map<String, String>> adapterData; 
	/**
	 * The filtered missions; row positions in the list match indexes here.
	 */
	private List<Mission> list2;
	private KerMissionDoingAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and listener setup happen only on the first call; later calls return the same
		// cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.kermission_doing, container, false);
			listview = (ListView) view.findViewById(R.id.ker_mission_doing_list);
			listview.setOnItemClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// A view that still has a parent cannot be added to another container, so returning the
		// cached view without this step would fail when the fragment is shown again.
		super.onDestroyView();
		((ViewGroup)view.getParent()).removeView(view);
	}
	
	private void getData(){
			RequestParams params = new RequestParams();
			// A user id of 0 means no request is sent; a toast is shown instead.
			if (!String.valueOf(App.getInstance.getUserid()).equals("0")) {
				params.addBodyParameter("uid", App.getInstance.getUserid()+"");
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, Url.listDoing4Ker(), params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// When parsing gives null, nothing below runs and the list keeps its
						// earlier rows.
						dataList = JsonTools.getT(response.result, ListMission.class);
						if (dataList != null) {
							List<Mission> list = dataList.getList();
							
							// 删选进行状态为0和1
							 list2 = new ArrayList<Mission>();
							 for (int i = 0; i < list.size(); i++) {
								// For example, statuses 0, 2, 1, 3 keep the first and third
								// missions, in their original order.
								if (list.get(i).getStatus() == 0 || list.get(i).getStatus() == 1) {
									list2.add(list.get(i));
								}
							}
							adapter = new KerMissionDoingAdapter(view.getContext(), list2);
							// The adapter is attached when at least one mission matches, or to
							// replace the rows of an earlier load.
							if (list2.size() > 0 || listview.getAdapter() != null) {
								listview.setAdapter(adapter);
							}
						}
					}
				});
			} else {
				Toast.makeText(view.getContext(), "用户ID错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the detail screen reloads the list.
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击跳到详情界面
		if (list2.size()>0) {
			Log.e("-------", list2.toString());
			Mission mission = list2.get(position);
			Intent intent = new Intent(view.getContext(),Mission_detail.class);
			intent.putExtra("mid", mission.getId());
			// The owner's phone is trimmed before being passed on with the mission id and owner
			// id.
			intent.putExtra("phone", mission.getOwner().getPhone().trim());
			intent.putExtra("userId", mission.getOwner().getId());
			startActivity(intent);
		}
	} 
}
