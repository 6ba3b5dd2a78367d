/*
 * Shows one conversation with the user named by the userId extra and sends text messages to that
 * user. onCreate resolves the conversation, titles the screen with the locally stored nickname,
 * and registers this activity as a chat event listener; onDestroy unregisters it. Each change to
 * the conversation goes through refresh: the first load, a new-message event and a send. refresh
 * copies the conversation's messages into the list that MessageAdapter reads and marks them read.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.sqlite.SQLiteTools;
import com.ralmero.R;
import com.ralmero.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with the user given by the extra userId: the conversation's text messages and a box to send
 * one.
 */
public class ChatActivity extends Activity implements View.OnClickListener, EMEventListener {

	private TextView title;
	private ImageView back;
	private ListView listview;
	private EditText edit;
	private String userId;
	private EMConversation conversation;
	/**
	 * Snapshot of the conversation that MessageAdapter indexes into; only refresh rewrites it, so
	 * adapter position i always matches messages.get(i).
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		AppManager.getAppManager().addActivity(this);
		userId = getIntent().getStringExtra("userId");
		// userId is used unchanged both as the conversation key here and as the receipt of sent
		// messages, so both refer to the same peer.
		conversation = EMChatManager.getInstance().getConversation(userId);

		title = (TextView) findViewById(R.id.topbar_title);
		// 用本地保存的昵称，没有则显示id
		EaseUser user = SQLiteTools.getinstance().getUser(this, userId);
		// A stored user whose nick is null also falls back to the id.
		title.setText(user != null && user.getNick() != null ? user.getNick() : userId);
		back = (ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.chat_edit);
		findViewById(R.id.chat_send).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter(this);
		listview.setAdapter(adapter);
		// Registered after the adapter is set, so an event arriving from now on can already
		// refresh the list.
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	/**
	 * Clears and refills rather than appending, so messages never pile up twice;
	 * notifyDataSetChanged then rebinds every visible row.
	 */
	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Other event types are ignored; any new-message event reloads this conversation,
		// whichever peer the message came from.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.chat_send:
			String text = edit.getText().toString().trim();
			// Input that is blank or only whitespace (it was trimmed) sends nothing and leaves the
			// box as it is.
			if (!"".equals(text)) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(text));
				message.setReceipt(userId);
				// No send callback is given, so the outcome of the send is not reported on this
				// screen.
				EMChatManager.getInstance().sendMessage(message, null);
				edit.setText("");
				refresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undone here so the chat manager no longer calls into this finished activity.
		EMChatManager.getInstance().unregisterEventListener(this);
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Own messages on the right, the other user's on the left.
	 */
	private class MessageAdapter extends BaseAdapter {
		private Context context;

		MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_listitem, parent, false);
			}
			EMMessage message = messages.get(position);
			// The row is cast straight to a TextView, so chat_listitem's root view must be a
			// TextView.
			TextView tv = (TextView) convertView;
			// Bodies that are not text show as an empty row.
			tv.setText(message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "");
			// A message counts as its own when the sender equals the current chat user; a null
			// sender puts it on the left.
			boolean mine = message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			tv.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
