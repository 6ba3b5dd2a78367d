/*
 * Shows a phone-and-password login form. Forgot-password and register taps go to listeners that
 * the host sets. A login tap posts the trimmed phone and password to the login URL, with a loading
 * dialog shown until either callback runs. When the reply has ok equal to 1, the user's invite
 * code, uid, chat password, name and portrait are stored through App, App's service is started,
 * the user is written to the local SQLite store and MainActivity is opened. Views are looked up in
 * onActivityCreated, and onClick relies on them being set by then.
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
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.LoadingDialog;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.RoundedImageView;
import com.ralmero.vo.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LoginNormallyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Its trimmed text is used for the emptiness check and is also sent as the "phone" body
	 * parameter.
	 */
	private EditText phone;
	private EditText passwd;
	private RoundedImageView logo;
	private Button login;
	private TextView forget;
	private TextView register;
	/**
	 * Stays null until setOnForgetListener is called; until then, forget-password taps do nothing.
	 */
	private OnForgetClick listener;
	private OnRegistClick registListener;
	/**
	 * Created in onActivityCreated, shown before the request and dismissed at the start of both
	 * callbacks, so it never outlives a reply.
	 */
	private LoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the parentview field declared below the listener setters.
		parentview = inflater.inflate(R.layout.login_normally, container, false);
		return parentview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view built in onCreateView, which already exists when
		// onActivityCreated runs.
		phone = (EditText) getView().findViewById(R.id.user_count);
		passwd = (EditText) getView().findViewById(R.id.password);
		login = (Button) getView().findViewById(R.id.login);
		logo = (RoundedImageView) getView().findViewById(R.id.login_logo);
		logo.setType(RoundedImageView.TYPE_CIRCLE);
		logo.setPadding(2, 2, 2, 2);
		forget = (TextView) getView().findViewById(R.id.forget_password);
		register = (TextView) getView().findViewById(R.id.login_regist);
		login.setOnClickListener(this);
		forget.setOnClickListener(this);
		register.setOnClickListener(this);
		dialog = new LoadingDialog(getActivity(), R.style.dialog);
	}

	public void setOnForgetListener(OnForgetClick listener) {
		this.listener = listener;
	}

	public void setOnRegistListener(OnRegistClick registelistener) {
		this.registListener = registelistener;
	}

	private View parentview;

	@Override
	public void onClick(View arg0) {
		// Only the login, forget-password and register views have this fragment as their click
		// listener, so these three ids are the only cases.
		switch (arg0.getId()) {
		case R.id.forget_password:
			if (listener != null)
				listener.OnClick(arg0);
			break;
		case R.id.login:
			// Both fields must be non-empty after trimming, so input of only spaces counts as
			// empty and gets the toast in the else branch instead of a request.
			if (!"".equals(phone.getText().toString().trim())
					&& !"".equals(passwd.getText().toString().trim())) {
				dialog.show();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone.getText().toString()
						.trim());
				params.addBodyParameter("uid", "0");
				params.addBodyParameter("pwd", passwd.getText().toString()
						.trim());
				SingleXUtil
						.getInstance()
						.send(HttpRequest.HttpMethod.POST, Url.getLoginUrl(), params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										dialog.dismiss();
										Toast.makeText(getActivity(), "网络错误请重试",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										dialog.dismiss();
										Gson gson = new Gson();
										UserInfo info = gson.fromJson(
												response.result, UserInfo.class);
										// Any ok value other than 1 shows the server's errorMsg
										// and leaves the user on the form with nothing stored.
										if (info.getOk() != 1) {
											Toast.makeText(getActivity(),info.getErrorMsg(), Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(getActivity(),
													"登录成功",
													Toast.LENGTH_SHORT).show();
											User user = info.getUser();
											int uid = user.getId();
											System.out.println("uid:" + uid);
											App.getInstance.startService();
											String username = user.getUsername();
											String portrait_uri = user.getImage();
											String inviteCode = info.getUser().getInviteCode();
											App.getInstance.saveInviteCode(inviteCode);
											// getUserid() is read back a few lines below to build
											// the image URL, so this save must come before that
											// step.
											App.getInstance.saveUser(uid);
											App.getInstance.saveChatPassword(info.getChatPwd());
											App.getInstance.saveName(username);
											App.getInstance
													.savePortrait(portrait_uri);
											// The raw path is saved to App above, while the local
											// database gets a full URL; for example, uid 42 and
											// path p.jpg give downImage()+"?uid=42&path=p.jpg".
											user.setImage(Url.downImage()+"?uid="+App.getInstance
													.getUserid()+"&path="+portrait_uri);
											saveUser(user);
											getActivity().startActivity(new Intent(getActivity(),MainActivity.class));
										}
									}
								});
			} else {
				Toast.makeText(arg0.getContext(), "信息不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_regist:
			if (registListener != null)
				registListener.OnClick(arg0);
			break;

		}
	}
	
	
	/**
	 * SQLiteTools.isExit returns -1 when the user should be updated and 0 when it should be
	 * inserted; any other result writes nothing.
	 */
	private void saveUser(User user) {
		//保存user到本地数据库
		int result = SQLiteTools.isExit(getActivity(), user);
		if (result == -1) {//更新新的user信息
			SQLiteTools.updateUser(getActivity(), user);
		}else if (result == 0) {//插入新的user
			System.out.println("插入用户!!!!");
			SQLiteTools.saveUser(getActivity(), user);
		}
	}

	/**
	 * The host implements this to react to the forgot-password tap; it receives the tapped view.
	 */
	public interface OnForgetClick {
		public void OnClick(View v);
	}

	/**
	 * Same shape as OnForgetClick, but for the register link.
	 */
	public interface OnRegistClick {
		public void OnClick(View v);
	}
}
