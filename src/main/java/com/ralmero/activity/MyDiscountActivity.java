/*
 * A read-only screen. onCreate sends one account request for the signed-in uid. When the reply has
 * ok == 1, the hongbao value is written into red_packet with a ￥ prefix; otherwise the server's
 * error text is toasted. Nothing reloads it, so the figure stays as loaded until the activity is
 * created again.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 我的优惠: shows the user's red-packet amount from account!info.
 */
public class MyDiscountActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageView back;
	private TextView red_packet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_discount);
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的优惠");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		// Keeps the text from the layout until the reply arrives.
		red_packet = (TextView) findViewById(R.id.red_packet);
		getAccountInfo();
	}

	private void getAccountInfo() {
		RequestParams params = new RequestParams();
		// Only uid is sent.
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		SingleXUtil.getInstance().send(HttpMethod.POST, Url.getAccountInformation(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyDiscountActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Gson maps the reply fields onto AccountInfo by name.
						AccountInfo info = new Gson().fromJson(responseInfo.result, AccountInfo.class);
						if (info.getOk() == 1) {
							// Uses the full-width yen sign, so a hongbao of 12 shows as ￥12.
							red_packet.setText("￥" + info.getAccount().getHongbao());
						} else {
							// When ok is not 1, the amount field stays unchanged.
							Toast.makeText(MyDiscountActivity.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back arrow has an action.
		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager's list, matching addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
