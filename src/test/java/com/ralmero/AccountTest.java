/*
 * Drives the account screens under Robolectric against the stub back-end that AppTestBase starts
 * for each test. Each test builds an activity, fills its EditTexts through type, clicks buttons
 * and checks the latest toast, the next started intent or the result code. Server state is read
 * back over HTTP with post, and SMS codes come from server.lastCode, so a code must be requested
 * before it can be typed. The login tests go on into MainActivity to check the chat login. The
 * logout and settings tests follow the intents and results passed between SettingActivity,
 * MainActivity and LoginActivity.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.ralmero.activity.FeedbackActivity;
import com.ralmero.activity.LoginActivity;
import com.ralmero.activity.RegistActivity;
import com.ralmero.activity.SettingActivity;
import com.ralmero.fragment.LoginNormallyFragment;
import com.ralmero.fragment.YanzhengmaLogin;
import com.ralmero.main.MainService;
import com.ralmero.sqlite.SQLiteTools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, password and SMS-code login, logout, settings, feedback. */
public class AccountTest extends AppTestBase {

	/**
	 * Replaces the text of the view with this id anywhere under root; the cast throws if that view
	 * is not an EditText.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Returns the root view of the attached login fragment of class c; fragment gives null when
	 * none is attached, and getView would then throw.
	 */
	private static View form(LoginActivity login, Class<? extends Fragment> c) {
		return fragment(login.getSupportFragmentManager(), c).getView();
	}

	/**
	 * Each click on register is refused at the first missing item, so the steps must come in this
	 * order: bad phone, then sex, then the protocol box.
	 */
	@Test
	public void registerRefusesBadInputThenSavesInviteCode() throws Exception {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		View r = reg.getWindow().getDecorView();
		// With ten digits, the length check refuses the number before any code is requested.
		type(r, R.id.phoneNum_edit, "1380000000");
		reg.findViewById(R.id.get_verification_code).performClick();
		assertEquals("手机号长度不正确", ShadowToast.getTextOfLatestToast());
		String phone = "13800000001";
		type(r, R.id.phoneNum_edit, phone);
		reg.findViewById(R.id.get_verification_code).performClick();
		// The code request runs off the main thread, so the test waits until the stub server has
		// recorded a code for this phone.
		waitFor(() -> server.lastCode(phone) != null);
		type(r, R.id.password_edit, "123456");
		type(r, R.id.verification_edit, server.lastCode(phone));
		reg.findViewById(R.id.register).performClick();
		// Phone, password and code are filled but no sex is chosen, so the form is still refused.
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.women_RButton).performClick();
		reg.findViewById(R.id.register).performClick();
		// Now that a sex is chosen, the unchecked protocol box is the only refusal left.
		assertEquals("同意用户使用协议才可注册哦", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.protocol_agreement)).setChecked(true);
		reg.findViewById(R.id.register).performClick();
		// The register answer arrives on another thread, and finishing the screen marks success.
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(reg).getResultCode());
		// Logs in directly over HTTP to read the stored user. The app's saved invite code must
		// match it, and sex 0 follows from the women button.
		JSONObject user = post("user!login", "phone", phone, "pwd", "123456").getJSONObject("user");
		assertEquals(user.getString("inviteCode"), App.getInstance.getInviteCode());
		assertEquals(0, user.getInt("sex"));
	}

	/** The login opens MainActivity, which logs in to chat as the user with the password that login kept. */
	private static void chatLogin(LoginActivity login, int uid) {
		// Takes the intent that the successful login started, which must target MainActivity.
		Intent toMain = next(login);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// Building MainActivity from that intent and idling the looper lets its posted work run.
		// After that, the chat manager reports the uid, as a string, as its current user.
		Robolectric.buildActivity(MainActivity.class, toMain).setup();
		idle();
		assertEquals("" + uid, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void passwordLoginFromDrawerSavesUserAndOpensMain() throws Exception {
		String phone = "13800000002";
		int uid = register(phone);
		// With nobody logged in, a click on the drawer photo starts LoginActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.photo).performClick();
		Intent toLogin = next(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		View f = form(login, LoginNormallyFragment.class);
		f.findViewById(R.id.login).performClick();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		type(f, R.id.user_count, phone);
		// A wrong password brings the server's error as a toast and leaves nobody logged in.
		type(f, R.id.password, "654321");
		f.findViewById(R.id.login).performClick();
		// toast waits, because the answer arrives asynchronously.
		toast("pwd error");
		assertFalse(App.getInstance.hasLogin());

		type(f, R.id.password, "123456");
		f.findViewById(R.id.login).performClick();
		toast("登录成功");
		// After login, the app holds the uid and, as nickname, the phone. It also holds the
		// server's invite code, and the local user row is named by the phone.
		assertEquals(uid, App.getInstance.getUserid());
		assertEquals(phone, App.getInstance.getUserNickName());
		assertEquals(post("user!info", "uid", uid).getJSONObject("user").getString("inviteCode"),
				App.getInstance.getInviteCode());
		assertEquals(phone, SQLiteTools.getUser(login, uid).getName());
		// A successful login also starts MainService.
		assertEquals(MainService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
		chatLogin(login, uid);
	}

	@Test
	public void smsCodeLoginRefusesBadPhoneAndWrongCode() throws Exception {
		String phone = "13800000003";
		int uid = register(phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View f = form(login, YanzhengmaLogin.class);
		// This number has eleven digits yet is refused, so the SMS form checks more than the
		// length checked on the register form.
		type(f, R.id.phone_number, "12345678901");
		f.findViewById(R.id.getYanzhengma).performClick();
		assertEquals("非法的手机号", ShadowToast.getTextOfLatestToast());
		type(f, R.id.phone_number, phone);
		f.findViewById(R.id.getYanzhengma).performClick();
		waitFor(() -> server.lastCode(phone) != null);
		// Appending a digit makes the code wrong, so the login is refused and nobody is saved.
		type(f, R.id.yanzhengma, server.lastCode(phone) + "9");
		f.findViewById(R.id.login).performClick();
		toast("验证码错误");
		assertFalse(App.getInstance.hasLogin());
		type(f, R.id.yanzhengma, server.lastCode(phone));
		f.findViewById(R.id.login).performClick();
		toast("登录成功");
		assertEquals(uid, App.getInstance.getUserid());
		chatLogin(login, uid);
	}

	@Test
	public void loginFormsSwitchAndRegisterLinksOpenRegistActivity() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Opened without the logout's intent, LoginActivity shows its back arrow; compare the GONE
		// checked after logout.
		assertEquals(View.VISIBLE, login.findViewById(R.id.topbar_back).getVisibility());
		Fragment normal = fragment(login.getSupportFragmentManager(), LoginNormallyFragment.class);
		Fragment sms = fragment(login.getSupportFragmentManager(), YanzhengmaLogin.class);
		assertTrue(normal.isVisible());
		assertFalse(sms.isVisible());
		// The register link starts RegistActivity and leaves the password form showing.
		normal.getView().findViewById(R.id.login_regist).performClick();
		assertEquals(RegistActivity.class.getName(), next(login).getComponent().getClassName());
		normal.getView().findViewById(R.id.forget_password).performClick();
		// The fragment switch is posted, so the looper must idle before visibility changes.
		idle();
		assertTrue(sms.isVisible());
		assertFalse(normal.isVisible());
		sms.getView().findViewById(R.id.yanzhengmalogin_regist).performClick();
		assertEquals(RegistActivity.class.getName(), next(login).getComponent().getClassName());
		sms.getView().findViewById(R.id.login_password).performClick();
		idle();
		assertTrue(normal.isVisible());
		assertFalse(sms.isVisible());
	}

	@Test
	public void logoutOpensLoginWithoutBackAndClosesMain() throws Exception {
		// start saves the user and opens MainActivity; layout7 then opens the settings screen.
		MainActivity main = start(register("13800000004"));
		main.findViewById(R.id.layout7).performClick();
		Intent toSetting = next(main);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		// Quitting clears the saved uid to 0 and the static MainActivity.isLogin flag.
		setting.findViewById(R.id.quit_login).performClick();
		assertEquals(0, App.getInstance.getUserid());
		assertFalse(MainActivity.isLogin);
		assertEquals("您已退出当前账号", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		// Result code 6 goes back to MainActivity, which finishes itself when it receives it.
		assertEquals(6, shadowOf(setting).getResultCode());
		shadowOf(main).receiveResult(toSetting, 6, shadowOf(setting).getResultIntent());
		assertTrue(main.isFinishing());
		// Settings then starts LoginActivity with its back arrow GONE, so there is no way back to
		// the closed main screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(setting)).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.topbar_back).getVisibility());
	}

	@Test
	public void settingsOpenFeedbackCallServiceAndCheckVersion() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.layout3).performClick();
		Intent feedback = next(setting);
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		// The feedback screen is opened with extra tag 1.
		assertEquals(1, feedback.getIntExtra("tag", 0));
		setting.findViewById(R.id.layout4).performClick();
		// layout4 opens a dialog that shows a phone number. Its positive button starts ACTION_CALL
		// with a tel: URI of that same number.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客服电话:0100-55550100", shadowOf(dialog).getMessage().toString());
		assertEquals("联系客服", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The call intent is started from posted work, hence the idle.
		idle();
		Intent call = next(setting);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0100-55550100", call.getDataString());
		// layout5 runs the version check, which answers with a toast.
		setting.findViewById(R.id.layout5).performClick();
		assertEquals("已经是最新版本!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackRefusesEmptyAndShortMessagesThenSends() {
		// Built with tag 1, the same extra that settings passes, which gives the title checked
		// next.
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("tag", 1))
				.setup().get();
		View v = fb.getWindow().getDecorView();
		assertEquals("意见反馈", text(fb, R.id.topbar_title));
		fb.findViewById(R.id.commit).performClick();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		// This text is six characters long yet is refused as too short, so the length check leaves
		// out the surrounding spaces.
		type(v, R.id.suggest_edit, " abcd ");
		fb.findViewById(R.id.commit).performClick();
		assertEquals("请输入至少五个字", ShadowToast.getTextOfLatestToast());
		// Seven characters pass; sending happens off the main thread, so the test waits for the
		// screen to finish.
		type(v, R.id.suggest_edit, "地图定位不准确");
		fb.findViewById(R.id.commit).performClick();
		waitFor(fb::isFinishing);
		assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
	}
}
