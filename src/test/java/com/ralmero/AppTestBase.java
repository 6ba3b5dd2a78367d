package com.ralmero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralmero.util.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StubServer;

/** Starts the back-end replacement on a free port and points the app's kburl setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.start();
		Url.kburl.setProperty("kburl", "127.0.0.1:" + server.getPort() + "/ralmero/");
	}

	@After
	public void stopServer() {
		MainActivity.isrun = false;
		server.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}

	protected static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
