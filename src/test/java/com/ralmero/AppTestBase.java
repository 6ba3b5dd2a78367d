package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.ralmero.activity.PayActivity;
import com.ralmero.activity.PublishMission;
import com.ralmero.main.MainService;
import com.ralmero.util.Url;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.StubServer;

/**
 * Starts the back-end replacement on a free port and points the app's kburl setting at it; holds
 * the set-up helpers the tests share (users, kers and missions made by HTTP, views, waits).
 */
@RunWith(HostRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.start();
		Url.kburl.setProperty("kburl", "127.0.0.1:" + server.getPort() + "/ralmero/");
	}

	/** Stops the pollers and forgets the screens (they are never destroyed), then the server. */
	@After
	public void stopServer() throws Exception {
		MainActivity.isrun = false;
		MainService.isrun = false;
		if (MainActivity.t != null) {
			MainActivity.t.interrupt();
			MainActivity.t.join();
		}
		MainService.allActivity.clear();
		server.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			idle();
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

	protected static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs the user in (as the login leaves it) and starts MainActivity. */
	protected static MainActivity start(int uid) {
		App.getInstance.saveUser(uid);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static String text(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		return tv == null ? null : tv.getText().toString();
	}

	protected static void click(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	protected static ListAdapter adapter(View root, int listId) {
		return ((ListView) root.findViewById(listId)).getAdapter();
	}

	protected static <T> T fragment(FragmentManager fm, Class<T> c) {
		for (Fragment f : fm.getFragments()) {
			if (f.getClass() == c) {
				return c.cast(f);
			}
		}
		return null;
	}

	/** The map view's marker children (each tagged with its Marker). */
	protected static List<View> markers(ViewGroup mapView) {
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i).getTag() instanceof Marker) {
				l.add(mapView.getChildAt(i));
			}
		}
		return l;
	}

	protected static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	protected static File image() throws Exception {
		File f = File.createTempFile("img", ".png");
		Files.write(f.toPath(), png());
		return f;
	}

	// ------------------------------------------------------------ the back-end, by HTTP

	/** Posts fields to a back-end path as multipart form data (a File goes as an upload); the answer. */
	protected static JSONObject post(String path, Object... kv) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("https://" + Url.kburl.getProperty("kburl") + path)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
			OutputStream out = c.getOutputStream();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				Object v = kv[i + 1];
				String file = v instanceof File ? "\"; filename=\"" + ((File) v).getName() : "";
				out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"" + kv[i] + file + "\"\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(v instanceof File ? Files.readAllBytes(((File) v).toPath()) : String.valueOf(v).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write("--b0undary--\r\n".getBytes("UTF-8"));
			return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a user (who starts with a red packet of 10) through the SMS code; its uid. */
	protected static int register(String phone) {
		post("duanxin!send", "phone", phone);
		return post("user!register", "phone", phone, "pwd", "123456", "smsCode", server.lastCode(phone), "sex", 1)
				.optJSONObject("user").optInt("id");
	}

	/** A user approved as ker, online next to where the location stand-in puts the app's user. */
	protected static int ker(String phone) {
		int k = register(phone);
		post("user!update", "uid", k, "ability", "[跑腿]");
		server.approveKer(k);
		post("userStat!synKerStatus", "uid", k, "isUp", 1, "status", 1);
		post("userStat!upLocate", "uid", k, "lat", 39.9097, "lon", 116.3985);
		return k;
	}

	/** A user who has applied to be a ker with an ID card photo (auth 1). */
	protected static int applied(String phone) throws Exception {
		int k = register(phone);
		post("user!kerReg", "uid", k, "idcard", "110101199001011234", "name", "K", "uploadFile", image());
		return k;
	}

	/** Publishes a mission (extra fields such as an image go along), paid from red packet and balance; its id. */
	protected static int paid(int uid, String desc, int hongbao, int balance, Object... extra) {
		Object[] kv = { "uid", uid, "desc", desc, "coins", hongbao + balance, "property", 1, "location", "here" };
		post("mission!publish", Stream.concat(Arrays.stream(kv), Arrays.stream(extra)).toArray());
		JSONObject paid = post("mission!checkCoins", "uid", uid, "pay_hongbao", hongbao, "pay_balance", balance);
		assertEquals(1, paid.optInt("ok"));
		return paid.optJSONObject("mission").optInt("id");
	}

	/** A mission of 3 (red packet) grabbed by ker kid and delegated to it: status 1. */
	protected static int delegated(int uid, int kid, String desc) {
		int m = paid(uid, desc, 3, 0);
		advance(uid, kid, m, 1);
		return m;
	}

	/** Takes a waiting mission to the ker: 1 delegated, 3 completed, 4 confirmed. */
	protected static void advance(int owner, int ker, int mid, int status) {
		post("mission!letmein", "uid", ker, "mid", mid);
		post("mission!delegate", "uid", owner, "mid", mid, "kid", ker);
		if (status >= 3) {
			post("mission!complete", "uid", ker, "mid", mid);
		}
		if (status == 4) {
			post("mission!completeConfirm", "uid", owner, "mid", mid, "eval", 5);
		}
	}

	protected static JSONObject mission(int uid, int mid) {
		return post("mission!detail", "uid", uid, "mid", mid).optJSONObject("mission");
	}

	// ------------------------------------------------------------ paying

	/** Fills PublishMission, publishes and returns the PayActivity it opens (fromId 1). */
	protected static PayActivity fill(PublishMission publish, String desc, String coins) {
		((EditText) publish.findViewById(R.id.publish_desc)).setText(desc);
		((EditText) publish.findViewById(R.id.publish_coins)).setText(coins);
		RadioGroup property = (RadioGroup) publish.findViewById(R.id.publish_property);
		property.check(property.getChildAt(0).getId());
		publish.findViewById(R.id.publish_btn).performClick();
		waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PayActivity.class, next(publish)).setup().get();
	}

	/** The pay screen of a mission published from PublishMission at its own start. */
	protected static PayActivity payScreen(String desc, String coins) {
		Intent i = new Intent(App.getInstance, PublishMission.class).putExtra("location", "39.908700,116.397500");
		return fill(Robolectric.buildActivity(PublishMission.class, i).setup().get(), desc, coins);
	}

	/** Adds coins through the amount dialog the view opens, pays them from the balance and hands
	 * the result back; the pay screen's intent. */
	protected static Intent addCoins(Activity from, View addMoney, String coins) {
		addMoney.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_money)).setText(coins);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent payIntent = next(from);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.confirm_pay).performClick();
		waitFor(pay::isFinishing);
		shadowOf(from).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return payIntent;
	}
}
