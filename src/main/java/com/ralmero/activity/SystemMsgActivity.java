/*
 * Lists system notices read from local SQLite storage, but only when the launching intent carries
 * "fromID" equal to 3. With any other value, or with no extra (default 0), no adapter is set and
 * the list stays empty. The back icon closes the screen.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.adapter.SystemMsgAdapter;
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.AppManager;
import com.ralmero.vo.Notice;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends Activity implements OnClickListener{
	
	private ImageView back;
	private TextView title;
	private int tag;//来源标识，为3时加载系统消息
	private ListView listview;
	private SystemMsgAdapter adapter;
	
	/**
	 * Starts as an empty list and is replaced with the query result when fromID is 3.
	 */
	List<Notice> list=new ArrayList<Notice>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_sms_layout);
		AppManager.getAppManager().addActivity(this);
		tag=getIntent().getIntExtra("fromID",0);
		// initView must run before the tag check, because it assigns listview, which the adapter
		// is set on.
		initView();
		if(tag==3){
			// Notices are read once, in onCreate, so ones stored while the screen is open do not
			// appear until it is reopened.
			list=SQLiteTools.getSysNoticeList(this);
			adapter=new SystemMsgAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}
	
	
	private void initView(){
		title=(TextView)findViewById(R.id.topbar_title);
		title=(TextView)findViewById(R.id.topbar_title);
		title.setText("系统消息");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		listview=(ListView)findViewById(R.id.listview);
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
