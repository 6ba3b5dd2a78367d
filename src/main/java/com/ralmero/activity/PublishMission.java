/*
 * Publishing runs as a chain of asynchronous steps. onClick validates the form and stores the
 * values in fields; publish posts them with the location extra; only on ok == 1 does
 * getAccountInfo fetch the account and start PayActivity with the same values. desc, coins and
 * property are shared by every step, so they hold what the last valid click stored.
 * onActivityResult passes the payment outcome back to the opener and closes.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.eneity.MissionInfo;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 发布任务：填写描述、赏金和类型，在定位处发布后去支付。PayActivity 返回 163 时带着任务 id(mid)
 * 以结果码 4 回到 MainActivity。
 */
public class PublishMission extends Activity implements View.OnClickListener {
	/**
	 * Request code for PayActivity, the only activity started for a result here.
	 */
	private static final int PAY = 1;
	/**
	 * The result code PayActivity must return for the publish to be passed on; any other code
	 * leaves this screen open.
	 */
	private static final int Confirm = 163;
	private EditText desc_edit, coins_edit;
	private RadioGroup property_group;
	/**
	 * location comes from the intent extra and is sent unchanged; the other three are set on each
	 * valid click.
	 */
	private String location, desc, coins, property;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_mission);
		AppManager.getAppManager().addActivity(this);
		location = getIntent().getStringExtra("location");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.topbar_title)).setText("发布任务");
		((ImageView) findViewById(R.id.topbar_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.publish_location)).setText(location);
		desc_edit = (EditText) findViewById(R.id.publish_desc);
		coins_edit = (EditText) findViewById(R.id.publish_coins);
		property_group = (RadioGroup) findViewById(R.id.publish_property);
		findViewById(R.id.publish_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.publish_btn:
			// Stored in fields so the later callbacks can reuse them.
			desc = desc_edit.getText().toString().trim();
			// Only emptiness is checked; coins is sent as the typed text.
			coins = coins_edit.getText().toString().trim();
			// -1 means no button in the group is checked.
			int checked = property_group.getCheckedRadioButtonId();
			if (TextUtils.isEmpty(desc)) {
				Toast.makeText(this, "任务描述不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(coins)) {
				Toast.makeText(this, "赏金不能为空", Toast.LENGTH_SHORT).show();
			} else if (checked == -1) {
				Toast.makeText(this, "请选择任务类型", Toast.LENGTH_SHORT).show();
			} else {
				// 类型为所选按钮的序号，从1开始
				property = (property_group.indexOfChild(findViewById(checked)) + 1) + "";
				publish();
			}
			break;
		}
	}

	private void publish() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("desc", desc);
		params.addBodyParameter("coins", coins);
		params.addBodyParameter("property", property);
		params.addBodyParameter("location", location);
		// Nothing from the returned mission is used; ok == 1 only moves on to fetching the
		// account.
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.publish(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(PublishMission.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				MissionInfo info = new Gson().fromJson(arg0.result, MissionInfo.class);
				if (info.getOk() == 1) {
					getAccountInfo();
				} else {
					Toast.makeText(PublishMission.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 取得账户信息后打开支付页面(fromId 1)
	 */
	private void getAccountInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getAccountInformation(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(PublishMission.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				AccountInfo model = new Gson().fromJson(arg0.result, AccountInfo.class);
				// Only ok == 1 opens the payment screen.
				if (model.getOk() == 1) {
					Intent intent = new Intent(PublishMission.this, PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", App.getInstance.getUserid() + "");
					bundle.putString("desc", desc);
					bundle.putString("coins", coins);
					bundle.putString("property", property);
					bundle.putString("fromId", "1");
					// putSerializable needs AccountInfo to implement Serializable.
					bundle.putSerializable("account", model);
					intent.putExtras(bundle);
					startActivityForResult(intent, PAY);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data check keeps a result that carries no intent from being passed on.
		if (requestCode == PAY && resultCode == Confirm && data != null) {
			Intent intent = new Intent(this, MainActivity.class);
			// mid is read as a string extra, so PayActivity must put it in as a String; any other
			// type reads as null here.
			intent.putExtra("mid", data.getStringExtra("mid"));
			// setResult does not start the intent; the MainActivity target goes unused, and only
			// the mid extra reaches the opener.
			setResult(4, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
