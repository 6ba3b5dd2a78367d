/*
 * Shows one of three reward descriptions, chosen by the integer "tag" extra, filling the top-bar
 * title and a body text view. The top-bar back button closes the screen. The activity adds itself
 * to AppManager in onCreate and removes itself in onDestroy, so those two calls stay paired.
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

public class AdvertContentActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageView back;
	private int tag;
	private TextView content;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adver_content);
		AppManager.getAppManager().addActivity(this);
		// A missing extra gives 0, which matches no branch in initView, so the title and content
		// keep whatever the layout defines.
		tag=getIntent().getIntExtra("tag", 0);
		initView();
	}
	private void initView() {
		title=(TextView) findViewById(R.id.topbar_title);
		back=(ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		content=(TextView) findViewById(R.id.content);
		// Tag 2 loads R.string.ad3 and tag 3 loads R.string.ad2, so the string id does not follow
		// the tag number.
		if(tag==1){
			title.setText("邀请奖励");
			content.setText(getResources().getString(R.string.ad1));
		}else if(tag==2){
			title.setText("纠错奖励");
			content.setText(getResources().getString(R.string.ad3));
		}else if(tag==3){
			title.setText("接单奖励");
			content.setText(getResources().getString(R.string.ad2));
		}
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;

		default:
			break;
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	

}
