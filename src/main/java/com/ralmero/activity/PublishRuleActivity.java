/*
 * Shows a fixed rules screen: the top bar title is set in code and the body text comes from a
 * string resource. The back arrow finishes the activity, and the activity registers with
 * AppManager on creation and removes itself on destroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.util.AppManager;

public class PublishRuleActivity extends Activity implements OnClickListener{
	private TextView title;
	private ImageView back;
	private TextView content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_rule);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("处罚规则");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		content=(TextView) findViewById(R.id.desc);
		content.setText(getResources().getString(R.string.publish_rule));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the only handled click; no other view gets this listener.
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
}
