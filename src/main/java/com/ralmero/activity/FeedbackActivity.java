/*
 * Submits free text as either general feedback or an error report, chosen by the "tag" extra.
 * Before sending, it checks that the text is non-empty and at least five characters long. The post
 * carries the user id and the content. The reply is read with org.json: ok equal to 1 finishes the
 * screen, and any other value toasts errorMsg. AppManager registration is paired between onCreate
 * and onDestroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private int tag;
	private EditText suggestEdit;
	private Button commit;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		AppManager.getAppManager().addActivity(this);
		// Defaults to 0 when the extra is missing.
		tag=getIntent().getIntExtra("tag", 0);
		initView();
	}

	private void initView() {
		suggestEdit=(EditText) findViewById(R.id.suggest_edit);
		title=(TextView) findViewById(R.id.topbar_title);
		// Only tag 1 gives the suggestion title. Every other value, including the missing-extra 0,
		// shows the error-report title and a hint asking for at least five characters.
		if(tag==1){
			title.setText("意见反馈");
		}else{
			title.setText("纠错反馈");
		    suggestEdit.setHint("请留下您发现的错误，我们将努力改进(不少于五个字)");
		}
		back=(ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		commit=(Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// There is no default case, so clicks on any other view do nothing.
		switch (v.getId()){
		case R.id.topbar_back:
			finish();
			break;
		case R.id.commit:
			String content=suggestEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(content)){
				// The length counts UTF-16 chars of the trimmed text, so four Chinese characters
				// are rejected and five pass.
				if(content.length()<5){
					Toast.makeText(this,"请输入至少五个字", Toast.LENGTH_SHORT).show();
				}else{
				  RequestParams params=new RequestParams();
				  params.addBodyParameter("uid", App.getInstance.getUserid()+"");
				  params.addBodyParameter("content", content);
				  SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Feedback(), params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(FeedbackActivity.this,"网络错误请重试", Toast.LENGTH_SHORT).show();		
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					    try {
							JSONObject object=new JSONObject(arg0.result);
							// getInt throws JSONException if "ok" is missing or not numeric, which
							// lands in the catch below.
							if(object.getInt("ok")==1){
								Toast.makeText(FeedbackActivity.this,"提交反馈成功", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(FeedbackActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A parse failure is only printed, so the user sees no message and the
							// screen stays open.
							e.printStackTrace();
						}
					}
				});
				}
			}else{
				 Toast.makeText(FeedbackActivity.this,"信息不能为空", Toast.LENGTH_SHORT).show();	
			}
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
