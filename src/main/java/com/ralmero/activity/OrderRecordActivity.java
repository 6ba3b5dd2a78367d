/*
 * Shows the current user's records from Url.ListDone4Ker and opens a detail screen for a tapped
 * one. onCreate builds the views, then getData posts the user id and parses the reply into a
 * ListMission with Gson. When ok is 1 and the list has items, getData stores it in list and binds
 * it through a KOrderRecordAdapter; otherwise a toast shows the network or server error.
 * onItemClick reads list by row position and copies fields of the mission and its owner into
 * Intent extras for KOrderDetialActivity.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.KOrderRecordAdapter;
import com.ralmero.eneity.ListMission;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class OrderRecordActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title;
	private ImageView back;
	private ListView listview;
	
	private KOrderRecordAdapter adapter;
	
	private List<Mission> list; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.order_record);
		AppManager.getAppManager().addActivity(this);
		initView();
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// Appending an empty string turns the user id into the text form field.
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.ListDone4Ker(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(OrderRecordActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				ListMission mission = gson.fromJson(response.result, ListMission.class);
				if (mission.getOk() == 1) {
					list = mission.getList();
					// A null or empty list leaves the list view without an adapter, so no rows
					// appear and no taps reach onItemClick.
					if (list != null && !list.isEmpty()) {
						adapter = new KOrderRecordAdapter(OrderRecordActivity.this, list);
						listview.setAdapter(adapter);
					}
				} else {
					Toast.makeText(OrderRecordActivity.this, mission.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("接单记录");

		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Counterpart of the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows exist only after list has been bound to the adapter, so position always indexes
		// that same list.
		Mission mission = list.get(position);
		
		Intent intent = new Intent(this, KOrderDetialActivity.class);
		intent.putExtra("status", mission.getStatus());
		intent.putExtra("desc", mission.getDesc());
		intent.putExtra("name", mission.getOwner().getUsername());
		intent.putExtra("coins", mission.getCoins());
		intent.putExtra("coins_add", mission.getCoins_add());
		intent.putExtra("image", mission.getOwner().getImage());
		intent.putExtra("phone", mission.getOwner().getPhone());
		// The id extra carries the owner's id, not the mission's.
		intent.putExtra("id", mission.getOwner().getId());
		startActivity(intent);
	}
}
