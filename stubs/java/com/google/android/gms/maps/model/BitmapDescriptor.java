/*
 * Stand-in for Google's Maps Android API (on no reachable registry): a marker icon, shown by the
 * stand-in's marker labels.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** For the stand-in's label view. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
