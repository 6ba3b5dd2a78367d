// Stand-in for the Easemob chat client (com.easemob.chat.EMChatManager), which no registry
// serves. In-process only: accounts are made on it by the back end (createAccountOnServer, as the
// app server does over the chat service's REST API); login accepts a made account with its own
// password and leaves nobody logged in otherwise. Conversations and text messages are
// kept in memory for each user, a message from A to B is stored in A's conversation with B and in
// B's conversation with A, and it is announced to the registered listeners as EventNewMessage
// only when its receiver is the logged-in user. Callbacks and events are posted on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	/** The chat accounts, user name to password. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** Each user's conversations, keyed by the other user's name. */
	private final Map<String, Map<String, EMConversation>> conversations = new LinkedHashMap<String, Map<String, EMConversation>>();
	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Makes or replaces a chat account; called by the back end when it registers a user. */
	public synchronized void createAccountOnServer(String user, String password) {
		accounts.put(user, password);
	}

	public void login(String user, String password, final EMCallBack callBack) {
		final boolean ok;
		synchronized (this) {
			ok = !TextUtils.isEmpty(password) && password.equals(accounts.get(user));
		}
		currentUser = ok ? user : null;
		post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callBack.onSuccess();
				} else {
					callBack.onError(1, "wrong user name or password");
				}
			}
		});
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void registerEventListener(EMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** The current user's conversations holding at least one message, keyed by the other user's name. */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
		for (EMConversation c : conversationsOf(currentUser).values()) {
			if (c.getLastMessage() != null) {
				all.put(c.getUserName(), c);
			}
		}
		return all;
	}

	/** The current user's conversation with the given user, created empty when there is none yet. */
	public EMConversation getConversation(String userName) {
		return conversation(currentUser, userName);
	}

	/** Stores the message with the sender and with its receipt; callBack may be null. */
	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		message.setFrom(currentUser);
		getConversation(message.getTo()).addMessage(message);
		final boolean toMe = message.getTo().equals(currentUser);
		if (!toMe) {
			conversation(message.getTo(), currentUser).addMessage(message);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onSuccess();
				}
				if (toMe) {
					for (EMEventListener l : new ArrayList<EMEventListener>(listeners)) {
						l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
					}
				}
			}
		});
	}

	private Map<String, EMConversation> conversationsOf(String owner) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		return own;
	}

	private EMConversation conversation(String owner, String userName) {
		Map<String, EMConversation> own = conversationsOf(owner);
		EMConversation c = own.get(userName);
		if (c == null) {
			c = new EMConversation(userName);
			own.put(userName, c);
		}
		return c;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
