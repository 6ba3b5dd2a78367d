/*
 * Full-screen viewer for one image out of a list. It reads the imageUrls list and a position from
 * the intent extras and loads that URL into big_image with Picasso. A tap on the image closes the
 * screen. It registers itself with AppManager on create and asks AppManager to finish it on
 * destroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralmero.R;
import com.ralmero.util.AppManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 附近列表中点击的图片放大显示(extras imageUrls, position)，点击图片关闭。
 */
public class ShowListItemBigImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_list_item_big_image);
		AppManager.getAppManager().addActivity(this);
		ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		int position = getIntent().getIntExtra("position", 0);
		ImageView image = (ImageView) findViewById(R.id.big_image);
		// A missing list, or a position past the end of the list, leaves the image empty, and a
		// tap still closes the screen.
		if (imageUrls != null && position < imageUrls.size()) {
			Picasso.with(this).load(imageUrls.get(position)).fit().centerInside().into(image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
