// Stand-in for the AMap 2D map controller (com.amap.api.maps2d.AMap), which no registry serves.
// Keeps markers and the camera position, drives the location source and calls the listeners
// the app sets; camera callbacks go to the listener set at the time of the move, posted on the
// main thread.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10);
	private LocationSource locationSource;
	private Marker infoMarker;
	private View infoWindow;
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition p = update.apply(camera);
		final OnCameraChangeListener l = cameraListener;
		camera = p;
		render();
		if (l != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onCameraChange(p);
					l.onCameraChangeFinish(p);
				}
			});
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		render();
		return m;
	}

	public void clear() {
		markers.clear();
		infoMarker = null;
		infoWindow = null;
		render();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The style is ignored in this stub, while the SDK applies it to the my-location marker.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Enabling activates the location source; each fix it reports centres the camera on it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location l) {
					moveCamera(CameraUpdateFactory.newLatLng(new LatLng(l.getLatitude(), l.getLongitude())));
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	// Used by Marker.

	public void showInfoWindow(Marker m) {
		// Without an adapter, or when both adapter methods give null, this stub shows no view,
		// although the marker still counts as shown; the SDK draws its default window with the
		// marker's title and snippet instead.
		View v = null;
		if (infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoWindow(m);
			if (v == null) {
				v = infoWindowAdapter.getInfoContents(m);
			}
		}
		infoMarker = m;
		infoWindow = v;
		render();
	}

	public void hideInfoWindow(Marker m) {
		if (infoMarker == m) {
			infoMarker = null;
			infoWindow = null;
			render();
		}
	}

	public boolean isInfoWindowShown(Marker m) {
		return infoMarker == m;
	}

	// Used by MapView.

	void render() {
		view.render(markers, infoMarker, infoWindow);
	}

	void clickMarker(Marker m) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
			m.showInfoWindow();
		}
	}

	void clickInfoWindow(Marker m) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(m);
		}
	}

	void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
