package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralmero.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Back-end rules the mission jobs rest on: a refused payment, refunds, a waiting mission timing out. */
public class ServerRulesTest extends AppTestBase {

	@Test
	public void paymentRefusedWhenBalanceWasSpentMeanwhile() throws Exception {
		int u = register("13900000001");
		post("account!recharge", "uid", u, "coins", 20);
		App.getInstance.saveUser(u);
		PayActivity pay = payScreen("代取快递", "5"); // red packet pays 3
		pay.findViewById(R.id.yue_layout).performClick(); // balance pays the other 2
		post("account!withdraw", "uid", u, "coins", 19, "alipay", "a@b.c");
		pay.findViewById(R.id.confirm_pay).performClick();
		toast("balance short");
		assertFalse(pay.isFinishing());
		assertAccount(u, 10, 1);
		assertEquals(0, post("mission!fetchMyUndoMission", "uid", u).getJSONArray("list").length());
	}

	@Test
	public void refundsGoBackAsRedPacketAndBalance() throws Exception {
		int u = register("13900000001"), k = ker("13900000002");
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
		int u = register("13900000001"), k = ker("13900000002");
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
}
