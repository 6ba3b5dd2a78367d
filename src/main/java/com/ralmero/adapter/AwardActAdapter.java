/*
 * ListView adapter over a list of ActList entries, one award_act_listitem row per entry. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag and fills in the title, date and
 * content. It loads the entry's image from the server download URL with Picasso, and hides the
 * image view when the entry has no image. The list is held by reference, so changes to it show
 * after notifyDataSetChanged.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.eneity.ActList;
import com.ralmero.util.Url;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists hot activities: title, date, image and content of each.
 */
public class AwardActAdapter extends BaseAdapter {

	private Context context;
	private List<ActList> list;

	public AwardActAdapter(Context context, List<ActList> list) {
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
		// A row is inflated only when no recycled one is passed in, and its child views are looked
		// up once and kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.award_act_listitem, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.image = (ImageView) convertView.findViewById(R.id.act_image);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActList act = list.get(position);
		holder.title.setText(act.getTitle());
		// Server dates separate day and time with a 'T', which is replaced by a space here; a null
		// date shows as empty text.
		holder.time.setText(act.getCreatedate() == null ? "" : act.getCreatedate().replace("T", " "));
		holder.content.setText(act.getContent());
		// Visibility is set in both branches because a recycled row may still carry the state of
		// the entry it showed before.
		if (act.getImage() != null) {
			holder.image.setVisibility(View.VISIBLE);
			// The image field is a server path, passed as the path query parameter of the download
			// URL, with uid fixed at 0.
			Picasso.with(context).load(Url.downImage() + "?uid=0&path=" + act.getImage())
					.into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView title, time, content;
		ImageView image;
	}
}
