// Stand-in for AMap's LatLng (com.amap.api.maps2d.model.LatLng): a coordinate pair, hashed by
// value.
package com.amap.api.maps2d.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public int hashCode() {
		return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
	}
}
