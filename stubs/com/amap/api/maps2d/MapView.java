// Stand-in for the AMap 2D map view (com.amap.api.maps2d.MapView), which no registry serves.
// A plain FrameLayout: each marker is an ImageView child placed by a flat projection around the
// camera target, a tap is a map click and a drag moves the camera. No tiles are drawn.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {

	private final AMap map;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Pixels per degree at the camera's zoom. */
	private double scale() {
		return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
	}

	/** Shows one child per marker, then the open info window (if any) at the top. */
	void render(List<Marker> markers, final Marker infoMarker, View infoWindow) {
		removeAllViews();
		LatLng t = map.getCameraPosition().target;
		double s = scale();
		for (final Marker m : markers) {
			ImageView iv = new ImageView(getContext());
			if (m.getIcon() != null) {
				iv.setImageResource(m.getIcon().getResId());
			}
			iv.setTag(m);
			iv.setContentDescription(m.getTitle());
			iv.setTranslationX((float) ((m.getPosition().longitude - t.longitude) * s + getWidth() / 2f));
			iv.setTranslationY((float) ((t.latitude - m.getPosition().latitude) * s + getHeight() / 2f));
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clickMarker(m);
				}
			});
			addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		if (infoWindow != null) {
			infoWindow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clickInfoWindow(infoMarker);
				}
			});
			addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.render();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = e.getX() - downX, dy = e.getY() - downY;
			LatLng t = map.getCameraPosition().target;
			double s = scale();
			if (Math.abs(dx) + Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				map.clickMap(new LatLng(t.latitude - (e.getY() - getHeight() / 2f) / s,
						t.longitude + (e.getX() - getWidth() / 2f) / s));
			} else if (map.getUiSettings().isScrollGesturesEnabled()) {
				map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(t.latitude + dy / s, t.longitude - dx / s)));
			}
		}
		return true;
	}
}
