/*
 * Looks up listings by a code typed into the search field. Pressing Enter in the field or tapping
 * the find button copies the text into idCode and starts a new ResultTask, which sends that code
 * to the GET_ID service off the UI thread. The listings that come back decide the next step. When
 * there is exactly one listing, its reference goes to DownloadImmobileTask. Otherwise the results
 * replace the stored search table, and either SearchResultActivity opens or a no-result toast
 * shows.
 */
package com.galnetia.casaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetia.casaapp.animations.ActivitySwitcher;
import com.galnetia.casaapp.components.SearchEditText;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.DownloadImmobileTask;
import com.galnetia.casaapp.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchByIDActivity extends Activity {
	
	
	ProgressBar PRBFind;
	/**
	 * Shared between threads: the UI thread sets it right before each ResultTask starts, and
	 * doInBackground sends it as the id parameter.
	 */
	String idCode="";
	
	private static final String SOAP_ACTION = "http://www.listings-service.example/Service.asmx/GET_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_id);
		
		Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		
		TextView txtSearch = (TextView)findViewById(R.id.txtSearch);
		txtSearch.setTypeface(fontstandard);
		
		Button btnClose = (Button) findViewById(R.id.btnClose);
		PRBFind = (ProgressBar)findViewById(R.id.PRBFind);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Declared final so the anonymous listeners below can read the field's text and clear it.
		final SearchEditText EDTSearch = (SearchEditText)findViewById(R.id.EDTSearch);
		EDTSearch.setDrawableClickListener(new SearchEditText.DrawableClickListener() {

	        @Override
	        public void onClick(SearchEditText.DrawableClickListener.DrawablePosition target) {
	            switch (target) {
	            case RIGHT:
	            	// the clear icon on the right empties the field
	            	EDTSearch.setText("");
	                break;
	            // Taps on any drawable position other than RIGHT are ignored.
	            default:
	                break;
	            }
	        }
	    });
		EDTSearch.setLines(1);
		EDTSearch.setMaxLines(1);
		EDTSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of an Enter press starts a search, so one press starts
				// one task rather than two (one for down, one for up).
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					PRBFind.setVisibility(View.VISIBLE);
					idCode = EDTSearch.getText().toString();
					ResultTask restask = new ResultTask();
			        restask.execute(SearchByIDActivity.this);
				}
				// Returning false leaves the key event unconsumed, so the field's own Enter
				// handling still runs after the search starts.
				return false;
			}
		});
		
		ImageButton BTNFind = (ImageButton)findViewById(R.id.BTNFind);
		// Making the button focusable in touch mode and requesting focus puts the initial focus on
		// it instead of on the search field.
		BTNFind.setFocusable(true);
		BTNFind.setFocusableInTouchMode(true);
		BTNFind.requestFocus();
		BTNFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PRBFind.setVisibility(View.VISIBLE);
				idCode = EDTSearch.getText().toString();
				ResultTask restask = new ResultTask();
		        restask.execute(SearchByIDActivity.this);
				
			}
		});
	}

	@Override
	protected void onResume() {
		View mainView = findViewById(R.id.container); 
		// The entry animation is applied to the container each time the activity resumes, before
		// the superclass call.
		ActivitySwitcher.animationIn(mainView, getWindowManager());
		
		super.onResume();
	}
	
	class ResultTask extends AsyncTask<Context, Integer, Void>{

		/**
		 * Filled by doInBackground and read by onPostExecute, which AsyncTask runs on the UI
		 * thread only after the background step has returned.
		 */
		ArrayList<ImmobileLight> imms;
		
		@Override
		protected Void doInBackground(Context... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
            nameValuePairs.add(new BasicNameValuePair("iddvm", "YOUR_IDDVM"));
            nameValuePairs.add(new BasicNameValuePair("utente", ""));
            nameValuePairs.add(new BasicNameValuePair("password", ""));
            nameValuePairs.add(new BasicNameValuePair("id", idCode));
            
                       
            
            XMLParser parser = new XMLParser();
    		parser.getXmlFromUrlinPost(SOAP_ACTION, nameValuePairs, SearchByIDActivity.this);
    		// getImmobiliFromXML runs only after the post call has returned, and both calls get
    		// this activity as their context.
    		imms = DatabaseHandler.getImmobiliFromXML(SearchByIDActivity.this);
    		
            return null;
        }
		
		
		@Override
		protected void onPostExecute(Void result) {
			// Any count other than one, zero included, takes the stored-result path. For example,
			// three listings are written to the search table and open the results screen, while
			// zero listings leave the table empty and show a toast.
			if(imms.size() != 1){
				DatabaseHandler db = new DatabaseHandler(SearchByIDActivity.this);
				
				// Old search rows are cleared first, so the table holds only this reply's
				// listings.
				db.emptyImmobiliSearch();
				for(int i=0;i<imms.size();i++){
					db.addSearchImmobile(imms.get(i),0);
				}
				
				PRBFind.setVisibility(View.INVISIBLE);
				if(imms.size()>0){
					
					Intent intent = new Intent(SearchByIDActivity.this, SearchResultActivity.class);	    			
		    		startActivity(intent);
		    		// The activity finishes after launching the results, so going back from them
		    		// skips this search screen.
		    		finish();
				}			
				else{
					Toast.makeText(SearchByIDActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show();
				}
			}else{
				// exactly one match: download its details directly
				PRBFind.setVisibility(View.INVISIBLE);
				// The single listing's reference becomes the id that the download task fetches.
				// Both listeners are left empty, so this screen reacts neither to the start nor to
				// the end of the download.
				String IDProgedil = imms.get(0).getRiferimento();
				DownloadImmobileTask dit = new DownloadImmobileTask();
				dit.setIDProgedil(IDProgedil);
				dit.setOnDownloadBeginListener(new DownloadImmobileTask.OnDownloadBeginListener() {
					
					@Override
					public void onDownloadBegin(boolean selected) {}
				});
				dit.setOnDownloadCompletedListener(new DownloadImmobileTask.OnDownloadCompletedListener() {
					
					@Override
					public void onDownloadCompleted(boolean selected) {}
				});
				dit.setActivity(SearchByIDActivity.this);
				dit.execute(IDProgedil);
			}
		}
	}

}
