/*
 * Lets the user rate and review the other party of the task given by the "mid" extra. The screen
 * shows that person's portrait, name, time and sex from intent extras, with shortcuts to message
 * or phone them. Rating changes are stored in ratingLevel. Submitting posts the user id, task id,
 * score and text, and a reply with ok equal to 1 returns result code 2 and closes the screen. The
 * activity registers with AppManager on create and is removed on destroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.eneity.MissionInfo;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

public class CommentActivity extends Activity implements View.OnClickListener ,RatingBar.OnRatingBarChangeListener{
	private TextView title;
	private ImageView back;
	private Button commit;
	private EditText commentEdit;
	private RatingBar ratingBar;
	/**
	 * -1 means the rating bar has not yet reported a change.
	 */
	private int ratingLevel=-1;
	private String image,phone,time,mid;
	private int id,sex;
	private CircleImageView portrait;
	private ImageView smsImg,callImg;private String username;
	private TextView name,timeTV;
	private ImageView sexImg;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		AppManager.getAppManager().addActivity(this);
		username=getIntent().getStringExtra("name");
		image=getIntent().getStringExtra("image");
		phone=getIntent().getStringExtra("phone");
		time=getIntent().getStringExtra("time");
		// id is the other party's user id. It is 0 when the extra is absent, and 0 disables
		// messaging.
		id=getIntent().getIntExtra("id", 0);
		sex=getIntent().getIntExtra("sex", 0);
		mid=getIntent().getStringExtra("mid");
		initView();
	}
	private void initView() {
		commentEdit=(EditText) findViewById(R.id.comment_edit);
		title=(TextView) findViewById(R.id.topbar_title);
		title.setText("评价");
		back=(ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		commit=(Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		ratingBar=(RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);
		portrait=(CircleImageView) findViewById(R.id.portrait);
		// The query string is joined without encoding: id 42 and image "a.jpg" give
		// Url.downImage()+"?uid=42&path=a.jpg". fit() waits for the view's measured size and
		// centerCrop() fills it.
		String imageUrl=Url.downImage()+"?uid="+id+"&path="+image;
		Picasso.with(this).load(imageUrl).fit().centerCrop().into(portrait);
		smsImg=(ImageView) findViewById(R.id.sms_img);
		smsImg.setOnClickListener(this);
		callImg=(ImageView) findViewById(R.id.call_img);
		callImg.setOnClickListener(this);
		name=(TextView) findViewById(R.id.name);
		name.setText(username);
		timeTV=(TextView) findViewById(R.id.time);
		timeTV.setText(time);
		sexImg=(ImageView) findViewById(R.id.sex);
		// 1 selects the men icon and 0 the women icon; any other value keeps the layout's image.
		if(sex==1){
			sexImg.setImageResource(R.drawable.men);
		}else if(sex==0){
			sexImg.setImageResource(R.drawable.women);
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
		case R.id.sms_img:
			if(id==0){
				Toast.makeText(this, "无法与对方联系",Toast.LENGTH_SHORT).show();
			}else{
				// ChatActivity receives the id as a string extra named "userId".
				startActivity(new Intent(this,ChatActivity.class).putExtra("userId", id+""));
			}
			break;
		case R.id.call_img:
			// Only null is rejected, so an empty phone string still launches the call intent.
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			if(phone!=null){
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
				startActivity(intent);
			}else{
				Toast.makeText(this,"手机号码为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.commit:
			 String content=commentEdit.getText().toString().trim();
			 RequestParams params=new RequestParams();
			 params.addBodyParameter("uid", App.getInstance.getUserid()+"");
			 params.addBodyParameter("mid", mid);
			 // ratingLevel stays -1 until the bar reports a change, so an untouched bar submits the
			 // top score of 5 that it shows.
			 if(ratingLevel==-1){
				 params.addBodyParameter("eval", 5+"");
			 }else{
				 params.addBodyParameter("eval", ratingLevel+"");
			 }
			 
			 // If the trimmed text is empty, a fixed placeholder review is sent instead, so
			 // eval_txt is never blank.
			 if(TextUtils.isEmpty(content)){
				 params.addBodyParameter("eval_txt","该用户什么也没有评论留下");
			 }else{
				 params.addBodyParameter("eval_txt", content);
			 }
			 SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.CompleteConfirm(), params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// On network failure the screen stays open with the entered text, so commit
					// can be tapped again.
					Toast.makeText(CommentActivity.this,"网络错误请重试", Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Gson gson=new Gson();
					// The reply is parsed as MissionInfo only to read ok and errorMsg.
					MissionInfo info=gson.fromJson(arg0.result, MissionInfo.class);
					if(info.getOk()==1){
						Toast.makeText(CommentActivity.this,"评价成功!", Toast.LENGTH_SHORT).show();
					    Intent intent=new Intent(CommentActivity.this, TaskListActivity.class);
					    // Result code 2 tells the opening screen the review was saved; the intent
					    // carries no extras.
					    setResult(2, intent);
					    finish();
					}else{
						Toast.makeText(CommentActivity.this, info.getErrorMsg(),Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
			
		default:
			break;
		}
	}
	/* (non-Javadoc)
	 * @see android.widget.RatingBar.OnRatingBarChangeListener#onRatingChanged(android.widget.RatingBar, float, boolean)
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
          // The cast drops the fraction, so 3.5 stars becomes 3. Any rating below 1 becomes 0.
          ratingLevel=(int) rating;		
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
