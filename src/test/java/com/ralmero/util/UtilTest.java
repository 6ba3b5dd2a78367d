package com.ralmero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.ralmero.HostRunner;
import com.ralmero.activity.FeedbackActivity;
import com.ralmero.activity.SettingActivity;
import com.ralmero.alipay.PayResult;
import com.ralmero.main.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** AppManager.AppExit, PayResult's parsing and TimeCount's countdown. */
@RunWith(HostRunner.class)
public class UtilTest {

	@Test
	public void appExitFinishesOpenActivitiesAndStopsService() {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		AppManager.getAppManager().AppExit(setting);
		assertTrue(setting.isFinishing());
		assertTrue(feedback.isFinishing());
		assertEquals(MainService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void payResultTakesValuesFromBraces() {
		PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"1\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("处理成功", paid.getMemo());
		assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
		PayResult empty = new PayResult("");
		assertNull(empty.getResultStatus());
		assertNull(empty.getResult());
	}

	@Test
	public void timeCountDisablesButtonUntilItEnds() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		new TimeCount(60000, 1000, button).start();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(button.isEnabled());
		assertEquals("60秒", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("30秒", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}
}
