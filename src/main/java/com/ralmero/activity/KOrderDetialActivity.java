/*
 * A read-only detail of a taken order, built entirely from intent extras with no request of its
 * own. The amount shown is coins plus coins_add, so 10 and 5 show as ¥15. The id extra serves as
 * the uid in the portrait URL and as the chat peer, and phone drives the call button.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.R;
import com.ralmero.util.AppManager;
import com.ralmero.util.Url;
import com.squareup.picasso.Picasso;

/**
 * 接单记录的详情：发布者(姓名、头像、电话、聊天)、任务描述、金额和状态，数据全部来自
 * OrderRecordActivity 传来的 extras。
 */
public class KOrderDetialActivity extends Activity implements View.OnClickListener {
	private String phone;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.k_order_detial);
		AppManager.getAppManager().addActivity(this);
		Intent intent = getIntent();
		// Missing extras default to 0 or null; a status of 0 then shows the first label.
		int status = intent.getIntExtra("status", 0);
		phone = intent.getStringExtra("phone");
		id = intent.getIntExtra("id", 0);
		((TextView) findViewById(R.id.topbar_title)).setText("订单详情");
		findViewById(R.id.topbar_back).setOnClickListener(this);
		findViewById(R.id.call_img).setOnClickListener(this);
		findViewById(R.id.sms_img).setOnClickListener(this);
		((TextView) findViewById(R.id.name_tv)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.order_name)).setText(intent.getStringExtra("desc"));
		((TextView) findViewById(R.id.order_money)).setText("\u00a5"
				+ (intent.getIntExtra("coins", 0) + intent.getIntExtra("coins_add", 0)));
		// status indexes the k_order_status array; a value outside it leaves the status text as
		// the layout set it.
		String[] labels = getResources().getStringArray(R.array.k_order_status);
		if (status >= 0 && status < labels.length) {
			((TextView) findViewById(R.id.k_order_status)).setText(labels[status]);
		}
		// id 7 with image a.jpg gives downImage()?uid=7&path=a.jpg; the parts are joined as they
		// are, without URL encoding.
		String url = Url.downImage() + "?uid=" + id + "&path=" + intent.getStringExtra("image");
		// fit() waits for the view to be measured, then centerCrop fills it.
		Picasso.with(this).load(url).fit().centerCrop().into((ImageView) findViewById(R.id.portrait));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.call_img:
			if (phone != null) {
				// ACTION_CALL places the call directly, without the dialer screen, and needs the
				// CALL_PHONE permission.
				startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
			} else {
				Toast.makeText(this, "手机号码为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sms_img:
			// The chat peer is the id extra turned into a string.
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", id + ""));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
