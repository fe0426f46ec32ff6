/*
 * Shows a furnishing service page: one bundled typeface on its labels and buttons, nine image
 * buttons filled with scaled, rounded-corner copies of drawable photos, and View handlers that
 * open other screens. On phones a menu button slides the content panel sideways by three quarters
 * of the screen width to reveal a LeftMenuFragment, and back collapses it before leaving;
 * isExpanded is the state the button and onBackPressed share. On tablets the panel is never set up
 * and nothing here sets isExpanded, so back just finishes. showImage opens a photo slider over all
 * nine photos, sendMail an email chooser, InviaRender another activity.
 */
package com.galnetia.casaapp;

import android.content.Intent;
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
import android.view.View.OnClickListener;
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

public class FurnishHomeCard extends FragmentActivity {

	private RelativeLayout headerPanel;
	RelativeLayout.LayoutParams headerPanelParameters; 
	/**
	 * The content panel that is translated to reveal the menu; set only on phones, null on
	 * tablets.
	 */
	private RelativeLayout slidingPanel;
	/**
	 * True while the menu is shown; only the phone menu button sets it to true here.
	 */
	public boolean isExpanded;
	FrameLayout.LayoutParams slidingPanelParameters;
	
	/**
	 * panelWidth1 is 75% of the screen width in pixels and panelWidth its negative.
	 */
	private int panelWidth;
	private int panelWidth1;
	/**
	 * Replaced with a new fragment on each expand.
	 */
	LeftMenuFragment menu;
	private ImageView menuViewButton;
	private DisplayMetrics metrics;
	
	boolean isTablet=false;

	/**
	 * Back is handled fully here without calling super: an open menu is collapsed first, and the
	 * activity finishes only when the menu is closed.
	 */
	public void onBackPressed() {

		if (isExpanded==false){
			finish();
		} else {
			isExpanded=false;
			// The animation object is not kept, so whatever it does follows from its constructor;
			// the X move goes from 0.75 of the panel's own width back to 0, and Y stays at 0.
			new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
		}
	}
	
	/**
	 * Not called within this class; like InviaRender, showImage and sendMail it has the single
	 * View parameter that layout click handlers use.
	 */
	public void closeWindow(View vi){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_furnish_home_card);
		
		isTablet=CommonFunctions.isTablet(this);
		
		
		String fontPath = "fonts/PlayBold.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		// Phone-only set-up; nothing in this block runs on tablets, which leaves slidingPanel and
		// menuViewButton null there.
		if (isTablet==false){
			TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
			txtHeader.setTypeface(tf);


			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The int cast truncates toward zero; for example a 1080 px wide screen gives
			// panelWidth -810 and panelWidth1 810.
			panelWidth = (int) ((metrics.widthPixels)* -0.75);
			panelWidth1 = (int) ((metrics.widthPixels)* 0.75);
			headerPanel =  (RelativeLayout) findViewById(R.id.header);
			headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel.getLayoutParams();
			// Header and sliding panel are pinned to the full screen size, so moving the panel
			// shifts the whole visible page.
			headerPanelParameters.width = metrics.widthPixels;
			headerPanel.setLayoutParams(headerPanelParameters);

			slidingPanel =  (RelativeLayout) findViewById(R.id.slidingPanel);
			slidingPanelParameters = (FrameLayout.LayoutParams)slidingPanel.getLayoutParams();
			slidingPanelParameters.width = metrics.widthPixels;
			slidingPanelParameters.height = metrics.heightPixels;
			slidingPanel.setLayoutParams(slidingPanelParameters);
			menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
			menuViewButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (isExpanded==false){
						isExpanded=true;
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
						// A fresh LeftMenuFragment replaces whatever is in menuPanel every time
						// the menu opens, before the panel slides 0.75 of its own width to the
						// right.
						menu = new LeftMenuFragment();
						fragmentTransaction.replace(R.id.menuPanel,menu);
						fragmentTransaction.commit();
						new ExpandAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
					} else {
						isExpanded=false;
						new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
					}
				}
			});

			
		}
		
		// Widgets only the tablet path styles; isTablet is asked again here and at the
		// lavori_realizzati lookup below instead of reading the field.
		if (CommonFunctions.isTablet(this)){
			Button BTNBack=(Button)findViewById(R.id.BTNBack);
			BTNBack.setTypeface(tf);
			TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
			txtTitle.setTypeface(tf);
		}
		
		// The four text_arreda labels are styled on both layouts, the fifth only on tablets.
		TextView txtGhost = (TextView)findViewById(R.id.text_arreda1);
		txtGhost.setTypeface(tf);
		
		
		TextView txtGhost1 = (TextView)findViewById(R.id.text_arreda2);
		txtGhost1.setTypeface(tf);
		
		TextView txtGhost2 = (TextView)findViewById(R.id.text_arreda3);
		txtGhost2.setTypeface(tf);
		
		TextView txtGhost3 = (TextView)findViewById(R.id.text_arreda4);
		txtGhost3.setTypeface(tf);
		
		if (isTablet){
			TextView txtGhost4 = (TextView)findViewById(R.id.text_arreda5);
			txtGhost4.setTypeface(tf);
		
		}
		
		Button invia_email = (Button)findViewById(R.id.invia_email);
		invia_email.setTypeface(tf);
		
		TextView txtGhost4 = (TextView)findViewById(R.id.servizio_offerto);
		txtGhost4.setTypeface(tf);
		
		TextView txtGhost5 = (TextView)findViewById(R.id.i_nostri_marchi);
		txtGhost5.setTypeface(tf);
		
		if (CommonFunctions.isTablet(this)){
		TextView txtGhost6 = (TextView)findViewById(R.id.lavori_realizzati);
		txtGhost6.setTypeface(tf);
		}
		
		TextView txtGhost6 = (TextView)findViewById(R.id.indirizzoOpera);
		txtGhost6.setTypeface(tf);
		
		Button scatta_foto_opera = (Button)findViewById(R.id.scatta_foto_opera);
		scatta_foto_opera.setTypeface(tf);
		
		// Thumbnails: scaled and given rounded corners
		try {
			new CommonFunctions();
			
			ImageButton ii= (ImageButton)findViewById(R.id.fotoArreda1);
			
			Drawable myDrawable = getResources().getDrawable(R.drawable.foto_arreda_0);
			// The cast expects each foto_arreda drawable to be a BitmapDrawable; any other
			// drawable type throws ClassCastException, which the catch does not handle.
			Bitmap bb = ((BitmapDrawable)myDrawable).getBitmap();
			// Scaled to a fixed 230 x 170 pixels regardless of density or the source's aspect
			// ratio, with filtering on; the rounded copy is what the button shows.
			Bitmap bMapScaled = Bitmap.createScaledBitmap(bb, 230, 170, true);
			Bitmap imgWithOutline = CommonFunctions.getRoundedCornerBitmap(bMapScaled);
			ii.setImageBitmap(imgWithOutline);
			
			
			ImageButton ii1= (ImageButton)findViewById(R.id.fotoArreda2);
			Drawable myDrawable1 = getResources().getDrawable(R.drawable.foto_arreda_1);
			Bitmap bb1 = ((BitmapDrawable)myDrawable1).getBitmap();
			Bitmap bMapScaled1 = Bitmap.createScaledBitmap(bb1, 230, 170, true);
			Bitmap imgWithOutline1 = CommonFunctions.getRoundedCornerBitmap(bMapScaled1);
			ii1.setImageBitmap(imgWithOutline1);
			
			ImageButton ii2= (ImageButton)findViewById(R.id.fotoArreda3);
			
			Drawable myDrawable2 = getResources().getDrawable(R.drawable.foto_arreda_2);
			Bitmap bb2 = ((BitmapDrawable)myDrawable2).getBitmap();
			Bitmap bMapScaled2 = Bitmap.createScaledBitmap(bb2, 230, 170, true);
			Bitmap imgWithOutline2 = CommonFunctions.getRoundedCornerBitmap(bMapScaled2);
			ii2.setImageBitmap(imgWithOutline2);
			
			
			ImageButton ii3= (ImageButton)findViewById(R.id.fotoArreda4);
			Drawable myDrawable3 = getResources().getDrawable(R.drawable.foto_arreda_3);
			Bitmap bb3 = ((BitmapDrawable)myDrawable3).getBitmap();
			Bitmap bMapScaled3 = Bitmap.createScaledBitmap(bb3, 230, 170, true);
			Bitmap imgWithOutline3 = CommonFunctions.getRoundedCornerBitmap(bMapScaled3);
			ii3.setImageBitmap(imgWithOutline3);
			
			
			ImageButton ii4= (ImageButton)findViewById(R.id.fotoArreda5);
			Drawable myDrawable4 = getResources().getDrawable(R.drawable.foto_arreda_4);
			Bitmap bb4 = ((BitmapDrawable)myDrawable4).getBitmap();
			Bitmap bMapScaled4 = Bitmap.createScaledBitmap(bb4, 230, 170, true);
			Bitmap imgWithOutline4 = CommonFunctions.getRoundedCornerBitmap(bMapScaled4);
			ii4.setImageBitmap(imgWithOutline4);
				
			
			ImageButton ii5= (ImageButton)findViewById(R.id.fotoArreda6);
			Drawable myDrawable5 = getResources().getDrawable(R.drawable.foto_arreda_5);
			Bitmap bb5 = ((BitmapDrawable)myDrawable5).getBitmap();
			Bitmap bMapScaled5 = Bitmap.createScaledBitmap(bb5, 230, 170, true);
			Bitmap imgWithOutline5 = CommonFunctions.getRoundedCornerBitmap(bMapScaled5);
			ii5.setImageBitmap(imgWithOutline5);
			
			
			ImageButton ii6= (ImageButton)findViewById(R.id.fotoArreda7);
			Drawable myDrawable6 = getResources().getDrawable(R.drawable.foto_arreda_6);
			Bitmap bb6= ((BitmapDrawable)myDrawable6).getBitmap();
			Bitmap bMapScaled6 = Bitmap.createScaledBitmap(bb6, 230, 170, true);
			Bitmap imgWithOutline6 = CommonFunctions.getRoundedCornerBitmap(bMapScaled6);
			ii6.setImageBitmap(imgWithOutline6);
			
			
			ImageButton ii7= (ImageButton)findViewById(R.id.fotoArreda8);
			Drawable myDrawable7 = getResources().getDrawable(R.drawable.foto_arreda_7);
			Bitmap bb7 = ((BitmapDrawable)myDrawable7).getBitmap();
			Bitmap bMapScaled7 = Bitmap.createScaledBitmap(bb7, 230, 170, true);
			Bitmap imgWithOutline7 = CommonFunctions.getRoundedCornerBitmap(bMapScaled7);
			ii7.setImageBitmap(imgWithOutline7);	
			
			
			ImageButton ii8= (ImageButton)findViewById(R.id.fotoArreda9);
			Drawable myDrawable8 = getResources().getDrawable(R.drawable.foto_arreda_8);
			Bitmap bb8 = ((BitmapDrawable)myDrawable8).getBitmap();
			Bitmap bMapScaled8 = Bitmap.createScaledBitmap(bb8, 230, 170, true);
			Bitmap imgWithOutline8 = CommonFunctions.getRoundedCornerBitmap(bMapScaled8);
			ii8.setImageBitmap(imgWithOutline8);
			
		} catch (Error e){	}
	}

	/**
	 * Starts the render-request screen with no extras.
	 */
	public void InviaRender(View view) {
		Intent intent = new Intent(FurnishHomeCard.this,InviaRenderActivity.class);
		startActivity(intent);
	}

	/**
	 * Maps thumbnail button fotoArredaN to drawable foto_arreda_(N-1), e.g. fotoArreda4 gives
	 * foto_arreda_3; fotoArreda1 and any other id fall through to foto_arreda_0.
	 */
	public void showImage(View imb) {
		int DrawableNumber=R.drawable.foto_arreda_0;
		if (imb.getId()==R.id.fotoArreda2) 
			DrawableNumber = R.drawable.foto_arreda_1;
		if (imb.getId()==R.id.fotoArreda3) 
			DrawableNumber = R.drawable.foto_arreda_2;
		if (imb.getId()==R.id.fotoArreda4) 
			DrawableNumber = R.drawable.foto_arreda_3;
		if (imb.getId()==R.id.fotoArreda5) 
			DrawableNumber = R.drawable.foto_arreda_4;
		if (imb.getId()==R.id.fotoArreda6) 
			DrawableNumber = R.drawable.foto_arreda_5;
		if (imb.getId()==R.id.fotoArreda7) 
			DrawableNumber = R.drawable.foto_arreda_6;
		if (imb.getId()==R.id.fotoArreda8) 
			DrawableNumber = R.drawable.foto_arreda_7;
		if (imb.getId()==R.id.fotoArreda9) 
			DrawableNumber = R.drawable.foto_arreda_8;		

		Intent intent = new Intent(this, PhotoSlideActivity.class);
		// The slider receives the count and all nine drawable ids as Photo1 to Photo9 in thumbnail
		// order, while SelectedPhoto carries a drawable id, not an index.
		intent.putExtra("NumberOfResources", 9);
		intent.putExtra("Photo1", R.drawable.foto_arreda_0);
		intent.putExtra("Photo2", R.drawable.foto_arreda_1);
		intent.putExtra("Photo3", R.drawable.foto_arreda_2);
		intent.putExtra("Photo4", R.drawable.foto_arreda_3);
		intent.putExtra("Photo5", R.drawable.foto_arreda_4);
		intent.putExtra("Photo6", R.drawable.foto_arreda_5);
		intent.putExtra("Photo7", R.drawable.foto_arreda_6);
		intent.putExtra("Photo8", R.drawable.foto_arreda_7);
		intent.putExtra("Photo9", R.drawable.foto_arreda_8);
		
		
		
		intent.putExtra("SelectedPhoto", DrawableNumber);
		startActivity(intent);
	}
	
	/**
	 * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto; subject and
	 * body come from string resources, and the subject also titles the chooser.
	 */
	public void sendMail(View vi){

		String MlAddress = "info@renovations.example";
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", MlAddress, null));		
		String STRSubject = getResources().getString(R.string.mailagencysubject);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, STRSubject);
		
		
		String STRMessage = getResources().getString( R.string.mailagencyobject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, STRMessage);
		
		startActivity(Intent.createChooser(emailIntent, STRSubject));
	}
}
