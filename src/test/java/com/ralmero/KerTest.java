/*
 * Tests the ker side of the app against the test server. It covers applying through
 * JoinKerActivity and ApplyActivity, going online from the home screen's ker tab, the doing and
 * waiting-confirmation tabs, the grab list, order records and going offline. Each test picks the
 * app's user with App.getInstance.saveUser before MainActivity is built, and sets up missions
 * through server posts. Clicks only record intents, so each target activity is built from next's
 * intent, and results are handed back with receiveResult. The online and tab helpers repeat the
 * go-online steps for the shorter tab tests.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmero.activity.ApplyActivity;
import com.ralmero.activity.JoinKerActivity;
import com.ralmero.activity.KOrderDetialActivity;
import com.ralmero.activity.Mission_detail;
import com.ralmero.activity.OrderListActivity;
import com.ralmero.activity.OrderRecordActivity;
import com.ralmero.fragment.KerOfflineFragment;
import com.ralmero.fragment.KerOnlineFragment;
import com.ralmero.fragment.MissionDoingFragment;
import com.ralmero.fragment.MissionWaitingConfirm;
import com.ralmero.vo.Mission;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Becoming a ker, and a ker going online and offline. */
public class KerTest extends AppTestBase {

	@Test
	public void joinKerSendsNameIdCardAndPhotoThenPends() throws Exception {
		int uid = register("13900000015");
		MainActivity main = start(uid);
		main.findViewById(R.id.layout4).performClick();
		JoinKerActivity join = Robolectric.buildActivity(JoinKerActivity.class, next(main)).setup().get();
		// Clicking with empty fields shows the name check first; the photo check only shows once
		// name and id card are filled.
		join.findViewById(R.id.join_next).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) join.findViewById(R.id.join_name)).setText("张三");
		((EditText) join.findViewById(R.id.join_idcard)).setText("110101199001011234");
		join.findViewById(R.id.join_next).performClick();
		assertEquals("请选择身份证照片", ShadowToast.getTextOfLatestToast());

		join.findViewById(R.id.join_idcard_img).performClick();
		Intent pick = next(join);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/1");
		// The shadow content resolver will serve the png bytes for this uri, so the activity can
		// read the picked photo.
		shadowOf(join.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		// This delivers the pick result as if the gallery had returned this uri.
		shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		join.findViewById(R.id.join_next).performClick();
		// With name, id card and photo in place, the next click starts ApplyActivity; that intent
		// is kept to return its result later.
		Intent toApply = next(join);

		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, toApply).setup().get();
		((EditText) apply.findViewById(R.id.school_edit)).setText("大学");
		((EditText) apply.findViewById(R.id.major_edit)).setText("数学");
		((EditText) apply.findViewById(R.id.hobby_edit)).setText("跑步");
		apply.findViewById(R.id.box1).performClick();
		apply.findViewById(R.id.commit_btn).performClick();
		// The commit goes through the server, so the test waits for ApplyActivity to finish before
		// reading its toast.
		waitFor(apply::isFinishing);
		assertEquals("感谢您申请K使者,我们会尽快审核", ShadowToast.getTextOfLatestToast());
		// The server's own record is checked as well as the UI: auth_status is 1 and the entered
		// name is stored.
		JSONObject user = post("user!info", "uid", uid).getJSONObject("user");
		assertEquals(1, user.getInt("auth_status"));
		assertEquals("张三", user.getString("name"));

		// This hands ApplyActivity's result code and intent back to JoinKerActivity, which then
		// finishes and leaves the app's cached auth status at 1.
		shadowOf(join).receiveResult(toApply, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
		assertTrue(join.isFinishing());
		assertEquals(1, App.getInstance.getAuth_statue());
		// While the application is pending, the join row only toasts instead of starting
		// JoinKerActivity.
		main.findViewById(R.id.layout4).performClick();
		assertEquals("您已经提交申请，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void approvedKerGoesOnlineGrabsSeesMissionsAndRecordsThenOffline() throws Exception {
		int owner = register("13900000016");
		// The recharge gives the owner enough coins to pay for the four missions created next.
		post("account!recharge", "uid", owner, "coins", 100);
		// Each mission gets its own description, so the detail and record screens can be matched
		// to it by name.
		int waiting = paid(owner, "待抢任务", 0, 5), doing = paid(owner, "进行中任务", 0, 6);
		int confirm = paid(owner, "待确认任务", 0, 7), done = paid(owner, "已完成任务", 0, 8);
		int k = applied("13900000017");
		App.getInstance.saveUser(k);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// MainActivity loads the user's auth status in the background, so the test waits for the
		// cached value before using the ker tab.
		waitFor(() -> App.getInstance.getAuth_statue() == 1);
		// The help entry shows the ker tab; idle lets its fragments attach before they are looked
		// up.
		main.findViewById(R.id.help).performClick();
		idle();
		KerOfflineFragment off = fragment(main.getSupportFragmentManager(), KerOfflineFragment.class);
		KerOnlineFragment on = fragment(main.getSupportFragmentManager(), KerOnlineFragment.class);
		assertTrue(off.isVisible());
		// Pending (auth 1): going online does nothing.
		off.getView().findViewById(R.id.ker_shangxian).performClick();
		idle();
		// A null from next means the click started no activity.
		assertNull(next(main));
		assertTrue(off.isVisible());

		server.approveKer(k);
		advance(owner, k, doing, 1);
		advance(owner, k, confirm, 3);
		advance(owner, k, done, 4);
		// Pausing and resuming makes the home screen load the auth status again, which now reaches
		// 3 after approval.
		c.pause().resume();
		waitFor(() -> App.getInstance.getAuth_statue() == 3);
		off.getView().findViewById(R.id.ker_shangxian).performClick();
		waitFor(on::isVisible);
		// kerstatue is 1 while online and goes back to 0 at the end of the test after going
		// offline.
		assertEquals(1, App.getInstance.getKerstatue());

		// Tabs: doing (0, 1) and waiting for confirmation (3, 5); a row opens Mission_detail.
		MissionDoingFragment doingTab = fragment(on.getChildFragmentManager(), MissionDoingFragment.class);
		MissionWaitingConfirm confirmTab = fragment(on.getChildFragmentManager(), MissionWaitingConfirm.class);
		waitFor(() -> adapter(doingTab.getView(), R.id.ker_mission_doing_list) != null
				&& adapter(confirmTab.getView(), R.id.kermission_confirm_waiting_list) != null);
		ListView doingList = (ListView) doingTab.getView().findViewById(R.id.ker_mission_doing_list);
		assertEquals(1, doingList.getAdapter().getCount());
		ListAdapter confirmList = adapter(confirmTab.getView(), R.id.kermission_confirm_waiting_list);
		assertEquals(1, confirmList.getCount());
		// Only the mission advanced to step 3 is in the waiting-confirmation tab.
		assertEquals(confirm, ((Mission) confirmList.getItem(0)).getId());
		click(doingList, 0);
		Intent toDetail = next(main);
		// The row's intent carries the mission id as the int extra "mid"; 0 is only the default if
		// it were missing.
		assertEquals(doing, toDetail.getIntExtra("mid", 0));
		Mission_detail detail = Robolectric.buildActivity(Mission_detail.class, toDetail).setup().get();
		ListView detailList = (ListView) detail.findViewById(R.id.detail_list);
		waitFor(() -> detailList.getAdapter() != null);
		// The first detail row is inflated straight from the adapter to read its name and action
		// label.
		View row = detailList.getAdapter().getView(0, null, detailList);
		assertEquals("进行中任务", ((TextView) row.findViewById(R.id.order_name)).getText().toString());
		assertEquals("提交完成", ((TextView) row.findViewById(R.id.button1)).getText().toString());

		// Grab list: the waiting mission, grabbed after confirming.
		on.getView().findViewById(R.id.ker_grab).performClick();
		OrderListActivity grab = Robolectric.buildActivity(OrderListActivity.class, next(main)).setup().get();
		ListView grabList = (ListView) grab.findViewById(R.id.listview);
		waitFor(() -> grabList.getAdapter() != null && grabList.getAdapter().getCount() == 1);
		click(grabList, 0);
		// Clicking a grab row asks first; the positive button sends the grab.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The grab is answered in the background, so the test waits until the latest dialog shows
		// the success message.
		waitFor(() -> "您已经成功抢单，请耐心等待委托~".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		waitFor(() -> grabList.getAdapter().getCount() == 0);
		// The server now lists one ker waiting on the grabbed mission, so the grab was recorded,
		// not only removed from the list.
		assertEquals(1, post("userStat!gainWaitingKers", "uid", owner, "mid", waiting).getJSONArray("list").length());

		// Order records: the confirmed mission, with its detail.
		on.getView().findViewById(R.id.ker_record).performClick();
		OrderRecordActivity record = Robolectric.buildActivity(OrderRecordActivity.class, next(main)).setup().get();
		ListView recordList = (ListView) record.findViewById(R.id.listview);
		waitFor(() -> recordList.getAdapter() != null);
		// Only one of the missions taken by k appears among the order records.
		assertEquals(1, recordList.getAdapter().getCount());
		click(recordList, 0);
		KOrderDetialActivity kd = Robolectric.buildActivity(KOrderDetialActivity.class, next(record)).setup().get();
		assertEquals("已完成任务", text(kd, R.id.order_name));
		assertEquals("\u00a58", text(kd, R.id.order_money));

		on.getView().findViewById(R.id.ker_offline).performClick();
		waitFor(off::isVisible);
		assertFalse(on.isVisible());
		assertEquals(0, App.getInstance.getKerstatue());
		assertEquals(0, post("userStat!synKerStatus", "uid", k, "isUp", 0).getJSONObject("ker").getInt("status"));
	}

	@Test
	public void grabListRowRecycledFromAMissionWithoutImagesWrapsTheImagesOfTheNext() throws Exception {
		int owner = register("13900000016"), k = ker("13900000017");
		paid(owner, "无图任务", 1, 0);
		// The second mission carries an image, so its rows lay out differently from the first.
		paid(owner, "带图任务", 1, 0, "img", image());
		App.getInstance.saveUser(k);
		OrderListActivity grab = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView list = (ListView) grab.findViewById(R.id.listview);
		// Both missions must be listed before rows are built by position.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list); // without images: the text block is 100 px high
		list.getAdapter().getView(0, row, list); // the same row for the mission with an image
		// Reusing the image-less row for the image mission must reset the text block's height to
		// WRAP_CONTENT rather than keep the fixed height.
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.layout).getLayoutParams().height);
	}

	@Test
	public void doingTabDropsAMissionTheKerHasCompleted() throws Exception {
		int owner = register("13900000016"), k = ker("13900000017");
		// The mission is delegated to k, so it starts in k's doing tab.
		int m = delegated(owner, k, "进行中任务");
		ActivityController<MainActivity> c = online(k);
		View tab = tab(c, MissionDoingFragment.class).getView();
		waitFor(() -> adapter(tab, R.id.ker_mission_doing_list) != null);
		// Completing happens on the server after the tab has loaded, so only a reload can drop it.
		post("mission!complete", "uid", k, "mid", m);
		c.pause().resume(); // the tab reloads
		waitFor(() -> adapter(tab, R.id.ker_mission_doing_list).getCount() == 0);
	}

	@Test
	public void waitingConfirmTabDropsAMissionTheOwnerHasConfirmed() throws Exception {
		int owner = register("13900000016"), k = ker("13900000017");
		int m = delegated(owner, k, "待确认任务");
		// The mission is completed before k goes online, so it starts in the waiting-confirmation
		// tab.
		post("mission!complete", "uid", k, "mid", m);
		ActivityController<MainActivity> c = online(k);
		View tab = tab(c, MissionWaitingConfirm.class).getView();
		waitFor(() -> adapter(tab, R.id.kermission_confirm_waiting_list) != null);
		post("mission!completeConfirm", "uid", owner, "mid", m, "eval", 5);
		c.pause().resume(); // the tab reloads
		waitFor(() -> adapter(tab, R.id.kermission_confirm_waiting_list).getCount() == 0);
	}

	/** The approved ker k's home, gone online on the ker tab. */
	private static ActivityController<MainActivity> online(int k) {
		App.getInstance.saveUser(k);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Going online only works once auth status is 3; at 1 the button does nothing, as the
		// second test shows.
		waitFor(() -> App.getInstance.getAuth_statue() == 3);
		c.get().findViewById(R.id.help).performClick();
		idle();
		fragment(c.get().getSupportFragmentManager(), KerOfflineFragment.class).getView()
				.findViewById(R.id.ker_shangxian).performClick();
		// The click switches fragments in the background, so the helper waits until the online
		// fragment is visible before returning.
		waitFor(() -> fragment(c.get().getSupportFragmentManager(), KerOnlineFragment.class).isVisible());
		return c;
	}

	/** A tab of the online ker's missions. */
	private static <T> T tab(ActivityController<MainActivity> c, Class<T> tab) {
		// The mission tabs are children of KerOnlineFragment, so they are looked up in its child
		// fragment manager.
		return fragment(fragment(c.get().getSupportFragmentManager(), KerOnlineFragment.class)
				.getChildFragmentManager(), tab);
	}
}
