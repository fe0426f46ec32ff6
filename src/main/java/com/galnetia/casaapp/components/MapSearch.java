/*
 * Shows a map with a search field and places a marker where an address resolves to. A search
 * starts from the keyboard's search action, the Enter key or a tap on the field's right drawable,
 * and setAddress starts one from code. Each of these hands the text to
 * CommonFunctions.getFromAddress on a new thread and waits on the completed flag before reading
 * the result from gp. The result, given in millionths of a degree, becomes latitude and longitude.
 * The map is then cleared, a half-size marker is added unless the point is (0,0), and the camera
 * moves there at zoom 13. setLatLng does the same drawing for known coordinates without a lookup.
 */
package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

public class MapSearch extends RelativeLayout {

	GoogleMap myMap;

	SupportMapFragment myMapFragment;
    /**
     * Last position shown, in degrees; it stays 0,0 until a search or setLatLng sets it.
     */
    double latitude = 0;
    double longitude = 0;
    String address = "";
	SearchEditText EDTSearch;
	ImageButton BTNMainMap;
	OnAddressSelectedListener onAddressSelectedListener = null;
	public interface OnAddressSelectedListener {
	    abstract void onAddressSelected(boolean val);
	}
	/**
	 * Volatile so the waiting thread sees the worker's write; because gp is written before it, gp
	 * is also current once the wait ends.
	 */
	volatile boolean completed = true;
	/**
	 * Lookup result, written by the worker thread and read after completed turns true.
	 */
	GeoPoint gp = null;
	
	@Override
	public void setVisibility(int visibility) {
		// The map fragment's view is shown or hidden together with this panel, so both change at
		// the same time.
		super.setVisibility(visibility);
		myMapFragment.getView().setVisibility(visibility);
	}

	public MapSearch(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
      (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.map_search, this);

		
		BTNMainMap = (ImageButton) findViewById(R.id.BTNMainMap);
		BTNMainMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only hides the button itself; setAddress and setLatLng also hide it.
				BTNMainMap.setVisibility(View.GONE);
				
				
			}
		});
		
		// The close button is wired only when the device is not a tablet; pressing it tells the
		// listener an address is chosen.
		if(!CommonFunctions.isTablet(context))
		{
			ImageButton imbCloseMap = (ImageButton) findViewById(R.id.imbCloseMap);
			imbCloseMap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddressSelectedListener.onAddressSelected(true);
					
				}
			});
		}


		// The context must be a FragmentActivity; the map fragment is looked up by id in its
		// fragment manager.
		FragmentActivity fga = (FragmentActivity) context;

		myMapFragment = (SupportMapFragment) fga
				.getSupportFragmentManager().findFragmentById(R.id.map);
		myMap = myMapFragment.getMap();
		myMap.setMyLocationEnabled(false);
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Zoom 6 gives a wide starting view, farther out than the zoom 13 used after a search.
		myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.89474,
				12.4839), 6));

		EDTSearch = (SearchEditText) findViewById(R.id.EDTSearch);
		
		EDTSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    	  public boolean onEditorAction(TextView v, int actionId,
	  	            KeyEvent event) {
	    		  // Only the search action runs a lookup, yet true is returned for every action,
	    		  // so none reach the default handling.
	    		  if(actionId == EditorInfo.IME_ACTION_SEARCH)
	    			{
	    			 address = EDTSearch.getText().toString();
	    			 completed = false;
						// The lookup runs on a new thread while the calling thread loops until the
						// worker sets completed.
						Thread thread = new Thread()
				        {
				        	public void run()
				        	{	 
				        		gp = CommonFunctions.getFromAddress(address);
				        		completed = true;
				        	}
				        };
				        thread.start();
				        while(!completed){}
					 // E6 values are whole millionths of a degree, so 45500000 becomes 45.5.
					 latitude = gp.getLatitudeE6() / 1e6;
					 longitude = gp.getLongitudeE6() / 1e6;  
					 
						myMap.clear();
						Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
						// Integer division halves each side, so an icon 101 pixels wide becomes 50
						// pixels wide.
						mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/2, mBitmap.getHeight()/2, false);

						// (0,0) means nothing was found: no marker is added, though the camera
						// still moves there.
						if(latitude != 0 || longitude != 0)
						myMap.addMarker(new MarkerOptions().position(
								new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(mBitmap)));
						myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
	    			}
					return true;
	    	  }
	      });
		
		EDTSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				
				// Every key code is logged, not just Enter.
				Log.w("key", keyCode + "");
				// Only the Enter press, not its release, runs a search; other keys return false
				// and keep their usual handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

					 address = EDTSearch.getText().toString();
					 completed = false;
						Thread thread = new Thread()
				        {
				        	public void run()
				        	{	 
				        		gp = CommonFunctions.getFromAddress(address);
				        		completed = true;
				        	}
				        };
				        thread.start();
				        while(!completed){}
					 latitude = gp.getLatitudeE6() / 1e6;
					 longitude = gp.getLongitudeE6() / 1e6;  
					 
						myMap.clear();
						Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
						mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/2, mBitmap.getHeight()/2, false);

						if(latitude != 0 || longitude != 0)
						myMap.addMarker(new MarkerOptions().position(
								new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(mBitmap)));
						myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
						consumed = true;

				} else {
					consumed = false;
				}
				return consumed;
			}
		});
		

		EDTSearch
				.setDrawableClickListener(new SearchEditText.DrawableClickListener() {

					public void onClick(SearchEditText.DrawableClickListener.DrawablePosition target) {

						switch (target) {
						// Only the right-hand drawable starts a search; taps on the others do
						// nothing.
						case RIGHT:
							 address = EDTSearch.getText().toString();
							 completed = false;
							 Thread thread = new Thread()
						        {
						        	public void run()
						        	{	 
						        		gp = CommonFunctions.getFromAddress(address);
						        		completed = true;
						        	}
						        };
						        thread.start();
						        while(!completed){}
							 latitude = gp.getLatitudeE6() / 1e6;
							 longitude = gp.getLongitudeE6() / 1e6;  
							 
								myMap.clear();
								Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
								mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/2, mBitmap.getHeight()/2, false);

								if(latitude != 0 || longitude != 0)
								myMap.addMarker(new MarkerOptions().position(
										new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(mBitmap)));
								myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
							break;
							
						default:
							break;

						}
					}
				});

	}

	/**
	 * Also puts the address in the field, so getAddress returns it until the text is edited.
	 */
	public void setAddress(final String address) {
		BTNMainMap.setVisibility(View.GONE);
		this.address = address;
		EDTSearch.setText(address);
		 completed = false;
		 Thread thread = new Thread()
	     {
	        	public void run()
	        	{	 
	        		// A null address is not looked up and counts as not found (0,0), like an
	        		// address the lookup does not know.
	        		gp = address != null ? CommonFunctions.getFromAddress(address) : new GeoPoint(0, 0);
	        		completed = true;
	        	}
	     };
	      thread.start();
	      while(!completed){}
		 latitude = gp.getLatitudeE6() / 1e6;
		 longitude = gp.getLongitudeE6() / 1e6;  

		myMap.clear();
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
		mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/2, mBitmap.getHeight()/2, false);

		if(latitude != 0 || longitude != 0)
		myMap.addMarker(new MarkerOptions().position(
				new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(mBitmap)));
		myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
		

	}

	/**
	 * Draws the marker for given coordinates without a lookup; the address and the field text are
	 * left unchanged.
	 */
	public void setLatLng(double latitude, double longitude) {
		BTNMainMap.setVisibility(View.GONE);
		this.latitude = latitude;
		this.longitude = longitude;

		myMap.clear();
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
		mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/2, mBitmap.getHeight()/2, false);

		if(latitude != 0 || longitude != 0)
		myMap.addMarker(new MarkerOptions().position(
				new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(mBitmap)));
		myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
		
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		// Reads the field again, so text typed but not yet searched is returned and also stored in
		// address.
		address = EDTSearch.getText().toString();
		return address;
	}

	public void setOnAddressSelectedListener(
			OnAddressSelectedListener listener) {
		this.onAddressSelectedListener = listener;
	}
}
