/*
 * Covers three screens: the Order screen's finished and canceled fragments, the wallet's withdraw
 * and recharge dialogs, and the red packet in My discounts. State is set up through server helpers
 * and post calls, each screen is opened from a MainActivity tap, and results are read from the
 * adapters or read back with account!info. dialog opens a wallet dialog, fills its fields from id
 * and text pairs, confirms it, and idles so the reply is handled before the assertions.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmero.activity.MyDiscountActivity;
import com.ralmero.activity.MyWalletActivity;
import com.ralmero.activity.Order;
import com.ralmero.activity.TaskListActivity;
import com.ralmero.fragment.OrderCanceled;
import com.ralmero.fragment.OrderFinished;
import com.ralmero.vo.Mission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, the wallet and my discounts. */
public class OrdersWalletTest extends AppTestBase {

	/** Opens the wallet's dialog by its button, fills the given fields and confirms. */
	private static void dialog(MyWalletActivity w, int button, Object... fields) {
		w.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void ordersSplitFinishedAndCanceledAndOpenTheMission() throws Exception {
		// The ker is applied and then approved by the server before a mission is passed to it.
		int owner = register("13900000019"), ker = applied("13900000020");
		server.approveKer(ker);
		post("account!recharge", "uid", owner, "coins", 100);
		// Three missions: one left waiting, one cancelled, and one advanced to stage 3 with the
		// ker; only the last two must appear, each in its own list.
		paid(owner, "等待中", 0, 3);
		int canceled = paid(owner, "取消了", 0, 4);
		post("mission!cancel", "uid", owner, "mid", canceled);
		int done = paid(owner, "完成了", 0, 5);
		advance(owner, ker, done, 3);

		MainActivity main = start(owner);
		main.findViewById(R.id.layout2).performClick();
		Order order = Robolectric.buildActivity(Order.class, next(main)).setup().get();
		OrderFinished finished = fragment(order.getSupportFragmentManager(), OrderFinished.class);
		OrderCanceled cancel = fragment(order.getSupportFragmentManager(), OrderCanceled.class);
		// Both fragments load on their own, so the wait covers both adapters.
		waitFor(() -> adapter(finished.getView(), R.id.order_listview) != null
				&& adapter(cancel.getView(), R.id.order_listview) != null);
		assertEquals(1, adapter(finished.getView(), R.id.order_listview).getCount());
		assertEquals(done, ((Mission) adapter(finished.getView(), R.id.order_listview).getItem(0)).getId());
		assertEquals(1, adapter(cancel.getView(), R.id.order_listview).getCount());
		assertEquals(canceled, ((Mission) adapter(cancel.getView(), R.id.order_listview).getItem(0)).getId());

		click((ListView) finished.getView().findViewById(R.id.order_listview), 0);
		Intent detail = next(order);
		assertEquals(TaskListActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(done, detail.getIntExtra("mid", 0));
		// Opened from My orders, the detail shows the mission as its owner, tag 1.
		assertEquals(1, detail.getIntExtra("tag", 0));
	}

	@Test
	public void walletShowsAccountChecksWithdrawAndRechargeStaysUnpaid() throws Exception {
		int uid = register("13900000021");
		post("account!recharge", "uid", uid, "coins", 50);
		MainActivity main = start(uid);
		main.findViewById(R.id.layout3).performClick();
		MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class, next(main)).setup().get();
		// The 50 recharged coins show as 50.0元.
		waitFor(() -> text(w, R.id.left_money).equals("50.0元")
				&& adapter(w.getWindow().getDecorView(), R.id.history_lv) != null);
		assertEquals("￥10.0", text(w, R.id.red_packet));
		assertEquals(2, adapter(w.getWindow().getDecorView(), R.id.history_lv).getCount());

		// First try: coins left empty; second: 80 asked of 50; third: 20 taken, leaving 30.
		dialog(w, R.id.withdraw_btn, R.id.alipay_deit, "a@b.com");
		assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
		dialog(w, R.id.withdraw_btn, R.id.coins_deit, "80", R.id.alipay_deit, "a@b.com");
		toast("balance short");
		dialog(w, R.id.withdraw_btn, R.id.coins_deit, "20", R.id.alipay_deit, "a@b.com");
		toast("提现成功");
		assertEquals(30, post("account!info", "uid", uid).getJSONObject("account").getInt("coins"));

		// The Alipay stand-in answers unpaid: nothing is recharged.
		dialog(w, R.id.recharge_btn, R.id.edit_money, "5");
		// The recharge's payment answers unpaid, so the balance stays at 30.
		toast("支付失败");
		assertEquals(30, post("account!info", "uid", uid).getJSONObject("account").getInt("coins"));
	}

	@Test
	public void discountShowsTheRedPacketLeft() throws Exception {
		int uid = register("13900000022");
		paid(uid, "红包付", 3, 0);
		MainActivity main = start(uid);
		main.findViewById(R.id.layout5).performClick();
		MyDiscountActivity d = Robolectric.buildActivity(MyDiscountActivity.class, next(main)).setup().get();
		// After the paid mission, the red packet shows ￥7.0, 3 less than the ￥10.0 the wallet test
		// shows with no missions.
		waitFor(() -> text(d, R.id.red_packet).equals("￥7.0"));
	}
}
