/*
 * Lets the user pick a search area (city or suburbs), a zone on a tappable map image, sale or
 * rent, a room count and a property type, then runs the search in a background task and opens the
 * results screen. Zones are picked by hit-testing the touched point against per-zone overlay
 * bitmaps. The choice lives in string fields that the click and touch listeners write and
 * ResultTask reads. Find copies the spinner choices into fields before starting the task, which
 * fetches listings off the UI thread, then stores them and either navigates or shows a toast.
 */
package com.galnetia.casaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetia.casaapp.components.woodAdapter;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchZoneActivity extends Activity {
	
	private static final String SOAP_ACTION = "http://www.listings-service.example/Service.asmx/GET_ZONA";
	private static final String SOAP_WORKS = "http://www.listings-service.example/Service.asmx/GET_CANTIERI";
	
	/**
	 * These are the values sent as the area parameter; selectedArea also uses them to decide which
	 * zone field the task sends.
	 */
	private static final String CITY = "citta";
	private static final String SUBURB = "periferia";
	
	/**
	 * Zone values used by both maps; the suburbs map never produces CENTER.
	 */
	private static final String CENTER = "centro";
	private static final String NORTH = "nord";
	private static final String SOUTH = "sud";
	private static final String EAST = "est";
	private static final String WEST = "ovest";
	
	/**
	 * Sent as the affitto_vendita parameter.
	 */
	private static final String RENT = "AFFITTO";
	private static final String SELL = "VENDITA";
	
	/**
	 * City and suburb zone choices are kept apart, so switching area loses neither one. Both start
	 * at SOUTH, which is why the south overlays are the only ones left undimmed at startup.
	 */
	String selectedZone = SOUTH;
	String selectedSBZone = SOUTH;
	String rentsell = SELL;
	String selectedArea = CITY;
	/**
	 * Filled from the spinners only when Find is pressed.
	 */
	String selectedCompartment = "";
	String selectedType = "";
	
	boolean isTablet = false;
	
	ProgressBar PRBFind;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_zone);
		//view capture and analize, bitmap
		isTablet = CommonFunctions.isTablet(this);
		final ImageView BTNRMCenter = (ImageView)findViewById(R.id.BTNRMCenter);
		// Each overlay's bitmap is captured once, and the touch handlers read pixels from these
		// rather than from the views. The casts require the layout to give each ImageView a
		// BitmapDrawable.
		final Bitmap bmpCenter = ((BitmapDrawable)BTNRMCenter.getDrawable()).getBitmap();
		final ImageView BTNRMSouth = (ImageView)findViewById(R.id.BTNRMSouth);
		final Bitmap bmpSouth = ((BitmapDrawable)BTNRMSouth.getDrawable()).getBitmap();
		final ImageView BTNRMEast =(ImageView)findViewById(R.id.BTNRMEast);
		final Bitmap bmpEast = ((BitmapDrawable)BTNRMEast.getDrawable()).getBitmap();
		final ImageView BTNRMWest =(ImageView)findViewById(R.id.BTNRMWest);
		final Bitmap bmpWest = ((BitmapDrawable)BTNRMWest.getDrawable()).getBitmap();
		final ImageView BTNRMNorth =(ImageView)findViewById(R.id.BTNRMNorth);		
		final Bitmap bmpNorth = ((BitmapDrawable)BTNRMNorth.getDrawable()).getBitmap();		
		//BUTTONS CITY
		final Button BTNCity = (Button)findViewById(R.id.BTNCity);
		final Button BTNSuburbs = (Button)findViewById(R.id.BTNSuburbs);		
		//dim the unselected zones
		BTNRMCenter.setAlpha(50);
		BTNRMEast.setAlpha(50);
		BTNRMWest.setAlpha(50);
		BTNRMNorth.setAlpha(50);
		//setting the center click + color
		ImageButton BTNRMRoads = (ImageButton)findViewById(R.id.BTNRMRoads);		
		BTNRMRoads.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float eventX = event.getX();
				float eventY = event.getY();
				float[] eventXY = new float[] {eventX, eventY};
				// Inverting the image matrix turns the touch point from view coordinates into
				// bitmap pixel coordinates, so the on-screen scaling of the drawable does not
				// matter.
				Matrix invertMatrix = new Matrix();
				((ImageButton)v).getImageMatrix().invert(invertMatrix);
				invertMatrix.mapPoints(eventXY);
				int x = (int)eventXY[0];
				int y = (int)eventXY[1];
				// A finger slid off the map keeps the previous zone.
				if (x < 0 || y < 0 || x >= bmpSouth.getWidth() || y >= bmpSouth.getHeight())
					return true;
				// A nonzero pixel means the overlay covers that point. Checks run in order and
				// later ones override, so where overlays overlap the last match wins and CENTER
				// beats all. A point on no overlay leaves the previous zone.
				if (bmpSouth.getPixel(x, y)!=0)
					selectedZone = SOUTH;
				if (bmpEast.getPixel(x, y)!=0)
					selectedZone = EAST;
				if (bmpWest.getPixel(x, y)!=0)
					selectedZone = WEST;
				if (bmpNorth.getPixel(x, y)!=0)
					selectedZone = NORTH;
				if (bmpCenter.getPixel(x, y)!=0)
					selectedZone = CENTER;				
				//select
				BTNRMCenter.setAlpha(50);
				BTNRMSouth.setAlpha(50);
				BTNRMEast.setAlpha(50);
				BTNRMWest.setAlpha(50);
				BTNRMNorth.setAlpha(50); 				
				if (selectedZone.equals(SOUTH))
					BTNRMSouth.setAlpha(255);
				if (selectedZone.equals(NORTH))
					BTNRMNorth.setAlpha(255);
				if (selectedZone.equals(EAST))
					BTNRMEast.setAlpha(255);
				if (selectedZone.equals(WEST))
					BTNRMWest.setAlpha(255);
				if (selectedZone.equals(CENTER))
					BTNRMCenter.setAlpha(255);				
				// Returning true consumes the gesture, so later move events keep updating the
				// selection as the finger drags.
				return true; }});
        Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		Button BTNBack = (Button)findViewById(R.id.BTNBack);
		BTNBack.setTypeface(fontstandard);
		BTNCity.setTypeface(fontstandard);
		BTNSuburbs.setTypeface(fontstandard);
		BTNBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();}});
		final Spinner spnType = (Spinner)findViewById(R.id.spnType);
		final Spinner spnCompartments = (Spinner)findViewById(R.id.spnCompartments);
		//adapters
		//type
		woodAdapter typeAdapter = new woodAdapter(this, R.layout.spinner_item, 
				getResources().getStringArray(R.array.tipologia));
		spnType.setAdapter(typeAdapter);
		//rooms
		woodAdapter cmpAdapter = new woodAdapter(this, R.layout.spinner_item, 
				getResources().getStringArray(R.array.vani));
		spnCompartments.setAdapter(cmpAdapter);		
		final RelativeLayout LeftButtons = (RelativeLayout)findViewById(R.id.LeftButtons);
		final RelativeLayout ZoneButtons = (RelativeLayout)findViewById(R.id.ZoneButtons);
		//BUTTONS RENT/SELL
		final Button BTNSell = (Button)findViewById(R.id.BTNSell);
		final Button BTNRent = (Button)findViewById(R.id.BTNRent);		
		// Rent/sell segment: sets the value sent to the service and swaps the background and text
		// colors.
		BTNSell.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
				rentsell = SELL;
				BTNSell.setTextColor(Color.WHITE);
				BTNRent.setTextColor(Color.parseColor("#585861")); }});
		BTNRent.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
				rentsell = RENT;
				BTNSell.setTextColor(Color.parseColor("#585861"));
				BTNRent.setTextColor(Color.WHITE); }});
		TextView LBLCompartments = (TextView)findViewById(R.id.LBLCompartments);
		LBLCompartments.setTypeface(fontstandard);
		TextView LBLType = (TextView)findViewById(R.id.LBLType);		
		LBLType.setTypeface(fontstandard);
		BTNSell.setTypeface(fontstandard);
		BTNRent.setTypeface(fontstandard);
		Button BTNFind = (Button)findViewById(R.id.BTNFind);
		BTNFind.setTypeface(fontstandard);
		final RelativeLayout RLCity = (RelativeLayout)findViewById(R.id.RLCity);//map zones
		final RelativeLayout RLSuburbs = (RelativeLayout)findViewById(R.id.RLSuburbs);
		// City/suburbs segment: swaps which map is visible and which zone field the task will
		// send.
		BTNCity.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ZoneButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
				selectedArea = CITY;
				BTNCity.setTextColor(Color.WHITE);
				BTNSuburbs.setTextColor(Color.parseColor("#585861"));
				RLCity.setVisibility(View.VISIBLE);
				RLSuburbs.setVisibility(View.INVISIBLE);}});
		BTNSuburbs.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ZoneButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
				selectedArea = SUBURB;
				BTNCity.setTextColor(Color.parseColor("#585861"));
				BTNSuburbs.setTextColor(Color.WHITE);
				RLCity.setVisibility(View.INVISIBLE);
				RLSuburbs.setVisibility(View.VISIBLE);}});
		final ImageView BTNSBSouth = (ImageView)findViewById(R.id.BTNSBSouth);
		final Bitmap bmpSBSouth = ((BitmapDrawable)BTNSBSouth.getDrawable()).getBitmap();
		final ImageView BTNSBEast = (ImageView)findViewById(R.id.BTNSBEast);
		final Bitmap bmpSBEast = ((BitmapDrawable)BTNSBEast.getDrawable()).getBitmap();
		final ImageView BTNSBWest = (ImageView)findViewById(R.id.BTNSBWest);
		final Bitmap bmpSBWest = ((BitmapDrawable)BTNSBWest.getDrawable()).getBitmap();
		final ImageView BTNSBNorth = (ImageView)findViewById(R.id.BTNSBNorth);
		final Bitmap bmpSBNorth = ((BitmapDrawable)BTNSBNorth.getDrawable()).getBitmap();
		//dim the unselected zones
		BTNSBEast.setAlpha(50);
		BTNSBWest.setAlpha(50);
		BTNSBNorth.setAlpha(50);
		final ImageButton BTNSBRoads = (ImageButton)findViewById(R.id.BTNSBRoads);	
		BTNSBRoads.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float eventX = event.getX();
				float eventY = event.getY();
				// The suburbs container's margins are read for the tablet correction below.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)RLSuburbs.getLayoutParams();
				float[] eventXY = new float[] {eventX, eventY};
				Matrix invertMatrix = new Matrix();
				((ImageButton)view).getImageMatrix().invert(invertMatrix);
				invertMatrix.mapPoints(eventXY);
				int x = (int)eventXY[0];
				int y = (int)eventXY[1];
				//different resolution
				if (isTablet) {
					x += lp.leftMargin/2;
					y += lp.topMargin/2;
				} else {
					// A 600 px bitmap in a 400 px view gives 1.5.
					float xfactor = (float)bmpSBSouth.getWidth()/view.getWidth();
					float yfactor = (float)bmpSBSouth.getHeight()/view.getHeight();
					// The compound assignment narrows back to int, so a mapped x of 133 times 1.5
					// gives 199.5 and is stored as 199.
					x*=xfactor;
					y*=yfactor; }
				if (x < 0 || y < 0 || x >= bmpSBSouth.getWidth() || y >= bmpSBSouth.getHeight())
					return true;
				// Same overlap rule as the city map, minus the center zone: NORTH wins over WEST,
				// EAST and SOUTH.
				if (bmpSBSouth.getPixel(x, y)!=0)
					selectedSBZone = SOUTH;
				if (bmpSBEast.getPixel(x, y)!=0)
					selectedSBZone = EAST;
				if (bmpSBWest.getPixel(x, y)!=0)
					selectedSBZone = WEST;
				if (bmpSBNorth.getPixel(x, y)!=0)
					selectedSBZone = NORTH;
				//select
				BTNSBSouth.setAlpha(50);
				BTNSBEast.setAlpha(50);
				BTNSBWest.setAlpha(50);
				BTNSBNorth.setAlpha(50);				
				if (selectedSBZone.equals(SOUTH))
					BTNSBSouth.setAlpha(255);
				if (selectedSBZone.equals(NORTH))
					BTNSBNorth.setAlpha(255);
				if (selectedSBZone.equals(EAST))
					BTNSBEast.setAlpha(255);
				if (selectedSBZone.equals(WEST))
					BTNSBWest.setAlpha(255);
				return true; }});
		PRBFind = (ProgressBar)findViewById(R.id.PRBFind);
		BTNFind.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PRBFind.setVisibility(View.VISIBLE);
				// Spinner values are read here on the UI thread before the task starts, because
				// doInBackground only reads the fields.
				selectedCompartment = spnCompartments.getSelectedItem().toString();
				selectedType = spnType.getSelectedItem().toString();
				// A new task is made for each press, since an AsyncTask instance can run only
				// once.
				ResultTask restask = new ResultTask();
				restask.execute(SearchZoneActivity.this);}});}
	
	//TASK for finding
	class ResultTask extends AsyncTask<Context, Integer, Void>{		
		ArrayList<ImmobileLight> imms;
		@Override
		protected Void doInBackground(Context... params) {
			// Only the zone of the chosen area is sent: city sends selectedZone, suburbs sends
			// selectedSBZone.
			String zona;
			if (selectedArea.equals(CITY))
				zona = selectedZone;
			else
				zona = selectedSBZone;
			// Ten parameters are posted in this order; the empty ones are sent as empty strings
			// rather than left out.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
			nameValuePairs.add(new BasicNameValuePair("iddvm", "YOUR_IDDVM_ID"));
			nameValuePairs.add(new BasicNameValuePair("utente", ""));
			nameValuePairs.add(new BasicNameValuePair("password", ""));
			nameValuePairs.add(new BasicNameValuePair("righe", ""));
			nameValuePairs.add(new BasicNameValuePair("dataora", ""));
			nameValuePairs.add(new BasicNameValuePair("area", selectedArea));
			nameValuePairs.add(new BasicNameValuePair("zona", zona));
			nameValuePairs.add(new BasicNameValuePair("affitto_vendita", rentsell));
			nameValuePairs.add(new BasicNameValuePair("vani", selectedCompartment));
			nameValuePairs.add(new BasicNameValuePair("tipologia", selectedType));
			XMLParser parser = new XMLParser();
			// The fetch must finish before getImmobiliFromXML reads the houses through the same
			// activity context; both run off the UI thread.
			parser.getXmlFromUrlinPost(SOAP_ACTION, nameValuePairs, SearchZoneActivity.this);
			imms = DatabaseHandler.getImmobiliFromXML(SearchZoneActivity.this);		
			return null; }
		@Override
		protected void onPostExecute(Void result) {
			//Saving in DB
			DatabaseHandler db = new DatabaseHandler(SearchZoneActivity.this);
			db.emptyImmobiliSearch();
			for (int i=0;i<imms.size();i++)
			{
				db.addSearchImmobile(imms.get(i),0); }
			db.close();
			// The progress bar is hidden before the outcome is checked, so it disappears whether
			// or not anything was found.
			PRBFind.setVisibility(View.INVISIBLE);
			//if got
			if (imms.size()>0)
			{
				Intent intent = new Intent(SearchZoneActivity.this, SearchResultActivity.class);
				startActivity(intent);
			} else
			{
				//Toast no result
				Toast.makeText(SearchZoneActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show(); }}}}
