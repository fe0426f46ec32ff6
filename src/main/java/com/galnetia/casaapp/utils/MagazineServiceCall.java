/*
 * Builds the magazine list screen row by row inside linearLayout, on the Activity held in
 * activity, and handles the click on each row's button. ReadXml parses the XML in strXML into
 * Magazine records, stores them through DatabaseHandler and hands the open database to
 * downloadAllTask. VisualizzaFromDb later reads those records back and adds one row per magazine
 * with AddMagazine or AddMagazineTablet. Every row takes its view IDs from the shared counter
 * contatoreMagazine and records its button ID with the magazine ID in magazineButtons, which
 * btnclick searches before opening a stored PDF with showPdf or downloading it. activity and
 * linearLayout must be set before any row is built.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Magazine;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MagazineServiceCall {
	
	private static final String SOAP_ACTION = "http://ns.example/GET_MAGAZINE"; 
	private static final String METHOD_NAME = "GET_MAGAZINE"; 
	private static final String NAMESPACE = "http://ns.example/"; 
	private static final String URL = "http://www.housing-service.example/Service.asmx?wsdl";
	
	/**
	 * Raw XML text that ReadXml parses; it must be filled before ReadXml is called.
	 */
	public String strXML = "";
	
	private int numeroTotali = 0;
	
	/**
	 * Reset to false by ScaricaCopertine; getHoFinito reports the task's finish() instead of
	 * reading this field.
	 */
	public boolean hoFinito = false;
	
	public Activity activity;
	
	public LinearLayout linearLayout;
	
	/**
	 * Next view ID to hand out. It starts at 1 and only grows, so IDs stay unique across all rows
	 * this instance adds to linearLayout. Each AddMagazine or AddMagazineTablet call uses five
	 * IDs, and ShowMessage uses three.
	 */
	public int contatoreMagazine = 1;
	
	/**
	 * Holds one pair of magazine ID and button ID for each row built, and btnclick uses it to map
	 * a clicked button to its magazine. ReadXml replaces it and VisualizzaFromDb empties it before
	 * rebuilding.
	 */
	public Vector magazineButtons = new Vector();
	
	/**
	 * Shared task instance that ScaricaCopertine configures and runs and that getHoFinito polls.
	 */
	DownloadAllImagesTask downloadAllTask = new DownloadAllImagesTask();
	
	/**
	 * While this is true, AddMagazineTablet doubles the image size. Every AddMagazineTablet call
	 * clears it, so later rows use the base size unless it is set back to true.
	 */
	public boolean firstRow = true; 
	
	/**
	 * Appends a single row with the app name and an OK button whose click goes back through
	 * activity.onBackPressed. Example with contatoreMagazine at 1: the layout gets 1, the text 2
	 * and the button 3, and the counter ends at 4.
	 */
	public void ShowMessage()
	{
		new CommonFunctions();
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/PlayBold.ttf");
		RelativeLayout rl = new RelativeLayout(activity);
	     RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
	             LayoutParams.FILL_PARENT,
	             LayoutParams.FILL_PARENT
	     );
	     rlp.leftMargin=0;
	     rlp.rightMargin=0;
	     rl.setLayoutParams(rlp);
	     rl.setBackgroundColor(activity.getResources().getColor(R.color.bianco));
	     rl.setId(contatoreMagazine);
	     contatoreMagazine++;
  
	     
	     TextView tv   = new TextView(activity);
	     tv.setId(contatoreMagazine);
	     
	     
	     RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
	        	        RelativeLayout.LayoutParams.WRAP_CONTENT,
	        	        (int)activity.getResources().getDimension(R.dimen.label_download_height));
	     textviewParams.leftMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     textviewParams.topMargin = 10;
		 
	     tv.setText(R.string.app_name);
		 		 
	     tv.setTextColor(activity.getResources().getColor(R.color.redCasaApp));
		 tv.setTextSize((int)activity.getResources().getDimension(R.dimen.text_size));
		 tv.setTypeface(tf);

	     rl.addView(tv,textviewParams);
	     contatoreMagazine++;
	     
	     
	     Button bt = new Button(activity);
	     bt.setId(contatoreMagazine);
	     contatoreMagazine++;
	     RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
	         (int)activity.getResources().getDimension(R.dimen.button_download_witdh),
	         (int)activity.getResources().getDimension(R.dimen.button_download_height)		 
	         );
	     buttonParams.leftMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     
	    
	     bt.setBackgroundColor(activity.getResources().getColor(R.color.redCasaApp));
		 bt.setTextColor(activity.getResources().getColor(R.color.bianco));
		 
		 bt.setText("OK");
		 
		 
		 bt.setPadding(0, 0, 0, 0);
		 bt.setTypeface(tf);
		 bt.setOnClickListener(btnclickReturn);
 
		 rl.addView(bt,buttonParams);
		 
		 
		 linearLayout.addView(rl);
		
	}
		
	/**
	 * Tablet variant of a magazine row. It places the image on the left, the title aligned to the
	 * image top at the right edge, the button under the title, and a 1-pixel grey line under the
	 * image. Returns the button's ID, which is also stored with idMag in magazineButtons.
	 */
	public int AddMagazineTablet(String nomeImage,String labelName,String urlPdf,int idMag)
	{
		new CommonFunctions();
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/PlayBold.ttf");
		
		
		RelativeLayout rl = new RelativeLayout(activity);
	     RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
	             LayoutParams.FILL_PARENT,
	             LayoutParams.FILL_PARENT
	     );
	     rlp.leftMargin=0;
	     rlp.rightMargin=0;
	     rl.setLayoutParams(rlp);
	     rl.setId(contatoreMagazine);
	     contatoreMagazine++;
	     
	     ImageView iv = new ImageView(activity); 
	     iv.setId(contatoreMagazine);
	     
	     int imgWidth = (int)activity.getResources().getDimension(R.dimen.image_download_witdh);
	     int imgHeight = (int)activity.getResources().getDimension(R.dimen.image_download_height); 
	     
	     // Example: a base size of 100x140 becomes 200x280 for this row only.
	     if(firstRow==true)
	     {
	    	 imgWidth = 2 *imgWidth;
	    	 imgHeight =2 * imgHeight;
	     }
	     firstRow = false;
	     RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
	    		 imgWidth,
	        	 imgHeight
	         );
	     imageParams1.topMargin = 10;
	     iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.fotobg));
	     rl.addView(iv,imageParams1);
	     contatoreMagazine++;
	     
	     
	     TextView tv   = new TextView(activity);
	     tv.setId(contatoreMagazine);
	     
	    		 
	     RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
	        	        RelativeLayout.LayoutParams.WRAP_CONTENT,
	        	        (int)activity.getResources().getDimension(R.dimen.label_download_height));
	     textviewParams.rightMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     textviewParams.topMargin = 10;
	     tv.setText(labelName);
		 
	     tv.setTextColor(activity.getResources().getColor(R.color.redCasaApp));
		 tv.setTextSize((int)activity.getResources().getDimension(R.dimen.text_size));
		 tv.setTypeface(tf);
		 // Layout rules only look at siblings inside rl, but btnclick matches buttons by ID across
		 // all rows, which is why the counter is shared rather than restarted for each row.
		 textviewParams.addRule(RelativeLayout.ALIGN_TOP, iv.getId());
		 textviewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	     rl.addView(tv,textviewParams);
	     contatoreMagazine++;
	     
	     
	     Button bt = new Button(activity);
	     bt.setId(contatoreMagazine);
	     
	     // The button ID is captured for the return value before the counter moves on to the
	     // separator.
	     int returnButtonID = contatoreMagazine;
	     
	     RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
	         (int)activity.getResources().getDimension(R.dimen.button_download_witdh),
	         (int)activity.getResources().getDimension(R.dimen.button_download_height)		 
	         );
	     
	    
	     bt.setBackgroundColor(activity.getResources().getColor(R.color.redCasaApp));
		 bt.setTextColor(activity.getResources().getColor(R.color.bianco));
		 File f = new File(Environment.getExternalStorageDirectory().toString() + "/Download/",urlPdf.substring(urlPdf.lastIndexOf("/") + 1));
		 if(f.exists())
		 {
			 bt.setText(R.string.apri);
		 }else
		 {
			 bt.setText(R.string.download);
		 }
		 
		 bt.setPadding(0, 0, 0, 0);
		 bt.setTypeface(tf);
		 bt.setOnClickListener(btnclick);
		 buttonParams.addRule(RelativeLayout.BELOW, tv.getId());
		 buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, tv.getId());
		 
   		buttonParams.topMargin = (int)activity.getResources().getDimension(R.dimen.margin_button_fav_top);
   		
		 rl.addView(bt,buttonParams);
		 
		 contatoreMagazine++;
		 
		 // Registers this button for btnclick, which finds the magazine by matching the clicked
		 // view's ID to idButton.
		 CaracteristicMagazine cm = new CaracteristicMagazine();
		 cm.idMagazine = idMag;
		 cm.idButton = bt.getId();
		 this.magazineButtons.addElement(cm);
		 
		 //Linea separatrice
		
		    View vv = new View(activity);
	     	vv.setId(contatoreMagazine);
	     	
	     	RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
	     			LayoutParams.FILL_PARENT,
	     			1);
	     	viewParams.topMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     
	    	 vv.setBackgroundColor(activity.getResources().getColor(R.color.grigio));
	    	 viewParams.addRule(RelativeLayout.BELOW, iv.getId());
	    	 rl.addView(vv,viewParams);
	    	 contatoreMagazine++;
	     
	     
	     
		 
		 linearLayout.addView(rl);
		 
		// decodeFile returns null when the image file is missing or unreadable. In that case the
		// fotobg placeholder set earlier stays in the row.
		Bitmap result = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Download/"+nomeImage);
	    	  
		if(result!=null)
	    {
		    iv.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(result));
	    }
		
		return returnButtonID;
	}
	
	
	
	public int AddMagazine(String nomeImage,String labelName, String urlPdf,int idMag )
	{
		new CommonFunctions();
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/PlayBold.ttf");
		
		
		RelativeLayout rl = new RelativeLayout(activity);
	     RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
	             LayoutParams.FILL_PARENT,
	             LayoutParams.FILL_PARENT
	     );
	     rlp.leftMargin=0;
	     rlp.rightMargin=0;
	     rl.setLayoutParams(rlp);
	     rl.setBackgroundColor(activity.getResources().getColor(R.color.bianco));
	     rl.setId(contatoreMagazine);
	     contatoreMagazine++;
	     
	     ImageView iv = new ImageView(activity); 
	     iv.setId(contatoreMagazine);
	     
	     RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
	    		 (int)activity.getResources().getDimension(R.dimen.image_download_witdh),
	        	 (int)activity.getResources().getDimension(R.dimen.image_download_height) 
	         );
	     imageParams1.topMargin = 10;
	     iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.fotobg));
	     rl.addView(iv,imageParams1);
	     contatoreMagazine++;
	     
	     
	     TextView tv   = new TextView(activity);
	     tv.setId(contatoreMagazine);
	     
	     
	     RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
	        	        RelativeLayout.LayoutParams.WRAP_CONTENT,
	        	        RelativeLayout.LayoutParams.WRAP_CONTENT);
	     textviewParams.leftMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     textviewParams.topMargin = 20;
		 
	     tv.setText(labelName);
		 		 
	     tv.setTextColor(activity.getResources().getColor(R.color.redMagazine));
		 tv.setTextSize((int)activity.getResources().getDimension(R.dimen.text_size_magazine));
		 tv.setTypeface(tf);

		 textviewParams.addRule(RelativeLayout.RIGHT_OF, iv.getId());
		 
	     rl.addView(tv,textviewParams);
	     contatoreMagazine++;
	     
	     
	     Button bt = new Button(activity);
	     bt.setId(contatoreMagazine);
	     int returnButtonID = contatoreMagazine;
	     
	     RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
	         (int)activity.getResources().getDimension(R.dimen.button_download_witdh),
	         (int)activity.getResources().getDimension(R.dimen.button_download_height)		 
	         );
	     buttonParams.leftMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     
	    
	     bt.setBackgroundColor(activity.getResources().getColor(R.color.redMagazine));
		 bt.setTextColor(activity.getResources().getColor(R.color.bianco));
		 // Same check as in AddMagazineTablet: the saved PDF is looked up by the last path segment
		 // of urlPdf in the Download folder.
		 File f = new File(Environment.getExternalStorageDirectory().toString() + "/Download/",urlPdf.substring(urlPdf.lastIndexOf("/") + 1));
		 if(f.exists())
		 {
			 bt.setText(R.string.apri);
		 }else
		 {
			 bt.setText(R.string.download);
		 }
		 
		 bt.setPadding(0, 0, 0, 0);
		 bt.setTypeface(tf);
		 bt.setOnClickListener(btnclick);
		 
		 buttonParams.addRule(RelativeLayout.RIGHT_OF, iv.getId());
		 buttonParams.addRule(RelativeLayout.BELOW, tv.getId());
		 rl.addView(bt,buttonParams);
		 contatoreMagazine++;
		 
		 CaracteristicMagazine cm = new CaracteristicMagazine();
		 cm.idMagazine = idMag;
		 cm.idButton = bt.getId();
		 this.magazineButtons.addElement(cm);
		 
		 //Linea separatrice
		
		    View vv = new View(activity);
	     	vv.setId(contatoreMagazine);
	     	
	     	RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
	     			LayoutParams.FILL_PARENT,
	     			2);
	     	viewParams.topMargin = (int)activity.getResources().getDimension(R.dimen.margin_download);
	     
	    	 vv.setBackgroundColor(activity.getResources().getColor(R.color.grigio));
	    	 viewParams.addRule(RelativeLayout.BELOW, iv.getId());
	    	 rl.addView(vv,viewParams);
	    	 contatoreMagazine++;
	     
	     
	     
		 
		 linearLayout.addView(rl);
		 
		Bitmap result = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Download/"+nomeImage);
	    	  
		if(result!=null)
	    {
		    iv.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(result));
	    }
		return returnButtonID;
	}
	
	/**
	 * Parses strXML and stores one Magazine for each 'dataset' element, then runs the download
	 * task with the open database before closing it. magazineButtons is replaced here, so entries
	 * from rows built earlier no longer match any click.
	 */
	public void ReadXml()
	{
		String xmlReturn = strXML;
		XMLParser parser = new XMLParser();
		magazineButtons = new Vector();
		Document doc = parser.getDomElement(xmlReturn); 
	    DatabaseHandler db = new DatabaseHandler(activity);
	    Magazine mm = new Magazine();
	    NodeList nl = doc.getElementsByTagName("dataset");
        for(int i=0;i<nl.getLength();i++){
       	 new CaracteristicMagazine(); 
       	 mm = new Magazine();
       	 for(int x=0;x<nl.item(i).getChildNodes().getLength();x++){
       		Node node = nl.item(i).getChildNodes().item(x);
       		// IDs follow element order starting at 1, so the third dataset gets _id 3. Child nodes
       		// named anything other than nome, img_link or link are ignored, and a missing one
       		// leaves that field as the new Magazine holds it.
       		mm._id = i+1;
       		if(node.getNodeName().equals("nome")){
       			mm._nome = node.getTextContent();      			
       		}
       		if(node.getNodeName().equals("img_link")){
       			mm._img_link_1 = node.getTextContent();
			}
       		if(node.getNodeName().equals("link")){
       			mm._link = node.getTextContent();
			}
       	 }
       	 
       	 db.addMagazine(mm);
        }
        
        CommonFunctions.isTablet(this.activity);
        
        // ScaricaCopertine runs the task's doInBackground as a plain call. It therefore returns
        // only after that work is done, and db is closed only afterwards.
        ScaricaCopertine(db);
       
         db.close();
        
        
	}
	
	/**
	 * Opens the named file from the Download folder of external storage with an app that handles
	 * application/pdf. The viewer query uses an Intent that carries only the type; the Intent
	 * actually started also carries the file URI.
	 */
	public void showPdf(String nomeFile)
	{
		File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + nomeFile);
    	
    	 PackageManager packageManager = activity.getPackageManager();
    	    
    	    Intent testIntent = new Intent(Intent.ACTION_VIEW);
    	   
    	    testIntent.setType("application/pdf");
    	   
    	    List<ResolveInfo> viewers = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
    	   
   	       	Intent intent = new Intent();
    		intent.setAction(android.content.Intent.ACTION_VIEW);
    		Uri uri =  Uri.fromFile(file);
    		intent.setDataAndType(uri, "application/pdf");

    		// Without an app that shows PDFs nothing is started.
    		if (!viewers.isEmpty())
    			activity.startActivity(intent);
	}
	/**
	 * Rebuilds the rows from the stored magazines, choosing the tablet or phone layout once for
	 * all of them. An empty table shows the no-connection dialog and adds no rows.
	 */
	public void VisualizzaFromDb()
	{
		CommonFunctions cf = new CommonFunctions();
		DatabaseHandler db = new DatabaseHandler(activity);
		List<Magazine> mms = db.getAllMagazine();
		// Emptied before the rows are added so that btnclick only sees buttons from this pass.
		magazineButtons.removeAllElements();
		if(mms.size()==0)
		{
			cf.showDialog(activity.getResources().getString(R.string.noInternetConn),activity);
		}
		boolean isTablet = CommonFunctions.isTablet(this.activity);
		for(int i=0;i<mms.size();i++)
		{
			
			if(isTablet==false )
			{
				AddMagazine(mms.get(i).getOnlyFileName(),mms.get(i).getNome(),mms.get(i).getLink(),mms.get(i).getID());
			}else
			{
				AddMagazineTablet(mms.get(i).getOnlyFileName(),mms.get(i).getNome(),mms.get(i).getLink(),mms.get(i).getID());
			}
		}
		db.close();
	}
	
	/**
	 * Points downloadAllTask at the Download folder of external storage and at the caller's db. It
	 * then calls doInBackground directly, so that work runs on the calling thread.
	 */
	public void ScaricaCopertine(DatabaseHandler db)
	{
		
		hoFinito = false;
		downloadAllTask.directory = "Download";
		downloadAllTask.extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		downloadAllTask.activity = activity;
		downloadAllTask.db = db;
		downloadAllTask.doInBackground("");
	}
	
	public boolean getHoFinito()
	{
		return downloadAllTask.finish();
	}
	
	/**
	 * Click handler for the OK button added by ShowMessage; it acts like the back key.
	 */
	View.OnClickListener btnclickReturn = new View.OnClickListener() {	
		@Override
		public void onClick(View view) {
				activity.onBackPressed();
		}
	};
	/**
	 * Click handler shared by every magazine button. It finds the clicked button's entry in
	 * magazineButtons, then looks for the Magazine with the same ID among all stored rows. The
	 * button text decides between opening the saved PDF and downloading it.
	 */
	View.OnClickListener btnclick = new View.OnClickListener() {	
		@Override
		public void onClick(View view) {
			CommonFunctions cf = new CommonFunctions();
			DatabaseHandler db = new DatabaseHandler(activity);
			List<Magazine> mag = db.getAllMagazine();
			 for(int i=0;i<magazineButtons.size();i++)
			 {
				 CaracteristicMagazine cm = (CaracteristicMagazine) magazineButtons.elementAt(i);
				 if(view.getId()==cm.idButton)
				 {
					 Magazine mm = new Magazine();
					 
					 // If several stored rows share the ID, the last one wins. If none matches, mm
					 // stays the empty Magazine created above.
					 for(int y=0;y<mag.size();y++)
					 {
						 if(mag.get(y).getID()==cm.idMagazine)
						 {
							mm = mag.get(y);
						 }
							
					 }
					 // Only the exact text 'APRI' opens the file; any other label starts a
					 // download when the network is available.
					 if(((Button)view).getText().equals("APRI"))
					 {
						 String nomeF = mm.getLink().substring(mm.getLink().lastIndexOf("/")+1);
						 showPdf(nomeF);
	    			}else{
		    			 if (cf.isNetworkAvailable(activity)) {
		    				 
		    				 // The saved name is built the same way as the file check in
		    				 // AddMagazine and AddMagazineTablet, so a finished download is found
		    				 // there and later shown with the open label.
		    				 DownloadPdfTask downloadPdf = new DownloadPdfTask();
		    				 downloadPdf.directory = "Download";
		    				 downloadPdf.fileURL = mm.getLink();
		    				 downloadPdf.extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		    				 downloadPdf.nomeFile = mm.getLink().substring(mm.getLink().lastIndexOf("/")+1);
		    				 downloadPdf.activity = activity;
		    				 downloadPdf.execute((Button) view);
		    				 
		    			 }else{
		    				 cf.showDialog(activity.getResources().getString(R.string.noInternetConn),activity);
		    			 }
 
	    			}
				 }
				 
			}
			  db.close();
        }
    };
  /**
   * Links one row's button ID to the ID of the magazine that row shows; both stay 0 until a row
   * builder sets them.
   */
  public class CaracteristicMagazine
		 {
			 int idMagazine = 0;
			 int idButton = 0;
		 }
}
