package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmero.activity.InforChange;
import com.ralmero.activity.PersonalCenterActivity;
import com.ralmero.fragment.AbilityFragment;
import com.ralmero.fragment.EvaluateFragment;
import com.ralmero.fragment.InfoFragment;
import com.ralmero.fragment.RemarkFragmentNotKer;
import com.ralmero.fragment.UserPersonalCenter;
import com.ralmero.util.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Job 18: the personal center. */
public class ProfileTest extends AppTestBase {

	@Test
	public void kerOwnProfileShowsCountsInfoAbilityAndComments() throws Exception {
		int a = register("13900000021"), u = register("13900000022");
		server.approveKer(u);
		post("user!update", "uid", u, "career", "程序员", "city", "杭州", "major", "计算机", "ability", "跑腿");
		int mid = publish(a, u);
		post("mission!complete", "uid", u, "mid", mid);
		post("mission!completeConfirm", "uid", a, "mid", mid, "eval", 4, "eval_txt", "很快");
		publish(u, 0);

		App.getInstance.saveUser(u);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> App.getInstance.getAuth_statue() == 3);
		main.findViewById(R.id.layout1).performClick();
		Intent i = next(main);
		assertEquals(PersonalCenterActivity.class.getName(), i.getComponent().getClassName());
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class, i).setup().get();
		waitFor(() -> "13900000022".equals(text(pc, R.id.user_msg)) && "1".equals(text(pc, R.id.need_count))
				&& "1".equals(text(pc, R.id.help_count)) && "杭州".equals(text(pc, R.id.live)));
		assertEquals("程序员", text(pc, R.id.job));
		assertTrue(fragments(pc).contains(AbilityFragment.class));
		waitFor(() -> "跑腿".equals(text(pc, R.id.skill)));
		assertEquals("计算机", text(pc, R.id.major));

		tab(pc, 2);
		assertEquals(2, ((ViewPager) pc.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(fragments(pc).contains(EvaluateFragment.class));
		assertEquals(View.GONE, pc.findViewById(R.id.change_infor).getVisibility());
		waitFor(() -> "评论详情(1)".equals(text(pc, R.id.comment_number)));
		assertEquals("4.0", text(pc, R.id.per_score));
	}

	@Test
	public void anotherUsersProfileThatIsNoKerShowsThePlainTabs() throws Exception {
		int v = register("13900000023"), b = register("13900000024");
		App.getInstance.saveUser(v);
		Intent i = new Intent().putExtra("isquering", true).putExtra("kid", "" + b); // as MapFragment opens it
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class, i).setup().get();
		waitFor(() -> "13900000024".equals(text(pc, R.id.user_msg)));
		assertEquals(View.GONE, pc.findViewById(R.id.change_infor).getVisibility());
		assertTrue(fragments(pc).contains(InfoFragment.class));
		assertTrue(fragments(pc).contains(UserPersonalCenter.class));
		tab(pc, 2);
		assertTrue(fragments(pc).contains(RemarkFragmentNotKer.class));
		pc.findViewById(R.id.user_image).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // only the own portrait can be changed
	}

	@Test
	public void portraitFromTheCameraIsUploaded() throws Exception {
		int u = register("13900000025");
		App.getInstance.saveUser(u);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String dir = Environment.getExternalStorageDirectory().getPath();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.user_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照
		Intent camera = next(pc);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		image(dir + "/portrait.png");
		shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = next(pc);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		image(dir + "/portrait_cut.png");
		shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> "更改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		String image = post("user!info", "uid", u).getJSONObject("user").getString("image");
		assertEquals(image, App.getInstance.getUserPortrait());
	}

	@Test
	public void editedProfileShowsBackInThePersonalCenter() throws Exception {
		int u = register("13900000026");
		App.getInstance.saveUser(u);
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity pc = c.get();
		waitFor(() -> "13900000026".equals(text(pc, R.id.user_msg)));
		pc.findViewById(R.id.change_infor).performClick();
		Intent edit = next(pc);
		assertEquals(InforChange.class.getName(), edit.getComponent().getClassName());
		InforChange form = Robolectric.buildActivity(InforChange.class, edit).setup().get();
		EditText name = (EditText) form.findViewById(R.id.change_name);
		waitFor(() -> "13900000026".equals(name.getText().toString()));
		name.setText("小明");
		((EditText) form.findViewById(R.id.change_city)).setText("宁波");
		form.findViewById(R.id.change_save).performClick();
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("宁波", post("user!info", "uid", u).getJSONObject("user").getString("city"));

		shadowOf(pc).receiveResult(edit, Activity.RESULT_OK, null);
		c.pause().resume();
		assertEquals("小明", text(pc, R.id.user_msg));
		assertEquals("宁波", text(pc, R.id.live));
	}

	private static String text(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		return tv == null ? null : tv.getText().toString();
	}

	/** Taps the tab strip's tab at the position. */
	private static void tab(PersonalCenterActivity pc, int position) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) pc.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		shadowOf(pc.getMainLooper()).idle();
	}

	private static List<Class<?>> fragments(PersonalCenterActivity pc) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (Fragment f : pc.getSupportFragmentManager().getFragments()) {
			list.add(f.getClass());
		}
		return list;
	}

	/** Writes a small picture, as the camera or the cropper would. */
	private static void image(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(path));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A paid mission of the owner, delegated to the ker when one is given; returns its id. */
	private int publish(int owner, int ker) throws Exception {
		int mid = post("mission!publish", "uid", owner, "desc", "送文件", "coins", 5).getJSONObject("mission").getInt("id");
		post("mission!checkCoins", "uid", owner, "pay_hongbao", 5);
		if (ker > 0) {
			post("mission!letmein", "uid", ker, "mid", mid);
			post("mission!delegate", "uid", owner, "mid", mid, "kid", ker);
		}
		return mid;
	}

	private int register(String phone) throws Exception {
		post("duanxin!send", "phone", phone);
		return post("user!register", "phone", phone, "pwd", "123456", "smsCode", server.lastCode(phone), "sex", 1)
				.getJSONObject("user").getInt("id");
	}

	private static JSONObject post(String path, Object... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i > 0 ? "&" : "").append(kv[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + Url.kburl.getProperty("kburl") + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		JSONObject answer = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		assertEquals(path + " " + answer, 1, answer.getInt("ok"));
		return answer;
	}
}
