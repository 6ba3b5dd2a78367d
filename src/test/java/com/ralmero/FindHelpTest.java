package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.ralmero.util.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Jobs 14 (Find tab) and 22 (help center). */
public class FindHelpTest extends AppTestBase {

	@Test
	public void findTabOpensTheRewardsAndTheHotActivities() throws Exception {
		server.addHotAct("新人红包", "注册即送10元红包", null);
		MainActivity main = start(register("13900000011"));
		main.findViewById(R.id.radio_button4).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.find_advert1).isShown());
		int[] adverts = { R.id.find_advert1, R.id.find_advert2, R.id.find_advert3 };
		String[] titles = { "邀请奖励", "纠错奖励", "接单奖励" };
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
		int a = register("13900000012"), k = register("13900000013"), k2 = register("13900000014");
		server.approveKer(k);
		server.approveKer(k2);
		int m = delegate(a, k);
		post("mission!complete", "uid", k, "mid", m);
		post("mission!completeConfirm", "uid", a, "mid", m, "eval", 5);
		delegate(a, k2);
		delegate(a, k2);
		MainActivity main = start(a);
		main.findViewById(R.id.radio_button4).performClick();
		shadowOf(main.getMainLooper()).idle();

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
		assertEquals("处罚规则", text(open(help, R.id.help_publish_rule, PublishRuleActivity.class), R.id.topbar_title));
		assertEquals("接单规则", text(open(help, R.id.help_order_rule, OrderRuleActivity.class), R.id.topbar_title));

		Activity report = open(help, R.id.help_error_report, FeedbackActivity.class);
		assertEquals("纠错反馈", text(report, R.id.topbar_title));
		((EditText) report.findViewById(R.id.suggest_edit)).setText("地图上的地址不对");
		report.findViewById(R.id.commit).performClick();
		waitFor(report::isFinishing);
		assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
	}

	private MainActivity start(int uid) {
		App.getInstance.saveUser(uid);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the entry and runs the screen it starts, which must be of the given class. */
	private static Activity open(Activity from, int entry, Class<? extends Activity> screen) {
		from.findViewById(entry).performClick();
		Intent i = next(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** A paid mission of the owner, grabbed by the ker and delegated to it; returns its id. */
	private int delegate(int owner, int ker) throws Exception {
		int mid = post("mission!publish", "uid", owner, "desc", "送文件", "coins", 3).getJSONObject("mission").getInt("id");
		post("mission!checkCoins", "uid", owner, "pay_hongbao", 3);
		post("mission!letmein", "uid", ker, "mid", mid);
		post("mission!delegate", "uid", owner, "mid", mid, "kid", ker);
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
