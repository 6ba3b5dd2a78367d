// Stand-in for AMap's AMapLocationListener (com.amap.api.location.AMapLocationListener).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
