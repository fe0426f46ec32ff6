/*
 * Shows a map panel that centres a circle of adjustable radius on the device's position and
 * exposes the radius and centre through getters. The constructor inflates the layout and attaches
 * to the activity's map fragment. It opens on a fixed starting view, then draws the circle at the
 * last known fix if the best enabled provider has one. A location listener recentres and redraws
 * the circle on each update only while no such fix was found, and releasing the seek bar redraws
 * it at the current centre with the new radius. The radius, the centre and the firstPlace flag are
 * the state these handlers share.
 */
package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public class MapNear extends RelativeLayout {

 GoogleMap myMap;
 SupportMapFragment myMapFragment;
 /**
  * Radius in meters; once the constructor has run it is always the seek bar progress plus 100, so
  * progress 0 gives 100 and progress 400 gives 500.
  */
 int distance = 100;
 /**
  * Centre of the circle; it keeps this fixed starting point, which the camera also opens on, until
  * a location is known.
  */
 double Latitude = 41.89474, Longitude = 12.4839;
 /**
  * True only when a last known fix was found at construction; from then on location updates no
  * longer move the circle.
  */
 boolean firstPlace = false;
 /**
  * Kept in a field so onDetachedFromWindow can unregister the same listener.
  */
 LocationListener locationListener;
 public MapNear(final Context context, AttributeSet attrs) {
   super(context, attrs);
   
   final DisplayMetrics displaymetrics = new DisplayMetrics();
   WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
   Display display = wm.getDefaultDisplay();
   Point size = new Point();
   display.getSize(size);
   // Screen width in pixels, passed with the radius to CommonFunctions.zoomLevel to pick the
   // camera zoom.
   final int width = size.x;
     LayoutInflater inflater = (LayoutInflater)context.getSystemService
	      (Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.map_near, this);
	    Typeface fontstandard = Typeface.createFromAsset(context.getAssets(), "fonts/PlayBold.ttf");
	    
	    final TextView txtdistance = (TextView) findViewById(R.id.txtdistance);
	    txtdistance.setTypeface(fontstandard);
	    
	    
	    final SeekBar skbdistance = (SeekBar) findViewById(R.id.skbdistance);

	    distance = skbdistance.getProgress() + 100;

	    
	    // The panel must sit in a FragmentActivity, whose fragment manager holds the map fragment
	    // with id map.
	    FragmentActivity fga = (FragmentActivity) context;
	    FragmentManager myFragmentManager = fga.getSupportFragmentManager();
	    
		myMapFragment = (SupportMapFragment) myFragmentManager.findFragmentById(R.id.map);
		myMap = myMapFragment.getMap();
		myMap.setMyLocationEnabled(true);
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.89474, 12.4839), 11));
		LocationManager myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Passing true asks only for enabled providers. The chosen name is used for both the last
		// known fix and the updates below; with every provider off it is null, and the panel
		// stays on the starting view.
		String bestProvider = myLocationManager.getBestProvider(criteria, true);

		
		if(bestProvider != null && myLocationManager.getLastKnownLocation(bestProvider)!=null)
		{
			firstPlace = true;
			
			 Latitude = myLocationManager.getLastKnownLocation(bestProvider).getLatitude();
			 Longitude = myLocationManager.getLastKnownLocation(bestProvider).getLongitude();
			 
			 // The zoom is recomputed from the width and the radius each time the circle is
			 // redrawn.
			 int ZoomLevel = CommonFunctions.zoomLevel(width, distance);
			 myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), ZoomLevel));

			 // The radius is in meters, so the circle covers the same ground at any zoom.
			 myMap.addCircle(new CircleOptions()
	         .center(new LatLng(Latitude, Longitude))
	         .radius(distance)
	         .strokeWidth(5)
	         .strokeColor(Color.parseColor("#c56661"))
	         .fillColor(Color.parseColor("#7F88898a")));

		}

		txtdistance.setText(distance + " " + getResources().getString(R.string.meters));
		
		// Time and distance limits of 0 ask for every update the provider sends.
		if (bestProvider != null)
		myLocationManager.requestLocationUpdates(bestProvider, 0, 0, locationListener = new LocationListener() {

			@Override
		public void onLocationChanged(Location location) {
				
				// This runs only while no last known fix existed; firstPlace is never set here, so
				// every update moves the circle.
				if(!firstPlace)
				{
				 Latitude = location.getLatitude();
				 Longitude = location.getLongitude();
				 
				 // The seek bar is read again so the label and the circle match what the user last
				 // chose.
				 distance = skbdistance.getProgress() + 100;
				 
				 txtdistance.setText(distance + " " + getResources().getString(R.string.meters));
				 
				 int ZoomLevel = CommonFunctions.zoomLevel(width, distance);
				 myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), ZoomLevel));

				
				
				 // Clearing first removes the previous circle; without it each update would leave
				 // another one behind.
				 myMap.clear();
				 myMap.addCircle(new CircleOptions()
		         .center(new LatLng(Latitude, Longitude))
		         .radius(distance)
		         .strokeWidth(5)
		         .strokeColor(Color.parseColor("#c56661"))
		         .fillColor(Color.parseColor("#7F88898a")));
				}
				return;
		}
        
		public void onStatusChanged(String provider, int status, Bundle extras){}
		
		public void onProviderEnabled(String provider){}
		
		public void onProviderDisabled(String provider){}
		});
		// Only the end of a drag applies a new radius; onProgressChanged is empty, so the label
		// and the circle stay unchanged while the thumb moves.
		skbdistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				distance = skbdistance.getProgress() + 100;
				 txtdistance.setText(distance + " " + getResources().getString(R.string.meters));
				 int ZoomLevel = CommonFunctions.zoomLevel(width, distance);
				 myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), ZoomLevel));
                 myMap.clear();
				 myMap.addCircle(new CircleOptions()
		         .center(new LatLng(Latitude, Longitude))
		         .radius(distance)
		         .strokeWidth(5)
		         .strokeColor(Color.parseColor("#c56661"))
		         .fillColor(Color.parseColor("#7F88898a")));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {		
			}
		});
   
	  
  }
 

/** The updates asked for at construction end when the panel leaves the screen. */
@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	if (locationListener != null)
		((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
}

/**
 * Radius in meters of the drawn circle, the last value taken from the seek bar.
 */
public int getDistance()
{
	return distance;
}

/**
 * Centre latitude; it is the fixed starting value until a fix arrives, and the same holds for the
 * longitude below.
 */
public double getLatitude()
{
	return Latitude;
}
 
public double getLongitude()
{
	return Longitude;
}

}
