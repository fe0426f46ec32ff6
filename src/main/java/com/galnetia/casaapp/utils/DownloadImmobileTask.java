/*
 * Posts a request for property listings to a web service, reads the reply back as Immobile objects
 * and prepares an Intent for HomeCardActivity from one of them. setWorkers chooses between a
 * lookup of one listing by IDProgedil and a fetch of the worksite list. doInBackground notifies
 * the begin listener, sends the post through XMLParser and reads the listings through
 * DatabaseHandler; onPostExecute then reports whether any came back and picks the listing to use.
 * setActivity must be called before execute, since both the request and the Intent need the
 * activity.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.galnetia.casaapp.HomeCardActivity;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadImmobileTask  extends AsyncTask<String, Void, Bitmap> {
	
	String IDProgedil = "";
	
	
	
	public void setIDProgedil(String iDProgedil) {
		IDProgedil = iDProgedil;
	}

	Activity activity;
	
	/**
	 * When true, the request goes to SOAP_WORKS with empty righe and dataora; when false,
	 * IDProgedil is sent to SOAP_ACTION.
	 */
	boolean workers = false;
	
	private static final String SOAP_WORKS = "http://www.listings-service.example/Service.asmx/GET_CANTIERI";
	private static final String SOAP_ACTION ="http://www.listings-service.example/Service.asmx/GET_ID";
	
	public DownloadImmobileTask() {
    }

    public void setActivity(Activity act) {
    	activity = act;
    }
    
    public void setWorkers(boolean workers) {
		this.workers = workers;
	}

	OnDownloadCompletedListener onDownloadCompletedListener=null;
    OnDownloadBeginListener onDownloadBeginListener=null;

	ArrayList<Immobile> imms;
    
    public void setOnDownloadCompletedListener(
            OnDownloadCompletedListener onDownloadCompletedListener) {

        this.onDownloadCompletedListener = onDownloadCompletedListener;
    }
    
    public void setOnDownloadBeginListener(
            OnDownloadBeginListener onDownloadBeginListener) {

        this.onDownloadBeginListener = onDownloadBeginListener;
    }
    
    @Override
    protected Bitmap doInBackground(String ... params) {
    	
    	if(onDownloadBeginListener != null){
        	onDownloadBeginListener.onDownloadBegin(true);
        }
    	
    	
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
    	nameValuePairs.add(new BasicNameValuePair("iddvm", "IDDVM_PLACEHOLDER"));
    	nameValuePairs.add(new BasicNameValuePair("utente", ""));
    	nameValuePairs.add(new BasicNameValuePair("password", ""));
    	
    	String LinkToOpen = SOAP_ACTION;
    	
    	if(!workers){
    		nameValuePairs.add(new BasicNameValuePair("id", IDProgedil));
    	}else{
    		nameValuePairs.add(new BasicNameValuePair("righe", ""));
    		nameValuePairs.add(new BasicNameValuePair("dataora", ""));
    		LinkToOpen = SOAP_WORKS;
    	}
    	
    	XMLParser parser = new XMLParser();
    	
    	parser.getXmlFromUrlinPost(LinkToOpen, nameValuePairs, activity);
    	
    	// The listings come from DatabaseHandler after the post, not from the parser's return
    	// value; imms is what onPostExecute works from.
    	imms = DatabaseHandler.getImmobiliFullFromXML(activity);
    	
        // Always null; onPostExecute relies on imms, not on this result.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
    	if(onDownloadCompletedListener!=null){
            // Reports whether the request produced any listings.
            onDownloadCompletedListener.onDownloadCompleted(!imms.isEmpty());
        }
        
        // Defaults to the first listing; with workers, the last listing whose reference equals
        // IDProgedil wins, otherwise the first is kept. With no listing nothing is opened.
        if (imms.isEmpty())
        	return;
        int valorecorretto = 0;
        if(workers){
        	// For references [A, B, A] and IDProgedil A, the loop ends with valorecorretto at 2.
        	for(int i=0; i< imms.size(); i++){
        		if(imms.get(i).getRiferimento().equals(IDProgedil)){
        			valorecorretto = i;
        		}	
        	}
        }
    	
        Immobile imm = imms.get(valorecorretto);
    	
        Intent intent = new Intent(activity, HomeCardActivity.class);
		// The chosen listing is put into the Intent through Utils.fillIntentByImmobile; this
		// method does nothing further with the Intent.
		Utils.fillIntentByImmobile(intent, imm, activity);
    	
    }

    
	/**
	 * Called from onPostExecute, so it runs on the UI thread.
	 */
	public interface OnDownloadCompletedListener {
        public void onDownloadCompleted(boolean success);
    }
    
    
	/**
	 * Called with true at the start of doInBackground, so it runs on the background thread.
	 */
	public interface OnDownloadBeginListener {
        public void onDownloadBegin(boolean start);
    }

}
