// Stand-in for AMap's AMapLocation (com.amap.api.location.AMapLocation): a fix from the
// LocationManagerProxy stand-in, with its error code (0: no error).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(errorCode);
	}
}
