// Stand-in for AMap's location error holder (returned by AMapLocation.getAMapException);
// error code 0 means no error.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
