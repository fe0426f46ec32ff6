package com.galnetia.casaapp.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position once, when it is built: from GPS if that provider is
 * enabled and has a fix, otherwise from the network provider. No updates are requested.
 */
public class GPSTracker {
	
	Location location;
	/**
	 * These stay 0.0 when no provider gives a position; check canGetLocation before using them.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	
	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// A disabled provider is not asked at all.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// Also reached when GPS is enabled but has no last fix.
		if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}
	
	/**
	 * True when an enabled provider gave a position; otherwise latitude and longitude are 0.0.
	 */
	public boolean canGetLocation() {
		return location != null;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * Nothing to stop: only the last known position is read and no location updates are
	 * requested, so there are none to remove.
	 */
	public void stopUsingGPS() {
	}
}
