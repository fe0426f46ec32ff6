/*
 * Shows the agencies read from the local database as markers on a custom map view, and on phones
 * adds a left slide-out menu. onCreate sizes the header and the sliding panel to the screen, wires
 * the menu button to open or close the panel, then fills the map and applies the bold font. The
 * isExpanded flag is shared by the button handler and onBackPressed, so both see whether the panel
 * is open. Back first closes an open menu and finishes the activity only when the menu is already
 * closed.
 */
package com.galnetia.casaapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.components.MapFilled;
import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;

import java.util.ArrayList;

public class AgenciesActivity extends FragmentActivity {
	
	
	//Custom menu
	//menu
	public ImageView menuViewButton;
	/**
	 * True while the slide-out menu is shown; only the phone branch of onCreate wires the button
	 * that sets it, so on tablets Back always finishes.
	 */
	public boolean isExpanded;
	/**
	 * Negative and positive 75% of the screen width, truncated to int; on a 1080-pixel-wide screen
	 * these are -810 and 810. Only panelWidth1 is passed to the animations.
	 */
	public int panelWidth;
	public int panelWidth1;
	private DisplayMetrics metrics;
	private RelativeLayout slidingPanel;
	private RelativeLayout headerPanel;
	FrameLayout.LayoutParams slidingPanelParameters;
	RelativeLayout.LayoutParams headerPanelParameters;
	LeftMenuFragment menu;
	/**
	 * Decided once in onCreate; it chooses between the phone setup with the sliding menu and the
	 * tablet setup with a styled back button.
	 */
	boolean isTablet = false;
	//end of custom menu
	
    @Override
    public void onBackPressed() {
    	if (isExpanded){
    		isExpanded = false;
    		// Slides the panel from 0.75 of its own width back to 0, the reverse of the expand in
    		// the menu button handler; the flag is cleared first so the next Back press finishes.
    		new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
    	}
    	else
    		finish();
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agencies);
		
		isTablet = CommonFunctions.isTablet(this);
		
		// The header and sliding panel are forced to the full screen size, so shifting the panel
		// by 75% of its own width leaves a quarter of it visible beside the menu.
		if (!isTablet){
			//Custom menu
			metrics = new DisplayMetrics();       
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        panelWidth = (int) ((metrics.widthPixels)*-0.75);
	        panelWidth1 = (int) ((metrics.widthPixels)*0.75);
						
			headerPanel = (RelativeLayout) findViewById(R.id.header);
			headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel.getLayoutParams();
			headerPanelParameters.width = metrics.widthPixels;
			headerPanel.setLayoutParams(headerPanelParameters);
					
			
			slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);   
			slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
			
			slidingPanelParameters.width = metrics.widthPixels;
			slidingPanelParameters.height = metrics.heightPixels;
				
			slidingPanel.setLayoutParams(slidingPanelParameters);
			
			menuViewButton = (ImageView)findViewById(R.id.menuViewButton);
			menuViewButton.setOnClickListener(new View.OnClickListener() {
								
				public void onClick(View v) {
					// Each opening builds a new LeftMenuFragment and replaces whatever is in
					// menuPanel, so repeated toggles do not stack fragments.
					if (!isExpanded){
					 	isExpanded = true;
					 								
				        // Insert the fragment by replacing any existing fragment
				        FragmentManager fragmentManager = getSupportFragmentManager();
				        
				        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				        menu = new LeftMenuFragment();
				        fragmentTransaction.replace(R.id.menuPanel, menu);
				        fragmentTransaction.commit();
										
						// Expand
						new ExpandAnimation(slidingPanel,panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);		
					
					}else{
					    isExpanded = false;
						new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
					}     	
				}
			});
			//end of custom menu
		}
		
		// The context and the zoom flag are set before the agencies are passed in, and the
		// database handle is closed as soon as the full list has been read.
		MapFilled mapfilled = (MapFilled) findViewById(R.id.mapfilled);
		mapfilled.setCtx(this);
		mapfilled.setAgenciesZoom(true);
		DatabaseHandler db = new DatabaseHandler(this);
		
		ArrayList<Agenzia> agencies = db.getAllAgenzie();
		
		mapfilled.setAgencies(agencies);
		db.close();
		
		Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		
		// The tablet layout styles its back button while the phone layout styles the header title,
		// matching the isTablet split above.
		if (CommonFunctions.isTablet(this)){
			Button BTNBack = (Button) findViewById(R.id.BTNBack);
			BTNBack.setTypeface(fontstandard);	
		}	
		else{
			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		    txtHeader.setTypeface(fontstandard);
		}	
	}
	
	/**
	 * Takes the clicked View so it matches the click-handler signature; it only ends the activity.
	 */
	public void closeWindow(View vi){
		finish();
	}
	

}
