// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps2d.model.BitmapDescriptor): a marker
// icon given by a drawable resource.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
