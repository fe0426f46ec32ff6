/*
 * Stand-in for Google's GoogleMap (Maps Android API, on no reachable registry; no tiles are drawn):
 * keeps the camera, the markers and the shapes. SupportMapFragment hands it its plain view, where
 * each marker is a clickable label (its title, or its position when it has none) that fires the
 * info-window click listener. Camera moves apply at once and then call the camera-change listener,
 * as does the view's first layout (the real map reports its first camera once it is laid out).
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/**
	 * The maximum is fixed here; the real map's maximum zoom varies with place and map type.
	 */
	private static final float MAX_ZOOM = 21;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final List<Marker> markers = new ArrayList<Marker>();
	/** CircleOptions, PolylineOptions and PolygonOptions, in the order added. */
	private final List<Object> shapes = new ArrayList<Object>();
	private int markerCount;
	private OnCameraChangeListener onCameraChangeListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private boolean reporting;
	private boolean cameraChanged;

	private View view;
	private LinearLayout labels;

	GoogleMap() {
	}

	/**
	 * The type is only stored; nothing is drawn for any type.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	/**
	 * This is only stored here; the real map throws SecurityException without a location
	 * permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			camera = fit(update.bounds, update.padding);
		} else {
			camera = new CameraPosition(update.target, Math.max(0, Math.min(MAX_ZOOM, update.zoom)));
		}
		reportCamera();
	}

	/** No animation: the camera is where it ends at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
	}

	/**
	 * A marker without a position is accepted here; the real map throws IllegalArgumentException.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markerCount++, options);
		markers.add(marker);
		showLabel(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		shapes.add(options);
		return new Circle();
	}

	public Polyline addPolyline(PolylineOptions options) {
		shapes.add(options);
		return new Polyline();
	}

	public Polygon addPolygon(PolygonOptions options) {
		shapes.add(options);
		return new Polygon();
	}

	public void clear() {
		markers.clear();
		shapes.clear();
		if (labels != null) {
			labels.removeAllViews();
		}
	}

	/** Called by SupportMapFragment when its view is made (and with nulls when it goes). */
	void setView(View view, LinearLayout labels) {
		this.view = view;
		this.labels = labels;
		if (view == null) {
			return;
		}
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				if ((oldRight == oldLeft || oldBottom == oldTop) && right > left && bottom > top) {
					reportCamera();
				}
			}
		});
		for (Marker marker : markers) {
			showLabel(marker);
		}
	}

	private void showLabel(final Marker marker) {
		if (labels == null) {
			return;
		}
		TextView label = new TextView(labels.getContext());
		label.setText(marker.getTitle() != null ? marker.getTitle()
				: marker.getPosition().latitude + ", " + marker.getPosition().longitude);
		label.setContentDescription(marker.getSnippet());
		label.setTextColor(Color.BLACK);
		label.setPadding(8, 8, 8, 8);
		if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
			label.setCompoundDrawablesWithIntrinsicBounds(
					new BitmapDrawable(labels.getResources(), marker.getIcon().getBitmap()), null, null, null);
		}
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		labels.addView(label);
	}

	/**
	 * Tells the camera-change listener. A move made by the listener itself is told after it
	 * returns, to whichever listener is set then, as the real map posts these calls.
	 */
	private void reportCamera() {
		cameraChanged = true;
		if (reporting) {
			return;
		}
		reporting = true;
		try {
			while (cameraChanged) {
				cameraChanged = false;
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
				}
			}
		} finally {
			reporting = false;
		}
	}

	/** The camera centred on the bounds, at the highest zoom that shows them within the padding. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		if (width == 0 || height == 0) {
			throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
		}
		double west = Projection.x(bounds.southwest.longitude);
		double east = Projection.x(bounds.northeast.longitude);
		if (east < west) {
			east += 1;
		}
		double north = Projection.y(bounds.northeast.latitude);
		double south = Projection.y(bounds.southwest.latitude);
		double zoom = Math.min(log2(Math.max(1, width - 2 * padding) / (256 * (east - west))),
				log2(Math.max(1, height - 2 * padding) / (256 * (south - north))));
		LatLng centre = Projection.position((west + east) / 2 % 1, (north + south) / 2);
		return new CameraPosition(centre, (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
