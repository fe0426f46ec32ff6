/*
 * Stand-in for Google's Maps Android API (on no reachable registry): a marker on the map, made by
 * GoogleMap.addMarker and shown by the stand-in as a plain label.
 */
package com.google.android.gms.maps.model;

/**
 * There are no setters here, unlike the real Marker.
 */
public final class Marker {
	private final String id;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	/** For the stand-in's GoogleMap. */
	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
