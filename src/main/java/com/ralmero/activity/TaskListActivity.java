/*
 * Shows one mission's details and lets the current user act on it, with the mission picked by the
 * "mid" intent extra and the viewer's role by the "tag" extra (1 for the publisher, 2 for the
 * taker, going by which counterpart the code reads). onCreate binds the views, reads both extras
 * and starts getMissionFromNetwork. Its callback copies the mission fields into activity fields,
 * calls refreshUI to rebuild the screen for that status, and stores the status in the local SQLite
 * table. Clicks on button1 and button2 are routed by the last fetched status to a server action,
 * and every successful action fetches again so the screen moves to the new status. Adding money
 * goes through getAccountInfo and PayActivity, and results from the pay and comment screens also
 * trigger a new fetch.
 */
package com.ralmero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.eneity.MissionInfo;
import com.ralmero.fragment.MapFragment;
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.CircleImageView;
import com.ralmero.vo.Mission;
import com.ralmero.vo.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此界面为订单的详情界面
 */
@SuppressLint("InflateParams") public class TaskListActivity extends Activity implements View.OnClickListener{
	/**
	 * View fields are bound once in initView and only updated afterwards by refreshUI and onClick.
	 */
	CircleImageView portrait;
	ImageView  smsImg,callImg;
	TextView  name,order_name,money;
	private TextView order_desc;
	ImageView img1,img2,img3;
	TextView  text1,text2,text3;
	View line1,line2;
	Button button1,button2,add;
	RelativeLayout layout1,left,right;
	private TextView loca;
	private ImageView back;
	private TextView title;
	
	/**
	 * status holds the last status received from the server and decides what button1 and button2
	 * do. Before the first response arrives it is still 0. With tag left at 0, no role-specific
	 * branch runs in refreshUI or onClick.
	 */
	private int mid=0,status=0,tag=0;
    private EditText edit;
    /**
     * Filled only when tag is 1 and the mission has a taker. user is filled only when tag is 2.
     */
    private User receper;
    private int property,sex;
    private double coins,coins_add;
    private User user;
    /**
     * Copied from the mission on each fetch. desc, time and property are passed on to
     * CommentActivity and PayActivity.
     */
    private String desc,time,location;
    /**
     * Describe the counterpart user: the taker when tag is 1, the owner when tag is 2. They feed
     * the header, the chat and call actions, and the comment screen.
     */
    private String username,image,phone;
    private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_list);	
		AppManager.getAppManager().addActivity(this);
		// Views have to be bound before the fetch starts, because its callback writes straight
		// into them.
		initView();
		// Both extras default to 0 when the caller did not supply them.
		mid=getIntent().getIntExtra("mid", 0);
		tag=getIntent().getIntExtra("tag", 0);
		getMissionFromNetwork();
	}

	
	/**
	 * Posts the user id and mission id to the mission-detail endpoint. It is called on create and
	 * again after each successful action, so every call overwrites the cached fields and redraws
	 * the screen.
	 */
	private void getMissionFromNetwork() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",App.getInstance.getUserid()+"");
		params.addBodyParameter("mid",mid+"");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.GetMissionDetail(), params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The body is parsed once as a JSONObject so nested objects can be
							// pulled out by key, and Gson maps each subtree to a class. A missing
							// "mission", "receper" or "owner" key throws JSONException. In that
							// case no UI refresh or database write happens.
							JSONObject json=new JSONObject(arg0.result);
							Log.e("------", arg0.result);
							Gson gson=new Gson();
							Mission mission=gson.fromJson(json.getJSONObject("mission").toString(), Mission.class);
							status=mission.getStatus();
							coins=mission.getCoins();
							coins_add=mission.getCoins_add();
							desc=mission.getDesc();
							property=mission.getProperty();
							time=mission.getCreatedate();
                            location=mission.getLocation();
                            
                            // For statuses 0, 2 and 7 the counterpart fields keep their earlier
                            // values. The matching refreshUI cases for tag 1 show fixed text
                            // instead of a name.
                            if(tag==1){
                            	//如果我接的单生成任务，红包状态不是0(未接单)，2(取消)，7(超时)那说明已经有用户接了这个单
                            	if(status!=0&&status!=2&&status!=7){
                                	receper=gson.fromJson(json.getJSONObject("mission").getJSONObject("receper").toString(), User.class);
            						username=receper.getUsername();
            						image=receper.getImage();
            						id=receper.getId();
            						phone=receper.getPhone();
            						sex=receper.getSex();
                            	}
                            }else if(tag==2){
                            	// A taker always sees the owner, whatever the status, so "owner"
                            	// has to be present in every response read with tag 2.
                            	user=gson.fromJson(json.getJSONObject("mission").getJSONObject("owner").toString(), User.class);
                            	username=user.getUsername();
        						image=user.getImage();
        						id=user.getId();
        						phone=user.getPhone();
        						sex=user.getSex();
                            }
                            
                            // The screen is redrawn before the local status is written, so a
                            // failing database write does not stop the UI update.
                            refreshUI(status);
                            //更新本地数据库的status，uid，mid为其设置的数据
                            SQLiteTools.updateMissionStatus(mid, status, TaskListActivity.this);
							
						} catch (JSONException e) {
							// A parse failure is only printed, and the screen keeps whatever it
							// showed before.
							e.printStackTrace();
						}
					}
				});
		
	}


	/**
	 * 不同状态显示不同的UI界面
	 * @param status
	 */
	private void refreshUI(int status) {
		// For example, with id 12 and image "a.jpg" this gives Url.downImage() followed by
		// "?uid=12&path=a.jpg". The URL is built for every status but only loaded in the branches
		// that show a portrait.
		String url=Url.downImage()+"?uid="+id+"&path="+image;
		// Each case sets only the views it touches. Any view a case leaves alone keeps what the
		// layout or an earlier call gave it, so cases that do not mention left or right depend on
		// the previous state.
		switch (status) {
		case 0://未接单
			order_name.setText(desc);
			// The two coin values are added as doubles and appended after the yen sign. For
			// example, coins 10.0 and coins_add 2.5 display as "¥12.5", and 10.0 plus 2.0 displays
			// as "¥12.0".
			money.setText("\u00a5"+(coins+coins_add));
			// The publisher of an open mission can add money and cancel. The contact row stays
			// hidden because there is no taker yet.
			if(tag==1){//是委托人
				loca.setVisibility(View.GONE);
				order_desc.setVisibility(View.VISIBLE);
				add.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				name.setText("快去委托K使者吧");
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.GONE);
				button1.setText("取消任务");
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}else if(tag==2){//接单模式
				loca.setVisibility(View.VISIBLE);
				loca.setText("发布地点:\n"+location);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
				order_desc.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				add.setVisibility(View.GONE);
				name.setText(username);
				Picasso.with(this).load(url).fit().centerCrop().into(portrait);
			}
			// The progress row colors line1 and sets the first step icon. Later statuses also fill
			// img2, line2 and img3 as the mission advances.
			line1.setBackgroundColor(Color.parseColor("#68a7c9"));
            Picasso.with(this).load(R.drawable.status1).into(img1);
			break;
		// Once the mission is taken, both roles see the contact row. button1 becomes a withdrawal
		// request for the publisher and a completion submission for the taker.
		case 1://已接单
			layout1.setVisibility(View.VISIBLE);
			order_name.setText(desc);
            name.setText(username);
            money.setText("\u00a5"+(coins+coins_add));
            Picasso.with(this).load(url).fit().centerCrop().into(portrait);
            left.setVisibility(View.VISIBLE);
			if(tag==1){
				loca.setVisibility(View.GONE);
				order_desc.setVisibility(View.VISIBLE);
				button1.setText("申请退单");
				right.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}else if(tag==2){
				loca.setVisibility(View.VISIBLE);
				loca.setText("发布地点:\n"+location);
				order_desc.setVisibility(View.VISIBLE);
				button1.setText("提交完成");
				add.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}
			line1.setBackgroundColor(Color.parseColor("#68a7c9"));
            Picasso.with(this).load(R.drawable.status1).into(img1);
            Picasso.with(this).load(R.drawable.status2).into(img2);
			break;
		// Cancellation draws the same screen for both roles. It hides layout7, leaves only the
		// first step icon, and relabels text1.
		case 2://取消
			loca.setVisibility(View.GONE);
			findViewById(R.id.layout4).setVisibility(View.VISIBLE);
	    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			order_desc.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.layout7)).setVisibility(View.GONE);
			name.setText("任务已取消");
			order_name.setText(desc);
			money.setText("\u00a5"+(coins+coins_add));
			Picasso.with(this).load(R.drawable.status1).into(img1);
			text1.setText("已取消");
			break;
		// After the taker submits, the publisher gets two choices: button1 requests a withdrawal
		// and button2 opens the comment screen to confirm.
		case 3://已完成提交
			layout1.setVisibility(View.VISIBLE);
			order_name.setText(desc);
            name.setText(username);
            money.setText("\u00a5"+(coins+coins_add));
            Picasso.with(this).load(url).fit().centerCrop().into(portrait);
			if(tag==1){
				loca.setVisibility(View.GONE);
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
				button1.setText("申请退单");
				button2.setText("确认完成");
				add.setVisibility(View.GONE);
				order_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}else if(tag==2){
				loca.setVisibility(View.VISIBLE);
				loca.setText("发布地点:\n"+location);
				((RelativeLayout)findViewById(R.id.layout7)).setVisibility(View.GONE);
				add.setVisibility(View.GONE);
				order_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}
			line1.setBackgroundColor(Color.parseColor("#68a7c9"));
			line2.setBackgroundColor(Color.parseColor("#68a7c9"));
			Picasso.with(this).load(R.drawable.status1).into(img1);
			Picasso.with(this).load(R.drawable.status2).into(img2);
			break;
		// Confirmed completion fills all three step icons and both lines. No action buttons are
		// set here.
		case 4://已确认完成
			findViewById(R.id.layout4).setVisibility(View.VISIBLE);
	    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			order_desc.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.layout7)).setVisibility(View.GONE);
			order_name.setText(desc);
            name.setText(username);
            money.setText("\u00a5"+(coins+coins_add));
            Picasso.with(this).load(url).fit().centerCrop().into(portrait);
			line1.setBackgroundColor(Color.parseColor("#68a7c9"));
			line2.setBackgroundColor(Color.parseColor("#68a7c9"));
			Picasso.with(this).load(R.drawable.status1).into(img1);
			Picasso.with(this).load(R.drawable.status2).into(img2);
			Picasso.with(this).load(R.drawable.status3).into(img3);
			if(tag==1){
				loca.setVisibility(View.GONE);
			}else if(tag==2){
				loca.setVisibility(View.VISIBLE);
				loca.setText("发布地点:\n"+location);
			}
			break;
		// While a withdrawal is pending, the taker gets reject (button1, flag "1") and agree
		// (button2, flag "0"). The publisher only sees the pending label on text3.
		case 5://申请退单
			layout1.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			order_name.setText(desc);
            name.setText(username);
            money.setText("\u00a5"+(coins+coins_add));
            Picasso.with(this).load(url).fit().centerCrop().into(portrait);
			if(tag==1){
				loca.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
				((RelativeLayout)findViewById(R.id.layout7)).setVisibility(View.GONE);
				text3.setText("退单中");
				order_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}else if(tag==2){
				loca.setVisibility(View.VISIBLE);
				loca.setText("发布地点:\n"+location);
				add.setVisibility(View.GONE);
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
				button1.setText("拒绝退单");
				button2.setText("同意退单");
				text3.setText("申请退单");
				order_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}
			line1.setBackgroundColor(Color.parseColor("#68a7c9"));
			line2.setBackgroundColor(Color.parseColor("#68a7c9"));
			Picasso.with(this).load(R.drawable.status1).into(img1);
			Picasso.with(this).load(R.drawable.status2).into(img2);
			break;
		// A withdrawn mission hides both action containers, so no further action can be taken from
		// this screen.
		case 6://已退单
			findViewById(R.id.layout4).setVisibility(View.VISIBLE);
	    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			order_desc.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			order_name.setText(desc);
            name.setText(username);
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
            money.setText("\u00a5"+(coins+coins_add));
            Picasso.with(this).load(url).fit().centerCrop().into(portrait);
            line1.setBackgroundColor(Color.parseColor("#68a7c9"));
			line2.setBackgroundColor(Color.parseColor("#68a7c9"));
			text3.setText("已退单");
			Picasso.with(this).load(R.drawable.status1).into(img1);
			Picasso.with(this).load(R.drawable.status2).into(img2);
			Picasso.with(this).load(R.drawable.status3).into(img3);
			if(tag==1){
				loca.setVisibility(View.GONE);
			}else if(tag==2){
				loca.setVisibility(View.VISIBLE);
				loca.setText("发布地点:\n"+location);
			}
			break;
		// A timed-out mission offers the publisher cancel or republish. Both button containers are
		// hidden for the taker.
		case 7://超时
			layout1.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			name.setText("任务已超时");
			order_name.setText(desc);
			money.setText("\u00a5"+(coins+coins_add));
			button1.setText("取消任务");
			button2.setText("重新发布");
			if(tag==1){
				loca.setVisibility(View.GONE);
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
				order_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}else if(tag==2){
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				order_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.layout4).setVisibility(View.VISIBLE);
		    	findViewById(R.id.layout5).setVisibility(View.VISIBLE);
			}
			text1.setText("已超时");
			Picasso.with(this).load(R.drawable.status1).into(img1);
			break;
		}
	}


	/**
	 * Binds every view by id and points the back, sms, call, add and both action buttons at this
	 * activity's onClick.
	 */
	private void initView() {
		title=(TextView) findViewById(R.id.topbar_title);
		title.setText("任务详情");
		back=(ImageView) findViewById(R.id.topbar_back);back.setOnClickListener(this);
		portrait=(CircleImageView) findViewById(R.id.portrait);
		smsImg=(ImageView) findViewById(R.id.sms_img);smsImg.setOnClickListener(this);
		callImg=(ImageView) findViewById(R.id.call_img);callImg.setOnClickListener(this);
		name=(TextView) findViewById(R.id.name_tv);
		
		order_desc=(TextView) findViewById(R.id.order_desc);
		order_name=(TextView) findViewById(R.id.order_name);
		money=(TextView) findViewById(R.id.order_money);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		text1=(TextView) findViewById(R.id.text1);
		text2=(TextView) findViewById(R.id.text2);
		text3=(TextView) findViewById(R.id.text3);
		line1=findViewById(R.id.line1);
		line2=findViewById(R.id.line2);
		add=(Button) findViewById(R.id.add_money);add.setOnClickListener(this);
		button1=(Button) findViewById(R.id.button1);button1.setOnClickListener(this);
		button2=(Button) findViewById(R.id.button2);button2.setOnClickListener(this);
		layout1=(RelativeLayout) findViewById(R.id.layout1);
		left=(RelativeLayout) findViewById(R.id.left_layout);
		right=(RelativeLayout) findViewById(R.id.right_layout);
		loca=(TextView) findViewById(R.id.location);
	}
	
	@Override
	public void onClick(View view) {
		// Routes first by the clicked view's id. button1 and button2 are then routed again by the
		// cached status, so the same button sends a different request in each status.
		switch (view.getId()) {
		case R.id.topbar_back:
			// Returns result code 1 with the tag extra, so the caller can tell which role's screen
			// was closed.
			setResult(1, new Intent().putExtra("tag", tag));
			finish();
			break;
		case R.id.sms_img://跳转到聊天界面
			// Opens the chat with the counterpart id as a string. This is "0" if no counterpart
			// has been loaded.
			startActivity(new Intent(TaskListActivity.this,ChatActivity.class).putExtra("userId", id+""));
			break;
		case R.id.call_img:
			if(phone!=null){
				// ACTION_CALL dials directly, which Android allows only when the app holds the
				// CALL_PHONE permission.
				Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+phone));
		   	    startActivity(intent);	    
			}else{
				Toast.makeText(TaskListActivity.this, "手机号码为空", Toast.LENGTH_SHORT).show();
			}
			break;
		// The EditText is kept in a field so the positive-button listener can read it after the
		// dialog's view is inflated.
		case R.id.add_money:
			AlertDialog.Builder dialog=new AlertDialog.Builder(TaskListActivity.this);
    		View layout=LayoutInflater.from(TaskListActivity.this).inflate(R.layout.dialog_with_edittext, null);
    		dialog.setView(layout);
    		edit=(EditText) layout.findViewById(R.id.edit_money);
    		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String extra_money=edit.getText().toString();
					// Only emptiness is checked. Any other text, such as "5", is passed unchanged
					// as the amount to getAccountInfo.
					if(TextUtils.isEmpty(extra_money)){
				        Toast.makeText(TaskListActivity.this, "金额不能为空", Toast.LENGTH_SHORT).show();
				    }else{
				    	dialog.dismiss();
				    	getAccountInfo(extra_money);
				   }
				}
			});
    		dialog.setNegativeButton("取消", null);
    		dialog.create().show();
			break;
		// button1 acts only for statuses 0, 1, 3, 5 and 7. Any other status falls through with no
		// request.
		case R.id.button1:
			switch (status) {
			case 0:
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params.addBodyParameter("mid",mid+"");
				// Cancels an open mission. On success the screen is refetched, and static map and
				// list state in MapFragment and MainActivity is reset.
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Cancelpublish(), params,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(TaskListActivity.this, "网络错误请重试!", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
								if(model.getOk()==1){
									Toast.makeText(TaskListActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
									// The refetch is only queued here. Its response arrives later,
									// after the static state below has already been cleared.
									getMissionFromNetwork();
									//清除主页面中的数据缓存
									MapFragment.beyondtime.cancel();
									MainActivity.ids.clear();
									MapFragment.amap.clear();
									MainActivity.kersList=null;
									MapFragment.hashmap=null;
									MapFragment.stopSearching();
									MapFragment.lineartop.setVisibility(View.VISIBLE);
									MapFragment.timecount.setVisibility(View.GONE);
								} else{
									Toast.makeText(TaskListActivity.this, model.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case 1:
				RequestParams params2 = new RequestParams();
				params2.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params2.addBodyParameter("mid",mid+"");
				// The publisher must confirm in a dialog first, and the withdrawal request is sent
				// only from its positive button.
				if(tag==1){//申请退单
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("您真的要申请退单吗");
					builder.setTitle("提示");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("申请退单", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Refuse(), params2,new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException error, String msg) {
											Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
										}
										@Override
										public void onSuccess(ResponseInfo<String> arg0) {
											Gson gson=new Gson();
											MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
											if (model.getOk() == 1) {
												Toast.makeText(TaskListActivity.this, "您的申请清退已提交，请稍候~",Toast.LENGTH_SHORT).show();
												getMissionFromNetwork();
											} else {
												Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					builder.create().show();
				}else if(tag==2){//提交完成
					// The taker's completion submission is sent without a dialog. On success the
					// refetch should move the screen to the status-3 layout.
					SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Complete(), params2,new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									Gson gson=new Gson();
									MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
									if (model.getOk() == 1) {
										Toast.makeText(TaskListActivity.this, "提交完成", Toast.LENGTH_SHORT).show();
										getMissionFromNetwork();
									} else {
										Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
									}
								}
							});
					}
					break;
			// The publisher asks for a withdrawal after completion was submitted. This uses the
			// same endpoint as status 1, but without a confirmation dialog.
			case 3://申请退单
				RequestParams params3 = new RequestParams();
				params3.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params3.addBodyParameter("mid",mid+"");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Refuse(), params3,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
								if (model.getOk() == 1) {
									Toast.makeText(TaskListActivity.this, "申请已提交", Toast.LENGTH_SHORT).show();
									getMissionFromNetwork();
								} else {
									Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case 5:
				RequestParams params5 = new RequestParams();
				params5.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params5.addBodyParameter("mid",mid+"");
				// flag "1" on this endpoint rejects the withdrawal, while the button2 branch for
				// status 5 sends "0" to agree.
				params5.addBodyParameter("flag","1");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.RefuseConfirm(), params5,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
								if (model.getOk() == 1) {
									Toast.makeText(TaskListActivity.this, "您已拒绝退单", Toast.LENGTH_SHORT).show();
									getMissionFromNetwork();
								} else {
									Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			// Same cancel endpoint as status 0, but without resetting the map state.
			case 7://取消任务
				RequestParams params7 = new RequestParams();
				params7.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params7.addBodyParameter("mid",mid+"");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Cancelpublish(), params7,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
								if (model.getOk() == 1) {
									Toast.makeText(TaskListActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
									getMissionFromNetwork();
								} else {
									Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			}
			break;
		// button2 acts only for statuses 3, 5 and 7.
		case R.id.button2:
			switch (status) {
			case 3://确认完成评价
				// Confirming completion hands the counterpart's details to CommentActivity.
				// Request code 2 is checked in onActivityResult, and a result code of 2 from that
				// screen causes a refetch.
				Intent intent=new Intent(TaskListActivity.this,CommentActivity.class);
				intent.putExtra("time", time);
		        intent.putExtra("name", username);
		        intent.putExtra("id", id);
		        intent.putExtra("image", image);
		        intent.putExtra("phone", phone);
		        intent.putExtra("sex", sex);
		        intent.putExtra("mid", mid+"");
		        startActivityForResult(intent,2);
				break;
			case 5://同意退单
				RequestParams params5 = new RequestParams();
				params5.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params5.addBodyParameter("mid",mid+"");
				params5.addBodyParameter("flag","0");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.RefuseConfirm(), params5,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
								if (model.getOk() == 1) {
									Toast.makeText(TaskListActivity.this, "同意退单成功", Toast.LENGTH_SHORT).show();
									getMissionFromNetwork();
								} else {
									Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case 7://重新发布
				RequestParams params7 = new RequestParams();
				params7.addBodyParameter("uid",App.getInstance.getUserid()+"");
				params7.addBodyParameter("mid",mid+"");
				// Republishing a timed-out mission refetches the details and then broadcasts the
				// int mid so other screens can resync.
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Republish(), params7,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								MissionInfo model=gson.fromJson(arg0.result,MissionInfo.class);
								if (model.getOk() == 1) {
									Toast.makeText(TaskListActivity.this, "重新发布成功", Toast.LENGTH_SHORT).show();
									//通知主页面进行数据同步
									getMissionFromNetwork();
									// An implicit broadcast, so it reaches any receiver registered
									// for this action string.
									Intent intent7=new Intent("android.intent.action.MY_BROADCAST");
	            					intent7.putExtra("mid", mid);
	            			        TaskListActivity.this.sendBroadcast(intent7);
								} else {
									Toast.makeText(TaskListActivity.this, model.getErrorMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		callImg.setImageResource(0);
		smsImg.setImageResource(0);
		img1.setImageResource(0);
		img2.setImageResource(0);
		img3.setImageResource(0);
	}
	
	/**
	 * Fetches the user's account first and opens PayActivity only when the response's ok is 1.
	 * Otherwise nothing happens and no message is shown. The entered amount travels as the "coins"
	 * string, and fromId "2" marks the payment as an add-money request for this mission.
	 */
	private void getAccountInfo(final String extra_money) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",App.getInstance.getUserid()+"");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getAccountInformation(), params,new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current,boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						AccountInfo model = gson.fromJson(arg0.result,com.ralmero.eneity.AccountInfo.class);
						if (model.getOk() == 1) {
							Intent intent = new Intent(TaskListActivity.this,PayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("uid",App.getInstance.getUserid()+"");
							bundle.putString("desc",desc);
							bundle.putString("coins",extra_money);
							bundle.putString("property",property+"");
							bundle.putString("fromId","2");
							bundle.putString("mid", mid+"");
							// putSerializable requires AccountInfo to be Serializable, so the
							// parsed model is passed whole to PayActivity.
							bundle.putSerializable("account",model);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					}
				});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			if (resultCode==RESULT_OK) {
				getMissionFromNetwork();
			}
		}else if(requestCode==2){
			if (resultCode==2) {
				getMissionFromNetwork();
				Toast.makeText(TaskListActivity.this, "确认成功!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
