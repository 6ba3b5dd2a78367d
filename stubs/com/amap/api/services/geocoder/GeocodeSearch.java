// Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch), which no registry
// serves. getFromLocationAsyn answers on the main thread with result code 0 (success, as the app
// reads it) and an address made from the coordinates: "坐标：<lat>,<lon>".
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint p = query.getPoint();
				String address = String.format(Locale.US, "坐标：%.6f,%.6f", p.getLatitude(), p.getLongitude());
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 0);
				}
			}
		});
	}
}
