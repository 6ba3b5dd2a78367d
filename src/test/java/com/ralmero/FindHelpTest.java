/*
 * Tests the Find tab and the help center of a registered user's home screen against the test
 * server. Each entry is clicked, the class in the started intent is checked, and that screen is
 * built from the same intent so its titles and lists can be read. Lists fill in the background, so
 * each test waits for the adapter before reading rows. open bundles the click, the intent check
 * and the build. text reads one row straight from a list's adapter.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmero.activity.AdvertContentActivity;
import com.ralmero.activity.AwardActivity;
import com.ralmero.activity.FeedbackActivity;
import com.ralmero.activity.HelpCenterActivity;
import com.ralmero.activity.OrderRuleActivity;
import com.ralmero.activity.PublishRuleActivity;
import com.ralmero.activity.UseDirectActivity;
import com.ralmero.activity.WeekTopCommonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Find tab and the help center. */
public class FindHelpTest extends AppTestBase {

	@Test
	public void findTabOpensTheRewardsAndTheHotActivities() throws Exception {
		// The hot activity is seeded before the user starts the app, so the award list can show it
		// as its first row.
		server.addHotAct("新人红包", "注册即送10元红包", null);
		MainActivity main = start(register("13900000011"));
		// radio_button4 switches to the Find tab; idle runs the queued work so the adverts are
		// shown before the visibility check.
		main.findViewById(R.id.radio_button4).performClick();
		idle();
		assertTrue(main.findViewById(R.id.find_advert1).isShown());
		int[] adverts = { R.id.find_advert1, R.id.find_advert2, R.id.find_advert3 };
		String[] titles = { "邀请奖励", "纠错奖励", "接单奖励" };
		// adverts and titles are paired by index, so find_advert2 must open a screen titled with
		// titles[1].
		for (int i = 0; i < 3; i++) {
			Activity ad = open(main, adverts[i], AdvertContentActivity.class);
			assertEquals(titles[i], text(ad, R.id.topbar_title));
			assertTrue(text(ad, R.id.content).length() > 0);
		}
		Activity award = open(main, R.id.find_award, AwardActivity.class);
		ListView acts = (ListView) award.findViewById(R.id.listview);
		waitFor(() -> acts.getAdapter() != null);
		assertEquals("新人红包", text(acts, 0, R.id.title));
	}

	@Test
	public void weeklyTopsRankByIncomeAndByOrders() throws Exception {
		// a publishes the missions; k and k2 are made kers and approved so they can take missions.
		int a = register("13900000012"), k = register("13900000013"), k2 = register("13900000014");
		server.approveKer(k);
		server.approveKer(k2);
		// k's only income is the 3-coin mission carried through advance. k2 is delegated two
		// missions. So k heads the income list with "3.0元" and k2 heads the help list with "2单".
		advance(a, k, paid(a, "送文件", 3, 0), 4);
		delegated(a, k2, "送文件");
		delegated(a, k2, "送文件");
		MainActivity main = start(a);
		main.findViewById(R.id.radio_button4).performClick();
		idle();

		// Both tops screens are WeekTopCommonActivity; only the title and the list contents tell
		// them apart.
		Activity income = open(main, R.id.find_income_top, WeekTopCommonActivity.class);
		assertEquals("收入TOP", text(income, R.id.title));
		ListView incomeList = (ListView) income.findViewById(R.id.listview);
		waitFor(() -> incomeList.getAdapter() != null);
		assertEquals("13900000013", text(incomeList, 0, R.id.name));
		assertEquals("3.0元", text(incomeList, 0, R.id.number));

		Activity help = open(main, R.id.find_help_top, WeekTopCommonActivity.class);
		assertEquals("帮助TOP", text(help, R.id.title));
		ListView helpList = (ListView) help.findViewById(R.id.listview);
		waitFor(() -> helpList.getAdapter() != null);
		assertEquals("13900000014", text(helpList, 0, R.id.name));
		assertEquals("2单", text(helpList, 0, R.id.number));
	}

	@Test
	public void helpCenterOpensDirectionsRulesAndErrorReport() throws Exception {
		MainActivity main = start(register("13900000015"));
		Activity help = open(main, R.id.layout6, HelpCenterActivity.class);
		int[] directs = { R.id.help_user_direct, R.id.help_ker_direct, R.id.help_platform_rule };
		String[] titles = { "用户使用说明", "K使者使用说明", "平台规则" };
		for (int i = 0; i < 3; i++) {
			Activity d = open(help, directs[i], UseDirectActivity.class);
			assertEquals(titles[i], text(d, R.id.topbar_title));
			assertTrue(text(d, R.id.desc).length() > 0);
		}
		// open returns the built screen, so its title can be read in the same expression.
		assertEquals("处罚规则", text(open(help, R.id.help_publish_rule, PublishRuleActivity.class), R.id.topbar_title));
		assertEquals("接单规则", text(open(help, R.id.help_order_rule, OrderRuleActivity.class), R.id.topbar_title));

		Activity report = open(help, R.id.help_error_report, FeedbackActivity.class);
		assertEquals("纠错反馈", text(report, R.id.topbar_title));
		((EditText) report.findViewById(R.id.suggest_edit)).setText("地图上的地址不对");
		// Submitting goes through the server, so the test waits until the screen finishes before
		// reading the toast it leaves.
		report.findViewById(R.id.commit).performClick();
		waitFor(report::isFinishing);
		assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the entry and runs the screen it starts, which must be of the given class. */
	private static Activity open(Activity from, int entry, Class<? extends Activity> screen) {
		from.findViewById(entry).performClick();
		// Robolectric does not launch started activities, so the intent is taken here and its
		// target class is checked before building.
		Intent i = next(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// The screen is built with the captured intent so it receives the extras the entry put in
		// it.
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String text(ListView list, int row, int id) {
		// getView with no recycled view inflates a fresh row, so this works whether or not the
		// list has laid out its children.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
