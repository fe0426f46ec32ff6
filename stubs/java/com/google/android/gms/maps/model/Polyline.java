/*
 * Stand-in for Google's Maps Android API (on no reachable registry): a line on the map. The app
 * never uses it beyond adding it.
 */
package com.google.android.gms.maps.model;

/**
 * There are no methods here, unlike the real Polyline.
 */
public final class Polyline {
}
