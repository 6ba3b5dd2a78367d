// Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps2d.CameraUpdateFactory).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/**
 * Only three of the SDK's factories; no zoomIn or zoomOut.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, 0);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, 0);
	}

	public static CameraUpdate zoomBy(float amount) {
		return new CameraUpdate(null, Float.NaN, amount);
	}
}
