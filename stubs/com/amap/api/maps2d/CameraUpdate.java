// Stand-in for AMap's CameraUpdate (com.amap.api.maps2d.CameraUpdate): a new target and/or an
// absolute or relative zoom, applied by AMap.moveCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	/** target null keeps the target; zoom NaN keeps the zoom before zoomBy is added. */
	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	CameraPosition apply(CameraPosition p) {
		float z = (Float.isNaN(zoom) ? p.zoom : zoom) + zoomBy;
		return new CameraPosition(target == null ? p.target : target, Math.max(3f, Math.min(19f, z)));
	}
}
