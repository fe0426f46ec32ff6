/*
 * Shows one agency, chosen by the id_agenzia string extra: a map centred on its location with a
 * marker, its photo and its contact lines. onCreate reads the agency from the database and takes
 * its stored latitude and longitude. When either is null, it geocodes the address on a worker
 * thread and waits for it. It then places the marker and moves the camera to zoom 15.
 * DownloadThumbTask caches the photo file in the background and decodes, crops and rounds it on
 * the UI thread. The mail button and the mail icon share one listener that opens a mail chooser.
 */
package com.galnetia.casaapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.io.File;

public class AgencyActivity extends FragmentActivity {
	
	SupportMapFragment myMapFragment;
	GoogleMap myMap;
	
	double latitude = 0;
	double longitude = 0;
	
	/**
	 * Starts true; it is cleared before the geocoding thread starts and set again by that thread
	 * once gp is filled, while onCreate waits on it. Being volatile makes the worker's write
	 * visible to the UI thread.
	 */
	volatile boolean completed=true;
	
	GeoPoint gp = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency);
				
		Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		
		if (!CommonFunctions.isTablet(this)){
			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		    txtHeader.setTypeface(fontstandard);
		}
		
		Button BTNBack = (Button) findViewById(R.id.BTNBack);
		BTNBack.setTypeface(fontstandard);
		
		BTNBack.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View view)
			{
				finish();
			}

		});
		
		//Get the id value from the intent
		Bundle extras = getIntent().getExtras();
		String id = extras.getString("id_agenzia");
		DatabaseHandler db = new DatabaseHandler(this);
		// The id extra arrives as a string and is parsed to an int; ag is final so that the
		// geocoding thread and the mail listener can use it.
		final Agenzia ag = db.getAgenziaByID(Integer.parseInt(id));		
		
		// The stored coordinates are strings, and both must be present to skip the address lookup.
		if (ag.getLatitudine() != null && ag.getLongitudine() != null){
			latitude = Double.parseDouble(ag.getLatitudine());
			longitude = Double.parseDouble(ag.getLongitudine());
		}
		else {
			completed = false;
			new Thread(){
				  public void run(){
					  gp = CommonFunctions.getFromAddress(ag.getIndirizzo());
					  completed = true;
				  }
			}.start();
			
			// wait for the address lookup to finish
			while(!completed);
			
			 // gp is read only after the worker has set completed back to true. GeoPoint holds
			 // microdegrees, so dividing by 1E6 gives degrees; for example, 45123456 becomes
			 // 45.123456.
			 latitude = gp.getLatitudeE6()/1E6;
			 longitude = gp.getLongitudeE6()/1E6;
		}
		
		
				
		FragmentManager myFragmentManager = getSupportFragmentManager();
		myMapFragment = (SupportMapFragment) myFragmentManager.findFragmentById(R.id.mapAgency);
		myMap = myMapFragment.getMap();
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.segnapostoagenzia);
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		
		// On tablets the marker is drawn at half the drawable's size, so 64x80 pixels becomes
		// 32x40; integer division drops an odd pixel.
		if (CommonFunctions.isTablet(this)){
			width = width/2;
			height = height/2;
		}
		
		BitmapDescriptor bmp = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mBitmap, width, height, false));
		
		MarkerOptions markeropt = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(bmp);
				
		myMap.addMarker(markeropt);
		
		// The camera centres on the same point as the marker.
		myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
		
		db.close();
		
		//load images
		ImageView IMGMainPhoto = (ImageView) findViewById(R.id.IMGMainPhoto);		
		// The task's parameter is the ImageView, while the URL goes in through setParams, which
		// has to be called before execute.
		DownloadThumbTask dtt = new DownloadThumbTask();
		dtt.setParams(ag.getImg_link_1());		
		dtt.execute(IMGMainPhoto);
		
		
		Button BTNSendMail = (Button) findViewById(R.id.BTNSendMail);
		BTNSendMail.setTypeface(fontstandard);
		
		ImageButton IMGSendMail = (ImageButton) findViewById(R.id.IMGSendMail);
		
		// Built once and shared by the button and the icon. The address is read from ag at click
		// time, and ACTION_SENDTO with a mailto Uri targets apps that handle mailto.
		View.OnClickListener ckmail = new View.OnClickListener() {
			public void onClick(View v)
			{
				String Mailaddress = ag.getEmail();
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", Mailaddress, null));
				
				String STRSubject = getResources().getString(R.string.mailagencysubject);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, STRSubject);
				String STRMessage = getResources().getString(R.string.mailagencyobject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, STRMessage);
				startActivity(Intent.createChooser(emailIntent, STRSubject));
			}
		};
		   
		BTNSendMail.setOnClickListener(ckmail);
		
		IMGSendMail.setOnClickListener(ckmail);
		
		TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtEmail.setTypeface(fontstandard);
		
		// Tablets prefix the address with a localized label; phones show the bare address.
		String STREmail = "";
		if (CommonFunctions.isTablet(this))
			STREmail += getResources().getString(R.string.agencymail)+": ";
		
		STREmail += ag.getEmail();
		
		txtEmail.setText(STREmail);
				
		TextView txtFax = (TextView) findViewById(R.id.txtFax);
		txtFax.setTypeface(fontstandard);
		
		// Fax and phone lines are a localized label, then ": ", then the stored value.
		String STRFax = getResources().getString(R.string.agencyfax);
		STRFax += ": "+ag.getFax();
		txtFax.setText(STRFax);
				
		TextView txtTel = (TextView) findViewById(R.id.txtTel);
		txtTel.setTypeface(fontstandard);
		
		String STRTel = getResources().getString(R.string.agencytel);
		STRTel += ": "+ag.getTelefono();
		txtTel.setText(STRTel);
				
		TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtAddress.setTypeface(fontstandard);
		txtAddress.setText(ag.getIndirizzo());		
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(fontstandard);
		txtTitle.setText(ag.getNome());		
				
	}

	/**
	 * Downloads the photo into the files directory only when no file with the same name is already
	 * there, naming it after the last path segment of the URL, then shows it.
	 */
	public class DownloadThumbTask extends AsyncTask<ImageView, Void, Bitmap> {
		
		String imageLink = "";
		String Filename = "";
		ImageView imv = null;
		
		public void setParams(String imageLink){
			this.imageLink = imageLink;
		}
		
	    @Override
	    protected Bitmap doInBackground(ImageView... params) {
	        
	    	//find last / char to extract the filename
	    	int lastSlashPosition = imageLink.lastIndexOf('/');	    	
	    	
	    	// Takes everything after the last slash; a link with no slash gives lastIndexOf -1, so
	    	// the whole link is used as the name.
	    	Filename = imageLink.substring(lastSlashPosition+1);
	    	
	    	imv = params[0];
	    	
	    	File f = new File(getFilesDir().getAbsolutePath()+"/"+Filename);
	    	boolean filePresent = f.exists(); 
			
			if (!filePresent)
				Utils.saveBitmapFromURL(imageLink,Filename, AgencyActivity.this);
	    	
	    	// The result is always null; onPostExecute decodes the saved file instead of using
	    	// this value.
	    	return null;
	    }

	   	/**
	   	 * Runs on the UI thread; if the file cannot be decoded, the view keeps its background.
	   	 */
	   	protected void onPostExecute(Bitmap result) {
	   		//load the saved file, if present
	   		Bitmap PhototoSee = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/"+Filename);
	   		if (PhototoSee!=null){
		   		imv.setBackgroundDrawable(null);
				
	             // Portrait images are cropped to a centred band. For 600x900, targetHeight is
	             // (int)(600/1.339285714) = 448, and the band starts at (900-448)/2 = 226.
	             if (PhototoSee.getHeight() > PhototoSee.getWidth()){
	            	 int targetWidth = PhototoSee.getWidth();
	            	 int targetHeight = (int) (PhototoSee.getWidth()/1.339285714);
	            	 PhototoSee = Bitmap.createBitmap(PhototoSee, 0, (PhototoSee.getHeight()-targetHeight)/2, targetWidth, targetHeight);
	             }
	            
	             // Landscape and square images are passed on uncropped before the corners are
	             // rounded.
	             imv.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(PhototoSee));
	   		}
	   	}
	
	}

}
