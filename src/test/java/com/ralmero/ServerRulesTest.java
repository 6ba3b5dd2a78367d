package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralmero.activity.PayActivity;
import com.ralmero.util.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import backend.StubServer;

/**
 * Back-end rules the mission jobs rest on: a refused payment, refunds, a waiting mission timing
 * out. Also holds the set-up helpers of the mission tests (users, kers, paid missions by HTTP).
 */
public class ServerRulesTest extends AppTestBase {

	@Test
	public void paymentRefusedWhenBalanceWasSpentMeanwhile() throws Exception {
		int u = user(server, "13900000001");
		post("account!recharge", "uid", u, "coins", 20);
		App.getInstance.saveUser(u);
		PayActivity pay = PublishPayTest.payScreen("代取快递", "5"); // red packet pays 3
		pay.findViewById(R.id.yue_layout).performClick(); // balance pays the other 2
		post("account!withdraw", "uid", u, "coins", 19, "alipay", "a@b.c");
		pay.findViewById(R.id.confirm_pay).performClick();
		waitFor(() -> "balance short".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(pay.isFinishing());
		assertAccount(u, 10, 1);
		assertEquals(0, post("mission!fetchMyUndoMission", "uid", u).getJSONArray("list").length());
	}

	@Test
	public void refundsGoBackAsRedPacketAndBalance() throws Exception {
		int u = user(server, "13900000001"), k = ker(server, "13900000002");
		post("account!recharge", "uid", u, "coins", 10);
		int m = paid(u, "买水", 3, 4);
		post("mission!addcoins", "uid", u, "mid", m, "pay_balance", 2);
		assertAccount(u, 7, 4);
		post("mission!cancel", "uid", u, "mid", m);
		assertAccount(u, 10, 10);

		m = delegated(u, k, "搬家");
		post("mission!refuse", "uid", u, "mid", m);
		post("mission!refuseConfirm", "uid", k, "mid", m, "flag", 0);
		assertEquals(6, mission(u, m).getInt("status"));
		assertAccount(u, 10, 10);
		assertAccount(k, 10, 0);
	}

	@Test
	public void waitingMissionTimesOutAfterItsTtl() throws Exception {
		server.ttlSeconds = 1;
		int u = user(server, "13900000001"), k = ker(server, "13900000002");
		int m = paid(u, "排队", 3, 0);
		post("mission!letmein", "uid", k, "mid", m);
		assertEquals(0, mission(u, m).getInt("status"));
		Thread.sleep(1100);
		assertEquals(7, mission(u, m).getInt("status"));
		assertEquals(0, post("userStat!gainWaitingKers", "uid", u, "mid", m).getJSONArray("list").length());
		assertEquals(0, post("mission!delegate", "uid", u, "mid", m, "kid", k).getInt("ok"));
		assertEquals(0, post("mission!listAround", "uid", k).getJSONArray("list").length());
	}

	private static void assertAccount(int uid, int hongbao, int coins) {
		JSONObject a = post("account!info", "uid", uid).optJSONObject("account");
		assertEquals(hongbao + "/" + coins, a.optInt("hongbao") + "/" + a.optInt("coins"));
	}

	// ------------------------------------------------------------ helpers of the mission tests

	/** Posts form fields to a back-end path, as the app's HTTP client does; returns the answer. */
	static JSONObject post(String path, Object... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				body.append(i > 0 ? "&" : "").append(kv[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + Url.kburl.getProperty("kburl") + path)
					.openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a user (who starts with a red packet of 10) and returns its id. */
	static int user(StubServer s, String phone) {
		post("duanxin!send", "phone", phone);
		return post("user!register", "phone", phone, "pwd", "123456", "smsCode", s.lastCode(phone), "sex", 1)
				.optJSONObject("user").optInt("id");
	}

	/** A user approved as ker, online next to where the location stand-in puts the app's user. */
	static int ker(StubServer s, String phone) {
		int k = user(s, phone);
		post("user!update", "uid", k, "ability", "[跑腿]");
		s.approveKer(k);
		post("userStat!synKerStatus", "uid", k, "isUp", 1, "status", 1);
		post("userStat!upLocate", "uid", k, "lat", 39.9097, "lon", 116.3985);
		return k;
	}

	/** Publishes a mission paid from red packet and balance; returns its id. */
	static int paid(int uid, String desc, int hongbao, int balance) {
		post("mission!publish", "uid", uid, "desc", desc, "coins", hongbao + balance, "property", 1);
		return post("mission!checkCoins", "uid", uid, "pay_hongbao", hongbao, "pay_balance", balance)
				.optJSONObject("mission").optInt("id");
	}

	/** A mission of 3 (red packet) grabbed by ker kid and delegated to it: status 1. */
	static int delegated(int uid, int kid, String desc) {
		int m = paid(uid, desc, 3, 0);
		post("mission!letmein", "uid", kid, "mid", m);
		post("mission!delegate", "uid", uid, "mid", m, "kid", kid);
		return m;
	}

	static JSONObject mission(int uid, int mid) {
		return post("mission!detail", "uid", uid, "mid", mid).optJSONObject("mission");
	}
}
