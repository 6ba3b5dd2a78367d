/*
 * Fetches the current user's list of reward activities once on create and shows them in a ListView
 * through AwardActAdapter. Gson parses the response into ActEntity. An ok value of 1 means
 * success; any other value toasts the server's error message. The back image closes the screen,
 * and AppManager registration is paired between onCreate and onDestroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.AwardActAdapter;
import com.ralmero.eneity.ActEntity;
import com.ralmero.eneity.ActList;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AwardActivity extends Activity implements View.OnClickListener{
	private ImageView back;
	private ListView listview;
	private AwardActAdapter adapter;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.award_activity);
		AppManager.getAppManager().addActivity(this);
		initView();
		// Runs after initView so that listview already exists when the asynchronous callback sets
		// the adapter.
		getActList();
	}
	
	private void initView(){
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.listview);
	}
	
	private void getActList(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid()+"");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getHotActList(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure leaves the list empty with only a toast, and nothing retries
				// the request.
				Toast.makeText(AwardActivity.this,"网络错误", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson=new Gson();
				// Logs the raw response body at error level under the tag "-----".
				Log.e("-----", arg0.result);
				ActEntity actEntity=gson.fromJson(arg0.result, ActEntity.class);
				if(actEntity.getOk()==1){
					List<ActList> list=actEntity.getList();
					// A null or empty list leaves the ListView without an adapter, so nothing is
					// shown and no message appears.
					if(list!=null&&!list.isEmpty()){
						adapter=new AwardActAdapter(AwardActivity.this,list);
						listview.setAdapter(adapter);
					}
				}else{
					Toast.makeText(AwardActivity.this, actEntity.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This layout uses R.id.back rather than the topbar_back id the other screens use.
		case R.id.back:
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
