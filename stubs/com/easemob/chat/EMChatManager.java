// Stand-in for the Easemob chat client (com.easemob.chat.EMChatManager), which no registry
// serves. In-process only: login accepts any non-empty user, conversations and text messages are
// kept in memory, and a sent message is stored in its conversation and announced to the
// registered listeners as EventNewMessage. Callbacks and events are posted on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String user, String password, final EMCallBack callBack) {
		final boolean ok = !TextUtils.isEmpty(user);
		if (ok) {
			currentUser = user;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callBack.onSuccess();
				} else {
					callBack.onError(1, "empty user name");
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

	/** Conversations holding at least one message, keyed by the other user's name. */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
		for (EMConversation c : conversations.values()) {
			if (c.getLastMessage() != null) {
				all.put(c.getUserName(), c);
			}
		}
		return all;
	}

	/** The conversation with the given user, created empty when there is none yet. */
	public EMConversation getConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c == null) {
			c = new EMConversation(userName);
			conversations.put(userName, c);
		}
		return c;
	}

	/** Stores the message in the conversation with its receipt; callBack may be null. */
	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		message.setFrom(currentUser);
		getConversation(message.getTo()).addMessage(message);
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onSuccess();
				}
				for (EMEventListener l : new ArrayList<EMEventListener>(listeners)) {
					l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
