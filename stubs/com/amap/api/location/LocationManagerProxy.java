// Stand-in for AMap's location client (com.amap.api.location.LocationManagerProxy), which no
// registry serves. requestLocationData delivers one fix, posted on the main thread, at the
// position given by the system properties amap.lat / amap.lon (default: 39.9087, 116.3975).
// While the system property amap.error names an error code (as the SDK gives one without a
// network), the fix carries that code and, like the SDK's, the coordinates 0, 0.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Skipped when the listener was removed or the proxy destroyed meanwhile.
				if (listeners.contains(listener)) {
					AMapLocation l = new AMapLocation(provider);
					l.errorCode = Integer.getInteger("amap.error", 0);
					if (l.errorCode == 0) {
						l.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "39.9087")));
						l.setLongitude(Double.parseDouble(System.getProperty("amap.lon", "116.3975")));
					}
					l.setTime(System.currentTimeMillis());
					listener.onLocationChanged(l);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	/** Old spelling of destroy, also called by the app. */
	public void destory() {
		destroy();
	}
}
