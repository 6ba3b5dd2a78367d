/*
 * An edit form for the signed-in user's profile. onCreate loads the current values from the server
 * into six fields. The save button posts them back, and once the server replies with ok == 1 the
 * values go into the app's stored name and the TestSharedPreference keys before the screen returns
 * RESULT_OK. Both requests are asynchronous, so a load that finishes late overwrites the fields,
 * including anything typed meanwhile.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.eneity.UserInfo;
import com.ralmero.util.AppManager;
import com.ralmero.util.JsonTools;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改个人资料：昵称、职业、生日、城市、专业、能力。保存成功后写入个人中心读取的缓存
 * (TestSharedPreference)并回到 PersonalCenterActivity。
 */
public class InforChange extends Activity implements View.OnClickListener {
	private EditText name, career, birthday, city, major, ability;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infor_change);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.topbar_title)).setText("修改资料");
		findViewById(R.id.topbar_back).setOnClickListener(this);
		findViewById(R.id.change_save).setOnClickListener(this);
		name = (EditText) findViewById(R.id.change_name);
		career = (EditText) findViewById(R.id.change_career);
		birthday = (EditText) findViewById(R.id.change_birthday);
		city = (EditText) findViewById(R.id.change_city);
		major = (EditText) findViewById(R.id.change_major);
		ability = (EditText) findViewById(R.id.change_ability);
		getData();
	}

	/**
	 * 读取当前资料填入表单
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		// The same user id goes out under both uid and userid.
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("userid", App.getInstance.getUserid() + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getUserInfor(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A reply that doesn't parse or carries no user leaves the form untouched.
				UserInfo info = JsonTools.getT(response.result, UserInfo.class);
				if (info != null && info.getUser() != null) {
					User user = info.getUser();
					name.setText(user.getUsername());
					career.setText(user.getCareer());
					birthday.setText(user.getBirthday());
					city.setText(user.getCity());
					major.setText(user.getMajor());
					// Every [ and ] is removed, so a value such as [a,b] shows as a,b; a null
					// ability clears the field.
					ability.setText(user.getAbility() == null ? null
							: user.getAbility().replace("[", "").replace("]", ""));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.change_save:
			// Final so the request callback can read the values after onClick has returned.
			final String nameStr = name.getText().toString().trim();
			final String careerStr = career.getText().toString().trim();
			final String birthStr = birthday.getText().toString().trim();
			final String cityStr = city.getText().toString().trim();
			final String majorStr = major.getText().toString().trim();
			final String abilityStr = ability.getText().toString().trim();
			// Only the nickname is required; the other fields may be sent empty.
			if (TextUtils.isEmpty(nameStr)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", App.getInstance.getUserid() + "");
			params.addBodyParameter("username", nameStr);
			params.addBodyParameter("career", careerStr);
			params.addBodyParameter("birthday", birthStr);
			params.addBodyParameter("city", cityStr);
			params.addBodyParameter("major", majorStr);
			params.addBodyParameter("ability", abilityStr);
			SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.updateUser(), params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(InforChange.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					UserInfo info = JsonTools.getT(response.result, UserInfo.class);
					// Local state changes only after ok == 1; any other reply keeps the screen
					// open.
					if (info != null && info.getOk() == 1) {
						Toast.makeText(InforChange.this, "修改成功", Toast.LENGTH_SHORT).show();
						App.getInstance.saveName(nameStr);
						// 个人中心及其资料、能力页从这些键读取
						SharedPreferences.Editor editor = getSharedPreferences("TestSharedPreference", MODE_PRIVATE).edit();
						editor.putString("username", nameStr);
						editor.putString("job", careerStr);
						editor.putString("birth", birthStr);
						editor.putString("live", cityStr);
						editor.putString("major", majorStr);
						editor.putString("skill", abilityStr);
						// commit writes synchronously, so the new values are on disk before the
						// result reaches the opening activity.
						editor.commit();
						// RESULT_OK tells the opening activity that the profile changed.
						setResult(RESULT_OK);
						finish();
					} else if (info != null) {
						// A reply that doesn't parse shows no message at all.
						Toast.makeText(InforChange.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
