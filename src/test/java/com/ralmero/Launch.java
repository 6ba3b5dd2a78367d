/*
 * Runs one test under HostRunner from a plain main method. The test starts a StubServer and points
 * Url.kburl at its port. It then builds MainActivity and prints every visible, non-empty text in
 * the window's view tree, indented two spaces per level. The process exits with 0 only if the test
 * passed.
 */
package com.ralmero;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmero.util.Url;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.StubServer;

/**
 * The host's part of the start command: starts the back-end replacement, then App and its launcher
 * MainActivity under Robolectric, and prints the texts that the launcher screen shows.
 */
@RunWith(HostRunner.class)
public class Launch {

	public static void main(String[] args) {
		// The property is set before JUnit creates the runner, so Robolectric reads it when it
		// sets up its class loading.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void show() throws Exception {
		StubServer server = new StubServer(0);
		server.start();
		// The port is read back from the server, so the app's requests go to this process's
		// server.
		Url.kburl.setProperty("kburl", "127.0.0.1:" + server.getPort() + "/ralmero/");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + main.getString(R.string.app_name) + ": launcher screen ==");
		print(main.getWindow().getDecorView(), "");
		MainActivity.isrun = false;
		server.stop();
	}

	private static void print(View v, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
