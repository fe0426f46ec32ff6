/*
 * Lets the user draw a freehand area on the map and reports when one is finished. Checking the
 * toggle clears the map, tells the listener nothing is selected and shows a touch layer over the
 * map. Each touch on that layer is turned into map coordinates, stored, and joined to the previous
 * point by a line. Lifting the finger replaces the lines with a filled polygon through all points.
 * It also unchecks the toggle, which hides the layer again, and tells the listener an area exists
 * when it has more than one point. getVCTCoords returns the points of the last drawing.
 */
package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnetia.casaapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Vector;

public class MapOverlay extends RelativeLayout {

	SupportMapFragment myMapFragment;
	GoogleMap myMap;
	public interface OnAreaSelectedListener {
	    abstract void onAreaSelected(boolean selected);
	}
	/**
	 * Points of the current drawing as LatLng, in touch order; a new Vector replaces it at each
	 * finger down, so a reference taken earlier keeps the older points.
	 */
	Vector VCTCoords = new Vector();
    OnAreaSelectedListener onAreaSelectedListener = null; 
    View touchDetect;
    ToggleButton togglebutton;
    /**
     * Last stored point, used to skip repeats and to start the next line segment.
     */
    LatLng lastCoords;
    
    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.onAreaSelectedListener = listener;
    }


public MapOverlay(final Context context, AttributeSet attrs) {
  super(context, attrs);

   
   
	LayoutInflater inflater = (LayoutInflater)context.getSystemService
     (Context.LAYOUT_INFLATER_SERVICE);
   inflater.inflate(R.layout.map_overlay, this); 	
   
   touchDetect =  findViewById(R.id.touchDetect);
	   
   touchDetect.setOnTouchListener(new OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		int x = (int) event.getX();
        int y = (int) event.getY();
        Point pt = new Point(x, y);
        // The map's projection turns the touch pixel into latitude and longitude at the current
        // camera position.
        LatLng coords = myMap.getProjection().fromScreenLocation(pt);
        // A new gesture starts a new drawing; the older points are dropped.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
           lastCoords = null;
           VCTCoords = new Vector();
        }
        
        // Consecutive events at the same pixel give equal coordinates and are skipped, so a finger
        // resting still adds one point, not many.
        boolean different;
        if(lastCoords == null)
         different = true;
        else if(lastCoords.latitude == coords.latitude && lastCoords.longitude == coords.longitude)
        different = false;
        else
        different = true;
      
       if(different)
        {
         // The first point of a gesture has nothing to join, so no line is drawn for it.
         if(lastCoords!=null)
         {
      	   PolylineOptions lineOptions = new PolylineOptions()
  	         .add(lastCoords)
  	         .add(coords);
  	          lineOptions.width(5);
  	          lineOptions.color(Color.parseColor("#c56661"));
  	      
  	         myMap.addPolyline(lineOptions);
         }
       
         VCTCoords.add(coords);
         lastCoords = coords;
        }  
       
        // The lift point was already stored above, so it becomes the polygon's last vertex.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
         // Clearing removes the preview lines before the polygon is drawn.
         myMap.clear();
         PolygonOptions polygonOptions = new PolygonOptions();
         LatLng point;
	     for(int polCount = 0; polCount < VCTCoords.size(); polCount++)
	     {
	      point = (LatLng) VCTCoords.get(polCount);
          polygonOptions.add(point);
          polygonOptions.strokeWidth(5);
          polygonOptions.strokeColor(Color.parseColor("#c56661"));
          polygonOptions.fillColor(Color.parseColor("#7F88898a"));
	 	 }
	     	   
         myMap.addPolygon(polygonOptions);
         // Unchecking runs the toggle listener, which hides the touch layer and ends drawing mode.
         togglebutton.setChecked(false);
         // A tap without movement stores a single point and does not count as a selected area.
         if(VCTCoords.size() > 1)
         onAreaSelectedListener.onAreaSelected(true);
         
         return true;
        }
        
        // Returning true for every event, the first down included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }
 });   
  
   FragmentActivity fga = (FragmentActivity) context;
	
	    
	    myMapFragment = (SupportMapFragment) fga.getSupportFragmentManager().findFragmentById(R.id.map);
		myMap = myMapFragment.getMap();
		myMap.setMyLocationEnabled(false);
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.89474, 12.4839), 11));
		Typeface fontstandard = Typeface.createFromAsset(context.getAssets(), "fonts/PlayBold.ttf");
		togglebutton = (ToggleButton) findViewById(R.id.togglebutton);
		
		
		
		TextView txtDraw = (TextView) findViewById(R.id.txtDraw);
		txtDraw.setTypeface(fontstandard);

		
		togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(togglebutton.isChecked())
				{
				 myMap.clear();
			     onAreaSelectedListener.onAreaSelected(false);
			     touchDetect.setVisibility(View.VISIBLE);
				}
				else
				touchDetect.setVisibility(View.GONE);
			}
		});

}

/**
 * Returns the stored Vector itself, not a copy.
 */
public Vector getVCTCoords()
{
	return VCTCoords;
}


}
