// Stand-in for AMap's UiSettings (com.amap.api.maps2d.UiSettings). The stand-in map draws no
// controls; only the scroll-gesture switch has an effect (dragging the MapView).
package com.amap.api.maps2d;

public class UiSettings {

	private boolean scrollGestures = true;

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}
}
