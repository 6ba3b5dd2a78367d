/*
 * Exercises several parts outside any login flow: the JSON demo activity's console output,
 * WheelView drag handling, the convenientbanner page transformers, PagerSlidingTabStrip,
 * FlowLayout, and the SQLiteTools local store fed with notices and users parsed by JsonTools.
 * Views are measured and laid out by hand at exact sizes, so the asserted positions, angles and
 * scales follow from known numbers. The pager helper builds a 100 by 100 pager inside a started
 * Activity, and transform swaps transformers during one ongoing fake drag. The store tests call
 * App.getInstance.saveUser(7) first; every notice with a receiver names receiver 7.
 */
package com.ralmero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.ralmero.convenientbanner.transforms.CubeInTransformer;
import com.ralmero.convenientbanner.transforms.CubeOutTransformer;
import com.ralmero.convenientbanner.transforms.FlipVerticalTransformer;
import com.ralmero.convenientbanner.transforms.RotateDownTransformer;
import com.ralmero.convenientbanner.transforms.RotateUpTransformer;
import com.ralmero.convenientbanner.transforms.StackTransformer;
import com.ralmero.convenientbanner.transforms.ZoomInTransformer;
import com.ralmero.eneity.Message;
import com.ralmero.eneity.NoticeInfo;
import com.ralmero.main.MainService;
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.JsonTools;
import com.ralmero.view.FlowLayout;
import com.ralmero.view.PagerSlidingTabStrip;
import com.ralmero.view.wheel.WheelView;
import com.ralmero.view.wheel.adapters.WheelViewAdapter;
import com.ralmero.vo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/** The JSON demo screen, the wheel and page transformers, the local store, and the tab strip and flow layout rules. */
public class DemoStoreControlsTest extends AppTestBase {

	@Test
	public void jsonDemoRoundTripsAndStartsMainService() throws Exception {
		// Captures System.out while the demo is set up, because its results are only printed.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Activity demo;
		try {
			demo = Robolectric.buildActivity(com.test.activity.MainActivity.class).setup().get();
		} finally {
			// Restoring the stream in finally keeps a failing setup from leaving stdout redirected
			// for later tests.
			System.setOut(old);
		}
		// Splitting on an optional carriage return matches lines whichever line ending the printer
		// used.
		List<String> lines = Arrays.asList(out.toString("UTF-8").split("\\r?\\n"));
		assertTrue(lines.contains("wqq")); // the bean read back from its own JSON
		assertTrue(lines.contains("OK:1"));
		assertTrue(lines.contains("true")); // no errorMsg in {"ok":1}
		// Besides printing, the demo starts MainService.
		Intent service = shadowOf(demo).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void wheelReportsTheItemADragTurnsTo() {
		final Context c = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(c, null);
		// The adapter gives 24 items, each a 50 px high TextView labelled with its index, and
		// reuses cachedView when one is passed in.
		wheel.setViewAdapter(new WheelViewAdapter() {
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
			}

			public View getItem(int index, View cachedView, ViewGroup parent) {
				TextView v = cachedView != null ? (TextView) cachedView : new TextView(c);
				v.setText(index + "点");
				v.setHeight(50);
				return v;
			}

			public int getItemsCount() {
				return 24;
			}

			// The wheel gets null for empty items.
			public View getEmptyItem(View cachedView, ViewGroup parent) {
				return null;
			}
		});
		final int[] change = new int[2];
		// Each change overwrites the array, so only the last old and new values remain.
		wheel.addChangingListener((w, oldValue, newValue) -> {
			change[0] = oldValue;
			change[1] = newValue;
		});
		// At exactly 200 by 250, five items of 50 px fill the wheel.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 250);
		// Pressing at the middle (y 125) and moving to y 65 drags 60 px upward, that is 1.2 items
		// of 50 px.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 125, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 65, 0)); // up by more than half an item
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 65, 0));
		assertArrayEquals(new int[] { 0, 1 }, change); // the last change the listener saw: current item 1
	}

	@Test
	public void pageTransformersMoveThePagesOfAScrolledPager() {
		View[] pages = new View[3];
		// The helper fills pages as the pager creates them, so pages 0 and 1 exist after setup.
		ViewPager pager = pager(pages);
		pager.setPageTransformer(false, new CubeInTransformer());
		pager.beginFakeDrag();
		pager.fakeDragBy(-50); // half way to page 1: page 0 at -0.5, page 1 at 0.5
		View p = pages[1];
		// At position 0.5, CubeIn turns page 1 by -45 degrees, half a quarter turn, about its left
		// edge.
		assertEquals(-45f, p.getRotationY(), 0.01f);
		assertEquals(0f, p.getPivotX(), 0.01f);
		// Each transformer is applied to the same drag offset, so every later check is for
		// position 0.5 of page 1.
		transform(pager, new CubeOutTransformer());
		assertEquals(45f, p.getRotationY(), 0.01f);
		transform(pager, new FlipVerticalTransformer());
		// FlipVertical gives -90 degrees at position 0.5, and a translation of -50 (width 100
		// times -0.5) cancels the page's scroll.
		assertEquals(-90f, p.getRotationX(), 0.01f);
		assertEquals(-50f, p.getTranslationX(), 0.01f); // kept in place
		transform(pager, new RotateDownTransformer());
		assertEquals(9.375f, p.getRotation(), 0.01f);
		// RotateDown turns the page about its bottom edge, since the pivot y of 100 is the page
		// height.
		assertEquals(100f, p.getPivotY(), 0.01f);
		transform(pager, new RotateUpTransformer());
		assertEquals(-7.5f, p.getRotation(), 0.01f);
		// The translation left by FlipVertical is back to 0 here.
		assertEquals(0f, p.getTranslationX(), 0.01f);
		transform(pager, new StackTransformer());
		// Stack moves page 1 back by 50 so it lies on page 0, which stays at 0.
		assertEquals(-50f, p.getTranslationX(), 0.01f);
		assertEquals(0f, pages[0].getTranslationX(), 0.01f);
		transform(pager, new ZoomInTransformer());
		// ZoomIn scales both pages to 0.5 at positions 0.5 and -0.5.
		assertEquals(0.5f, p.getScaleX(), 0.01f);
		assertEquals(0.5f, pages[0].getScaleY(), 0.01f);
	}

	@Test
	public void tabStripSelectsTheTappedPage() {
		ViewPager pager = pager(new View[3]);
		final int[] selected = { -1 };
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		// The strip goes into the pager's parent before setViewPager. Its tabs take their titles
		// from getPageTitle and sit in its first child.
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(pager.getContext(), null);
		((ViewGroup) pager.getParent()).addView(strip, 0);
		strip.setSelectedTextColor(0xFF4BABE8);
		strip.setViewPager(pager);
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals("第3页", ((TextView) tabs.getChildAt(2)).getText().toString());
		// The tab click moves the pager; the listener added before the strip still fires, and only
		// the tapped tab takes the selected color.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, selected[0]); // the pager's own listener still hears it
		assertEquals(0xFF4BABE8, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		assertTrue(0xFF4BABE8 != ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void flowLayoutWrapsToASecondRow() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
		View[] tags = new View[3];
		for (int i = 0; i < 3; i++) {
			tags[i] = new View(flow.getContext());
			// Three children of 100 by 40 in a width of 250: two fit in the first row (200), so
			// the third wraps. The height is 80, two rows of 40, and the third child lands at (0,
			// 40).
			flow.addView(tags[i], new ViewGroup.MarginLayoutParams(100, 40));
		}
		flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 250, flow.getMeasuredHeight());
		assertEquals(80, flow.getMeasuredHeight());
		assertEquals(100, tags[1].getLeft());
		assertEquals(0, tags[1].getTop());
		assertEquals(0, tags[2].getLeft());
		assertEquals(40, tags[2].getTop());
	}

	@Test
	public void localStoreKeepsNoticesMissionsAndUsers() {
		Context c = RuntimeEnvironment.getApplication();
		App.getInstance.saveUser(7);
		String me = "\"recver\":{\"id\":7},\"createdate\":\"2024-05-01T10:00:00\"";
		// Five notices: type 2 is counted as system, 101 as ker, and 200 to 202 as user, which
		// gives the counts 1, 1 and 3 checked below.
		NoticeInfo info = JsonTools.getT("{\"ok\":1,\"list\":["
				+ "{\"id\":1,\"type\":2,\"content\":\"审核通过\"," + me + "},"
				+ "{\"id\":2,\"type\":101,\"content\":\"委派\"," + me + "," + mission(30, 1, "1000") + "},"
				+ "{\"id\":3,\"type\":200,\"content\":\"抢单\"," + me + "," + mission(31, 0, "1000") + "},"
				+ "{\"id\":4,\"type\":201,\"content\":\"完成\"," + me + "," + mission(31, 3, "2000") + "},"
				+ "{\"id\":5,\"type\":202,\"content\":\"退单\"," + me + "," + mission(32, 6, "1000") + "}]}", NoticeInfo.class);
		// insert both stores the notices and raises the per-kind counters on App.
		SQLiteTools.insert(c, info.getList());
		assertEquals(1, App.getInstance.sys_info_count);
		assertEquals(1, App.getInstance.ker_info_count);
		assertEquals(3, App.getInstance.user_info_count);
		assertEquals("审核通过", SQLiteTools.getSysNoticeList(c).get(0).getContent());
		// The ker list's first entry carries mission 30, from notice 2.
		assertEquals(30, SQLiteTools.getLists("notice_ker", c, SQLiteTools.select(c)).get(0).getMissionDao().getId());

		List<Message> user = SQLiteTools.getLists("notice_user", c, SQLiteTools.select(c));
		assertEquals(32, user.get(0).getMissionDao().getId()); // newest notice first
		// Marking mission 32 read moves it behind the unread missions.
		SQLiteTools.updateRead(32, c);
		user = SQLiteTools.getLists("notice_user", c, SQLiteTools.select(c));
		Message m31 = user.get(0); // unread missions first
		assertEquals(31, m31.getMissionDao().getId());
		assertEquals(3, m31.getMissionDao().getStatus()); // the latest row of the mission
		// Notices 3 and 4 share mission 31 and form one Message of two. The newest row, notice 4
		// with createdateMS 2000 and status 3, comes first and gives the status.
		assertEquals(4, m31.getList().get(0).getId());
		assertEquals(2, m31.getList().size());
		// Deleting mission 31 removes both its notices, leaving only mission 32's.
		SQLiteTools.deleteMission(c, 31);
		assertEquals(1, SQLiteTools.getLists("notice_user", c, SQLiteTools.select(c)).size());

		User u = JsonTools.getT("{\"id\":7,\"username\":\"小明\",\"image\":\"u7.png\"}", User.class);
		// isExit gives 0 before the user is saved, 1 once a matching row exists, and -1 after the
		// stored nickname is changed away from the username.
		assertEquals(0, SQLiteTools.isExit(c, u));
		SQLiteTools.saveUser(c, u);
		assertEquals(1, SQLiteTools.isExit(c, u));
		SQLiteTools.updateUsetNick(c, "7", "阿明");
		assertEquals(-1, SQLiteTools.isExit(c, u));
		assertEquals("阿明", SQLiteTools.getUser(c, 7).getName());
		// The chat library's SQLiteTools sees the new nick and the image as avatar, and gives null
		// for an unknown id.
		EaseUser chat = com.easemob.sqlite.SQLiteTools.getinstance().getUser(c, "7");
		assertEquals("阿明", chat.getNick());
		assertEquals("u7.png", chat.getAvatar());
		assertNull(com.easemob.sqlite.SQLiteTools.getinstance().getUser(c, "8"));
	}

	@Test
	public void localStoreTakesANoticeWithoutReceiverAndAUserWithoutImage() {
		Context c = RuntimeEnvironment.getApplication();
		App.getInstance.saveUser(7);
		NoticeInfo info = JsonTools.getT("{\"ok\":1,\"list\":["
				+ "{\"id\":1,\"type\":2,\"content\":\"系统维护\",\"createdate\":\"2024-05-01T10:00:00\"},"
				+ "{\"id\":2,\"type\":200,\"content\":\"抢单\",\"recver\":{\"id\":7},\"createdate\":\"2024-05-01T10:00:00\","
				+ mission(31, 0, "1000") + "}]}", NoticeInfo.class);
		SQLiteTools.insert(c, info.getList());
		assertEquals("系统维护", SQLiteTools.getSysNoticeList(c).get(0).getContent());
		assertEquals(31, SQLiteTools.getLists("notice_user", c, SQLiteTools.select(c)).get(0).getMissionDao().getId());

		User u = JsonTools.getT("{\"id\":7,\"username\":\"小明\"}", User.class);
		SQLiteTools.saveUser(c, u);
		assertEquals(1, SQLiteTools.isExit(c, u)); // found, so the login writes no second row
	}

	/**
	 * Builds a mission JSON fragment; createdateMS is the string that orders rows of the same
	 * mission, as the 1000 and 2000 in the first store test show.
	 */
	private static String mission(int id, int status, String ms) {
		return "\"mission\":{\"id\":" + id + ",\"status\":" + status + ",\"desc\":\"任务" + id
				+ "\",\"createdate\":\"2024-05-01T10:00:00\",\"createdateMS\":\"" + ms + "\"}";
	}

	/**
	 * Setting a transformer alone does not apply it; a zero fake drag scrolls again at the same
	 * offset, so the new transformer runs. A fake drag must already be in progress.
	 */
	private static void transform(ViewPager pager, ViewPager.PageTransformer t) {
		pager.setPageTransformer(false, t);
		pager.fakeDragBy(0);
	}

	/** A 100 x 100 pager of three pages ("第1页".."第3页") in a started screen. */
	private static ViewPager pager(final View[] pages) {
		// The pager lives in a started Activity's content view, so it can be attached and laid
		// out.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		final ViewPager pager = new ViewPager(a);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each created page is stored in the caller's array so the tests can inspect its
				// transforms.
				pages[position] = new FrameLayout(container.getContext());
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "第" + (position + 1) + "页";
			}
		});
		// The fixed 100 by 100 size makes a 50 px drag equal half a page; idle then runs the
		// pending layout.
		root.addView(pager, new LinearLayout.LayoutParams(100, 100));
		a.setContentView(root);
		idle();
		return pager;
	}
}
