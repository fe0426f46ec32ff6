/*
 * Startup loader that refreshes local data in chained steps and then opens HomeCardActivity.
 * onCreate opens the database and starts PlacesTask, which posts to the agencies service, replaces
 * the agency table, sets progress to 25 and starts WorkTask. WorkTask does the same for the
 * properties service, sets 75 and calls fillMagazines. That method clears the magazine table,
 * calls the SOAP magazine method on a thread, and parses the reply on the UI thread. A timer then
 * waits for MagazineServiceCall to report completion and calls terminaAct, which sets 100,
 * launches home and finishes. Without a network the tasks skip fetching and fillMagazines ends at
 * once.
 */
package com.galnetia.casaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.MagazineServiceCall;
import com.galnetia.casaapp.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends Activity {
	DatabaseHandler db;
	/**
	 * One Timer per activity; terminaAct cancels it, which also stops the polling task.
	 */
	Timer timer = new Timer();
	ProgressBar ppMagazine;

	private static final String SOAP_PLACE = "http://www.estate-service.example/Service.asmx/GET_AGENZIE";
	private static final String SOAP_WORKS = "http://www.estate-service.example/Service.asmx/GET_CANTIERI";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		
		// Get the dimensions of the device
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;
	    
		// Field db is used by WorkTask to clear data, by fillMagazines, and by terminaAct, which
		// closes it.
		db = new DatabaseHandler(this);

		PlacesTask pst = new PlacesTask();
		// Starts the chain; each task's onPostExecute starts the next step, so the steps never
		// overlap.
		pst.execute(MainActivity.this);
	}

	void fillMagazines() {
		MagazineServiceCall msc = new MagazineServiceCall();
		msc.activity = this;
		msc.linearLayout = (LinearLayout) findViewById(R.id.LLContenitore);
		CommonFunctions cf = new CommonFunctions();
		// With no network a dialog is shown and the activity moves straight on to terminaAct.
		if (!cf.isNetworkAvailable(this)) {
			cf.showDialog(getResources().getString(R.string.noInternetConn), this);
			terminaAct();
			
		} else {
			// The magazine table is emptied before the request, so a failed call leaves it empty.
			db.emptyMagazine();
			Thread networkThread = new Thread() {
				public void run() {
					SoapObject st=null;

					SoapObject request = new SoapObject(
							"http://soap-realty.example/",  "GET_MAGAZINE");
					request.addProperty("iddvm", "2362");
					request.addProperty("utente", " ");
					    request.addProperty("password", " ");

					    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
					    envelope.setOutputSoapObject(request);

					    HttpTransportSE ht;
						try {
							ht = new HttpTransportSE("http://www.estate-service.example/Service.asmx?wsdl");
							// With debug on, ksoap2 keeps the raw reply in responseDump, which is
							// what is handed to msc.strXML.
							ht.debug = true;
							    envelope.dotNet = true;
							    try {
							        ht.call("http://soap-realty.example/GET_MAGAZINE", envelope);
							        msc.strXML=ht.responseDump;
							    	st = (SoapObject)envelope.getResponse();
							    	// ReadXml is posted to the UI thread because msc holds this
							    	// activity and its layout container.
							    	runOnUiThread(new Runnable() {
										public void run() {
											msc.ReadXml();
										}
									});
							    } catch (Exception ee) {
										ee.printStackTrace();
								}
						} catch (Exception e) {
							e.printStackTrace();
						}

				}
			};
			networkThread.start();

			// The task first runs after 500 ms and then every 85 ms, returning early until msc
			// reports it has finished.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (!(msc.getHoFinito()))
						return;
					terminaAct();
				}
			};
			timer.schedule(task, 500, 85);

			}

	}

	void terminaAct() {
		// The timer is cancelled first so no further poll can call terminaAct again.
		timer.cancel();
		ppMagazine = (ProgressBar) findViewById(R.id.ppMagazine);
		ppMagazine.setProgress(100);
		Intent intent = new Intent(MainActivity.this, HomeCardActivity.class);
		startActivity(intent);
		db.close();
		finish();
	}

	protected void onPostExecute(Void result) {
		db = new DatabaseHandler(this);
	}

	class PlacesTask extends AsyncTask<Context, Integer, Void> {
		/**
		 * Stays null without a network, so onPostExecute skips the database update but still
		 * advances the chain.
		 */
		ArrayList<Agenzia> agencies=null;
		@Override
		protected Void doInBackground(Context... params) {
			CommonFunctions cf = new CommonFunctions();
			if (!(cf.isNetworkAvailable(MainActivity.this))) {

			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("iddvm","2362"));
				nameValuePairs.add(new BasicNameValuePair("utente"," "));
				nameValuePairs.add(new BasicNameValuePair("password", " "));
				XMLParser parser = new XMLParser();
				parser.getXmlFromUrlinPost(SOAP_PLACE,
						nameValuePairs,MainActivity.this);
				// The POST result is not kept here; the agencies are read back through
				// getAgencyFromXML using the same context.
				agencies = DatabaseHandler.getAgencyFromXML(MainActivity.this);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (agencies != null) {
				// A local handler shadows the field db; the agency table is emptied and every
				// parsed agency is inserted.
				DatabaseHandler db = new DatabaseHandler(MainActivity.this);
				db.emptyAgenzie();
				for (int i=0;i<agencies.size();i++) {
					db.addAgenzia(agencies.get(i));
				}
			}
			//barra 25%
			ppMagazine = (ProgressBar) findViewById(R.id.ppMagazine);
			ppMagazine.setProgress(25);
			WorkTask wt = new WorkTask();
			wt.execute(MainActivity.this);
		}
	
	}
	

	@SuppressWarnings("unchecked")
	class WorkTask extends AsyncTask<Context, Integer, Void> {
		ArrayList<ImmobileLight> cant=null;
		@Override
		protected Void doInBackground(Context... params) {
			CommonFunctions cf = new CommonFunctions();
			if (!(cf.isNetworkAvailable(MainActivity.this))) {

			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("iddvm","2362"));
				// This request sends empty strings for the credentials, plus empty righe and
				// dataora, where PlacesTask sends single spaces.
				nameValuePairs.add(new BasicNameValuePair("utente",""));
				nameValuePairs.add(new BasicNameValuePair("password", ""));
				nameValuePairs.add(new BasicNameValuePair("righe",""));
				nameValuePairs.add(new BasicNameValuePair("dataora",""));
				XMLParser parser = new XMLParser();
				parser.getXmlFromUrlinPost(SOAP_WORKS,
						nameValuePairs,MainActivity.this);
				cant = DatabaseHandler.getImmobiliFromXML(MainActivity.this);
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (cant != null) {
				// The table is cleared through the field db and the rows are inserted through a
				// separate local handler, each with 1 as the second argument.
				db.emptyImmobiliSearchGeneral();
				DatabaseHandler db = new DatabaseHandler(MainActivity.this);
				for (int i=0;i<cant.size();i++) {
					db.addSearchImmobile(cant.get(i),1);
				}
			}
			//barra 75%
			ppMagazine = (ProgressBar) findViewById(R.id.ppMagazine);
			ppMagazine.setProgress(75);
			// Magazine loading is last; completion then comes from the timer inside fillMagazines.
			fillMagazines();
		}
	
	}
	
	
}
