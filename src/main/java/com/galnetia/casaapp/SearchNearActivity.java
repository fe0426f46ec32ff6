/*
 * Searches listings within a distance of a point chosen on a MapNear view, filtered by the
 * rent/sell toggle and two spinner selections. Tapping find copies the map's latitude, longitude
 * and distance and both spinner labels into fields, then starts a ResultTask. That task posts the
 * values to the GET_RAGGIO service off the UI thread. The sell and rent buttons only switch
 * rentsell between SELL and RENT and restyle themselves. When the task finishes, the returned
 * listings replace the stored search table, and either SearchResultActivity opens or a no-result
 * toast shows if nothing came back.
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

import com.galnetia.casaapp.components.MapNear;
import com.galnetia.casaapp.components.woodAdapter;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchNearActivity extends FragmentActivity {
	
	ProgressBar PRBFind;
	
	private static final String SOAP_ACTION = "http://www.listings-service.example/Service.asmx/GET_RAGGIO";
	private static final String RENT = "AFFITTO";
	private static final String SELL = "VENDITA";
	
	/**
	 * Starts as SELL, so a search made without touching either button is sent with the SELL value.
	 */
	String rentsell = SELL;
	String selectedCompartment = "";
	String selectedType = "";
	
	/**
	 * These defaults never reach the server: the find handler overwrites all three from the map
	 * before each task is created.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	int distance = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_near);
		
		Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		
		Button BTNBack = (Button)findViewById(R.id.BTNBack);
		BTNBack.setTypeface(fontstandard);
		
		final Button BTNFind = (Button)findViewById(R.id.BTNFind);
		final MapNear MAPChoose = (MapNear)findViewById(R.id.MAPChoose);
		BTNFind.setTypeface(fontstandard);
		
		BTNBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	    getWindowManager().getDefaultDisplay();
	    
	    // The header gets the custom font only on non-tablet devices; on tablets the view is not
	    // looked up at all.
	    if(!CommonFunctions.isTablet(this)){
	    	TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
			txtHeader.setTypeface(fontstandard);
	    }
		
		
		final Spinner spnType = (Spinner)findViewById(R.id.spnType);
		final Spinner spnCompartments = (Spinner)findViewById(R.id.spnCompartments);
		
		// Both spinners list string arrays from resources, and the selected item's text is what
		// the request carries.
		spnType.setAdapter(new woodAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.tipologia)));
		spnCompartments.setAdapter(new woodAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.vani)));
		
		
		PRBFind = (ProgressBar)findViewById(R.id.PRBFind);
		
		BTNFind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress bar is shown here and hidden again in onPostExecute once the reply
				// has been handled.
				PRBFind.setVisibility(View.VISIBLE);
				
				latitude = MAPChoose.getLatitude();
				longitude = MAPChoose.getLongitude();
				distance = MAPChoose.getDistance();
				// toString on the selected item sends the displayed label unchanged as the filter
				// value.
				selectedCompartment = spnCompartments.getSelectedItem().toString();
				selectedType = spnType.getSelectedItem().toString();
				
				ResultTask restask = new ResultTask();
		        restask.execute(SearchNearActivity.this);				
				
			}
			
		});
		
		final RelativeLayout LeftButtons = (RelativeLayout)findViewById(R.id.LLVenditaAffitto);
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
            // Numbers become strings by concatenation; for example, latitude 45.5 gives "45.5" and
            // distance 100 gives "100".
            nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
            nameValuePairs.add(new BasicNameValuePair("lng", longitude+""));
            nameValuePairs.add(new BasicNameValuePair("raggio", distance+""));
            
            nameValuePairs.add(new BasicNameValuePair("affitto_vendita", rentsell));
            nameValuePairs.add(new BasicNameValuePair("vani", selectedCompartment));
            nameValuePairs.add(new BasicNameValuePair("tipologia", selectedType));
                       
            
            XMLParser parser = new XMLParser();
    		parser.getXmlFromUrlinPost(SOAP_ACTION, nameValuePairs, SearchNearActivity.this);
    		// Runs only after the post has returned, on the same background thread, with this
    		// activity as context.
    		imms = DatabaseHandler.getImmobiliFromXML(SearchNearActivity.this);
    		
            return null;
        }
		
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread: the old search rows are removed, then each returned listing
			// is added with 0 as the second argument.
			DatabaseHandler db = new DatabaseHandler(SearchNearActivity.this);
			
			db.emptyImmobiliSearch();
			for(int i=0;i<imms.size();i++){
				db.addSearchImmobile(imms.get(i),0);
			}
			
			PRBFind.setVisibility(View.INVISIBLE);
			// Unlike the ID search, this screen is not finished after opening the results, so
			// pressing back returns to it.
			if(imms.size()>0){			
				Intent intent = new Intent(SearchNearActivity.this, SearchResultActivity.class);	    			
	    		startActivity(intent);
			}
			else
				Toast.makeText(SearchNearActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
