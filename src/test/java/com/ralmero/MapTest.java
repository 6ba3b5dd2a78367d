/*
 * Tests the home map against the test server: the nearby ker count, the located place, and the
 * flipper of the user's undone missions with its buttons. It also covers the countdown and
 * time-out prompt, and map markers for kers answering a waiting mission. Much of this state sits
 * in static fields of MapFragment and MainActivity, which the tests read directly. The main looper
 * clock is pushed forward with idleFor to reach time-outs. card finds a flipper card by the
 * mission description it shows.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmero.fragment.MapFragment;
import com.ralmero.util.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The home map and the flipper of my undone missions. */
public class MapTest extends AppTestBase {

	@Test
	public void mapShowsPlaceKersAndUndoneMissionsWithTheirActions() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		post("account!recharge", "uid", u, "coins", 20);
		// The missions are set up in three stages: one only paid, one delegated to k, and one
		// delegated and then completed by k.
		int waiting = paid(u, "等人接", 3, 0), doing = delegated(u, k, "进行中");
		int done = delegated(u, k, "已完成");
		post("mission!complete", "uid", k, "mid", done);
		MainActivity main = start(u);

		TextView kers = (TextView) main.findViewById(R.id.ker_surround);
		// The count is filled in the background; k is the one ker counted.
		waitFor(() -> "1名".equals(kers.getText().toString()));
		assertEquals("39.908700,116.397500", MapFragment.curLocation.getText().toString());
		// a mission published now takes the place the map uploaded for the user
		waitFor(() -> post("mission!publish", "uid", u, "desc", "x", "coins", 1).optJSONObject("mission").has("distance"));

		main.findViewById(R.id.query_mission_status).performClick();
		waitFor(() -> MapFragment.flipper.getChildCount() == 3);
		View w = card("等人接"), d = card("进行中"), c = card("已完成");
		// Each card shows only the actions for its stage: the waiting card hides right_layout and
		// the completed card hides add_money.
		assertEquals(View.GONE, w.findViewById(R.id.right_layout).getVisibility());
		assertEquals("申请退单", ((Button) d.findViewById(R.id.button2)).getText().toString());
		assertEquals(View.GONE, c.findViewById(R.id.add_money).getVisibility());

		// add money to the waiting one: amount dialog, PayActivity fromId 3 paying by balance
		assertEquals("3", addCoins(main, w.findViewById(R.id.add_money), "2").getStringExtra("fromId"));
		assertEquals(2, mission(u, waiting).getInt("coins_add"));
		// After paying, the flipper is hidden, so it is queried again before the next action.
		assertEquals(View.GONE, MapFragment.flipper.getVisibility());

		main.findViewById(R.id.query_mission_status).performClick();
		waitFor(() -> MapFragment.flipper.getVisibility() == View.VISIBLE);
		card("已完成").findViewById(R.id.button2).performClick(); // confirm completion
		toast("恭喜您！您的任务已确认成功!!");
		assertEquals(4, mission(u, done).getInt("status"));
		// The confirmed mission leaves the flipper, so two cards remain.
		waitFor(() -> MapFragment.flipper.getChildCount() == 2);

		card("进行中").findViewById(R.id.button2).performClick(); // refuse
		toast("您的退单请求已经提交,请耐心等待!!");
		assertEquals(5, mission(u, doing).getInt("status"));

		card("等人接").findViewById(R.id.button1).performClick(); // cancel
		toast("取消成功");
		assertEquals(2, mission(u, waiting).getInt("status"));
		// After the cancel, only the delegated mission's card is left, and the countdown hides
		// because no mission is waiting any more.
		assertEquals(1, MapFragment.flipper.getChildCount());
		assertEquals(View.GONE, MapFragment.timecount.getVisibility());
	}

	@Test
	public void timedOutMissionIsOfferedForRepublishing() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		int m = paid(u, "排队挂号", 3, 0);
		// k answers the waiting mission, which puts one ker marker on the map.
		post("mission!letmein", "uid", k, "mid", m);
		MainActivity main = start(u);
		waitFor(() -> MapFragment.timecount.getVisibility() == View.VISIBLE);
		waitFor(() -> markers((ViewGroup) main.findViewById(R.id.gaodemap)).size() == 1);
		main.findViewById(R.id.map_search_ker_view).performClick(); // stop searching: the poller ends
		MainActivity.t.interrupt(); // at once, not after its 10 s sleep
		// join waits for the poller to end, so it cannot change the map after this point.
		MainActivity.t.join();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181)); // the mission's ttl
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的需求已经超时！是否重新发布?", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, MapFragment.timecount.getVisibility());

		// The remaining ttl is read before republishing, to show that it grows afterwards.
		long left = mission(u, m).getLong("ttl");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("恭喜您！重新发布成功！！");
		assertTrue(mission(u, m).getLong("ttl") > left); // its time to live starts again
		assertEquals(View.VISIBLE, MapFragment.timecount.getVisibility());
		assertTrue(MainActivity.isrun);
		assertTrue(MainActivity.t.isAlive()); // polling again for the republished mission
	}

	@Test
	public void searchCancelledWhileAKerAnswersLeavesNoKerOnTheMap() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		post("mission!letmein", "uid", k, "mid", paid(u, "排队挂号", 3, 0));
		MainActivity main = start(u); // searching for kers for the waiting mission
		waitFor(() -> MapFragment.timecount.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.mission_cancel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup mapView = (ViewGroup) main.findViewById(R.id.gaodemap);
		waitFor(() -> markers(mapView).size() == 1); // the ker comes up while the user is asked
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("取消成功");
		// Cancelling removes the marker that appeared while the dialog was open.
		assertEquals(0, markers(mapView).size());
	}

	@Test
	public void relocateWithoutAFixKeepsThePlace() throws Exception {
		MainActivity main = start(register("13900000001"));
		waitFor(() -> "39.908700,116.397500".equals(MapFragment.curLocation.getText().toString()));
		System.setProperty("amap.error", "33"); // no network
		// The try/finally clears the property even if the click fails, so later tests locate
		// normally.
		try {
			main.findViewById(R.id.relocate).performClick();
			idle();
		} finally {
			System.clearProperty("amap.error");
		}
		// The failed fix leaves the earlier place text unchanged.
		assertEquals("39.908700,116.397500", MapFragment.curLocation.getText().toString());
	}

	@Test
	public void kerCountFailingAfterTheAppIsClosedIsStillToasted() throws Exception {
		App.getInstance.saveUser(register("13900000001"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "39.908700,116.397500".equals(MapFragment.curLocation.getText().toString()));
		// This loopback socket accepts connections but never answers, so the ker count request
		// hangs until the socket is closed.
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Url.kburl.setProperty("kburl", "127.0.0.1:" + slow.getLocalPort() + "/ralmero/");
			c.get().findViewById(R.id.relocate).performClick();
			idle(); // the fix asks for the ker count
			// accept blocks until the app's count request connects, so the activity is destroyed
			// while that request is in flight.
			Socket count = slow.accept();
			c.pause().stop().destroy();
			// Closing the connection makes the pending request fail after the activity is gone;
			// the toast below must still appear.
			count.close();
		}
		toast("网络错误请重试");
	}

	@Test
	public void missionPublishedAfterADelegationStillTimesOut() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		post("mission!letmein", "uid", k, "mid", paid(u, "排队挂号", 3, 0));
		MainActivity main = start(u);
		ViewGroup mapView = (ViewGroup) main.findViewById(R.id.gaodemap);
		waitFor(() -> markers(mapView).size() == 1);
		markers(mapView).get(0).performClick();
		mapView.findViewById(R.id.mission_config).performClick(); // delegate
		toast("委派成功");

		int m = paid(u, "取快递", 3, 0); // published and paid, as PublishMission hands it back
		main.findViewById(R.id.radio_button2).performClick();
		// Result code 4 with "mid" as a string is handed to MainActivity as if the publish screen
		// had returned it.
		shadowOf(main).receiveResult(next(main), 4, new Intent().putExtra("mid", m + ""));
		// 181 s passes the 180 s ttl, so the new mission must time out although a delegation
		// happened earlier.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("您的需求已经超时！是否重新发布?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void undoneMissionCancelledAtItsTimeOutIsNotOfferedAgain() throws Exception {
		int u = register("13900000001");
		// A 60 s ttl makes the countdown end after the 61 s idle below.
		server.ttlSeconds = 60;
		paid(u, "排队挂号", 3, 0);
		start(u); // counts down what is left of the mission's time
		waitFor(() -> MapFragment.timecount.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // cancel
		toast("取消成功");
		// The latest dialog is kept; if the same one is still latest after 180 s more, no new
		// time-out prompt was shown.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog()); // no time-out prompt again
	}

	/** The flipper's card of the mission with this description. */
	private static View card(String desc) {
		// Cards are matched by the text in their order_name view, so the order of flipper children
		// does not matter.
		for (int i = 0; i < MapFragment.flipper.getChildCount(); i++) {
			View v = MapFragment.flipper.getChildAt(i);
			if (desc.equals(((TextView) v.findViewById(R.id.order_name)).getText().toString())) {
				return v;
			}
		}
		// If no card shows the description, the test fails with it in the message.
		throw new AssertionError("no card " + desc);
	}
}
