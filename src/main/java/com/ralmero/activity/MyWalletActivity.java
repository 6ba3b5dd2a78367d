/*
 * Shows the user's wallet balances and account history, and runs withdrawals and Alipay recharges.
 * Each onResume reloads the balances and the history through two separate POST requests. A
 * recharge goes through several steps: the dialog stores the amount in the static rechargeMoney,
 * pay() asks the server for an order string on a worker thread and passes it to the Alipay
 * PayTask, and the raw result is posted to MyHandler on the main thread. On status "9000"
 * MyHandler calls AccountRecharge, which tells the server and closes the screen. A withdrawal only
 * checks that both dialog fields are filled before posting them.
 */
package com.ralmero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.AccountRecordAdapter;
import com.ralmero.alipay.PayResult;
import com.ralmero.eneity.AccountEntity;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.eneity.MissionInfo;
import com.ralmero.httppost.MyHttpResponse;
import com.ralmero.httppost.MyNameValuePair;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Account;
import com.ralmero.vo.AccountRecord;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog layouts are inflated with a null parent because AlertDialog.Builder.setView attaches
 * them itself.
 */
@SuppressLint("InflateParams")
public class MyWalletActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private Button withdraw_btn;
	private Button recharge_btn;

	private TextView red_packet;
	private TextView count_money;
	private TextView left_money;
	private ListView listview;


	private AccountRecordAdapter adapter;
	/**
	 * Built in onCreate on the main thread, so pay results sent from the worker thread are handled
	 * on the UI thread.
	 */
	private MyHandler mHandler;
	
	/**
	 * Static, so it is shared by every instance of this screen. The recharge dialog sets it, the
	 * pay thread formats it, and MyHandler reads it again for AccountRecharge. It stays null until
	 * the first recharge is confirmed.
	 */
	private static Double rechargeMoney;
	/**
	 * The recharge amount cut to two decimals by pay(). For example, 12.3456 becomes "12.35" and
	 * then 12.35.
	 */
	private double alipay_account=0;
	
	/**
	 * Value of Message.what that MyHandler matches to recognise a PayTask result.
	 */
	private static final int SDK_PAY_FLAG = 1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.mywallet);
		AppManager.getAppManager().addActivity(this);
		
		mHandler=new MyHandler(this);

		initView();


	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the figures are fresh after returning from another screen. The
		// two requests are independent and may complete in either order.
		getAccountInfo();
		getAccountRecord();
	}

	/**
	 * Posts the uid and parses the reply as AccountEntity; its record list fills the history
	 * ListView.
	 */
	private void getAccountRecord() {
		RequestParams accountParams = new RequestParams(); // 创建请求参数对象
		accountParams.addBodyParameter("uid", App.getInstance.getUserid()+"");
		SingleXUtil.getInstance().send(HttpMethod.POST, Url.accountRecords(), accountParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyWalletActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						AccountEntity entity = gson.fromJson(responseInfo.result, AccountEntity.class);
						List<AccountRecord> list = entity.getRecordList();
						// A new adapter is built for each reply instead of updating the old one.
						adapter = new AccountRecordAdapter(MyWalletActivity.this, list);
						listview.setAdapter(adapter);
					}

				});
	}

	/**
	 * Posts the uid. When ok is 1 it fills the three balance labels; otherwise it shows the
	 * server's error message.
	 */
	private void getAccountInfo() {
		RequestParams accountParams = new RequestParams(); // 创建请求参数对象
		accountParams.addBodyParameter("uid", App.getInstance.getUserid()+"");
		SingleXUtil.getInstance().send(HttpMethod.POST, Url.getAccountInformation(), accountParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyWalletActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						AccountInfo info = gson.fromJson(responseInfo.result, AccountInfo.class);
						int ok=info.getOk();
						if (ok==1) {
							Account account = info.getAccount();
							// The red packet and total amounts get a ￥ prefix, while the remaining
							// coins get a 元 suffix.
							red_packet.setText("￥"+account.getHongbao());
							count_money.setText("￥"+account.getCoins_total());
							left_money.setText(account.getCoins()+"元");
						}else{
							Toast.makeText(MyWalletActivity.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的钱包");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		
		withdraw_btn=(Button) findViewById(R.id.withdraw_btn);
		withdraw_btn.setOnClickListener(this);
		recharge_btn=(Button) findViewById(R.id.recharge_btn);
		recharge_btn.setOnClickListener(this);
				
		red_packet=(TextView) findViewById(R.id.red_packet);
		count_money=(TextView) findViewById(R.id.count_money);
		left_money=(TextView) findViewById(R.id.left_money);

		listview=(ListView) findViewById(R.id.history_lv);
	}

	@Override
	public void onClick(View v) {
		// A fresh builder is made on every click and is used only by the withdraw and recharge
		// cases.
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		switch (v.getId()) {
		case R.id.topbar_back:
			this.finish();
			break;
		
		//提现按钮
		case R.id.withdraw_btn:
						
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.withdraw_dialog, null);
			dialog.setView(layout);
			
			final EditText coins_deit=(EditText)layout.findViewById(R.id.coins_deit);
			final EditText alipay_deit=(EditText)layout.findViewById(R.id.alipay_deit);

			dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int arg1) {
					String coins=coins_deit.getText().toString();
					String alipay=alipay_deit.getText().toString();
					// Only emptiness is checked, and the amount goes to the server exactly as
					// typed. The account field is checked only after the amount passes.
					if (TextUtils.isEmpty(coins)) {
						Toast.makeText(MyWalletActivity.this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(alipay)){
						Toast.makeText(MyWalletActivity.this, "支付宝账户不能为空", Toast.LENGTH_SHORT).show();
					}else{
						dialogInterface.dismiss();
						// The network call starts only once both fields are non-empty.
						AccountWithdraw(coins,alipay);
					}
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.create().show();
			break;

		//充值按钮
		case R.id.recharge_btn:
			View view=(LayoutInflater.from(this)).inflate(R.layout.dialog_with_edittext, null);
			dialog.setView(view);
			final EditText money=(EditText)view.findViewById(R.id.edit_money);
			money.setHint("请输入要充值的金额");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int arg1) {
					// Emptiness is tested on the trimmed text, so an input of only spaces counts
					// as empty.
					if (TextUtils.isEmpty(money.getText().toString().trim())) {
						Toast.makeText(MyWalletActivity.this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
					} else {
						// Double.parseDouble throws NumberFormatException on text that is not a
						// number. A value of 20 is stored as 20.0.
						rechargeMoney=Double.parseDouble(money.getText().toString().trim());
						dialogInterface.dismiss();
							// The amount must be stored before pay() starts, because the pay
							// thread reads the static field.
							pay();
					}
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.create().show();
			break;

		default:
			break;
		}
	}

	//充值
	private void AccountRecharge(Double money) {
		// Called only by MyHandler after the SDK reports status "9000". It sends the uid and
		// coins=String of the amount, so 20.0 is sent as "20.0". If ok is 1 the activity finishes,
		// so the balances are not reloaded on this screen.
		RequestParams params = new RequestParams();// 创建请求参数对象
		// Builds the same decimal string as the App.getInstance.getUserid()+"" used elsewhere.
		params.addBodyParameter("uid", new StringBuilder(String.valueOf(App.getInstance.getUserid())).toString());
		params.addBodyParameter("coins", ""+money);
		SingleXUtil.getInstance().send(HttpMethod.POST, Url.recharge(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyWalletActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				MissionInfo info = gson.fromJson(responseInfo.result, MissionInfo.class);
				int ok = info.getOk();
				if (ok == 1) {
					Toast.makeText(MyWalletActivity.this, "充值成功!!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MyWalletActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * Sends uid, coins and alipay as typed. The reply is read as AccountInfo only for ok and
	 * errorMsg, and the balances are not refreshed after a withdrawal.
	 */
	private void AccountWithdraw(String coins, String alipay) {
		RequestParams params = new RequestParams();// 创建请求参数对象
		params.addBodyParameter("uid", App.getInstance.getUserid()+"");
		params.addBodyParameter("coins", coins);
		params.addBodyParameter("alipay", alipay);
		SingleXUtil.getInstance().send(HttpMethod.POST, Url.AccountWithdraw(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyWalletActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				AccountInfo info=gson.fromJson(responseInfo.result, AccountInfo.class);
				int ok=info.getOk();
				if (ok==1) {
					Toast.makeText(MyWalletActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MyWalletActivity.this, info.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});

	}
	
	/**
	 * Runs on its own thread because both the server call and PayTask.pay block until they return.
	 * PayTask.pay waits until the Alipay payment flow ends.
	 */
	public void pay(){
		Runnable payRunnable = new Runnable(){

			@Override
			public void run() {
				DecimalFormat df = new DecimalFormat("0.00");
				// Rounding goes through a string: DecimalFormat("0.00") turns 3 into "3.00", which
				// is parsed back to 3.0.
				alipay_account = Double.parseDouble(df.format(rechargeMoney));
				List<NameValuePair> payList = new ArrayList<NameValuePair>();// 参数存放集合
				MyNameValuePair.getNameValuePair(payList, "uid", new StringBuilder(String.valueOf(App.getInstance.getUserid())).toString());
				// String.valueOf on the double sends 3.0 as "3.0" and 12.35 as "12.35".
				MyNameValuePair.getNameValuePair(payList, "total", new StringBuilder(String.valueOf(alipay_account)).toString());
				MyNameValuePair.getNameValuePair(payList, "subject", "充值");
				// Blocking POST of uid, total and subject. The JSON reply's "order" field is the
				// string passed to PayTask.
				String ss = MyHttpResponse.getResponseParameter(Url.aliPay(), payList);
				String payInfo="";
				try {
					JSONObject jsonObject=new JSONObject(ss);
					payInfo=jsonObject.getString("order");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PayTask alipay=new PayTask(MyWalletActivity.this);
				String result=alipay.pay(payInfo);
				// The result is handed back through the handler because Toasts and the recharge
				// request run on the main thread.
				Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
			}
			
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued pay result so it is not handled after this screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Static and holding only a WeakReference, so a queued message does not keep a finished
	 * activity in memory. If the activity has already been collected, the message is ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MyWalletActivity> mActivity;

		public MyHandler(MyWalletActivity activity) {
			mActivity = new WeakReference<MyWalletActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyWalletActivity theActivity=mActivity.get();
			if(theActivity!=null){
				switch (msg.what) {
				case SDK_PAY_FLAG:
					// PayResult parses the raw SDK string, and the status is compared as text.
					PayResult payResult = new PayResult((String) msg.obj);
	                payResult.getResult();// 同步返回需要验证的信息
	                String resultStatus = payResult.getResultStatus();
	                // 判断resultStatus 为“9000”则代表支付成功
	                if (TextUtils.equals(resultStatus, "9000")) {
	                	
	                	//支付成功后通知服务器充值
	                	Toast.makeText(theActivity, "支付成功", Toast.LENGTH_SHORT).show();
	                	// Reports the amount as entered, not the two-decimal total sent with the
	                	// order. For 12.3456, the order total is 12.35 while coins is "12.3456".
	                	theActivity.AccountRecharge(rechargeMoney);
	                } else {
	                    // “8000”代表支付结果确认中
	                    if (TextUtils.equals(resultStatus, "8000")) {
	                        Toast.makeText(theActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
	                    } else {
	                        // 其他值判断为支付失败
	                        Toast.makeText(theActivity, "支付失败", Toast.LENGTH_SHORT).show();
	                        // Any status other than "9000" or "8000" ends here, and the status is
	                        // printed to standard output.
	                        System.out.println("错误码--->"+resultStatus);
	                    }
	                }
	                break;
	            default:
	                break;
				}
			}
		}
	}
}
