/*
 * Searches listings inside an area drawn on a MapOverlay view, using the same rent/sell toggle and
 * spinner filters as the radius search. The find button's visibility follows the map's
 * area-selected callback. Tapping find copies the map's vertex Vector and the spinner labels into
 * fields and starts ResultTask. In the background, the task joins the vertices into one string and
 * posts it with the filters to the GET_POLIGONO service. On completion it refills the stored
 * search table and opens SearchResultActivity, or shows a no-result toast when nothing was found.
 */
package com.galnetia.casaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetia.casaapp.components.MapOverlay;
import com.galnetia.casaapp.components.woodAdapter;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.XMLParser;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchOverlayOnMapActivity extends FragmentActivity {

	ProgressBar PRBFind;
	
	private static final String SOAP_ACTION = "http://www.listings-service.example/Service.asmx/GET_POLIGONO";
	private static final String SOAP_PLACE = "http://www.listings-service.example/Service.asmx/GET_AGENZIE";
	private static final String SOAP_WORKS = "http://www.listings-service.example/Service.asmx/GET_CANTIERI";
	private static final String RENT = "AFFITTO";
	private static final String SELL = "VENDITA";
	
	/**
	 * Starts as SELL, so a search made before either toggle button is tapped uses the SELL value.
	 */
	String rentsell = SELL;
	String selectedCompartment = "";
	String selectedType = "";
	/**
	 * A raw Vector of map vertices, set on the UI thread right before each task starts and read in
	 * doInBackground, where each element is cast to LatLng.
	 */
	Vector VCTCoords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay_on_map);
		
		Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		
		Button BTNBack = (Button)findViewById(R.id.BTNBack);
		BTNBack.setTypeface(fontstandard);
		
		final Button BTNFind = (Button)findViewById(R.id.BTNFind);
		BTNFind.setTypeface(fontstandard);
		
		BTNBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final MapOverlay MAPChoose = (MapOverlay)findViewById(R.id.MAPChoose);
		MAPChoose.setOnAreaSelectedListener(new MapOverlay.OnAreaSelectedListener() {
			
			@Override
			public void onAreaSelected(boolean selected) {
				// The callback's flag drives the find button: true shows it, and false hides it
				// again.
				int vis=View.VISIBLE;
				if(!selected){
					vis=View.INVISIBLE;
				}
				BTNFind.setVisibility(vis);
			}
		});
		
		
		final Spinner spnType = (Spinner)findViewById(R.id.spnType);
		final Spinner spnCompartments = (Spinner)findViewById(R.id.spnCompartments);
		
		spnType.setAdapter(new woodAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.tipologia)));
		spnCompartments.setAdapter(new woodAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.vani)));
		
		
		PRBFind = (ProgressBar)findViewById(R.id.PRBFind);
		
		BTNFind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PRBFind.setVisibility(View.VISIBLE);
				// Reads the vertices, filters and rent/sell choice into fields before the task
				// starts, since doInBackground reads them from those fields rather than from the
				// views.
				VCTCoords = MAPChoose.getVCTCoords();
				selectedCompartment = spnCompartments.getSelectedItem().toString();
				selectedType = spnType.getSelectedItem().toString();
				ResultTask restask = new ResultTask();
		        restask.execute(SearchOverlayOnMapActivity.this);
				
				
			}
		});
		
		final RelativeLayout LeftButtons = (RelativeLayout)findViewById(R.id.LeftButtons);
	    final Button BTNSell = (Button)findViewById(R.id.BTNSell);
		final Button BTNRent = (Button)findViewById(R.id.BTNRent);
		TextView LBLCompartments = (TextView)findViewById(R.id.LBLCompartments);
		LBLCompartments.setTypeface(fontstandard);
		TextView LBLType = (TextView)findViewById(R.id.LBLType);
		LBLType.setTypeface(fontstandard);
		
		BTNSell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The background and the two text colours mark the active option: white text for
				// the chosen button, grey for the other.
				LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
				rentsell = SELL;
				BTNSell.setTextColor(Color.WHITE);
				BTNRent.setTextColor(Color.parseColor("#585861"));
			}
		});
		
		BTNRent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
				rentsell = RENT;
				BTNSell.setTextColor(Color.parseColor("#585861"));
				BTNRent.setTextColor(Color.WHITE);
				
			}
		});
		
		BTNSell.setTypeface(fontstandard);
		BTNRent.setTypeface(fontstandard);
		
		// The header gets the custom font only on non-tablet devices; on tablets the view is not
		// looked up.
		if(!CommonFunctions.isTablet(this)){
	    	TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
			txtHeader.setTypeface(fontstandard);
	    }
	}
	
	class ResultTask extends AsyncTask<Context, Integer, Void>{

		ArrayList<ImmobileLight> imms;
		
		@Override
		protected Void doInBackground(Context... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
            nameValuePairs.add(new BasicNameValuePair("iddvm", "YOUR_IDDVM"));
            nameValuePairs.add(new BasicNameValuePair("utente", ""));
            nameValuePairs.add(new BasicNameValuePair("password", ""));
            nameValuePairs.add(new BasicNameValuePair("righe", ""));
            nameValuePairs.add(new BasicNameValuePair("dataora", ""));
            
            // The rent/sell value and both spinner labels are sent exactly as the fields held them
            // when find was tapped.
            nameValuePairs.add(new BasicNameValuePair("affitto_vendita", rentsell));
            nameValuePairs.add(new BasicNameValuePair("vani", selectedCompartment));
            nameValuePairs.add(new BasicNameValuePair("tipologia", selectedType));
            
            // polygon vertices as "lat,lng" pairs separated by ';'
            String STRCoordinate = "";
            for(int x=0;x<VCTCoords.size();x++){
            	// A separator goes before every vertex except the first, which is detected by the
            	// string still being empty. For example, vertices (45.1, 9.2) and (45.3, 9.4) give
            	// "45.1,9.2;45.3,9.4", and an empty Vector sends an empty parameter.
            	if(!STRCoordinate.equals(""))
            		STRCoordinate = STRCoordinate+";";
            	// Every element must be a LatLng; any other type throws ClassCastException here on
            	// the background thread.
            	LatLng crd = (LatLng)VCTCoords.get(x);
            	STRCoordinate = STRCoordinate+crd.latitude+","+crd.longitude;
            }
            // Unlike the radius search, no lat, lng or raggio parameters are sent; the area is
            // described only by this polygon string.
            nameValuePairs.add(new BasicNameValuePair("poligono", STRCoordinate));
            
            XMLParser parser = new XMLParser();
    		parser.getXmlFromUrlinPost(SOAP_ACTION, nameValuePairs, SearchOverlayOnMapActivity.this);
    		// Runs only after the post has returned, on the same background thread, with this
    		// activity as context.
    		imms = DatabaseHandler.getImmobiliFromXML(SearchOverlayOnMapActivity.this);
    		
            return null;
        }
		
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread: the old search rows are removed, then each returned listing
			// is added with 0 as the second argument.
			DatabaseHandler db = new DatabaseHandler(SearchOverlayOnMapActivity.this);
			
			db.emptyImmobiliSearch();
			for(int i=0;i<imms.size();i++){
				db.addSearchImmobile(imms.get(i),0);
			}
			
			PRBFind.setVisibility(View.INVISIBLE);
			// This screen is not finished after opening the results, so pressing back returns to
			// the map.
			if(imms.size()>0){			
				Intent intent = new Intent(SearchOverlayOnMapActivity.this, SearchResultActivity.class);	    			
	    		startActivity(intent);
			}
			else
				Toast.makeText(SearchOverlayOnMapActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show();
		}
	}
}
