/*
 * Mission detail for the K使者 side. onCreate only reads the extras and wires the buttons. onResume
 * calls getData, which posts uid and mid and builds a new OrderDetialAdapter from the returned
 * mission each time. mid names the mission, while userId and phone refer to its publisher for the
 * chat and call buttons.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.OrderDetialAdapter;
import com.ralmero.eneity.MissionInfo;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.ralmero.vo.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * K使者看到的任务详情(extras mid, phone, userId)。详情由 OrderDetialAdapter 以 tag 2 显示，
 * 其按钮提交K使者的操作；电话和聊天找的是任务发布者。
 */
public class Mission_detail extends Activity implements View.OnClickListener {
	private ListView listview;
	/**
	 * Extras that are absent leave these at 0.
	 */
	private int mid, userId;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mission_detail);
		AppManager.getAppManager().addActivity(this);
		mid = getIntent().getIntExtra("mid", 0);
		phone = getIntent().getStringExtra("phone");
		userId = getIntent().getIntExtra("userId", 0);
		((TextView) findViewById(R.id.topbar_title)).setText("任务详情");
		findViewById(R.id.topbar_back).setOnClickListener(this);
		findViewById(R.id.detail_call).setOnClickListener(this);
		findViewById(R.id.detail_chat).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.detail_list);
	}

	/**
	 * 每次回到本页都重新读取，按钮跟随服务器上的状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("mid", mid + "");
		// Runs on every resume, so coming back from a screen opened by the adapter reloads the
		// status.
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.detail(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Mission_detail.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				MissionInfo info = new Gson().fromJson(response.result, MissionInfo.class);
				Mission mission = info.getMission();
				// A reply without a mission is an error: the server's message is shown and the
				// list keeps its previous adapter.
				if (mission == null) {
					Toast.makeText(Mission_detail.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
					return;
				}
				User owner = mission.getOwner();
				// The publisher's portrait URL takes the owner id as uid and the owner's image
				// path as path.
				String image = Url.downImage() + "?uid=" + owner.getId() + "&path=" + owner.getImage();
				// The adapter gets the summed amount, coins plus coins_add (20 and 5 give 25), and
				// mid for its own requests.
				listview.setAdapter(new OrderDetialAdapter(Mission_detail.this, mission.getStatus(),
						mission.getCoins() + mission.getCoins_add(), mission.getDesc(), owner.getUsername(),
						image, mid, 2, mission.getProperty()));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.detail_call:
			if (phone != null) {
				// ACTION_CALL places the call directly, without the dialer screen.
				startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
			} else {
				Toast.makeText(this, "手机号码为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detail_chat:
			// The chat peer is the userId extra, not the owner id from the reply.
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", userId + ""));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
