/*
 * Runs the checkout screen for an order whose total and account details arrive in the launching
 * Intent. The user splits that total across three sources: account balance (box1), red packet
 * (box2) and Alipay (box3). onCheckedChanged moves money between the unpaid remainder `extramoney`
 * and the three share fields. Confirming requires a zero remainder. If there is an Alipay share, a
 * background thread gets an order string from the server and runs PayTask, and MyHandler receives
 * the outcome on the main thread and calls sendRequest on success. Otherwise sendRequest is called
 * directly and posts the shares to the endpoint chosen by `frimId`.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.alipay.PayResult;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.eneity.MissionInfo;
import com.ralmero.httppost.MyHttpResponse;
import com.ralmero.httppost.MyNameValuePair;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private ImageView back;
	private TextView title;
	private RelativeLayout zhifubao_layout,hongbao_layout,yue_lauout;
	private CheckBox box1,box2,box3;
	private Button pay;
	private TextView order_name,order_money,extra_money;
	/**
	 * `coins` holds the order total as text and is re-parsed with Double.parseDouble in several
	 * places, so it must be a numeric string.
	 */
	private String coins,desc,property,mid;
	private TextView balance_money,bribery_money;
	private AccountInfo account;
	private DecimalFormat df;
	/**
	 * Amounts taken from balance, red packet and Alipay, in that order; each starts at zero and
	 * only the checkbox handlers change them.
	 */
	private double left_account=0 , hongbao_account=0 , alipay_account =0; 
	/**
	 * Unpaid remainder of the order; it starts as the parsed total, and confirming is refused
	 * while it is above zero.
	 */
	private double extramoney;
	private HttpUtils httpUtil = new HttpUtils();
	/**
	 * Selects the flow in initView and sendRequest: "1", "2" and "3" each have a branch. It is
	 * dereferenced without a null check, so the Intent must carry "fromId".
	 */
	private String frimId; 
	private String uid;
	/**
	 * Set only by MyHandler after an Alipay success and cleared on failure; sendRequest adds it as
	 * trade_no whenever it is non-null.
	 */
	private String tradeNo;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Result code returned to the caller after a successful mission publish.
	 */
	private static final int Confirm = 163;
	
	private MyHandler mHandler;
	private Thread payThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);
		AppManager.getAppManager().addActivity(this);
		//金额保留两位小数，小数点固定为"."，格式化后的金额可以再解析回来
		df = new DecimalFormat( "0.00", new DecimalFormatSymbols(Locale.US) );
		// Created before anything can post to it, since pay() and the Alipay thread send all
		// results through this handler.
		mHandler = new MyHandler(this);
		// Must run before initView, which reads desc, coins, account and frimId.
		getData();
		initView();
	}
	
	/**
	 * 获取从上个页面传过来的数据
	 */
	private void getData(){
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		coins = intent.getStringExtra("coins");
		desc = intent.getStringExtra("desc");
		property = intent.getStringExtra("property");
		// The Intent must carry this extra because initView dereferences `account` immediately.
		account = (AccountInfo) intent.getExtras().get("account");
		frimId = intent.getStringExtra("fromId");  //1:代表发布任务支付， 2：代表追加任务金额
		mid = intent.getStringExtra("mid");
	}
	/**
	 * 初始化视图，绑定事件
	 */
	private void initView(){
		//标题
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("支付订单");
		//返回按钮
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		//余额支付布局
		yue_lauout = (RelativeLayout) findViewById(R.id.yue_layout);
		yue_lauout.setOnClickListener(this);
		//红包支付布局
		hongbao_layout = (RelativeLayout) findViewById(R.id.hongbao_layout);
		hongbao_layout.setOnClickListener(this);
		//支付宝支付布局
		zhifubao_layout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
		zhifubao_layout.setOnClickListener(this);
		//余额选择框
		box1 = (CheckBox) findViewById(R.id.box1);
		box1.setOnCheckedChangeListener(this);
		//红包选择框
		box2 = (CheckBox) findViewById(R.id.box2);
		box2.setOnCheckedChangeListener(this);
		//支付宝选择框
		box3 = (CheckBox) findViewById(R.id.box3);
		box3.setOnCheckedChangeListener(this);
		//确认支付按钮
		pay = (Button) findViewById(R.id.confirm_pay);
		pay.setOnClickListener(this);
		//订单名称 和金额
		order_name = (TextView) findViewById(R.id.order_name);
		order_money = (TextView) findViewById(R.id.order_money);
		//支付剩余的金额
		extra_money =(TextView) findViewById(R.id.extra_money);
		//设置订单名称和金额
		order_name.setText(desc);
		order_money.setText(coins);
		balance_money = (TextView) findViewById(R.id.balance_money);
		bribery_money = (TextView) findViewById(R.id.bribery_money);
		balance_money.setText(account.getAccount().getCoins()+"");
		bribery_money.setText(account.getAccount().getHongbao()+"");
		//初始化三种支付方式对应的总金额,得到Double类型的的订单总金额
		extramoney=Double.parseDouble(coins);
		//初始设定默认支付订单的金额数目
		extra_money.setText(extramoney+"");
		/**
		 * 余额为0时不能选择余额支付
		 */
		if(account.getAccount().getCoins()==0){
			box1.setClickable(false);
		}
		/**
		 * 初始化默认支付方式为红包
		 */
		if(account.getAccount().getHongbao()==0 || frimId.equals("2") || frimId.equals("3")){
			box2.setClickable(false);
		}else{
			// Checking the box here fires onCheckedChanged at once, which applies the red packet
			// before any other source and then locks box2.
			box2.setChecked(true);
		}
	}
	/**
	 * 调用接口，支付宝支付功能
	 */
	public void pay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> payList = new ArrayList<NameValuePair>();
				MyNameValuePair.getNameValuePair(payList, "uid", App.getInstance
						.getUserid()
						+ "");
				// Sends the Alipay share as rounded by the confirm handler.
				MyNameValuePair.getNameValuePair(payList,"total",alipay_account+"");
				if(frimId.equals("1")){
					MyNameValuePair.getNameValuePair(payList, "subject", "发布任务");
				}else{
					MyNameValuePair.getNameValuePair(payList, "subject", "追加金额");
				}
				// Synchronous request made on this worker thread.
				String ss = MyHttpResponse.getResponseParameter(Url.aliPay(), payList);
				System.out.println("ss--->"+ss);
				String payInfo = "";
				try {
					payInfo = new JSONObject(ss).getString("order");
				} catch (JSONException e) {
					e.printStackTrace();
					// 没有拿到订单，按支付失败处理
					mHandler.sendEmptyMessage(SDK_PAY_FLAG);
					return;
				}
				System.out.println("payInfo-->"+payInfo);
				String[] s = payInfo.split("&");
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);
				Bundle bundle = new Bundle();
				// Takes the third "&"-separated field of the order string and drops its first 14
				// characters and its last character; the handler reads the result back as
				// "trade_no".
				bundle.putString("trade_no", s[2].substring(14, s[2].length()-1));
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued payment results so the handler does not act on them after destroy.
		mHandler.removeCallbacksAndMessages(null);
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		/**
		 * 余额支付布局
		 */
		case R.id.yue_layout :
			// A row tap only toggles its box while that box is clickable, so locked sources cannot
			// be flipped this way; setChecked still runs onCheckedChanged.
			if(box1.isClickable()){
				if(box1.isChecked()){
					box1.setChecked(false);
				}else{
					box1.setChecked(true);
				}
			}
			break;
		case R.id.hongbao_layout :
			if(box2.isClickable()){
				if(box2.isChecked()){
					box2.setChecked(false);
				}else{
					box2.setChecked(true);
				}
			}
			break;
		case R.id.zhifubao_layout :
			if(box3.isClickable()){
				if(box3.isChecked()){
					box3.setChecked(false);
				}else{
					box3.setChecked(true);
				}
			}
			break;
		case R.id.confirm_pay:
			// 点击确认支付 先判断剩余未支付金额，大于0代表所选支付方式金额不足
			alipay_account = Double.parseDouble(df.format(alipay_account));
			hongbao_account = Double.parseDouble(df.format(hongbao_account));
			left_account = Double.parseDouble(df.format(left_account));
			System.out.println("left_account:"+left_account);
			System.out.println("hongbao_account:"+hongbao_account);
			System.out.println("alipay_account:"+alipay_account);
			System.out.println("extramoney:"+extramoney);
			/**
			 * 用户余额不足 给予提示信息
			 */
			if(extramoney>0){
				Toast.makeText(this, "您当前选择的支付方式不足以支付您的任务金额！", Toast.LENGTH_SHORT).show();
			}else{
				// When there is an Alipay share, sendRequest runs later, only after MyHandler sees
				// status "9000".
				if(alipay_account>0){
					
					pay();
					
				}else{
					sendRequest();
				}
			}			
			break;
		case R.id.topbar_back :
			finish();
			break;
		}
	}
	/**
	 * Called when the checked state of a payment checkbox has changed.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box moves money between `extramoney` and its own share. For example, with total 10,
		// red packet 5 and balance 4: box2 takes 3 (remainder 7), box1 takes 4 (remainder 3), and
		// box3 takes 3 (remainder 0).
		switch(buttonView.getId()){
		case R.id.box1 :
			if (isChecked) {		
				// If the balance covers the remainder it absorbs all of it; otherwise it takes the
				// whole balance and the rest stays unpaid.
				if(account.getAccount().getCoins()>=extramoney){
					left_account = extramoney;
					extramoney=0;
					extra_money.setText(df.format(extramoney)+"");
				}else{
					left_account = account.getAccount().getCoins();
					extramoney = extramoney - left_account;
					extra_money.setText(df.format(extramoney)+"");
				}
			} else {
				// If Alipay is also checked, unchecking balance hands its share to Alipay so the
				// remainder stays zero; e.g. balance 4 and Alipay 3 become Alipay 7.
				if(box3.isChecked()){
					alipay_account+= left_account;
					extramoney=0;
					left_account = 0;
					extra_money.setText(df.format(extramoney)+"");
				}else{
					extramoney+=left_account;
					left_account = 0;
					extra_money.setText(df.format(extramoney)+"");
				}
				if(extramoney==0){
					box1.setClickable(false);
				}
			}
			// Alipay stays clickable while money is still owed, or while it is checked so it can
			// be unchecked.
			if(extramoney>0){
				box3.setClickable(true);
			}else{
				if(!box3.isChecked()){
					box3.setClickable(false);
				}else{
					box3.setClickable(true);
				}
			}
			break;
		case R.id.box2 :
			if(isChecked){
				System.out.println("进入时默认红包按钮被按下");
				// The red packet covers at most 3.0 per order. Total 10 with packet 5 uses 3
				// (remainder 7); total 2 with packet 1.5 uses 1.5 (remainder 0.5); total 2 with
				// packet 5 uses 2 (remainder 0). The remainder is computed from the full total,
				// which holds because this box is applied first in initView.
				if(Double.parseDouble(coins)>3.0){
					if(account.getAccount().getHongbao()<=3.0){
						hongbao_account = account.getAccount().getHongbao();
						extramoney = Double.parseDouble(coins)-hongbao_account;
						extra_money.setText(df.format(extramoney)+"");
					}else{
						hongbao_account=3.0;
						extramoney = Double.parseDouble(coins)-3.0;
						extra_money.setText(df.format(extramoney)+"");
					}	
				}else{
					if(Double.parseDouble(coins)<=3.0){
						if(account.getAccount().getHongbao()<=3.0){
							if(Double.parseDouble(coins)>=account.getAccount().getHongbao()){
								hongbao_account = account.getAccount().getHongbao();
								extramoney = Double.parseDouble(coins)-hongbao_account; 
								extra_money.setText(df.format(extramoney)+"");
							}else{
								hongbao_account = Double.parseDouble(coins);
								extramoney=0.0;
								extra_money.setText(df.format(extramoney)+"");
							}
						}else{
							hongbao_account = Double.parseDouble(coins);
							extramoney=0.0;
							extra_money.setText(df.format(extramoney)+"");
						}	
					}
				}
			}
			// A fully covered order locks balance and Alipay; otherwise balance is re-enabled only
			// if the user has coins.
			if(extramoney==0){
				System.out.println("红包以足够支付");
				box1.setClickable(false);
				box3.setClickable(false);
			}else{
				if(account.getAccount().getCoins()>0){
					box1.setClickable(true);
				}
				box3.setClickable(true);
			}
			// 红包选中后不能再更改
			box2.setClickable(false);
			break;
		case R.id.box3 :
			// 第三种支付方式框点击时的判断 
			if (isChecked) {		
				// Alipay takes whatever is still owed, e.g. remainder 3 gives alipay_account 3 and
				// remainder 0.
				alipay_account = extramoney;
				extramoney=0;
				extra_money.setText(df.format(extramoney)+"");
				// Balance stays clickable only when it is checked, so the user can release it,
				// which moves its share to Alipay.
				if(box1.isChecked()){
					box1.setClickable(true);
				}else{
					box1.setClickable(false);
				}
			} else {
				// Unchecking Alipay returns its share to the remainder.
				extramoney+=alipay_account;
				alipay_account = 0;
				extra_money.setText(df.format(extramoney)+"");
				if(account.getAccount().getCoins()>0){
					box1.setClickable(true);
				}
			}
			break;
		}
	}
	/**
	 * 向服务器提交支付信息，成功后结束当前activity
	 */
	public void sendRequest()
	{
		// The publish flow sends all three shares; on ok == 1 it returns the new mission id with
		// result code Confirm. A frimId other than 1, 2 or 3 sends nothing.
		if(frimId.equals("1")){
			RequestParams params=new RequestParams();
			
			params.addBodyParameter("uid", App.getInstance.getUserid()+"");
			params.addBodyParameter("pay_hongbao",hongbao_account+"");
			params.addBodyParameter("pay_balance", left_account+"");
			params.addBodyParameter("pay_ali", alipay_account+"");
			// Present only when the Alipay step succeeded before this call.
			if(tradeNo!=null){
				System.out.println("添加新属性!!!");
				params.addBodyParameter("trade_no", tradeNo);
			}
			httpUtil.send(HttpRequest.HttpMethod.POST, Url.missionCheck(), params, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(PayActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("-----", arg0.result);
					Gson gson=new Gson();
					MissionInfo info=gson.fromJson(arg0.result, MissionInfo.class);
					if(info.getOk()==1)
					{
						Toast.makeText(PayActivity.this, "发布任务成功!!", Toast.LENGTH_SHORT).show();
						Intent in=new Intent(PayActivity.this,PublishMission.class);
						in.putExtra("mid", info.getMission().getId()+"");
						setResult(Confirm, in);
						finish();
					}else{
						Toast.makeText(PayActivity.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
					
				}
				
			});
		}else if(frimId.equals("2")){
			// The add-amount flow for mission `mid` posts balance and Alipay shares only, since
			// the red packet is disabled for this flow. Success returns RESULT_OK.
			RequestParams params=new RequestParams();
			params.addBodyParameter("uid", App.getInstance.getUserid()+"");
			params.addBodyParameter("pay_balance", left_account+"");
			params.addBodyParameter("pay_ali", alipay_account+"");
			params.addBodyParameter("mid", mid);
			if(tradeNo!=null){
				params.addBodyParameter("trade_no", tradeNo);
			}
			SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Addcoins(), params, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(PayActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Gson gson=new Gson();
					Log.e("------", arg0.result);
					MissionInfo info=gson.fromJson(arg0.result,MissionInfo.class);
					if(info.getOk()==1)
					{
						Toast.makeText(PayActivity.this, "追加金额成功!!", Toast.LENGTH_SHORT).show();
						Intent in=new Intent(PayActivity.this,TaskListActivity.class);
						setResult(RESULT_OK,in);
						finish();
					}else{
						Toast.makeText(PayActivity.this, "追加金额失败", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}else if(frimId.equals("3")){
			// Same request as flow 2 to the same endpoint, but success returns result code 5.
			RequestParams params=new RequestParams();
			params.addBodyParameter("uid", App.getInstance.getUserid()+"");
			params.addBodyParameter("pay_balance", left_account+"");
			params.addBodyParameter("pay_ali", alipay_account+"");
			params.addBodyParameter("mid", mid);
			if(tradeNo!=null){
				params.addBodyParameter("trade_no", tradeNo);
			}
			System.out.println("加价的任务ID:"+mid);
			System.out.println("加价的金额:"+mid);
			SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Addcoins(), params, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(PayActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Gson gson=new Gson();
					MissionInfo info=gson.fromJson(arg0.result,MissionInfo.class);
					if(info.getOk()==1)
					{
						Toast.makeText(PayActivity.this, "追加金额成功!!", Toast.LENGTH_SHORT).show();
						Intent in=new Intent(PayActivity.this,MainActivity.class);
						setResult(5,in);
						finish();
					}else{
						Toast.makeText(PayActivity.this, "追加金额失败", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back and still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Static and holding only a weak reference, so a queued payment result does not keep the
	 * activity alive; messages arriving after it is collected are ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<PayActivity> mActivity;

		public MyHandler(PayActivity activity) {
			mActivity = new WeakReference<PayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PayActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj carries the raw PayTask result string built on the worker thread.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();
					
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT)
								.show();
						// Keeps the trade number extracted in pay() so that sendRequest submits it
						// with the shares.
						activity.tradeNo = msg.getData().getString("trade_no");
						System.out.println("tradeNo-->"+activity.tradeNo);
						activity.sendRequest();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(activity, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT)
									.show();
							// Cleared so that a later sendRequest does not submit a trade number
							// from a failed payment.
							activity.tradeNo = null;
							System.out.println("错误码--->"+resultStatus);
						}
					}
					break;
				}
				
				default:
					break;
				}
			}
		}
	}
}
