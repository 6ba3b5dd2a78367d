package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.ralmero.activity.PayActivity;
import com.ralmero.activity.PublishMission;
import com.ralmero.fragment.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Publish a mission, pay it, get the grabbing kers on the map and delegate to one. */
public class PublishPayTest extends AppTestBase {

	@Test
	public void publishPaidByRedPacketIsDelegatedToGrabbingKer() throws Exception {
		int k = ker("13900000002"), u = register("13900000001");
		MainActivity main = start(u);
		waitFor(() -> !"正在定位....".equals(MapFragment.curLocation.getText().toString()));
		main.findViewById(R.id.radio_button2).performClick();
		Intent publishIntent = next(main);
		PublishMission publish = Robolectric.buildActivity(PublishMission.class, publishIntent).setup().get();

		publish.findViewById(R.id.publish_btn).performClick();
		assertEquals("任务描述不能为空", ShadowToast.getTextOfLatestToast());
		PayActivity pay = fill(publish, "帮我取快递", "3");
		assertEquals("10.0", text(pay, R.id.bribery_money));
		pay.findViewById(R.id.confirm_pay).performClick(); // the red packet covers all 3
		waitFor(pay::isFinishing);
		assertEquals(163, shadowOf(pay).getResultCode());
		shadowOf(publish).receiveResult(pay.getIntent(), 163, shadowOf(pay).getResultIntent());
		assertEquals(4, shadowOf(publish).getResultCode());
		Intent back = shadowOf(publish).getResultIntent();
		int m = Integer.parseInt(back.getStringExtra("mid"));
		assertEquals(0, mission(u, m).getInt("status"));

		post("mission!letmein", "uid", k, "mid", m); // a ker grabs it
		shadowOf(main).receiveResult(publishIntent, 4, back);
		ViewGroup mapView = (ViewGroup) main.findViewById(R.id.gaodemap);
		waitFor(() -> markers(mapView).size() == 1);
		View markerView = markers(mapView).get(0);
		Marker marker = (Marker) markerView.getTag();
		assertEquals(39.9097, marker.getPosition().latitude, 1e-9);
		markerView.performClick();
		View window = mapView.findViewById(R.id.mission_config);
		assertEquals("13900000002", ((TextView) mapView.findViewById(R.id.ker_name)).getText().toString());
		window.performClick();
		toast("委派成功");
		assertEquals(1, mission(u, m).getInt("status"));
		assertEquals(k, mission(u, m).getJSONObject("receper").getInt("id"));
		assertEquals(0, markers(mapView).size());
	}

	@Test
	public void payRefusedWhenShortAndAlipayAnswersUnpaid() throws Exception {
		int u = register("13900000001");
		post("account!recharge", "uid", u, "coins", 5);
		App.getInstance.saveUser(u);
		PayActivity pay = payScreen("搬箱子", "20"); // red packet pays 3, balance 5
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.confirm_pay).performClick();
		assertEquals("您当前选择的支付方式不足以支付您的任务金额！", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.zhifubao_layout).performClick(); // Alipay takes the other 12
		pay.findViewById(R.id.confirm_pay).performClick();
		toast("支付失败");
		assertFalse(pay.isFinishing());
		assertEquals(0, post("mission!fetchMyUndoMission", "uid", u).getJSONArray("list").length());
	}

	@Test
	public void alipayOrderThatCannotBeMadeIsReportedAsFailed() throws Exception {
		App.getInstance.saveUser(register("13900000001"));
		PayActivity pay = payScreen("搬箱子", "20"); // red packet pays 3
		pay.findViewById(R.id.zhifubao_layout).performClick(); // Alipay takes the other 17
		server.stop(); // the order request gets no answer
		pay.findViewById(R.id.confirm_pay).performClick();
		toast("支付失败");
	}

	@Test
	public void payConfirmedUnderACommaDecimalLocale() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			App.getInstance.saveUser(register("13900000001"));
			PayActivity pay = payScreen("帮我取快递", "3");
			pay.findViewById(R.id.confirm_pay).performClick(); // the red packet covers all 3
			waitFor(pay::isFinishing);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
