/*
 * Stand-in for Google's Maps Android API (on no reachable registry): turns a point of the map view
 * into a position, in Web Mercator (the world is 256 * 2^zoom pixels wide, the view's centre is the
 * camera target), for the camera and view size at the time GoogleMap.getProjection() was called.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/**
	 * Only screen-to-position is here; the real Projection also has toScreenLocation and
	 * getVisibleRegion.
	 */
	public LatLng fromScreenLocation(Point point) {
		double world = worldSize(camera.zoom);
		double x = x(camera.target.longitude) * world + point.x - width / 2.0;
		double y = y(camera.target.latitude) * world + point.y - height / 2.0;
		return position(x / world, y / world);
	}

	static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	/** Longitude to the world's x, 0 (180 W) to 1 (180 E). */
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude to the world's y, 0 (north edge, 85.05 N) to 1 (south edge). */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/** World x and y (both as fractions of the world size) back to a position. */
	static LatLng position(double x, double y) {
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360 - 180);
	}
}
