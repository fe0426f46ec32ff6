/*
 * Stand-in for Google's Maps Android API (on no reachable registry): a closed area to add to the
 * map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Width and colours default to 0 here, not the real 10 px black stroke.
	 */
	float strokeWidth;
	int strokeColor;
	int fillColor;

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}
}
