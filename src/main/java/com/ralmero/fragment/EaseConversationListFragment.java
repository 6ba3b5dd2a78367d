/*
 * Builds the message tab. Three fixed entries open OrderInfoActivity (fromID 1 or 2) or
 * SystemMsgActivity, each with a badge showing App's unread count for that kind. Below them is a
 * list of every chat conversation held by EMChatManager. Whenever the fragment resumes or is shown
 * again, it redraws the badges and reloads the conversations, so counts changed elsewhere appear
 * on return. The list and the inner adapter share the conversations field, and a tapped row is
 * passed to the host's listener or ignored when none is set.
 */
package com.ralmero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.sqlite.SQLiteTools;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.activity.OrderInfoActivity;
import com.ralmero.activity.SystemMsgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Messages tab: the user-order, ker-order and system notice entries with App's unread counts,
 * then the chat conversations. A tapped conversation goes to the host's listener.
 */
public class EaseConversationListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;
	private TextView userCount, kerCount, sysCount;
	private ListView listview;
	/**
	 * Shared by refresh, the adapter and onItemClick. It is cleared and refilled but never
	 * replaced, so the adapter always sees the same list object.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;
	/**
	 * May be null until the host calls setConversationListItemClickListener.
	 */
	private EaseConversationListItemClickListener listItemClickListener;

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.listItemClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ease_conversation_list, container, false);
		view.findViewById(R.id.msg_user_order).setOnClickListener(this);
		view.findViewById(R.id.msg_ker_order).setOnClickListener(this);
		view.findViewById(R.id.msg_system).setOnClickListener(this);
		userCount = (TextView) view.findViewById(R.id.msg_user_count);
		kerCount = (TextView) view.findViewById(R.id.msg_ker_count);
		sysCount = (TextView) view.findViewById(R.id.msg_sys_count);
		listview = (ListView) view.findViewById(R.id.conversation_list);
		adapter = new ConversationAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badges first, then the conversation list; both return early until onCreateView has built
		// the view.
		refeshView();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment again does not run onResume, so the same refresh is repeated
		// here.
		if (!hidden) {
			refeshView();
			refresh();
		}
	}

	/**
	 * Reloads the chat conversations.
	 */
	public void refresh() {
		// Guards calls made before onCreateView, when the adapter and list view do not exist yet.
		if (view == null) {
			return;
		}
		conversations.clear();
		// Takes every conversation the chat manager holds, in the order its map yields them.
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows App's unread notice counts on the three entries.
	 */
	public void refeshView() {
		if (view == null) {
			return;
		}
		showCount(userCount, App.getInstance.user_info_count);
		showCount(kerCount, App.getInstance.ker_info_count);
		showCount(sysCount, App.getInstance.sys_info_count);
	}

	private void showCount(TextView tv, int count) {
		// Zero or a negative count hides the badge, and any positive count shows as its number;
		// for example, 3 shows "3".
		if (count > 0) {
			tv.setText(count + "");
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_user_order:
			// fromID 1 opens the user-side order notices.
			startActivity(new Intent(getActivity(), OrderInfoActivity.class).putExtra("fromID", 1));
			break;
		case R.id.msg_ker_order:
			// fromID 2 opens the ker-side order notices.
			startActivity(new Intent(getActivity(), OrderInfoActivity.class).putExtra("fromID", 2));
			break;
		case R.id.msg_system:
			// SystemMsgActivity lists every system notice, so they count as read once opened.
			App.getInstance.sys_info_count = 0;
			// The zero is passed to saveSysCount before the screen opens, so the stored count
			// matches the badge.
			App.getInstance.saveSysCount();
			startActivity(new Intent(getActivity(), SystemMsgActivity.class).putExtra("fromID", 3));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (listItemClickListener != null) {
			// position indexes conversations directly, because the list has no header rows added
			// in code.
			listItemClickListener.onListItemClicked(conversations.get(position));
		}
	}

	/**
	 * Non-static inner class, so it reads the fragment's conversations field directly, and
	 * getCount follows every refill.
	 */
	private class ConversationAdapter extends BaseAdapter {
		private Context context;

		ConversationAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused; there is no holder, so child views are looked up
			// on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ease_conversation_item, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			// 用本地保存的昵称，没有则显示id
			EaseUser user = SQLiteTools.getinstance().getUser(context, conversation.getUserName());
			String name = conversation.getUserName();
			// Falls back to the conversation's user name when there is no local user or no stored
			// nickname.
			if (user != null && user.getNick() != null) {
				name = user.getNick();
			}
			((TextView) convertView.findViewById(R.id.conversation_name)).setText(name);
			EMMessage last = conversation.getLastMessage();
			String text = "";
			// Only a text message gives a preview; other message types, or a conversation with no
			// last message, show an empty line.
			if (last != null && last.getBody() instanceof TextMessageBody) {
				text = ((TextMessageBody) last.getBody()).getMessage();
			}
			((TextView) convertView.findViewById(R.id.conversation_msg)).setText(text);
			TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
			// Same rule as the badges: only a positive unread count is shown, otherwise the view
			// is hidden so a reused row loses its old count.
			if (conversation.getUnreadMsgCount() > 0) {
				unread.setText(conversation.getUnreadMsgCount() + "");
				unread.setVisibility(View.VISIBLE);
			} else {
				unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
