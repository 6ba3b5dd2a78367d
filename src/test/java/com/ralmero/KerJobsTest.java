package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ralmero.activity.ApplyActivity;
import com.ralmero.activity.JoinKerActivity;
import com.ralmero.activity.KOrderDetialActivity;
import com.ralmero.activity.Mission_detail;
import com.ralmero.activity.OrderListActivity;
import com.ralmero.activity.OrderRecordActivity;
import com.ralmero.fragment.KerOfflineFragment;
import com.ralmero.fragment.KerOnlineFragment;
import com.ralmero.fragment.MissionDoingFragment;
import com.ralmero.fragment.MissionWaitingConfirm;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import backend.StubServer;

/** Jobs 15 (become a ker) and 16 (ker online/offline). Its static helpers serve the other tests. */
public class KerJobsTest extends AppTestBase {

	/** Posts to a back-end path through the app's HTTP client (File values go as uploads). */
	public static JSONObject call(String path, Object... kv) throws Exception {
		RequestParams p = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof File) {
				p.addBodyParameter((String) kv[i], (File) kv[i + 1]);
			} else {
				p.addBodyParameter((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		final String[] out = new String[1];
		new HttpUtils().send(HttpMethod.POST, "http://" + Url.kburl.getProperty("kburl") + path, p,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> r) {
						out[0] = r.result;
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						out[0] = "{\"ok\":0}";
					}
				});
		waitFor(() -> out[0] != null);
		return new JSONObject(out[0]);
	}

	/** Registers a user through the SMS code; its uid. */
	public static int register(StubServer server, String phone) throws Exception {
		call("duanxin!send", "phone", phone);
		return call("user!register", "phone", phone, "pwd", "123456", "smsCode", server.lastCode(phone), "sex", 1)
				.getJSONObject("user").getInt("id");
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static File image() throws Exception {
		File f = File.createTempFile("img", ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(png());
		out.close();
		return f;
	}

	/** Publishes a mission and pays it from the balance (extra fields such as an image go along). */
	static int publish(int uid, String desc, int coins, Object... extra) throws Exception {
		Object[] kv = { "uid", uid, "desc", desc, "coins", coins, "location", "here" };
		Object[] all = new Object[kv.length + extra.length];
		System.arraycopy(kv, 0, all, 0, kv.length);
		System.arraycopy(extra, 0, all, kv.length, extra.length);
		int mid = call("mission!publish", all).getJSONObject("mission").getInt("id");
		assertEquals(1, call("mission!checkCoins", "uid", uid, "pay_balance", coins).getInt("ok"));
		return mid;
	}

	/** Takes a waiting mission to the ker: 1 delegated, 3 completed, 4 confirmed. */
	static void advance(int owner, int ker, int mid, int status) throws Exception {
		call("mission!letmein", "uid", ker, "mid", mid);
		call("mission!delegate", "uid", owner, "mid", mid, "kid", ker);
		if (status >= 3) {
			call("mission!complete", "uid", ker, "mid", mid);
		}
		if (status == 4) {
			call("mission!completeConfirm", "uid", owner, "mid", mid, "eval", 5);
		}
	}

	/** A ker who has applied (auth 1). */
	static int applied(StubServer server, String phone) throws Exception {
		int k = register(server, phone);
		call("user!kerReg", "uid", k, "idcard", "110101199001011234", "name", "K", "uploadFile", image());
		return k;
	}

	static void click(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static ListAdapter adapter(View root, int listId) {
		return ((ListView) root.findViewById(listId)).getAdapter();
	}

	static <T> T fragment(FragmentManager fm, Class<T> c) {
		for (Fragment f : fm.getFragments()) {
			if (f.getClass() == c) {
				return c.cast(f);
			}
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void joinKerSendsNameIdCardAndPhotoThenPends() throws Exception {
		int uid = register(server, "13900000015");
		App.getInstance.saveUser(uid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout4).performClick();
		JoinKerActivity join = Robolectric.buildActivity(JoinKerActivity.class, next(main)).setup().get();
		join.findViewById(R.id.join_next).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) join.findViewById(R.id.join_name)).setText("张三");
		((EditText) join.findViewById(R.id.join_idcard)).setText("110101199001011234");
		join.findViewById(R.id.join_next).performClick();
		assertEquals("请选择身份证照片", ShadowToast.getTextOfLatestToast());

		join.findViewById(R.id.join_idcard_img).performClick();
		Intent pick = next(join);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/1");
		shadowOf(join.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		join.findViewById(R.id.join_next).performClick();
		Intent toApply = next(join);

		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, toApply).setup().get();
		((EditText) apply.findViewById(R.id.school_edit)).setText("大学");
		((EditText) apply.findViewById(R.id.major_edit)).setText("数学");
		((EditText) apply.findViewById(R.id.hobby_edit)).setText("跑步");
		apply.findViewById(R.id.box1).performClick();
		apply.findViewById(R.id.commit_btn).performClick();
		waitFor(apply::isFinishing);
		assertEquals("感谢您申请K使者,我们会尽快审核", ShadowToast.getTextOfLatestToast());
		JSONObject user = call("user!info", "uid", uid).getJSONObject("user");
		assertEquals(1, user.getInt("auth_status"));
		assertEquals("张三", user.getString("name"));

		shadowOf(join).receiveResult(toApply, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
		assertTrue(join.isFinishing());
		assertEquals(1, App.getInstance.getAuth_statue());
		main.findViewById(R.id.layout4).performClick();
		assertEquals("您已经提交申请，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void approvedKerGoesOnlineGrabsSeesMissionsAndRecordsThenOffline() throws Exception {
		int owner = register(server, "13900000016");
		call("account!recharge", "uid", owner, "coins", 100);
		int waiting = publish(owner, "待抢任务", 5), doing = publish(owner, "进行中任务", 6);
		int confirm = publish(owner, "待确认任务", 7), done = publish(owner, "已完成任务", 8);
		int k = applied(server, "13900000017");
		App.getInstance.saveUser(k);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		waitFor(() -> App.getInstance.getAuth_statue() == 1);
		main.findViewById(R.id.help).performClick();
		idle();
		KerOfflineFragment off = fragment(main.getSupportFragmentManager(), KerOfflineFragment.class);
		KerOnlineFragment on = fragment(main.getSupportFragmentManager(), KerOnlineFragment.class);
		assertTrue(off.isVisible());
		// Pending (auth 1): going online does nothing.
		off.getView().findViewById(R.id.ker_shangxian).performClick();
		idle();
		assertNull(next(main));
		assertTrue(off.isVisible());

		server.approveKer(k);
		advance(owner, k, doing, 1);
		advance(owner, k, confirm, 3);
		advance(owner, k, done, 4);
		c.pause().resume();
		waitFor(() -> App.getInstance.getAuth_statue() == 3);
		off.getView().findViewById(R.id.ker_shangxian).performClick();
		waitFor(on::isVisible);
		assertEquals(1, App.getInstance.getKerstatue());

		// Tabs: doing (0, 1) and waiting for confirmation (3, 5); a row opens Mission_detail.
		MissionDoingFragment doingTab = fragment(on.getChildFragmentManager(), MissionDoingFragment.class);
		MissionWaitingConfirm confirmTab = fragment(on.getChildFragmentManager(), MissionWaitingConfirm.class);
		waitFor(() -> adapter(doingTab.getView(), R.id.ker_mission_doing_list) != null
				&& adapter(confirmTab.getView(), R.id.kermission_confirm_waiting_list) != null);
		ListView doingList = (ListView) doingTab.getView().findViewById(R.id.ker_mission_doing_list);
		assertEquals(1, doingList.getAdapter().getCount());
		ListAdapter confirmList = adapter(confirmTab.getView(), R.id.kermission_confirm_waiting_list);
		assertEquals(1, confirmList.getCount());
		assertEquals(confirm, ((Mission) confirmList.getItem(0)).getId());
		click(doingList, 0);
		Intent toDetail = next(main);
		assertEquals(doing, toDetail.getIntExtra("mid", 0));
		Mission_detail detail = Robolectric.buildActivity(Mission_detail.class, toDetail).setup().get();
		ListView detailList = (ListView) detail.findViewById(R.id.detail_list);
		waitFor(() -> detailList.getAdapter() != null);
		View row = detailList.getAdapter().getView(0, null, detailList);
		assertEquals("进行中任务", ((TextView) row.findViewById(R.id.order_name)).getText().toString());
		assertEquals("提交完成", ((TextView) row.findViewById(R.id.button1)).getText().toString());

		// Grab list: the waiting mission, grabbed after confirming.
		on.getView().findViewById(R.id.ker_grab).performClick();
		OrderListActivity grab = Robolectric.buildActivity(OrderListActivity.class, next(main)).setup().get();
		ListView grabList = (ListView) grab.findViewById(R.id.listview);
		waitFor(() -> grabList.getAdapter() != null && grabList.getAdapter().getCount() == 1);
		click(grabList, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "您已经成功抢单，请耐心等待委托~".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		waitFor(() -> grabList.getAdapter().getCount() == 0);
		assertEquals(1, call("userStat!gainWaitingKers", "uid", owner, "mid", waiting).getJSONArray("list").length());

		// Order records: the confirmed mission, with its detail.
		on.getView().findViewById(R.id.ker_record).performClick();
		OrderRecordActivity record = Robolectric.buildActivity(OrderRecordActivity.class, next(main)).setup().get();
		ListView recordList = (ListView) record.findViewById(R.id.listview);
		waitFor(() -> recordList.getAdapter() != null);
		assertEquals(1, recordList.getAdapter().getCount());
		click(recordList, 0);
		KOrderDetialActivity kd = Robolectric.buildActivity(KOrderDetialActivity.class, next(record)).setup().get();
		assertEquals("已完成任务", ((TextView) kd.findViewById(R.id.order_name)).getText().toString());
		assertEquals("\u00a58", ((TextView) kd.findViewById(R.id.order_money)).getText().toString());

		on.getView().findViewById(R.id.ker_offline).performClick();
		waitFor(off::isVisible);
		assertFalse(on.isVisible());
		assertEquals(0, App.getInstance.getKerstatue());
		assertEquals(0, call("userStat!synKerStatus", "uid", k, "isUp", 0).getJSONObject("ker").getInt("status"));
	}
}
