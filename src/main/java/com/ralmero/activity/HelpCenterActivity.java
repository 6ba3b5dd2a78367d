/*
 * A help menu whose rows all share one click handler wired in onCreate. Each row starts another
 * activity and leaves this screen on the back stack, while the top-bar arrow finishes it.
 * Registration with AppManager in onCreate is undone in onDestroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.util.AppManager;

/**
 * 帮助中心: usage notes (UseDirectActivity tag 1, 2, 3), the publish and order rules, and an error
 * report (FeedbackActivity with tag 2).
 */
public class HelpCenterActivity extends Activity implements OnClickListener {

	private TextView title;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_center);
		// Paired with finishActivity in onDestroy, so AppManager's list holds this screen only
		// while it exists.
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("帮助中心");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		findViewById(R.id.help_user_direct).setOnClickListener(this);
		findViewById(R.id.help_ker_direct).setOnClickListener(this);
		findViewById(R.id.help_platform_rule).setOnClickListener(this);
		findViewById(R.id.help_publish_rule).setOnClickListener(this);
		findViewById(R.id.help_order_rule).setOnClickListener(this);
		findViewById(R.id.help_error_report).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; an id without a case does nothing.
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.help_user_direct:
			// Three rows share this target and differ only in the tag extra, 1 to 3 in the order
			// they are wired.
			startActivity(new Intent(this, UseDirectActivity.class).putExtra("tag", 1));
			break;
		case R.id.help_ker_direct:
			startActivity(new Intent(this, UseDirectActivity.class).putExtra("tag", 2));
			break;
		case R.id.help_platform_rule:
			startActivity(new Intent(this, UseDirectActivity.class).putExtra("tag", 3));
			break;
		case R.id.help_publish_rule:
			startActivity(new Intent(this, PublishRuleActivity.class));
			break;
		case R.id.help_order_rule:
			startActivity(new Intent(this, OrderRuleActivity.class));
			break;
		case R.id.help_error_report:
			// 纠错反馈
			startActivity(new Intent(this, FeedbackActivity.class).putExtra("tag", 2));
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
