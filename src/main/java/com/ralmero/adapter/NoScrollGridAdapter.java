/*
 * Grid adapter that turns a list of image URLs into ImageViews built in code. Each view is 90 dp
 * tall, as wide as its cell and center-cropped. A null list counts as empty, and each view loads
 * its own URL with Picasso.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 任务图片九宫格适配器: one ImageView per image URL, loaded with Picasso.
 */
public class NoScrollGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imageUrls;

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is always an ImageView built below, so it is cast back and only its URL
		// is loaded again.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// Converts 90 dp to pixels with the screen density; for example, density 3.0 gives 270
			// px.
			int size = (int) (90 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Picasso.with(context).load(imageUrls.get(position)).into(image);
		return image;
	}
}
