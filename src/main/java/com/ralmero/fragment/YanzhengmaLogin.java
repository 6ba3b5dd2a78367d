/*
 * A login screen fragment where the user signs in with a phone number and an SMS code.
 * onActivityCreated finds the views and sends every click to onClick. There a click either
 * requests a code, or posts the phone and code to log in, or passes the password-login and
 * register text clicks to listeners set by the host. A successful login reply is parsed with Gson
 * into UserInfo, and its user fields are saved through App. Then a service is started and
 * MainActivity is opened. Click listeners are attached only after every view field is assigned, so
 * onClick can use those fields without null checks.
 */
package com.ralmero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.eneity.UserInfo;
import com.ralmero.util.IsPhoneNumber;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.TimeCount;
import com.ralmero.util.Url;
import com.ralmero.view.RoundedImageView;
import com.ralmero.vo.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class YanzhengmaLogin extends Fragment implements View.OnClickListener{
	
	private View parentview;
	private Button loginBtn;
	private Button verBtn;
	private EditText phoneEdit;
	private EditText verEdit;
	private TimeCount time;
	private RoundedImageView logo;
	/**
	 * 密码登录的文本和注册登录的文本
	 */
	private TextView loginPassword;
	private TextView RegisterNew;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, since the fragment manager adds the returned view to
		// the container itself.
		parentview=inflater.inflate(R.layout.login_yanzhengma, container, false);
		return parentview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view made in onCreateView, so each lookup depends on that layout
		// holding the id.
		phoneEdit=(EditText) getView().findViewById(R.id.phone_number);
		verEdit=(EditText) getView().findViewById(R.id.yanzhengma);
		loginBtn=(Button) getView().findViewById(R.id.login);
		verBtn=(Button) getView().findViewById(R.id.getYanzhengma);
		// Built with 60000 ms in total and 1000 ms steps around the code button; it is started
		// only when a code request is about to be sent.
		time= new TimeCount(60000, 1000,verBtn);
		loginPassword=(TextView) getView().findViewById(R.id.login_password);
		RegisterNew=(TextView) getView().findViewById(R.id.yanzhengmalogin_regist);
		logo=(RoundedImageView) getView().findViewById(R.id.yanzhengmalogin_logo);
		logo.setType(RoundedImageView.TYPE_CIRCLE);
		logo.setPadding(2, 2, 2, 2);
		loginBtn.setOnClickListener(this);
		verBtn.setOnClickListener(this);
		loginPassword.setOnClickListener(this);
		RegisterNew.setOnClickListener(this);
	}
	/**
	 * Callback the host sets to react to the password-login text; onClick hands it the clicked
	 * view.
	 */
	public static interface OnPassword{
		public void OnClick(View v);
	}
	public static interface OnRegist{
		public void OnClick(View v);
	}
	/**
	 * Both stay null until the host sets them, and clicks on the two texts are ignored until then.
	 */
	private OnPassword listener;
	private OnRegist registListener;
	public void setOnPasswordListener(OnPassword listener){
		this.listener=listener;
	}
	public void setOnRegistListener(OnRegist registelistener){
		registListener=registelistener;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 登陆
		 */
			case R.id.login:
				System.out.println("fragment2中的点击");
				// Both fields are trimmed, so input made only of spaces counts as empty and no
				// request is sent.
				if(("").equals(phoneEdit.getText().toString().trim()) || ("").equals(verEdit.getText().toString().trim())){
					Toast.makeText(v.getContext(), "信息不能为空", Toast.LENGTH_SHORT).show();
				}else{
					RequestParams params=new RequestParams();
					//注册之后登录传过去的是手机号而不是用户名
					params.addBodyParameter("phone", phoneEdit.getText().toString().trim());
					// uid goes out as the fixed value "0", the same value the code request sends.
					params.addBodyParameter("uid", "0");
					params.addBodyParameter("code", verEdit.getText().toString().trim());
					// The reply body arrives in arg0.result as a JSON string shaped like UserInfo.
					SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getVerLoginUrl(), params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(getActivity(),"网络错误请重试", Toast.LENGTH_SHORT).show();
							System.out.println(arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Gson gson=new Gson();
							UserInfo userinfo=gson.fromJson(arg0.result, UserInfo.class);
							// Only ok equal to 1 means success; any other value falls through to
							// the error-message checks.
							if(userinfo.getOk()==1){//判断是否登录成功
								Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
								User user=userinfo.getUser();
								int uid=user.getId();
								String username=user.getUsername();
								String portrait_uri=user.getImage();
								String inviteCode=userinfo.getUser().getInviteCode();
								// These values are stored before the service and MainActivity are
								// started, so they are already in place when those start.
								App.getInstance.saveInviteCode(inviteCode);
								App.getInstance.saveUser(uid);
								App.getInstance.saveChatPassword(userinfo.getChatPwd());
								App.getInstance.saveName(username);
								App.getInstance.savePortrait(portrait_uri);
								App.getInstance.startService();
								getActivity().startActivity(new Intent(getActivity(),MainActivity.class));
							}else{//如果登录不成功
								// Only "sms error" and "user exited" produce a message; any other
								// errorMsg leaves the screen silent.
								if(("sms error").equals(userinfo.getErrorMsg())){//短信错误时
									Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
								}else if(("user exited").equals(userinfo.getErrorMsg())){//输入错误时
									Toast.makeText(getActivity(), "用户名不存在", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
				break;
			case R.id.getYanzhengma:
					System.out.println("获取验证码点击");
					// Checks run in order: an empty number stops first, then isPhoneNum must pass
					// before the timer or the request starts.
					if(("").equals(phoneEdit.getText().toString().trim())){
						Toast.makeText(v.getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
					}else if(!isPhoneNum(phoneEdit.getText().toString().trim())){
						Toast.makeText(v.getContext(), "非法的手机号", Toast.LENGTH_SHORT).show();
					}else{
						System.out.println("进入点击");
						// The timer starts before the request is sent, so it keeps counting even
						// if the request then fails.
						time.start();//让定时器执行
						RequestParams params=new RequestParams();
						params.addBodyParameter("phone", phoneEdit.getText().toString().trim());
						params.addBodyParameter("uid", "0");
						SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getMsgPwd(), params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Toast.makeText(getActivity(),"网络错误请重试" ,Toast.LENGTH_SHORT).show();
							}

							// A successful send needs no handling here; the user then types the
							// received code into verEdit.
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							}
						});
					}
					System.out.println("获取短信");
				break;
			case R.id.login_password://密码登录
				// Forwarded only when a listener is set; otherwise the click does nothing.
				if(listener != null)
					listener.OnClick(v);
				break;
			case R.id.yanzhengmalogin_regist://免费注册
				if(registListener != null){
					registListener.OnClick(v);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Both IsPhoneNumber checks must return true; && stops at the first false one.
	 */
	private boolean isPhoneNum(String phone){
		return IsPhoneNumber.isConfit(phone)&&IsPhoneNumber.isPhoneNumberValid(phone);
	}
}
