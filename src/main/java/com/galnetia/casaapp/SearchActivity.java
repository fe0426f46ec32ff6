/*
 * Offers four search choices, each an ImageButton that plays a slide animation from
 * Graphics.animateSearch. When the animation ends, the button hides itself and starts its own
 * activity, and onResume makes all four visible again when the user comes back. On phones it also
 * sets up the full-width sliding panel and menu toggle, and back closes the menu before it
 * finishes the screen. onCreate registers mLocationListener for GPS updates and onDestroy removes
 * it, so the updates last as long as the screen.
 */
package com.galnetia.casaapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.Graphics;

public class SearchActivity extends FragmentActivity {

	/**
	 * True while the menu panel is open or opening; the toggle and onBackPressed both read it and
	 * flip it.
	 */
	public boolean isExpanded;
	private RelativeLayout headerPanel, slidingPanel;
	/**
	 * Set only on phones: panelWidth1 is 75% of the screen width, so a 720 px screen gives 540 and
	 * panelWidth gives -540.
	 */
	private int panelWidth, panelWidth1;
	private DisplayMetrics metrics;
	RelativeLayout.LayoutParams headerPanelParameters; 
	FrameLayout.LayoutParams slidingPanelParameters;
	LeftMenuFragment menu;
	/**
	 * Set twice in onCreate from the same CommonFunctions.isTablet call.
	 */
	boolean isTablet; 
	private ImageView menuViewButton;
	/**
	 * Kept as fields because the animation listeners and onResume reach these buttons after
	 * onCreate returns.
	 */
	ImageButton BTNDraw, BTNFindArea, BTNNear, BTNByID;
	
	@Override
	public void onBackPressed()
	{
		// On tablets isExpanded stays false, so back always finishes; on phones an open menu is
		// closed first.
		if (!isExpanded)
			finish();
		else
		{
            isExpanded = false;
            new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
		}
	}
	
	/**
	 * The same instance goes to requestLocationUpdates and to removeUpdates, and removal matches
	 * by listener, so replacing this field would leave the registration in place.
	 */
	private LocationListener mLocationListener = new LocationListener()
    {
    	public void onLocationChanged(Location location)
    	{
    		// Called when a new location is found; nothing is done with it.
    	}
    		
    	public void onStatusChanged(String provider, int status, Bundle extras) {}
    	public void onProviderEnabled(String provider) {}
    	public void onProviderDisabled(String provider) {}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
	     LocationManager myLocationManager;
	     myLocationManager  = (LocationManager) getSystemService(LOCATION_SERVICE);
	     Criteria myCriteria = new Criteria();
	     myLocationManager.getBestProvider(myCriteria, true);
	     // Asks the gps provider for updates at a minimum of 1 ms and 1 m apart. It throws a
	     // SecurityException without location permission, or an IllegalArgumentException if the
	     // device has no gps provider.
	     myLocationManager.requestLocationUpdates("gps", 1, 1, mLocationListener);
	     
		 isTablet = CommonFunctions.isTablet(this);
		 
		 //Font
		 Typeface fontstandard = Typeface.createFromAsset(getAssets(),"fonts/PlayBold.ttf");
		 
		 // Only phones style txtHeader and build the sliding menu, so on tablets slidingPanel and
		 // the widths stay null or 0.
		 if (isTablet==false)
		 {
	         TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
			 txtHeader.setTypeface(fontstandard);
			 
			 // create the animations only once the measurements are known
	         metrics = new DisplayMetrics();
	         getWindowManager().getDefaultDisplay().getMetrics(metrics);
	         panelWidth = (int) ((metrics.widthPixels) * -0.75);
	         panelWidth1 = (int) ((metrics.widthPixels) * 0.75);
	         // The header and the panel are pinned to the full screen size so the panel keeps its
	         // size while it slides sideways.
	         headerPanel = (RelativeLayout) findViewById(R.id.header);
	         headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel.getLayoutParams();
	         headerPanelParameters.width = metrics.widthPixels;
	         headerPanel.setLayoutParams(headerPanelParameters);
	         slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
	         slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
	         slidingPanelParameters.width = metrics.widthPixels;
	         slidingPanelParameters.height = metrics.heightPixels;
	         slidingPanel.setLayoutParams(slidingPanelParameters);
	         menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
	       
	         menuViewButton.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 	            // The flag flips before the animation starts, so a tap during the slide
	 	            // already takes the opposite branch.
	 	            if (!isExpanded) {
	 	                isExpanded = true;
	 	                
	 	                FragmentManager fragmentManager = getSupportFragmentManager();
	 	                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

	 	                // replace swaps out the fragment from the last open instead of adding a
	 	                // second one to menuPanel.
	 	                menu = new LeftMenuFragment();
	 	                
	 	                // Add this fragment to the 'menuPanel' container
	 	                fragmentTransaction.replace(R.id.menuPanel, menu);
	 	                fragmentTransaction.commit();
	 	                
	 	                // Slides the panel from 0 to 0.75 of its own width, the distance
	 	                // panelWidth1 holds in pixels.
	 	                new ExpandAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
	 	               
	 	            }
	 	            else {
	 	                isExpanded = false;
	 	                new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
	 	                             
	 	            }
	 			}
	         });
		 }

		 // This text is styled on phones and tablets alike, unlike txtHeader and TXTSelectType.
		 TextView TXTRomeService = (TextView) findViewById(R.id.TXTRomeService);
		 TXTRomeService.setTypeface(fontstandard);

		 isTablet = CommonFunctions.isTablet(this);
		 Graphics.tabButtons(this, R.id.BTNSearch, false);

		 if (isTablet)
		 {
			 TextView TXTSelectType = (TextView) findViewById(R.id.TXTSelectType);
			 TXTSelectType.setTypeface(fontstandard);
		 }
		 
		 // All four buttons follow one pattern: the listener is attached before startAnimation, so
		 // onAnimationEnd fires. The next activity starts only after the animation ends, and the
		 // first two pass RIGHT_DIRECTION while the last two pass LEFT_DIRECTION.
		 BTNDraw = (ImageButton)findViewById(R.id.BTNDraw);
		 BTNDraw.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Animation animation = Graphics.animateSearch(Graphics.RIGHT_DIRECTION, BTNDraw);
				 animation.setAnimationListener(new Animation.AnimationListener() {
					 @Override
					 public void onAnimationEnd(Animation animation) {
						 // Hidden before leaving, and onResume shows it again when the user
						 // returns.
						 BTNDraw.setVisibility(View.INVISIBLE);
						 Intent intent = new Intent(SearchActivity.this, SearchOverlayOnMapActivity.class);
						 startActivity(intent);
					 }

					 @Override
					 public void onAnimationRepeat(Animation animation) {

					 }

					 @Override
					 public void onAnimationStart(Animation animation) {

					 }
				 });
				 BTNDraw.startAnimation(animation);
			 }
		 });


		 BTNFindArea = (ImageButton)findViewById(R.id.BTNFindArea);
		 BTNFindArea.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Animation animation = Graphics.animateSearch(Graphics.RIGHT_DIRECTION, BTNFindArea);
				 animation.setAnimationListener(new Animation.AnimationListener() {
					 @Override
					 public void onAnimationEnd(Animation animation) {
						 // Same pattern as BTNDraw, leading to SearchZoneActivity.
						 BTNFindArea.setVisibility(View.INVISIBLE);
						 Intent intent = new Intent(SearchActivity.this, SearchZoneActivity.class);
						 startActivity(intent);
					 }

					 @Override
					 public void onAnimationRepeat(Animation animation) {

					 }

					 @Override
					 public void onAnimationStart(Animation animation) {

					 }
				 });
				 BTNFindArea.startAnimation(animation);
			 }
		 });

		 BTNNear = (ImageButton)findViewById(R.id.BTNNear);
		 BTNNear.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Animation animation = Graphics.animateSearch(Graphics.LEFT_DIRECTION, BTNNear);
				 animation.setAnimationListener(new Animation.AnimationListener() {
					 @Override
					 public void onAnimationEnd(Animation animation) {
						 // Same pattern, with LEFT_DIRECTION, leading to SearchNearActivity.
						 BTNNear.setVisibility(View.INVISIBLE);
						 Intent intent = new Intent(SearchActivity.this, SearchNearActivity.class);
						 startActivity(intent);
					 }

					 @Override
					 public void onAnimationRepeat(Animation animation) {

					 }

					 @Override
					 public void onAnimationStart(Animation animation) {

					 }
				 });
				 BTNNear.startAnimation(animation);
			 }
		 });

		 BTNByID = (ImageButton) findViewById(R.id.BTNByID);
		 BTNByID.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Animation animation = Graphics.animateSearch(Graphics.LEFT_DIRECTION, BTNByID);
				 animation.setAnimationListener(new Animation.AnimationListener() {
					 @Override
					 public void onAnimationEnd(Animation animation) {
						 // Same pattern, with LEFT_DIRECTION, leading to SearchByIDActivity.
						 BTNByID.setVisibility(View.INVISIBLE);
						 Intent intent = new Intent(SearchActivity.this, SearchByIDActivity.class);
						 startActivity(intent);
					 }

					 @Override
					 public void onAnimationRepeat(Animation animation) {

					 }

					 @Override
					 public void onAnimationStart(Animation animation) {

					 }
				 });
				 BTNByID.startAnimation(animation);
			 }
		 });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the four fields are set by then. It brings
		// back whichever button was hidden when its animation ended.
		BTNDraw.setVisibility(View.VISIBLE);
		BTNFindArea.setVisibility(View.VISIBLE);
		BTNNear.setVisibility(View.VISIBLE);
		BTNByID.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// The updates asked for in onCreate end with the screen.
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationListener);
		super.onDestroy();
	}

}
