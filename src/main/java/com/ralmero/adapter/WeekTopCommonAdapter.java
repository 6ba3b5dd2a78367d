/*
 * Lists weekly ranking entries, one row per Userstats, with the user's avatar, name, sex icon and
 * a figure chosen by tag. Tag 1 shows weekly income with a 元 suffix and tag 2 shows weekly
 * receptions with a 单 suffix. The avatar is loaded by Picasso from a URL built on Url.downImage().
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
import com.ralmero.eneity.Userstats;
import com.ralmero.util.Url;
import com.ralmero.view.RoundedImageView;
import com.ralmero.vo.User;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WeekTopCommonAdapter extends BaseAdapter {
	private Context context;
	private int tag;
	private List<Userstats> userstats;
	public WeekTopCommonAdapter(Context context, int tag,
			List<Userstats> userstats) {
		this.context = context;
		this.tag = tag;
		this.userstats = userstats;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since its size sets the number of
		// rows.
		return userstats.size();
	}

	@Override
	public Object getItem(int position) {
		return userstats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weektop_listitem, parent, false);
			holder.image = (RoundedImageView) convertView.findViewById(R.id.user_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);		
			holder.k_number = (TextView) convertView.findViewById(R.id.k_number);	
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shape, padding and the default image are reset on every bind, so a recycled row starts
		// from the placeholder before the new avatar loads.
		holder.image.setType(RoundedImageView.TYPE_CIRCLE);
		holder.image.setPadding(2, 2, 2, 2);
		holder.image.setImageResource(R.drawable.touxiang);
		holder.name.setText("starry");
		User user=userstats.get(position).getUser();
		// For any tag other than 1 or 2, number keeps whatever text the recycled row last held.
		if (tag == 1) {
			holder.number
					.setText(userstats.get(position).getWeekly_income() + "元");
		} else if (tag == 2) {
			holder.number
					.setText(userstats.get(position).getWeekly_recep() + "单");
		}
		// Replaces the placeholder name set above.
		holder.name.setText(user.getUsername());

		// For an image path of "a.jpg", this produces Url.downImage() + "?uid=0&path=a.jpg".
		String url = Url.downImage() + "?uid=0" + "&path="
				+ user.getImage();
		Picasso.with(context).load(url).fit().centerCrop()
				.into(holder.image);
		// Only sex 1 gets the men icon; 0 or any other value shows the women icon.
		if (user.getSex() == 1) {
			holder.sex.setImageResource(R.drawable.men);
		} else {
			holder.sex.setImageResource(R.drawable.women);
		}
		return convertView;
	}

	public class ViewHolder {
		RoundedImageView image;
		TextView name;
		TextView k_number;
		TextView number;
		ImageView sex;
	}
}
