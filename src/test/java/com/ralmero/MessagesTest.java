/*
 * Checks that notices and chat texts reach their screens, using the server in AppTestBase and
 * Robolectric activities and services. The notice tests build state with server helpers first:
 * registration, ker approval, and paid missions passed between two users. startPolling then starts
 * the MainService that MainActivity asks for. The tests wait for App's three per-kind counts, then
 * check the tab badge, the notification's intent and the Messages tab, and open OrderInfoActivity
 * or SystemMsgActivity from the intents MainActivity starts. The chat test sends texts as one
 * user, then logs in as the receiver to read its conversation list. The service field is shared
 * with the @After hook, which stops what a test created.
 */
package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.easemob.chat.TextMessageBody;
import com.ralmero.activity.ChatActivity;
import com.ralmero.activity.OrderInfoActivity;
import com.ralmero.activity.SystemMsgActivity;
import com.ralmero.activity.TaskListActivity;
import com.ralmero.eneity.Message;
import com.ralmero.main.MainService;
import com.ralmero.util.Url;
import com.ralmero.vo.Notice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StubServer;

/** Notices (polling, store, badge, notification, Messages tab, order and system lists) and chat. */
public class MessagesTest extends AppTestBase {

	/**
	 * Set by startPolling and by noticePollPassesOverAnEmptyReply; it stays null in tests that
	 * build no service, which is what stopPolling checks.
	 */
	private ServiceController<MainService> service;

	@After
	public void stopPolling() throws Exception {
		if (service != null) {
			service.destroy();
			// After destroy, the Thread held in the service's field t is interrupted and joined
			// for at most 3 s so it stops before the next test; join returns after the timeout
			// even if the thread is still alive.
			Thread t = ReflectionHelpers.getField(service.get(), "t");
			t.interrupt();
			t.join(3000);
		}
	}

	@Test
	public void polledNoticesReachTheMessagesTabAndTheOrderLists() throws Exception {
		// u collects every notice below; b is the other party of both missions.
		int u = register("13900000001"), b = register("13900000002");
		server.approveKer(u); // system notice to u
		server.approveKer(b);
		int mb = paid(b, "买咖啡", 5, 0);
		advance(b, u, mb, 1); // delegated: ker notice to u
		int mu = paid(u, "取快递", 5, 0);
		advance(u, b, mu, 1); // grabbed: user notice to u, the last one

		MainActivity main = startPolling(u);
		// The grabbed notice is created last, so once the user count is 1 the ker and system
		// counts are asserted without another wait.
		waitFor(() -> App.getInstance.user_info_count == 1);
		assertEquals(1, App.getInstance.ker_info_count);
		assertEquals(1, App.getInstance.sys_info_count);
		View bt = main.findViewById(R.id.bt);
		// The badge is found as the second child of the tab button's parent, so this depends on
		// that layout order.
		TextView badge = (TextView) ((ViewGroup) bt.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("new", badge.getText().toString());
		// Notification id 1 carries the latest notice; fromID tells the lists apart: 1 user
		// orders, 2 ker orders, 3 system, matching the list(...) calls below.
		Intent tap = notificationIntent();
		assertEquals(OrderInfoActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(1, tap.getIntExtra("fromID", 0));

		main.findViewById(R.id.radio_button3).performClick();
		idle();
		// shown returns "" for a hidden counter, so "1" means the counter is visible and holds one
		// notice.
		assertEquals("1", shown(main, R.id.msg_user_count));
		assertEquals("1", shown(main, R.id.msg_ker_count));
		assertEquals("1", shown(main, R.id.msg_sys_count));

		// the ker orders: the mission u was delegated, with its notice
		main.findViewById(R.id.msg_ker_order).performClick();
		// next(main) is the intent the tap started; list checks it targets OrderInfoActivity with
		// fromID 2 and builds that screen.
		ListView kerList = list(next(main), 2);
		assertEquals(1, kerList.getAdapter().getCount());
		assertEquals("买咖啡", ((Message) kerList.getAdapter().getItem(0)).getMissionDao().getDesc());

		// the user orders: tap opens the mission and marks it read; a long tap deletes it
		main.findViewById(R.id.msg_user_order).performClick();
		Intent userOrders = next(main);
		assertEquals(1, userOrders.getIntExtra("fromID", 0));
		ListView userList = list(userOrders, 1);
		Message m = (Message) userList.getAdapter().getItem(0);
		assertEquals("取快递", m.getMissionDao().getDesc());
		assertTrue(m.getList().get(0).getContent().contains("抢了您的任务"));
		assertEquals(0, m.getMissionDao().getIsread());
		shadowOf(userList).performItemClick(0);
		// The item click is started by the list's own OrderInfoActivity, so next is read from it
		// rather than from main.
		Intent detail = next((OrderInfoActivity) userList.getContext());
		assertEquals(TaskListActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(mu, detail.getIntExtra("mid", 0));
		// The list is rebuilt from the same intent, so isread 1 must come from stored state and
		// not from the first screen's item.
		userList = list(userOrders, 1);
		assertEquals(1, ((Message) userList.getAdapter().getItem(0)).getMissionDao().getIsread());
		// The long click goes to the listener directly with a null view; the dialog it opens is
		// confirmed with its positive button.
		userList.getOnItemLongClickListener().onItemLongClick(userList, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, userList.getAdapter().getCount());
		// Both the open list and a freshly built one must be empty, so the delete reached storage
		// and not just the adapter.
		assertEquals(0, list(userOrders, 1).getAdapter().getCount());
	}

	@Test
	public void systemNoticeIsStoredCountedAndOpensSystemMessages() throws Exception {
		int u = register("13900000003");
		server.approveKer(u);
		MainActivity main = startPolling(u);
		waitFor(() -> App.getInstance.sys_info_count == 1);
		Intent tap = notificationIntent();
		assertEquals(SystemMsgActivity.class.getName(), tap.getComponent().getClassName());
		// fromID 3 selects the system messages.
		assertEquals(3, tap.getIntExtra("fromID", 0));

		main.findViewById(R.id.radio_button3).performClick();
		idle();
		assertEquals("1", shown(main, R.id.msg_sys_count));
		main.findViewById(R.id.msg_system).performClick();
		// The system count is reset by the tap itself, before SystemMsgActivity is built from the
		// started intent.
		assertEquals(0, App.getInstance.sys_info_count);
		SystemMsgActivity sys = Robolectric.buildActivity(SystemMsgActivity.class, next(main)).setup().get();
		ListAdapter a = ((ListView) sys.findViewById(R.id.listview)).getAdapter();
		assertEquals(1, a.getCount());
		assertEquals("您的K使者申请已通过审核", ((Notice) a.getItem(0)).getContent());
	}

	@Test
	public void chatTextsReachTheReceiversConversationList() throws Exception {
		int u = register("13900000004"), b = register("13900000005");
		MainActivity main = login("13900000004");
		idle(); // chat login

		// ChatActivity takes the peer's id as the string extra userId.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "" + b)).setup().get();
		// Each text goes through the edit field and the send button; the single idle afterwards
		// lets both sends finish.
		for (String text : new String[] { "你好，在吗", "Please bring sugar" }) {
			((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
			chat.findViewById(R.id.chat_send).performClick();
		}
		idle();
		ListView chatList = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals(2, chatList.getAdapter().getCount());
		// The chat row at position 1 is itself a TextView, holding the second text.
		assertEquals("Please bring sugar", ((TextView) chatList.getAdapter().getView(1, null, chatList)).getText().toString());
		View bt = main.findViewById(R.id.bt);
		assertEquals(View.GONE, ((ViewGroup) bt.getParent()).getChildAt(1).getVisibility()); // no "new" for own texts

		ListView conversations = conversations(main);
		// position finds b's conversation among the rows of the tab's list.
		int pos = position(conversations, b);
		View row = conversations.getAdapter().getView(pos, null, conversations);
		assertEquals("Please bring sugar", ((TextView) row.findViewById(R.id.conversation_msg)).getText().toString());
		shadowOf(conversations).performItemClick(pos);
		Intent open = next(main);
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("" + b, open.getStringExtra("userId"));

		MainActivity receiver = login("13900000005");
		idle(); // chat login as b
		conversations = conversations(receiver);
		// b's own id has no row in b's list; both texts sit under u's conversation, unread and in
		// sending order.
		assertEquals(-1, position(conversations, b));
		EMConversation withU = (EMConversation) conversations.getAdapter().getItem(position(conversations, u));
		assertEquals(2, withU.getUnreadMsgCount());
		assertEquals("你好，在吗", ((TextMessageBody) withU.getAllMessages().get(0).getBody()).getMessage());
		assertEquals("Please bring sugar", ((TextMessageBody) withU.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void noticePollPassesOverAnEmptyReply() throws Exception {
		// The user is saved without starting MainActivity; the service is built directly below.
		App.getInstance.saveUser(register("13900000006"));
		AtomicInteger polls = new AtomicInteger();
		// A TLS server on a free loopback port answers every path with status 200 and no body
		// (length -1), counting each request.
		HttpsServer empty = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.setHttpsConfigurator(new HttpsConfigurator(StubServer.tls()));
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
			polls.incrementAndGet();
		});
		empty.start();
		// Pointing Url.kburl at the empty server sends the service's requests there.
		Url.kburl.setProperty("kburl", "127.0.0.1:" + empty.getAddress().getPort() + "/ralmero/");
		service = Robolectric.buildService(MainService.class).create();
		// One request counted and no thread named HttpUtils left means the request has finished
		// before idle runs the main-looper callback.
		waitFor(() -> polls.get() == 1
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName())));
		idle(); // the poller's callback takes the empty reply
		empty.stop(0);
		// All three counts must stay 0 after the empty reply.
		assertEquals(0, App.getInstance.user_info_count + App.getInstance.ker_info_count + App.getInstance.sys_info_count);
	}

	/** Logs in by password, keeping the chat password of the reply as the login does; starts MainActivity. */
	private static MainActivity login(String phone) throws Exception {
		// The login reply holds the chat password and, under user, the id passed to start.
		JSONObject reply = post("user!login", "phone", phone, "pwd", "123456");
		App.getInstance.saveChatPassword(reply.getString("chatPwd"));
		return start(reply.getJSONObject("user").getInt("id"));
	}

	/** Opens the Messages tab; its list. */
	private static ListView conversations(MainActivity main) {
		main.findViewById(R.id.radio_button3).performClick();
		idle();
		// idle lets the tab's list fill before it is returned.
		return (ListView) main.findViewById(R.id.conversation_list);
	}

	/** Where the chat conversation with the user stands in the list, or -1. */
	private static int position(ListView conversations, int user) {
		for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
			Object item = conversations.getAdapter().getItem(i);
			// Only EMConversation items whose user name equals the id as a string match; other
			// item kinds are skipped, and the first match wins.
			if (item instanceof EMConversation && ("" + user).equals(((EMConversation) item).getUserName())) {
				return i;
			}
		}
		return -1;
	}

	/** Logs the user in, starts MainActivity and creates the MainService it asks for. */
	private MainActivity startPolling(int uid) {
		MainActivity main = start(uid);
		// Robolectric records started services without running them, so the recorded intent is
		// checked and then used to create the service.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MainService.class.getName(), start.getComponent().getClassName());
		service = Robolectric.buildService(MainService.class, start).create();
		return main;
	}

	private static Intent notificationIntent() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted with id 1 is read; a later notice posted with the same id
		// replaces an earlier one, and its PendingIntent's saved Intent is returned.
		Notification n = shadowOf(nm).getNotification(1);
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private static ListView list(Intent orders, int fromID) {
		assertEquals(OrderInfoActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(fromID, orders.getIntExtra("fromID", 0));
		// Each call checks the intent and builds a fresh OrderInfoActivity, so repeated calls show
		// the list as currently stored.
		return (ListView) Robolectric.buildActivity(OrderInfoActivity.class, orders).setup().get()
				.findViewById(R.id.listview);
	}

	private static String shown(MainActivity main, int id) {
		TextView tv = (TextView) main.findViewById(id);
		// A hidden counter reads as "", so stale text on a gone view is not taken for a count.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}
}
