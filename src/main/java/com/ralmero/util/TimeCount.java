package com.ralmero.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown for the "get SMS code" button: while it runs the button is disabled and shows the
 * seconds left; at the end it gets its text back and is enabled again.
 */
public class TimeCount extends CountDownTimer {

	private Button button;
	private CharSequence text;

	public TimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
