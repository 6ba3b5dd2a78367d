// Stand-in for AMap's MyLocationStyle (com.amap.api.maps2d.model.MyLocationStyle). The stand-in
// map draws no location layer, so the style setters do nothing.
package com.amap.api.maps2d.model;

public final class MyLocationStyle {

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}
}
