// Stand-in for AMap's LocationSource (com.amap.api.maps2d.LocationSource): the map activates it
// when its location layer is enabled and takes fixes through OnLocationChangedListener.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
