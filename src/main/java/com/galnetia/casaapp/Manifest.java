/*
 * Holds the custom Maps receive permission name as a constant.
 */
package com.galnetia.casaapp;

public final class Manifest {

	public static final class permission {
		public static final String MAPS_RECEIVE = "com.galnetia.casaapp.map.permission.MAPS_RECEIVE";
	}
	
}
