/*
 * Shows the settings screen and routes every row click through one switch. The feedback row opens
 * FeedbackActivity with tag 1. The phone row asks for confirmation and then places a call. The
 * version row compares the installed versionCode with the one App keeps and forces an update check
 * only when the installed code is higher. Logout writes uid 0 to the "user_info" preferences and
 * then reads the user id back from App. Only when that read gives 0 does it open the login screen,
 * refresh MainActivity.isLogin and return result code 6.
 */
package com.ralmero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.util.AppManager;
import com.umeng.update.UmengUpdateAgent;

public class SettingActivity extends FragmentActivity implements
		OnClickListener {

	private RelativeLayout layout3, layout4, layout5;// 反馈建议/客服电话/版本
	private ImageView back;
	private TextView title;
	private Intent intent;
	private Button quit_login;// 退出登录

	/**
	 * Result code sent back to the caller after a successful logout.
	 */
	private static final int setting_back = 6;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("设置");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		quit_login = (Button) findViewById(R.id.quit_login);
		quit_login.setOnClickListener(this);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout4.setOnClickListener(this);
		layout5 = (RelativeLayout) findViewById(R.id.layout5);
		layout5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout3:// 反馈建议
			intent = new Intent(SettingActivity.this, FeedbackActivity.class);
			// Feedback is opened with tag 1.
			intent.putExtra("tag", 1);
			startActivity(intent);
			break;

		case R.id.layout4:// 客服电话
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("客服电话:0100-55550100");
			// A null listener makes the cancel button just close the dialog.
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("联系客服",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission on Android.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + "0100-55550100"));
							startActivity(intent);
						}
					});
			builder.create().show();
			break;

		case R.id.layout5:// 版本
			int newVersion = getVersionCode(this);
			int oldVserion = App.getInstance.getVersionCodeFromHistory();
			// For example, an installed code of 5 against a stored 4 forces the Umeng update
			// check, while 4 against 4 shows the up-to-date toast.
			if (newVersion > oldVserion) {
				UmengUpdateAgent.forceUpdate(this);
			} else {
				Toast.makeText(this, "已经是最新版本!", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.quit_login:// 退出登录

			SharedPreferences sp1 = getSharedPreferences("user_info",
					Context.MODE_PRIVATE);
			Editor edit = sp1.edit();
			// commit() writes the uid before it returns, so the check below runs only after the
			// write.
			edit.putInt("uid", 0).commit();
			// Logout counts as done only if App now reports user id 0; any other value leaves the
			// user on this screen with a failure toast.
			if (0 == App.getInstance.getUserid()) {
				Toast.makeText(this, "您已退出当前账号", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				// Tells LoginActivity, through this extra, to hide its back control.
				intent.putExtra("back_visibility", false);
				// Updates MainActivity's static login flag from App so it matches the logged-out
				// state.
				MainActivity.isLogin = App.getInstance.hasLogin();
				startActivity(intent);
				this.setResult(setting_back,
						new Intent(SettingActivity.this, MainActivity.class));
				finish();

			} else {
				Toast.makeText(this, "退出登录失败", Toast.LENGTH_SHORT).show();
			}

			break;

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
		AppManager.getAppManager().finishActivity(this);
	}

	/*
	 * 获取当前程序的版本号
	 */
	public int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so a failed lookup never triggers the update branch
		// in onClick.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
