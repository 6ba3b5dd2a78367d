/*
 * Tests the Nearby tab's PullToRefreshListView: first page, paging, reload, row images, item
 * dialogs and failures. pull simulates a finger drag with touch events and then runs the main
 * looper past the refresh delay. The tests show 10 rows per page, an upward pull at the end
 * appending the next page, and a downward pull at the start reloading the first page. A failed
 * request toasts and is asked again. Tapping a row shows a different dialog depending on the
 * viewer's auth status, and an answer that arrives after the screen is destroyed is still toasted.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmero.activity.JoinKerActivity;
import com.ralmero.activity.ShowListItemBigImageActivity;
import com.ralmero.eneity.NearByMission;
import com.ralmero.util.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The Nearby tab. */
public class NearbyTest extends AppTestBase {

	/** Drags the list by dy (down when positive) and lets go, then runs the 1.5 s refresh delay. */
	private static void pull(PullToRefreshListView v, int dy) {
		// The drag starts at mid-height; the first move goes just past the touch slop (slop + 2
		// px) in dy's direction so the view begins dragging, and the second reaches the full dy.
		// With dy = -200 the finger moves up 200 px.
		float y = v.getHeight() / 2f, slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + Math.signum(dy) * (slop + 2), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// Runs the main-looper tasks due in the next 1.5 s, covering the refresh delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	@Test
	public void nearbyPagesPullsShowsDialogsAndBigImage() throws Exception {
		int owner = register("13900000011");
		post("account!recharge", "uid", owner, "coins", 100);
		// Ten missions plus the pictured one make 11, one more than the 10 rows of the first page.
		for (int i = 1; i <= 10; i++) {
			paid(owner, "任务" + i, 0, 1);
		}
		int pictured = paid(owner, "带图任务", 0, 2, "img", image());

		MainActivity main = start(register("13900000012"));
		main.findViewById(R.id.radio_button1).performClick();
		PullToRefreshListView view = (PullToRefreshListView) main.findViewById(R.id.nearByList);
		ListView list = view.getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		assertTrue(view.isShown());
		assertEquals(10, list.getAdapter().getCount());

		// Pull up at the end: the 11th and last mission is appended.
		list.setSelection(9);
		// Selecting row 9, the last of the 10, and idling puts the list at its end, so the upward
		// pull asks for the next page.
		idle();
		pull(view, -200);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("已经加载到尽头", ShadowToast.getTextOfLatestToast());
		// Pull down at the start: the first page again.
		list.setSelection(0);
		idle();
		pull(view, 200);
		// The downward pull replaces the list with the first page, so 11 rows drop back to 10.
		waitFor(() -> list.getAdapter().getCount() == 10);

		// Newest first: row 0 has the image; its grid opens the big image.
		assertEquals(pictured, ((NearByMission) list.getAdapter().getItem(0)).getMission().getId());
		// Row 0 is the newest mission, the pictured one created last.
		View row = list.getAdapter().getView(0, null, list);
		GridView grid = (GridView) row.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The grid cell is built fresh and clicked at position 0; the started intent lists the
		// image URLs, each served through user!imageDown.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent big = next(main);
		assertEquals(ShowListItemBigImageActivity.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringArrayListExtra("imageUrls").get(0).contains("user!imageDown"));
		ShowListItemBigImageActivity shown = Robolectric.buildActivity(ShowListItemBigImageActivity.class, big)
				.setup().get();
		shown.findViewById(R.id.big_image).performClick();
		// Tapping the big image finishes its screen.
		assertTrue(shown.isFinishing());

		// Not a ker: offered to join; a ker: told to grab from the ker tab.
		click(list, 1);
		// The viewer is not a ker here, so the row opens the join offer; its positive button
		// starts JoinKerActivity.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成为K使者就可以在K使者模块抢单啦！是否立即注册？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(JoinKerActivity.class.getName(), next(main).getComponent().getClassName());
		// Saving auth status 3 makes the same click show the grab-elsewhere message instead.
		App.getInstance.saveAuthStatue(3);
		click(list, 1);
		assertEquals("此页面不可抢单，请到K使者模块上线即可抢单哦",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void recycledRowOfAMissionWithoutImagesWrapsTheImagesOfTheNext() throws Exception {
		int owner = register("13900000011");
		paid(owner, "无图任务", 1, 0);
		paid(owner, "带图任务", 1, 0, "img", image());
		MainActivity main = start(register("13900000012"));
		main.findViewById(R.id.radio_button1).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.nearByList)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		ListAdapter a = list.getAdapter();
		View row = a.getView(1, null, list); // without images: the text block is 100 px high
		a.getView(0, row, list); // the same row for the mission with an image
		// After reuse the text block must be back to wrap_content, not keep the 100 px set for the
		// imageless row.
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.layout).getLayoutParams().height);
	}

	@Test
	public void pullUpBeforeAnyPageLoadedLoadsTheFirstPage() throws Exception {
		paid(register("13900000011"), "任务", 1, 0);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup(); // logged out
		App.getInstance.saveUser(register("13900000012")); // logs in, back to the home screen
		// pause and resume let the screen pick up the login saved after setup.
		c.pause().resume();
		c.get().findViewById(R.id.radio_button1).performClick();
		PullToRefreshListView view = (PullToRefreshListView) c.get().findViewById(R.id.nearByList);
		// With no page loaded, a pull up must load page one, giving the single mission.
		pull(view, -200);
		waitFor(() -> view.getRefreshableView().getAdapter() != null);
		assertEquals(1, view.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void failedPullUpAsksForTheSamePageAgain() throws Exception {
		int owner = register("13900000011");
		post("account!recharge", "uid", owner, "coins", 100);
		// 11 missions fill the first page of 10 and leave one for the next page.
		for (int i = 1; i <= 11; i++) {
			paid(owner, "任务" + i, 0, 1);
		}
		MainActivity main = start(register("13900000012"));
		main.findViewById(R.id.radio_button1).performClick();
		PullToRefreshListView view = (PullToRefreshListView) main.findViewById(R.id.nearByList);
		ListView list = view.getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		list.setSelection(9);
		idle();
		// With the server stopped, the pull up fails and shows the network toast.
		server.stop();
		pull(view, -200);
		toast("网络错误请重试");
		server.start();
		// kburl is set to the restarted server's port before retrying.
		Url.kburl.setProperty("kburl", "127.0.0.1:" + server.getPort() + "/ralmero/");
		pull(view, -200);
		// The retry asks for the same page, so the count reaches exactly 11.
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void answerArrivingAfterTheScreenIsGoneIsStillToasted() throws Exception {
		App.getInstance.saveUser(register("13900000012"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.radio_button1).performClick();
		PullToRefreshListView view = (PullToRefreshListView) c.get().findViewById(R.id.nearByList);
		waitFor(() -> view.getRefreshableView().getAdapter() != null);
		// The socket accepts but never answers, holding the reload open on loopback.
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Url.kburl.setProperty("kburl", "127.0.0.1:" + slow.getLocalPort() + "/ralmero/");
			pull(view, 200); // the reload waits for its answer
			Socket reload = slow.accept();
			// The activity is destroyed while the reload still waits, so the failure arrives with
			// no screen showing.
			c.pause().stop().destroy();
			reload.close(); // the answer comes now: the connection fails
		}
		toast("网络错误请重试");
	}
}
