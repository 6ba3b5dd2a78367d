/*
 * Registers a new account from the phone number, password, SMS code, optional invite code and sex
 * entered on one screen. The verification button checks the phone field, starts a countdown tied
 * to that button and posts the phone number to the SMS URL. The register button checks every field
 * and the agreement box, then posts the form to the register URL while a loading dialog shows. On
 * a reply with ok equal to 1, the returned user's invite code is saved through App, result code 1
 * is set and the screen closes. Otherwise the server's message is shown and the button works
 * again.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.eneity.IsError;
import com.ralmero.main.MainService;
import com.ralmero.util.AppManager;
import com.ralmero.util.IsPhoneNumber;
import com.ralmero.util.LoadingDialog;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.TimeCount;
import com.ralmero.util.Url;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 用户注册
 * 
 */
public class RegistActivity extends Activity implements OnClickListener {
	private EditText phone,passwd,vertification,yaoqingma;// 手机号码，密码，验证码，邀请码
	private Button verbtn,register;//获取验证短信，注册
	private TextView protocol,title;//协议,标题
	private CheckBox agree;//同意协议
	private ImageView back;
	private LoadingDialog dialog;
	private RadioButton man_RButton,woman_RButton;
	private RadioGroup sex_group;
	/**
	 * Built in init, so both init and the verification click depend on init running first in
	 * onCreate.
	 */
	private TimeCount time;
	/**
	 * Starts at -1 and changes only when a radio button is checked; the register branch treats -1
	 * as a missing field.
	 */
	private int sex = -1; //1为男 0为女
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请求窗口特征
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist);
		AppManager.getAppManager().addActivity(this);
		// Created before init. It is shown when a register request starts and dismissed in both of
		// its callbacks.
		dialog = new LoadingDialog(this, R.style.dialog);
		// 初始化组件
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from MainService's static list as well as from AppManager, where
		// onCreate added it.
		MainService.allActivity.remove(this);
		AppManager.getAppManager().finishActivity(this);
	}

@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification_code:
			
			// The empty check runs before the length check, so a blank field gets the empty
			// message and not the length one.
			if ("".equals(phone.getText().toString().trim())) {
				Toast.makeText(v.getContext(), "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
			}else{
				// Only the trimmed length is tested here, and it must be exactly 11; for example,
				// 10 or 12 characters are rejected.
				if (phone.getText().toString().trim().length()!=11) {
					Toast.makeText(v.getContext(), "手机号长度不正确", Toast.LENGTH_SHORT).show();
				}
				else
				{
					System.out.println("获取验证短信");
			    	  // The countdown starts when the request is sent, whatever the request's
			    	  // outcome.
			    	  time.start();
			    	  RequestParams params=new RequestParams();
			    	  params.addBodyParameter("phone", phone.getText().toString().trim());
			    	  params.addBodyParameter("uid", "0");
			    	  params.addBodyParameter("pwd", "123456");
					
					SingleXUtil.getInstance().send(HttpMethod.POST, Url.getMsgPwd(), params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(RegistActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							
						}
					}); 
				}
			}
			break;

		case R.id.register://注册按钮	
			//如果没有填入手机，验证码，密码或未选性别，则提示不能为空
			if ("".equals(phone.getText().toString().trim())
					||"".equals(passwd.getText().toString().trim())
					||"".equals(vertification.getText().toString().trim())
					||(-1==sex)) {
				Toast.makeText(v.getContext(), "信息不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Length is checked before the agreement box, so a wrong length is reported even
				// when the box is unchecked.
				if (phone.getText().toString().trim().length()!=11) {
					Toast.makeText(v.getContext(), "手机号长度不正确", Toast.LENGTH_SHORT).show();
				}else if(!agree.isChecked()){//未选中用户协议
					Toast.makeText(v.getContext(), "同意用户使用协议才可注册哦", Toast.LENGTH_SHORT).show();
				}
				else//注册请求
				{
					// The dialog stays up until one of the callbacks below dismisses it.
					dialog.show();
					RequestParams params=new RequestParams();
					if(yaoqingma.getText().toString() == null){
						params.addBodyParameter("invite", "");
					}else{
						params.addBodyParameter("invite", yaoqingma.getText().toString().trim());
					}
					
					params.addBodyParameter("phone", phone.getText().toString().trim());
					params.addBodyParameter("uid", "0");
					params.addBodyParameter("pwd", passwd.getText().toString().trim());
					params.addBodyParameter("smsCode", vertification.getText().toString().trim());
					params.addBodyParameter("sex", sex+"");
					// Blocks repeat submissions while the request runs. Failure and a non-1 ok
					// both make the button clickable again; success closes the screen instead.
					register.setClickable(false);
					SingleXUtil.getInstance().send(HttpMethod.POST, Url.getRegisterUrl(), params,new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							Toast.makeText(RegistActivity.this, "网络错误请重试", Toast.LENGTH_SHORT).show();
							register.setClickable(true);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Gson gson = new Gson();
							//保存解析后的数据
							IsError err = gson.fromJson(arg0.result.toString(),IsError.class);
							dialog.dismiss();
							if(err.getOk()==1){
								//邀请码
								String value = err.getUser().getInviteCode();
								// The new user's invite code is stored through the App singleton
								// before the screen closes.
								App.getInstance.saveInviteCode(value);
								Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
								// Returns result code 1 to the caller before finish().
								RegistActivity.this.setResult(1, new Intent(RegistActivity.this,LoginActivity.class));
								finish();
							}else{
								Toast.makeText(RegistActivity.this, err.getErrorMsg(), Toast.LENGTH_SHORT).show();
								register.setClickable(true);
							}	
						}
					});
				}					
				
			}
			break;						
		case R.id.topbar_back:
			finish();
			break;
		}
	}
	
	/*
	 * 判断是否是手机号
	 */
	public boolean isPhoneNum(String num){
		boolean flag=false;
		// Returns true only when both IsPhoneNumber checks accept the string; if either one
		// rejects it, flag stays false.
		if(IsPhoneNumber.isConfit(num)&&IsPhoneNumber.isPhoneNumberValid(num)){
			flag=true;
		}
		return flag;
	}
	// 初始化组件id
	public void init() {
		
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("注册");
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		
		verbtn = (Button) findViewById(R.id.get_verification_code);
		verbtn.setOnClickListener(this);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);

		protocol = (TextView) findViewById(R.id.user_protocol);
		agree=(CheckBox)findViewById(R.id.protocol_agreement);
		phone = (EditText) findViewById(R.id.phoneNum_edit);
		passwd = (EditText) findViewById(R.id.password_edit);
		vertification = (EditText) findViewById(R.id.verification_edit);
		yaoqingma = (EditText) findViewById(R.id.yaoqingma);
		man_RButton = (RadioButton) findViewById(R.id.man_RButton);
		woman_RButton = (RadioButton) findViewById(R.id.women_RButton);
		sex_group = (RadioGroup) findViewById(R.id.sex_group);

		// 60000 ms in total with 1000 ms ticks, which gives 60 one-second steps on the
		// verification button.
		time = new TimeCount(60000, 1000, verbtn);
		
		sex_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Maps the checked id to the sex code by comparing it with each button's id. Any
				// other id leaves sex unchanged.
				if (arg1 == man_RButton.getId()) {
					sex = 1;
				}else if(arg1 == woman_RButton.getId()){
					sex = 0;
				}
				
			}
		});

		protocol.setOnClickListener(new OnClickListener() {// 用户协议

			@Override
			public void onClick(View arg0) {

			}
		});

	}

}
