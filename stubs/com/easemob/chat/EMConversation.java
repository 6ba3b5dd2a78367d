// Stand-in for the Easemob chat SDK's EMConversation (com.easemob.chat.EMConversation): the
// in-memory messages exchanged with one user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/** A copy of the messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Adds a message; one from the other user of this conversation counts as unread. */
	void addMessage(EMMessage message) {
		messages.add(message);
		if (userName.equals(message.getFrom())) {
			unread++;
		}
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void markAllMessagesAsRead() {
		unread = 0;
	}
}
