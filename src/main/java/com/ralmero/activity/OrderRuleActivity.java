/*
 * Static screen that shows the R.string.order_rule text under a top bar with its own title and a
 * back button that finishes it. It makes no network calls and registers with AppManager like the
 * other screens.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.util.AppManager;

public class OrderRuleActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.order_rule);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("接单规则");

		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		
		content = (TextView) findViewById(R.id.desc);
		content.setText(getResources().getString(R.string.order_rule));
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
}
