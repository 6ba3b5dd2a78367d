// Stand-in for the Easemob chat SDK's EMMessage (com.easemob.chat.EMMessage): a text message
// with sender and receipt.
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	private MessageBody body;
	private String from;
	private String to;

	private EMMessage() {
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Sets the user the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}
}
