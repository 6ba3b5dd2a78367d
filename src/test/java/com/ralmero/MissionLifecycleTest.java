/*
 * Drives the mission detail screen, TaskListActivity, through its statuses. The tests switch the
 * logged-in user with saveUser between owner (tag 1) and ker (tag 2), and open a fresh screen
 * after each switch. Server helpers create the missions, and direct post calls move a mission on
 * where that step's UI is not under test. waitFor polls screen texts, and mission(...) reads back
 * status, eval and evaltxt. The status numbers the tests expect are 1 once delegated, 3 after
 * submitting, 4 once rated, 5 while a refund is asked, 6 refunded, 2 cancelled and 0 republished.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralmero.activity.CommentActivity;
import com.ralmero.activity.TaskListActivity;
import com.ralmero.fragment.MapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mission detail screen (TaskListActivity) through a mission's life cycle. */
public class MissionLifecycleTest extends AppTestBase {

	@Test
	public void delegatedMissionGetsCoinsAddedIsCompletedAndRated() throws Exception {
		// k is a ker and u a plain user, recharged with 10 coins before the coins are added below.
		int k = ker("13900000002"), u = register("13900000001");
		post("account!recharge", "uid", u, "coins", 10);
		int m = delegated(u, k, "送文件");
		App.getInstance.saveUser(u);
		TaskListActivity owner = task(m, 1); // status 1
		assertEquals("13900000002", text(owner, R.id.name_tv));
		assertEquals("申请退单", text(owner, R.id.button1));
		owner.findViewById(R.id.sms_img).performClick();
		// sms_img opens chat with the ker's id as a string; call_img dials the ker's phone number.
		assertEquals(k + "", next(owner).getStringExtra("userId"));
		owner.findViewById(R.id.call_img).performClick();
		assertEquals("tel:13900000002", next(owner).getData().toString());

		// addCoins adds "2" through add_money and returns the started intent, whose fromId must be
		// "2"; the shown amount then reaches ¥5.0.
		assertEquals("2", addCoins(owner, owner.findViewById(R.id.add_money), "2").getStringExtra("fromId"));
		waitFor(() -> "¥5.0".equals(text(owner, R.id.order_money)));

		App.getInstance.saveUser(k);
		TaskListActivity byKer = task(m, 2);
		assertEquals("提交完成", text(byKer, R.id.button1));
		// The ker's 提交完成 submits; status 3 is then polled through the owner's view of the mission.
		byKer.findViewById(R.id.button1).performClick();
		waitFor(() -> mission(u, m).optInt("status") == 3);

		App.getInstance.saveUser(u);
		TaskListActivity owner3 = task(m, 1); // status 3
		// On a status-3 mission the owner's button2 opens CommentActivity for the ker.
		owner3.findViewById(R.id.button2).performClick();
		Intent commentIntent = next(owner3);
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
		assertEquals("13900000002", text(comment, R.id.name));
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) comment.findViewById(R.id.comment_edit)).setText("准时送到");
		comment.findViewById(R.id.commit).performClick();
		waitFor(comment::isFinishing);
		// Robolectric does not pass results between separately built activities, so the comment
		// screen's result code and intent are handed to owner3 by hand before the toast is
		// expected.
		shadowOf(owner3).receiveResult(commentIntent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		toast("确认成功!");
		JSONObject j = mission(u, m);
		// Status, score and text are joined into one string so a single assertion shows all three:
		// "4 4 准时送到".
		assertEquals(4 + " 4 准时送到", j.getInt("status") + " " + j.getInt("eval") + " " + j.getString("evaltxt"));
		waitFor(() -> owner3.findViewById(R.id.layout7).getVisibility() == View.GONE); // rated: no actions
	}

	@Test
	public void refundRequestIsRefusedThenAgreed() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		int m = delegated(u, k, "修电脑");
		App.getInstance.saveUser(u);
		TaskListActivity owner = task(m, 1);
		// As owner of a status-1 mission, button1 asks for a refund behind a confirm dialog.
		owner.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "退单中".equals(text(owner, R.id.text3))); // status 5

		App.getInstance.saveUser(k);
		TaskListActivity byKer = task(m, 2);
		assertEquals("拒绝退单", text(byKer, R.id.button1));
		// The ker's button1 refuses, and the button returns to 提交完成.
		byKer.findViewById(R.id.button1).performClick();
		waitFor(() -> "提交完成".equals(text(byKer, R.id.button1))); // back to doing
		// Completing through the server reaches status 3 without the ker's UI.
		post("mission!complete", "uid", k, "mid", m);

		App.getInstance.saveUser(u);
		TaskListActivity owner3 = task(m, 1); // status 3: refuse without a dialog
		owner3.findViewById(R.id.button1).performClick();
		waitFor(() -> "退单中".equals(text(owner3, R.id.text3)));

		App.getInstance.saveUser(k);
		TaskListActivity byKer5 = task(m, 2);
		// button2 agrees, which moves the mission to status 6.
		byKer5.findViewById(R.id.button2).performClick(); // agree
		waitFor(() -> "已退单".equals(text(byKer5, R.id.text3)));
		assertEquals(6, mission(u, m).getInt("status"));
	}

	@Test
	public void waitingAndTimedOutMissionsAreCancelledOrRepublished() throws Exception {
		int u = register("13900000001");
		// ttlSeconds 1 applies to the first two missions only, so they time out; the third gets
		// 180 s and stays waiting.
		server.ttlSeconds = 1;
		int late = paid(u, "超时一", 3, 0), late2 = paid(u, "超时二", 3, 0);
		server.ttlSeconds = 180;
		int waiting = paid(u, "等待", 3, 0);
		start(u); // searching for kers for "等待"
		waitFor(() -> MapFragment.timecount.getVisibility() == View.VISIBLE);
		// The extra second lets the two 1 s missions expire before their screens are opened.
		Thread.sleep(1000);

		TaskListActivity t0 = task(waiting, 1);
		assertEquals("快去委托K使者吧", text(t0, R.id.name_tv));
		t0.findViewById(R.id.button1).performClick();
		waitFor(() -> "已取消".equals(text(t0, R.id.text1))); // status 2
		assertEquals("任务已取消", text(t0, R.id.name_tv));
		// Cancelling the waiting mission also hides the home map's timer.
		assertEquals(View.GONE, MapFragment.timecount.getVisibility());

		// The thread held in MainActivity.t before republishing is kept so its end can be checked
		// afterwards.
		Thread poller = MainActivity.t;
		TaskListActivity t7 = task(late, 1);
		assertEquals("任务已超时", text(t7, R.id.name_tv));
		assertEquals("重新发布", text(t7, R.id.button2));
		t7.findViewById(R.id.button2).performClick();
		toast("重新发布成功");
		assertEquals(0, mission(u, late).getInt("status"));
		waitFor(() -> MapFragment.timecount.getVisibility() == View.VISIBLE); // the home map searches again
		poller.join(3000);
		assertFalse(poller.isAlive()); // one poller: the one for the republished mission

		TaskListActivity t7b = task(late2, 1);
		// The second timed-out mission is cancelled with button1 instead, ending at status 2.
		t7b.findViewById(R.id.button1).performClick();
		waitFor(() -> "任务已取消".equals(text(t7b, R.id.name_tv)));
		assertEquals(2, mission(u, late2).getInt("status"));
	}

	@Test
	public void ratingDraggedToZeroIsNotSentAsTheTopScore() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		int m = delegated(u, k, "送文件");
		post("mission!complete", "uid", k, "mid", m);
		App.getInstance.saveUser(u);
		TaskListActivity owner = task(m, 1); // status 3
		owner.findViewById(R.id.button2).performClick();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, next(owner)).setup().get();
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(0);
		// A rating dragged to 0 is committed with no comment text.
		comment.findViewById(R.id.commit).performClick();
		waitFor(comment::isFinishing);
		assertEquals(1, mission(u, m).getInt("eval")); // the lowest score the server keeps
	}

	/** TaskListActivity opened for a mission as owner (tag 1) or ker (tag 2), once loaded. */
	private static TaskListActivity task(int mid, int tag) {
		Intent i = new Intent(App.getInstance, TaskListActivity.class).putExtra("mid", mid).putExtra("tag", tag);
		TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class, i).setup().get();
		// An empty order_name means the mission is not loaded yet; waiting keeps tests from
		// reading the buttons of an empty screen.
		waitFor(() -> text(a, R.id.order_name).length() > 0);
		return a;
	}
}
