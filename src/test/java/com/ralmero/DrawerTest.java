/*
 * Tests the home screen's side drawer for a registered user and for no user. clickMenu finds the
 * menu control by its visible text and clicks it. assertRowsOpen then clicks the seven rows in
 * order and checks which screen each click starts. With a user, the drawer should slide open and
 * each row should start its own screen. Without one, the menu shows a toast and starts login, and
 * only the last row starts something else.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ralmero.activity.HelpCenterActivity;
import com.ralmero.activity.JoinKerActivity;
import com.ralmero.activity.LoginActivity;
import com.ralmero.activity.MyDiscountActivity;
import com.ralmero.activity.MyWalletActivity;
import com.ralmero.activity.Order;
import com.ralmero.activity.PersonalCenterActivity;
import com.ralmero.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The drawer's menu button and its rows, logged in and logged out. */
public class DrawerTest extends AppTestBase {

	/**
	 * These rows are in the order assertRowsOpen pairs them with expected screens, so any screens
	 * list passed there needs at least seven entries.
	 */
	private static final int[] ROWS = { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4,
			R.id.layout5, R.id.layout6, R.id.layout7 };

	private static void clickMenu(MainActivity main) {
		ArrayList<View> found = new ArrayList<View>();
		// This matches views by their displayed text and clicks the first match; if nothing
		// matches, get(0) throws instead of failing an assertion.
		main.getWindow().getDecorView().findViewsWithText(found, "菜单", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static void assertRowsOpen(MainActivity main, Class<?>... screens) {
		for (int i = 0; i < ROWS.length; i++) {
			main.findViewById(ROWS[i]).performClick();
			// The message names the row, so index 2 reports "layout3". next is read after each
			// click, so every row's intent is checked on its own.
			assertEquals("layout" + (i + 1), screens[i].getName(), next(main).getComponent().getClassName());
		}
	}

	@Test
	public void loggedInMenuOpensDrawerAndRowsOpenTheirScreens() throws Exception {
		MainActivity main = start(register("13800000011"));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
		clickMenu(main);
		// Nothing draws under Robolectric, so the slide is driven by hand.
		for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
			// Each pass moves the main looper clock by 20 ms and then lets the drawer step its
			// scroller. After at most 100 passes (2 s of looper time), the assertion below reports
			// whether it opened.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// The user_wallet row only shows this label once the drawer is open for a logged-in user.
		assertEquals("我的订单", text(main, R.id.user_wallet));
		assertRowsOpen(main, PersonalCenterActivity.class, Order.class, MyWalletActivity.class,
				JoinKerActivity.class, MyDiscountActivity.class, HelpCenterActivity.class, SettingActivity.class);
	}

	@Test
	public void loggedOutMenuAndRowsOpenLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickMenu(main);
		// Without a saved user, the menu does not open the drawer; it toasts and starts
		// LoginActivity.
		assertEquals("需要先注册成为用户才可以查看哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// Only layout7 starts something other than LoginActivity.
		assertRowsOpen(main, LoginActivity.class, LoginActivity.class, LoginActivity.class,
				LoginActivity.class, LoginActivity.class, LoginActivity.class, SettingActivity.class);
	}
}
