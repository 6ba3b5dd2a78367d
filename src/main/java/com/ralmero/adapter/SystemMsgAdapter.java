/*
 * Adapter that lists Notice entries in system_msg_listitem rows, each with its time and content.
 * Rows are recycled through a ViewHolder stored in the row tag, and both texts are set on every
 * call.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.vo.Notice;

import java.util.List;

/**
 * Lists system notices: the time and the content of each.
 */
public class SystemMsgAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> list;

	public SystemMsgAdapter(Context context, List<Notice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.system_msg_listitem, parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = list.get(position);
		// The 'T' between day and time in the server date becomes a space. There is no null check
		// here, so every notice must carry a creation date.
		holder.time.setText(notice.getCreatedate().replace("T", " "));
		holder.content.setText(notice.getContent());
		return convertView;
	}

	public class ViewHolder {
		TextView time, content;
	}
}
