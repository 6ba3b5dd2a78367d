/*
 * ListView adapter that shows each Mission's rating on a RatingBar and its comment text in one
 * comment_listitem row. Rows are recycled through a ViewHolder kept in the row's tag, so child
 * views are looked up only when a row is first inflated.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.vo.Mission;

import java.util.List;

/**
 * Lists rated missions: the rating (eval) and the comment text (evaltxt) of each.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<Mission> list;

	public CommentAdapter(Context context, List<Mission> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_listitem, parent, false);
			holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.text = (TextView) convertView.findViewById(R.id.comment_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Mission mission = list.get(position);
		// Both fields are set on every call, so a reused row never keeps the previous mission's
		// rating or text.
		holder.rating.setRating(mission.getEval());
		holder.text.setText(mission.getEvaltxt());
		return convertView;
	}

	public class ViewHolder {
		RatingBar rating;
		TextView text;
	}
}
