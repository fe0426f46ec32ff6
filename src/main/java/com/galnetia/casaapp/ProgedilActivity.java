/*
 * Shows an info screen with contact text and, on tablets, a grid of twelve photo buttons that open
 * a slideshow. On phones, onCreate sizes the header and sliding panel to the full screen and wires
 * the menu button to flip isExpanded. Opening loads a fresh LeftMenuFragment into menuPanel and
 * slides the panel right by 75% of its width. onBackPressed reads the same flag, so back closes an
 * open menu before it finishes the screen. On tablets the photos are scaled and rounded in
 * onCreate, and showImage hands all twelve resource ids to PhotoSlideActivity.
 */
package com.galnetia.casaapp;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;

public class ProgedilActivity extends FragmentActivity {

    public ImageView menuViewButton;
    /**
     * True while the panel is open or opening; it is set before each animation starts, so the menu
     * button and the back key both see the state the panel is moving toward.
     */
    public boolean isExpanded;
    private RelativeLayout headerPanel, slidingPanel;
    private DisplayMetrics metrics;
	/**
	 * panelWidth1 is 75% of the screen width in pixels, truncated: a 1080 px wide screen gives
	 * 810, and panelWidth gives -810. Both are set only on phones and stay 0 on tablets.
	 */
	public int panelWidth, panelWidth1;
	RelativeLayout.LayoutParams headerPanelParameters; 
	FrameLayout.LayoutParams slidingPanelParameters;
	 /**
	  * Holds the fragment created by the latest open of the menu.
	  */
	 LeftMenuFragment menu;
	 boolean isTablet = false;
	
    /**
     * ACTION_CALL places the call without showing the dialer first, so startActivity throws a
     * SecurityException unless the app holds the CALL_PHONE permission.
     */
    public void callAgencies(View vi) {
	    Intent callIntent = new Intent(Intent.ACTION_CALL);
	    callIntent.setData(Uri.parse("tel:+39 06 12 34 567"));
	    startActivity(callIntent);
     }
     
    @Override
    public void onBackPressed()
    {
    	// On tablets isExpanded never becomes true, so back always finishes there; on phones the
    	// first press closes an open menu and the next one finishes.
    	if (isExpanded) {
            isExpanded = false;
            // Slides the panel from 0.75 of its own width back to 0, with no vertical movement,
            // which mirrors the expand in the click listener.
            new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
        }
        else finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progedil);
	     
	     // On tablets the block below is skipped, so slidingPanel, menuViewButton and both widths
	     // stay null or 0, and nothing else in this class reads them in that case.
	     isTablet = CommonFunctions.isTablet(this);
		 
	     if (isTablet==false)
		 {
			 // create the animations only once the measurements are known
	         metrics = new DisplayMetrics();
	         // Every width and height below comes from this pixel measurement of the current
	         // display.
	         getWindowManager().getDefaultDisplay().getMetrics(metrics);
	         panelWidth = (int) ((metrics.widthPixels) * -0.75);
	         panelWidth1 = (int) ((metrics.widthPixels) * 0.75);
	         headerPanel = (RelativeLayout) findViewById(R.id.header);
	         headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel.getLayoutParams();
	         // The header and the panel are pinned to the full screen size, so the panel keeps its
	         // size while it is shifted sideways.
	         headerPanelParameters.width = metrics.widthPixels;
	         headerPanel.setLayoutParams(headerPanelParameters);
	         slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
	         // These casts need the header's parent to be a RelativeLayout and the panel's parent
	         // a FrameLayout; any other parent throws a ClassCastException here.
	         slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
	         slidingPanelParameters.width = metrics.widthPixels;
	         slidingPanelParameters.height = metrics.heightPixels;
	         slidingPanel.setLayoutParams(slidingPanelParameters);
	         menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
	       
	         menuViewButton.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 	            // The flag flips before the slide starts, so a second tap during the animation
	 	            // already runs the collapse branch.
	 	            if (!isExpanded) {
	 	                isExpanded = true;
	 	                
	 	                FragmentManager fragmentManager = getSupportFragmentManager();
	 	                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

	 	                // A new fragment is made on each open, and replace swaps out the one from
	 	                // the previous open instead of stacking another in menuPanel.
	 	                menu = new LeftMenuFragment();
	 	                
	 	                // Add this fragment to the 'menuPanel' container
	 	                fragmentTransaction.replace(R.id.menuPanel, menu);
	 	                // commit only schedules the transaction, so the fragment can attach after
	 	                // the slide has already begun.
	 	                fragmentTransaction.commit();
	 	                
	 	                // Moves the panel from 0 to 0.75 of its own width, the same distance that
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
		 
		 //Font
		 Typeface fontstandard = Typeface.createFromAsset(getAssets(),"fonts/PlayBold.ttf");
		 
		 // The font asset is loaded once, and every text view styled below shares it on phones and
		 // tablets alike.
		 TextView txtAddress = (TextView)findViewById(R.id.txtAddress);
		 txtAddress.setTypeface(fontstandard);
		 TextView lblInfoContacts = (TextView)findViewById(R.id.lblInfoContacts);
		 lblInfoContacts.setTypeface(fontstandard);
		 TextView txtProgedil = (TextView)findViewById(R.id.txtProgedil);
		 txtProgedil.setTypeface(fontstandard);
		 TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		 txtTitle.setTypeface(fontstandard);
		 
		 // Checks isTablet again rather than reading the field; only tablets set up the back
		 // button and the photo grid.
		 if (CommonFunctions.isTablet(this))
		 {
			 Button BTNBack = (Button)findViewById(R.id.BTNBack);
			 BTNBack.setTypeface(fontstandard);
			 
			 // For each button the drawable's bitmap is scaled, rounded by getRoundedCornerBitmap
			 // and set. Only Error is caught, so an Error such as running out of memory stops the
			 // remaining steps and leaves the later buttons with their layout images. The
			 // BitmapDrawable casts need plain bitmap drawables, and a failed cast is an
			 // Exception, which this catch does not take.
			 try {
				 CommonFunctions frames = new CommonFunctions();
				 
			     // Button numbers run one ahead of drawable numbers: fotoProgedilN shows
			     // foto_progedil_(N-1), which is the same pairing showImage uses.
			     ImageButton fotoProgedil1 = (ImageButton)findViewById(R.id.fotoProgedil1);
				 Resources res1 = getResources();
				 Drawable imageProfile1 = res1.getDrawable(R.drawable.foto_progedil_0);
				 Bitmap bm1 = ((BitmapDrawable)imageProfile1).getBitmap();
				 // The size is in raw pixels and is not scaled for density, so each thumbnail is
				 // 230 by 170 pixels on every tablet; the true flag turns on filtering for a
				 // smoother result.
				 Bitmap bm2 = Bitmap.createScaledBitmap(bm1, 230, 170, true);
				 fotoProgedil1.setImageBitmap(frames.getRoundedCornerBitmap(bm2));

				 ImageButton fotoProgedil2 = (ImageButton)findViewById(R.id.fotoProgedil2);
				 Resources res2 = getResources();
				 Drawable imageProfile2 = res2.getDrawable(R.drawable.foto_progedil_1);
				 Bitmap bm3 = ((BitmapDrawable)imageProfile2).getBitmap();
				 Bitmap bm4 = Bitmap.createScaledBitmap(bm3, 230, 170, true);
		     	 fotoProgedil2.setImageBitmap(frames.getRoundedCornerBitmap(bm4));
			     
			     ImageButton fotoProgedil3 = (ImageButton)findViewById(R.id.fotoProgedil3);
				 Resources res3 = getResources();
				 Drawable imageProfile3 = res3.getDrawable(R.drawable.foto_progedil_2);
				 Bitmap bm5 = ((BitmapDrawable)imageProfile3).getBitmap();
				 Bitmap bm6 = Bitmap.createScaledBitmap(bm5, 230, 170, true);
		    	 fotoProgedil3.setImageBitmap(frames.getRoundedCornerBitmap(bm6));
			     
			     ImageButton fotoProgedil4 = (ImageButton)findViewById(R.id.fotoProgedil4);
				 Resources res4 = getResources();
				 Drawable imageProfile4 = res4.getDrawable(R.drawable.foto_progedil_3);
				 Bitmap bm7 = ((BitmapDrawable)imageProfile4).getBitmap();
				 Bitmap bm8 = Bitmap.createScaledBitmap(bm7, 230, 170, true);
		     	 fotoProgedil4.setImageBitmap(frames.getRoundedCornerBitmap(bm8));
			     
			     ImageButton fotoProgedil5 = (ImageButton)findViewById(R.id.fotoProgedil5);
				 Resources res5 = getResources();
				 Drawable imageProfile5 = res5.getDrawable(R.drawable.foto_progedil_4);
				 Bitmap bm9 = ((BitmapDrawable)imageProfile5).getBitmap();
				 Bitmap bm10 = Bitmap.createScaledBitmap(bm9, 230, 170, true);
		    	 fotoProgedil5.setImageBitmap(frames.getRoundedCornerBitmap(bm10));
			     
			     ImageButton fotoProgedil6 = (ImageButton)findViewById(R.id.fotoProgedil6);
				 Resources res6 = getResources();
				 Drawable imageProfile6 = res6.getDrawable(R.drawable.foto_progedil_5);
				 Bitmap bm11 = ((BitmapDrawable)imageProfile6).getBitmap();
				 Bitmap bm12 = Bitmap.createScaledBitmap(bm11, 230, 170, true);
		    	 fotoProgedil6.setImageBitmap(frames.getRoundedCornerBitmap(bm12));
			     
			     ImageButton fotoProgedil7 = (ImageButton)findViewById(R.id.fotoProgedil7);
				 Resources res7 = getResources();
				 Drawable imageProfile7 = res7.getDrawable(R.drawable.foto_progedil_6);
				 Bitmap bm13 = ((BitmapDrawable)imageProfile7).getBitmap();
				 Bitmap bm14 = Bitmap.createScaledBitmap(bm13, 230, 170, true);
		    	 fotoProgedil7.setImageBitmap(frames.getRoundedCornerBitmap(bm14));
			     
			     ImageButton fotoProgedil8 = (ImageButton)findViewById(R.id.fotoProgedil8);
				 Resources res8 = getResources();
				 Drawable imageProfile8 = res8.getDrawable(R.drawable.foto_progedil_7);
				 Bitmap bm15 = ((BitmapDrawable)imageProfile8).getBitmap();
				 Bitmap bm16 = Bitmap.createScaledBitmap(bm15, 230, 170, true);
		    	 fotoProgedil8.setImageBitmap(frames.getRoundedCornerBitmap(bm16));
			     
			     ImageButton fotoProgedil9 = (ImageButton)findViewById(R.id.fotoProgedil9);
				 Resources res9 = getResources();
				 Drawable imageProfile9 = res9.getDrawable(R.drawable.foto_progedil_8);
				 Bitmap bm17 = ((BitmapDrawable)imageProfile9).getBitmap();
				 Bitmap bm18 = Bitmap.createScaledBitmap(bm17, 230, 170, true);
		    	 fotoProgedil9.setImageBitmap(frames.getRoundedCornerBitmap(bm18));
			     
			     ImageButton fotoProgedil10 = (ImageButton)findViewById(R.id.fotoProgedil10);
				 Resources res10 = getResources();
				 Drawable imageProfile10 = res10.getDrawable(R.drawable.foto_progedil_9);
				 Bitmap bm19 = ((BitmapDrawable)imageProfile10).getBitmap();
				 Bitmap bm20 = Bitmap.createScaledBitmap(bm19, 230, 170, true);
		    	 fotoProgedil10.setImageBitmap(frames.getRoundedCornerBitmap(bm20));
			     
			     ImageButton fotoProgedil11 = (ImageButton)findViewById(R.id.fotoProgedil11);
				 Resources res11 = getResources();
				 Drawable imageProfile11 = res11.getDrawable(R.drawable.foto_progedil_10);
				 Bitmap bm21 = ((BitmapDrawable)imageProfile11).getBitmap();
				 Bitmap bm22 = Bitmap.createScaledBitmap(bm21, 230, 170, true);
		    	 fotoProgedil11.setImageBitmap(frames.getRoundedCornerBitmap(bm22));
			     
			     ImageButton fotoProgedil12 = (ImageButton)findViewById(R.id.fotoProgedil12);
				 Resources res12 = getResources();
				 Drawable imageProfile12 = res12.getDrawable(R.drawable.foto_progedil_11);
				 Bitmap bm23 = ((BitmapDrawable)imageProfile12).getBitmap();
				 Bitmap bm24 = Bitmap.createScaledBitmap(bm23, 230, 170, true);
		         fotoProgedil12.setImageBitmap(frames.getRoundedCornerBitmap(bm24));
		     } catch (Error err) {
			 }
			 
		 }
	}
	
	// Opens the photo slideshow, starting at the tapped photo
	public void showImage(View imb)
	{
		// Starts at foto_progedil_0, which covers fotoProgedil1 and any view not listed below, and
		// a matching id then overrides it. For example, tapping fotoProgedil5 selects
		// foto_progedil_4.
		int DrawableNumber = R.drawable.foto_progedil_0;
		
		if (imb.getId()==R.id.fotoProgedil2) DrawableNumber = R.drawable.foto_progedil_1;
		if (imb.getId()==R.id.fotoProgedil3) DrawableNumber = R.drawable.foto_progedil_2;
		if (imb.getId()==R.id.fotoProgedil4) DrawableNumber = R.drawable.foto_progedil_3;
		if (imb.getId()==R.id.fotoProgedil5) DrawableNumber = R.drawable.foto_progedil_4;
		if (imb.getId()==R.id.fotoProgedil6) DrawableNumber = R.drawable.foto_progedil_5;
		if (imb.getId()==R.id.fotoProgedil7) DrawableNumber = R.drawable.foto_progedil_6;
		if (imb.getId()==R.id.fotoProgedil8) DrawableNumber = R.drawable.foto_progedil_7;
		if (imb.getId()==R.id.fotoProgedil9) DrawableNumber = R.drawable.foto_progedil_8;
		if (imb.getId()==R.id.fotoProgedil10) DrawableNumber = R.drawable.foto_progedil_9;
		if (imb.getId()==R.id.fotoProgedil11) DrawableNumber = R.drawable.foto_progedil_10;
		if (imb.getId()==R.id.fotoProgedil12) DrawableNumber = R.drawable.foto_progedil_11;
		
		
		Intent intent = new Intent(this, PhotoSlideActivity.class);
		// Photo1 to Photo12 carry the resource ids in grid order, and NumberOfResources gives the
		// count. SelectedPhoto is a resource id rather than an index, so it identifies the photo
		// by matching one of the PhotoN values.
		intent.putExtra("NumberOfResources", 12);
		intent.putExtra("Photo1", R.drawable.foto_progedil_0);
		intent.putExtra("Photo2", R.drawable.foto_progedil_1);
		intent.putExtra("Photo3", R.drawable.foto_progedil_2);
		intent.putExtra("Photo4", R.drawable.foto_progedil_3);
		intent.putExtra("Photo5", R.drawable.foto_progedil_4);
		intent.putExtra("Photo6", R.drawable.foto_progedil_5);
		intent.putExtra("Photo7", R.drawable.foto_progedil_6);
		intent.putExtra("Photo8", R.drawable.foto_progedil_7);
		intent.putExtra("Photo9", R.drawable.foto_progedil_8);
		intent.putExtra("Photo10", R.drawable.foto_progedil_9);
		intent.putExtra("Photo11", R.drawable.foto_progedil_10);
		intent.putExtra("Photo12", R.drawable.foto_progedil_11);
		intent.putExtra("SelectedPhoto", DrawableNumber);
		startActivity(intent);
	}
	
	/**
	 * Finishes straight away without going through onBackPressed, so an open menu does not hold
	 * the screen back.
	 */
	public void closeWindow(View vi){

        finish();
	}

	/**
	 * Starts AgenciesActivity on top of this one, which stays on the back stack.
	 */
	public void openAgencies(View vi){

		Intent intent = new Intent(this, AgenciesActivity.class);
	    startActivity(intent);
	}

}
