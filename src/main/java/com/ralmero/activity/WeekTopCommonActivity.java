/*
 * Shows a weekly ranking list chosen by the "tag" extra. Tag 1 is titled income and loads the
 * weekly income URL. Any other tag loads the weekly recep URL, although only tag 2 gets a title.
 * Data is requested again in every onResume with the current user id. A reply with ok equal to 1
 * and a non-empty list replaces the adapter, and tag is passed on to that adapter.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.WeekTopCommonAdapter;
import com.ralmero.eneity.Userstats;
import com.ralmero.eneity.WeekIncomeOrder;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

/*
 *每周排行：1收入TOP 2帮助TOP
 */
public class WeekTopCommonActivity extends Activity implements OnClickListener{
	private ImageView back;
	private TextView title;
	private ListView listview;
	private int tag;	
	private WeekTopCommonAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.week_help_top);
		AppManager.getAppManager().addActivity(this);
		
		// Read before initView and getData, since both branch on it.
		tag=getIntent().getIntExtra("tag",0);
		
		initView();
		
	}
	
	 @Override
	protected void onResume() {
	super.onResume();
		// Runs on every resume, not only on creation, so coming back to the screen fetches the
		// ranking again.
		getData();
	}
	 
	 private void getData(){
		 RequestParams params=new RequestParams();
   	  	 // The user id comes from App and is sent as a string; it is 0 when nobody is logged in.
   	  	 params.addBodyParameter("uid", App.getInstance.getUserid()+"");
   	  	 
   	 	 String incomeurl=Url.getweeklyIncomeOrder();
   	 	 String recepurl=Url.getweeklyRecepOrder();
   	 	 // Only tag 1 selects the income URL; every other value, including 0 and 2, uses the recep
   	 	 // URL.
   	 	 SingleXUtil.getInstance().send(HttpMethod.POST,tag==1?incomeurl:recepurl,params, new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(WeekTopCommonActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
		}
		
	 	@Override
		public void onSuccess(ResponseInfo<String> arg0) {
	 		Gson gson=new Gson();
   		   	// Both rankings are parsed into WeekIncomeOrder, whichever URL was called.
   		   	WeekIncomeOrder entity=gson.fromJson(arg0.result, WeekIncomeOrder.class);
   		   	if(entity.getOk()==1){
   		   		List<Userstats> userstats=entity.getUserstats();
   		   		// An empty list leaves whatever adapter is already set, so rows from an earlier
   		   		// load stay visible.
   		   		if(!userstats.isEmpty()){
	   		   		adapter=new WeekTopCommonAdapter(WeekTopCommonActivity.this,tag, userstats);
					listview.setAdapter(adapter);
   		   		} 
   		   	}else{
   		   		Toast.makeText(WeekTopCommonActivity.this, entity.getErrorMsg(), Toast.LENGTH_SHORT).show();
   		   	}
					
		}
	 	});		
	 }
		
		private void initView(){
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
			title =(TextView) findViewById(R.id.title);
			// A tag other than 1 or 2 leaves the layout's own title while still loading the recep
			// list.
			if(tag==1){
				title.setText("收入TOP");
			}else if(tag==2){
				title.setText("帮助TOP");
			}
			listview=(ListView) findViewById(R.id.listview);
		}

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.back:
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
