/*
 * Shows the magazine screen and, on phones, a side menu revealed by sliding the content panel.
 * onCreate loads the layout, records whether the device is a tablet, and on phones sizes the
 * header and panel to the screen. It also wires the menu button to toggle isExpanded, swap in a
 * fresh menu fragment, and run expand or collapse animations. onPostCreate, which runs after
 * onCreate, styles the title and tab button and has MagazineServiceCall fill the content container
 * from the database. Back collapses an open menu and otherwise closes the screen.
 */
package com.galnetia.casaapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.Graphics;
import com.galnetia.casaapp.utils.MagazineServiceCall;

public class MagazineActivity extends FragmentActivity {
	
	LeftMenuFragment menu;
	/**
	 * Set in onCreate; onPostCreate reads it, which relies on onCreate running first.
	 */
	boolean isTablet = false;
	
	@Override
	public void onBackPressed() {
		// While the menu is open, back only closes the menu; the activity finishes on the next
		// back press.
		if (!isExpanded) {
			finish();
		} else {
			isExpanded = false;
			// Slides the panel from 0.75 of its own width back to 0 and clears the state first, so
			// a second back press finishes. On tablets the menu button is never wired, so
			// isExpanded stays false and this branch is not reached.
			new CollapseAnimation(slidingPanel,
					panelWidth1, TranslateAnimation.RELATIVE_TO_SELF,
					0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					0);
			
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		MagazineServiceCall msc = new MagazineServiceCall();
		CommonFunctions cf = new CommonFunctions();
		// MagazineServiceCall needs the activity and target container set before VisualizzaFromDb
		// runs.
		msc.activity = this;
		msc.linearLayout = (LinearLayout) findViewById(R.id.LLContenitore);
		Typeface fontstandard = Typeface.createFromAsset(getAssets(),
				"fonts/PlayBold.ttf");
		Button button = (Button)findViewById(R.id.BTNmagazine);
		if (isTablet) {
			TextView TXTMagazine = (TextView)findViewById(R.id.TXTMagazine);
			TXTMagazine.setTypeface(fontstandard);
		}
		Graphics.tabButtons(this, R.id.BTNmagazine, false);
		msc.VisualizzaFromDb();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine);
		isTablet = CommonFunctions.isTablet(this);
		Typeface fontstandard = Typeface.createFromAsset(getAssets(),
				"fonts/PlayBold.ttf");
		if (!isTablet) {
			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
			txtHeader.setTypeface(fontstandard);
			// Example: a 1080-pixel-wide screen gives panelWidth -810 and panelWidth1 810, three
			// quarters of the width.
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Calculate the width of the sliding panel
			panelWidth = (int) (metrics.widthPixels * -0.75);
			panelWidth1 = (int) (metrics.widthPixels * 0.75);
			headerPanel = (RelativeLayout) findViewById(R.id.header);
			headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel
					.getLayoutParams();
			// Header and sliding panel are pinned to the full screen width, and the panel to the
			// full height, so shifting the panel reveals the menu underneath.
			headerPanelParameters.width = metrics.widthPixels;
			headerPanel.setLayoutParams(headerPanelParameters);

			slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
			slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
					.getLayoutParams();
			slidingPanelParameters.width = metrics.widthPixels;
			slidingPanelParameters.height = metrics.heightPixels;
			slidingPanel.setLayoutParams(slidingPanelParameters);

			menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
			menuViewButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!isExpanded) {
						isExpanded = true;

						// Replace the menu fragment each time we pan the
						// sliding panel
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						// A new LeftMenuFragment replaces the previous one on every opening.
						menu = new LeftMenuFragment();
						fragmentTransaction.replace(R.id.menuPanel, menu);
						fragmentTransaction.commit();

						// Moves the panel from x 0 to 0.75 of its own width while keeping y at 0.
						new ExpandAnimation(slidingPanel, panelWidth1,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
								TranslateAnimation.ABSOLUTE, 0,
								TranslateAnimation.ABSOLUTE, 0);
					} else {
						isExpanded = false;
						new CollapseAnimation(slidingPanel, panelWidth1,
								TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.ABSOLUTE, 0,
								TranslateAnimation.ABSOLUTE, 0);
					}
				}
			});
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.magazine, menu);
		return true;
	}

	private DisplayMetrics metrics;
	private RelativeLayout headerPanel;
	private RelativeLayout slidingPanel;
	/**
	 * Public and false by default; the button listener and onBackPressed flip it together with the
	 * animations.
	 */
	public boolean isExpanded;
	private int panelWidth;
	private int panelWidth1;
	private ImageView menuViewButton;
	FrameLayout.LayoutParams slidingPanelParameters;
	RelativeLayout.LayoutParams headerPanelParameters;


	private static final String NAMESPACE = "http://soap-realty.example/";
	private static final String METHOD_NAME = "GET_MAGAZINE";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	private static final String URL = "http://www.estate-service.example/Service.asmx?wsdl";
	
}
