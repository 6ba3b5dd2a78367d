/*
 * Shows a static text page whose title and body come from the "tag" extra: 1 gives the
 * user_direction string, 2 gives k_direction and 3 gives platform_rule. Any other value, including
 * a missing extra (default 0), leaves the title and body as the layout defines them. The back icon
 * closes the screen.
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

public class UseDirectActivity extends Activity implements OnClickListener{
	
	private TextView title,content;//标题，说明内容
	private int tag;
	private ImageView back;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_direction);
		AppManager.getAppManager().addActivity(this);
		
		// Read before initView, because initView chooses the text from this value.
		tag=getIntent().getIntExtra("tag",0);
		
		initView();
	}
	
	
	private void initView(){
		title=(TextView)findViewById(R.id.topbar_title);
		content=(TextView)findViewById(R.id.desc);
		
		// Each branch sets the title and body together, so they always match.
		if(tag==1){
			title.setText("用户使用说明");
			content.setText(getResources().getString(R.string.user_direction));
		}else if(tag==2){
			title.setText("K使者使用说明");
			content.setText(getResources().getString(R.string.k_direction));
		}else if(tag==3){
			title.setText("平台规则");
			content.setText(getResources().getString(R.string.platform_rule));
		}
		
		
		back=(ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		
	}



	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.topbar_back:
			finish();
			break;
		}
		
	}
	
	 @Override
	protected void onDestroy() {
	super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
