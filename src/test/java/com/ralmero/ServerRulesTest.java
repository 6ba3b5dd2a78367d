package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralmero.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Back-end rules the missions rest on: a refused payment. */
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

	private static void assertAccount(int uid, int hongbao, int coins) {
		JSONObject a = post("account!info", "uid", uid).optJSONObject("account");
		assertEquals(hongbao + "/" + coins, a.optInt("hongbao") + "/" + a.optInt("coins"));
	}
}
