/*
 * Hosts both login fragments in one container. Both are added at once with the SMS form hidden, so
 * switching only toggles visibility and each form keeps what was typed in it. Each fragment
 * reports its links through listener interfaces wired here: forgot-password and password-login
 * switch forms, and either register link opens RegistActivity.
 */
package com.ralmero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.fragment.LoginNormallyFragment;
import com.ralmero.fragment.YanzhengmaLogin;
import com.ralmero.util.AppManager;

/**
 * Holds the password form and the SMS-code form and switches between them. The extra
 * back_visibility (default true) set to false hides the back button, as after a logout.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private LoginNormallyFragment normally;
	private YanzhengmaLogin yanzhengma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		AppManager.getAppManager().addActivity(this);
		initView();

		normally = new LoginNormallyFragment();
		yanzhengma = new YanzhengmaLogin();
		// The SMS form starts hidden, so the password form is what shows first.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.login_content, normally)
				.add(R.id.login_content, yanzhengma)
				.hide(yanzhengma).commit();

		// 忘记密码时切换到验证码登录
		normally.setOnForgetListener(new LoginNormallyFragment.OnForgetClick() {
			@Override
			public void OnClick(View v) {
				changeFragment(yanzhengma);
			}
		});
		normally.setOnRegistListener(new LoginNormallyFragment.OnRegistClick() {
			@Override
			public void OnClick(View v) {
				regist();
			}
		});
		// 密码登录
		yanzhengma.setOnPasswordListener(new YanzhengmaLogin.OnPassword() {
			@Override
			public void OnClick(View v) {
				changeFragment(normally);
			}
		});
		yanzhengma.setOnRegistListener(new YanzhengmaLogin.OnRegist() {
			@Override
			public void OnClick(View v) {
				regist();
			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("登录");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		// The default of true keeps the back button when the extra is absent.
		if (!getIntent().getBooleanExtra("back_visibility", true)) {
			back.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both and then shows the target, so exactly one form is visible whichever one is passed
	 * in.
	 */
	private void changeFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(normally)
				.hide(yanzhengma).show(fragment).commit();
	}

	/**
	 * RegistActivity hands back result code 1 after a successful registration.
	 */
	private void regist() {
		// Request code 1 is the only request this activity starts.
		startActivityForResult(new Intent(this, RegistActivity.class), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			// Only the back arrow is routed to this handler.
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
}
