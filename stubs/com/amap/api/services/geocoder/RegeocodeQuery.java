// Stand-in for AMap's RegeocodeQuery (com.amap.api.services.geocoder.RegeocodeQuery): the point
// to reverse-geocode; radius and coordinate type are not used by the stand-in.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
