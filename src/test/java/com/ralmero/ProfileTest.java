/*
 * Tests the personal center, PersonalCenterActivity, as each kind of viewer reaches it. One test
 * opens a ker's own profile with its counts, info, ability and comments. Another opens a plain
 * user's profile through the isquering and kid extras, and another opens a ker's profile from a
 * map marker. The rest change the portrait through camera and crop, and edit the profile in
 * InforChange and show it back. Profiles are filled through server posts before the screen is
 * built, and fields that load late are waited for. tab clicks a child of the tab strip, and has
 * checks which fragment the pager created.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralmero.activity.InforChange;
import com.ralmero.activity.PersonalCenterActivity;
import com.ralmero.fragment.AbilityFragment;
import com.ralmero.fragment.EvaluateFragment;
import com.ralmero.fragment.InfoFragment;
import com.ralmero.fragment.RemarkFragmentNotKer;
import com.ralmero.fragment.UserPersonalCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The personal center. */
public class ProfileTest extends AppTestBase {

	@Test
	public void kerOwnProfileShowsCountsInfoAbilityAndComments() throws Exception {
		// a owns the delegated mission; u is the approved ker with a filled-in profile.
		int a = register("13900000021"), u = register("13900000022");
		server.approveKer(u);
		post("user!update", "uid", u, "career", "程序员", "city", "杭州", "major", "计算机", "ability", "跑腿");
		int mid = delegated(a, u, "送文件");
		post("mission!complete", "uid", u, "mid", mid);
		post("mission!completeConfirm", "uid", a, "mid", mid, "eval", 4, "eval_txt", "很快");
		// u's own paid mission gives need_count 1; the mission done for a gives help_count 1.
		paid(u, "送文件", 5, 0);

		MainActivity main = start(u);
		// App holds u's auth status 3 before the center is opened from layout1.
		waitFor(() -> App.getInstance.getAuth_statue() == 3);
		main.findViewById(R.id.layout1).performClick();
		Intent i = next(main);
		assertEquals(PersonalCenterActivity.class.getName(), i.getComponent().getClassName());
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class, i).setup().get();
		waitFor(() -> "13900000022".equals(text(pc, R.id.user_msg)) && "1".equals(text(pc, R.id.need_count))
				&& "1".equals(text(pc, R.id.help_count)) && "杭州".equals(text(pc, R.id.live)));
		assertEquals("程序员", text(pc, R.id.job));
		assertTrue(has(pc, AbilityFragment.class));
		waitFor(() -> "跑腿".equals(text(pc, R.id.skill)));
		assertEquals("计算机", text(pc, R.id.major));

		tab(pc, 2);
		assertEquals(2, ((ViewPager) pc.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(has(pc, EvaluateFragment.class));
		assertEquals(View.GONE, pc.findViewById(R.id.change_infor).getVisibility());
		// The one comment was rated 4, shown as "4.0".
		waitFor(() -> "评论详情(1)".equals(text(pc, R.id.comment_number)));
		assertEquals("4.0", text(pc, R.id.per_score));
	}

	@Test
	public void anotherUsersProfileThatIsNoKerShowsThePlainTabs() throws Exception {
		int v = register("13900000023"), b = register("13900000024");
		App.getInstance.saveUser(v);
		Intent i = new Intent().putExtra("isquering", true).putExtra("kid", "" + b); // as MapFragment opens it
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class, i)
				.create().start().resume();
		PersonalCenterActivity pc = c.get();
		waitFor(() -> "13900000024".equals(text(pc, R.id.user_msg)));
		c.visible(); // the pager lays out its tabs once the profile has told isKer
		idle();
		assertEquals(View.GONE, pc.findViewById(R.id.change_infor).getVisibility());
		assertTrue(has(pc, InfoFragment.class));
		assertTrue(has(pc, UserPersonalCenter.class));
		tab(pc, 2);
		assertTrue(has(pc, RemarkFragmentNotKer.class));
		pc.findViewById(R.id.user_image).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // only the own portrait can be changed
	}

	@Test
	public void plainUserOpensAKersProfileFromItsMarker() throws Exception {
		int k = ker("13900000027"), u = register("13900000028");
		// sex 0 is shown with the women drawable below.
		post("user!update", "uid", k, "sex", 0);
		advance(u, k, paid(u, "送文件", 3, 0), 4);
		advance(u, k, paid(u, "买咖啡", 3, 0), 4);
		MainActivity main = start(u);
		// radio_button2 starts the publish screen; its intent is kept to deliver a result to.
		main.findViewById(R.id.radio_button2).performClick();
		Intent publish = next(main);
		int m = paid(u, "取快递", 3, 0);
		post("mission!letmein", "uid", k, "mid", m);
		// The result, code 4 with the mission id as a string extra, is delivered by hand; the map
		// then shows the one ker let into the mission.
		shadowOf(main).receiveResult(publish, 4, new Intent().putExtra("mid", "" + m));
		ViewGroup mapView = (ViewGroup) main.findViewById(R.id.gaodemap);
		waitFor(() -> markers(mapView).size() == 1);
		markers(mapView).get(0).performClick();
		// The marker's window holds ker_touxiang, which opens the ker's profile.
		mapView.findViewById(R.id.ker_touxiang).performClick();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class, next(main)).setup().get();
		waitFor(() -> "13900000027".equals(text(pc, R.id.user_msg)));
		Drawable sex = ((ImageView) pc.findViewById(R.id.user_sex)).getDrawable();
		assertEquals(R.drawable.women, shadowOf(sex).getCreatedFromResId());
		tab(pc, 1);
		assertTrue(has(pc, AbilityFragment.class));
		waitFor(() -> text(pc, R.id.skill).contains("跑腿"));
		tab(pc, 2);
		assertTrue(has(pc, EvaluateFragment.class));
		waitFor(() -> "评论详情(2)".equals(text(pc, R.id.comment_number)));
		assertEquals("5.0", text(pc, R.id.per_score));
	}

	@Test
	public void portraitFromTheCameraIsUploaded() throws Exception {
		int u = register("13900000025");
		App.getInstance.saveUser(u);
		// Mounted external storage makes its directory usable for the files below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String dir = Environment.getExternalStorageDirectory().getPath();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.user_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照
		Intent camera = next(pc);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Before each result the expected file is written: portrait.png for the camera,
		// portrait_cut.png for the crop.
		Files.write(new File(dir, "portrait.png").toPath(), png());
		shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = next(pc);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Files.write(new File(dir, "portrait_cut.png").toPath(), png());
		shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, null);
		toast("更改头像成功");
		String image = post("user!info", "uid", u).getJSONObject("user").getString("image");
		// The image name stored on the server must equal the portrait App keeps.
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
		// The form is filled from the profile, so the current name is waited for before editing.
		waitFor(() -> "13900000026".equals(name.getText().toString()));
		name.setText("小明");
		((EditText) form.findViewById(R.id.change_city)).setText("宁波");
		form.findViewById(R.id.change_save).performClick();
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("宁波", post("user!info", "uid", u).getJSONObject("user").getString("city"));

		shadowOf(pc).receiveResult(edit, Activity.RESULT_OK, null);
		// After the result is delivered, pause and resume make the center show the new name and
		// city.
		c.pause().resume();
		assertEquals("小明", text(pc, R.id.user_msg));
		assertEquals("宁波", text(pc, R.id.live));
	}

	/** Taps the tab strip's tab at the position. */
	private static void tab(PersonalCenterActivity pc, int position) {
		// The strip's first child holds one view per tab, so position 2 is the third tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) pc.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		idle();
	}

	private static boolean has(PersonalCenterActivity pc, Class<? extends Fragment> c) {
		return fragment(pc.getSupportFragmentManager(), c) != null;
	}
}
