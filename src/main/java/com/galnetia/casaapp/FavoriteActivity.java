/*
 * Shows the user's saved favourite properties from the local database, either as a list or on a
 * MapFilled view, sorted by price or by vote, and fills a "suggested property" panel from a SOAP
 * service. onCreate loads agencies and property records into the map and the list, reads a GPS
 * position, then calls ChiamaConsigliato. ChiamaConsigliato builds its request from statistics
 * over the saved favourites and runs the network call on a background thread. The XML response
 * goes back to the UI thread, where it is parsed into an Immobile and shown by riempiConsigliato;
 * DownloadThumbTask then caches and shows that property's photo. On phones, the header button and
 * Back slide a left menu panel in and out, with its state kept in isExpanded.
 */
package com.galnetia.casaapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.components.MapFilled;
import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.DownloadImmobileTask;
import com.galnetia.casaapp.utils.GPSTracker;
import com.galnetia.casaapp.utils.Graphics;
import com.galnetia.casaapp.utils.LazyAdapter;
import com.galnetia.casaapp.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FavoriteActivity extends FragmentActivity {
	
	ListView list;
    LazyAdapter adapter;
    MapFilled mapfilled;
    
    /**
     * Keys of each row map that RiempiListView builds and hands to LazyAdapter; KEY_ID and
     * KEY_RIFERIMENTO both hold the property's riferimento.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_SHOW = "show";
    public static final String KEY_SENDEMAIL = "sendEmail";
    public static final String KEY_CALENDAR = "calendar";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PREZZO = "prezzo";
    public static final String KEY_RIFERIMENTO = "riferimento";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CAP = "cap";
    public static final String KEY_VOTO= "votazione";
    public static final String KEY_CIRC= "circoscrizione";
    public static final String KEY_THUMB_URL = "thumb_url";
    public static final String KEY_COMUNE = "comune";
    public static final String KEY_TIPOLOGIA = "tipologia";
    public static final String KEY_SONG = "song";
    public static final String KEY_IMAGE = "handfree";
    
    
    
    /**
     * Fetches one image into the app's files directory unless a file of the same name is already
     * there, then shows it on the ImageView passed to execute. setParams must be called before
     * execute, because doInBackground reads imageLink.
     */
    public class DownloadThumbTask extends AsyncTask <ImageView,Void,Bitmap>
    {
    	String imageLink="";
    	String Filename = "";
    	ImageView  imv=null;
    	@Override
        protected Bitmap doInBackground(ImageView... params) {
    		
    		int lastSlashPosition= imageLink.lastIndexOf('/');
			Filename= imageLink.substring(lastSlashPosition+1);
			imv=params[0];
    		File f = new File(getFilesDir().getAbsolutePath() +"/"+Filename);
    		boolean filePresent = f.exists();
			if(!filePresent)
			{
				Utils.saveBitmapFromURL(imageLink, Filename,FavoriteActivity.this);
			}
    		// Always returns null; onPostExecute ignores the result and decodes the cached file
    		// from disk instead.
    		return null;
    	}
    	public void setParams(String ImageLink)
    	{
    		this.imageLink=ImageLink;
    	}
    	
    	 @Override
         protected void onPostExecute(Bitmap result) {
    		 // Runs on the UI thread after the download step. If the file is missing or cannot be
    		 // decoded, the bitmap is null and the ImageView is left untouched.
    		 Bitmap PhototoSee= BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() +"/"+Filename);
        	 
        	 if (PhototoSee!=null)
        	 {
        		 imv.setBackgroundDrawable(null);
        		 // portrait images are cropped to a centered landscape band
        		 if(PhototoSee.getHeight()>PhototoSee.getWidth())
        		 {
        			 int targetWidth =PhototoSee.getWidth() ;
        			 // Height is the width divided by about 1.34. A 600×900 photo gives
        			 // targetHeight 448 and starts the crop at row (900 − 448) / 2 = 226.
        			 int targetHeight = (int)((float)PhototoSee.getWidth() / 1.339285714);
        			 PhototoSee= Bitmap.createBitmap(PhototoSee, 0, (PhototoSee.getHeight() - targetHeight)/2 , targetWidth, targetHeight);
        		 }
        		 imv.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(PhototoSee));
        	 }
         }
    }

    @Override 
    public void onBackPressed()  {
    	if (!isExpanded) {
            finish();
    	}
	     else {
	    	 isExpanded=false;
	    	 // Slides the panel back from 75% of its own width to 0, the reverse of the expand in
	    	 // the menu button listener.
	    	 new CollapseAnimation(slidingPanel, panelWidth1,
								TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.ABSOLUTE, 0.0f,
								TranslateAnimation.ABSOLUTE, 0.0f);
	     }
     }
	
	
    private int panelWidth;
	/**
	 * Panel slide distance in pixels, 75% of the screen width; a 720 px wide screen gives 540.
	 */
	private int panelWidth1;
	private DisplayMetrics metrics;
	private RelativeLayout headerPanel;
	private ImageView menuViewButton;
	private RelativeLayout slidingPanel;
	RelativeLayout.LayoutParams headerPanelParameters;
	FrameLayout.LayoutParams slidingPanelParameters;
	public boolean isExpanded;
	LeftMenuFragment menu;
	private static final String NAMESPACE = "http://realty-ws.example/";
	private static final String URL ="http://www.homes-service.example/Service.asmx?wsdl";
	private static final String SOAP_ACTION = "http://realty-ws.example/GET_CONSIGLIATO";
	private static final String METHOD_NAME = "GET_CONSIGLIATO";
	
	boolean isTablet = false;
	/**
	 * Set to true by OrdinaPrezzo and to false by OrdinaVoto, to record which sort order the list
	 * shows.
	 */
	boolean orderByPrice = true;
	boolean FirstExecution = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        
        isTablet = CommonFunctions.isTablet(this);
        String fontPath = "fonts/PlayBold.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        
        // Only the phone layout has the header, the sliding panel and the menu button. On tablets,
        // these fields stay null and the tab buttons are styled instead.
        if (!isTablet) {
	        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
	        txtHeader.setTypeface(tf);
	
		        metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				// panelWidth is the negative of panelWidth1; only panelWidth1 is passed to the
				// animations.
				panelWidth = (int) ((metrics.widthPixels) * -0.75);
				panelWidth1 = (int) ((metrics.widthPixels) * 0.75);
				
				// getting the instance of the header panel & changing its width according to the phone display
				headerPanel = (RelativeLayout) findViewById(R.id.header);
				headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel
						.getLayoutParams();
				headerPanelParameters.width = metrics.widthPixels;
				headerPanel.setLayoutParams(headerPanelParameters);
				
				// getting the instance of the sliding panel and changing its width & height according to the phone display
				slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
				slidingPanelParameters = (android.widget.FrameLayout.LayoutParams) slidingPanel
						.getLayoutParams();
				// The sliding panel is sized to the full screen so that, when shifted by 75%, the
				// leftover quarter still shows it beside the menu.
				slidingPanelParameters.width = metrics.widthPixels;
				slidingPanelParameters.height = metrics.heightPixels;
				slidingPanel.setLayoutParams(slidingPanelParameters);
		
				// and now giving variables references to menu button item on the header panel
				menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
				menuViewButton.setOnClickListener( new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Each open replaces the menu container's content with a new
						// LeftMenuFragment before the panel slides right by 0.75 of its width.
						if (!isExpanded) {
							isExpanded = true;
							
				            FragmentManager fragmentManager = getSupportFragmentManager();
				            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				            menu = new LeftMenuFragment();
				            fragmentTransaction.replace(R.id.menuPanel, menu);
				            fragmentTransaction.commit();
	
							new ExpandAnimation(slidingPanel, panelWidth1,
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
									TranslateAnimation.ABSOLUTE, 0.0f,
									TranslateAnimation.ABSOLUTE, 0.0f);
						
						} else {
							
							isExpanded = false;
							
							new CollapseAnimation(slidingPanel, panelWidth1,
									TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.ABSOLUTE, 0.0f,
									TranslateAnimation.ABSOLUTE, 0.0f);
							
						}
					}
				});
        }

        if (isTablet) {
			Graphics.tabButtons(this, R.id.BTNfavourites, false);
        }

        
        TextView txtOrder = (TextView) findViewById(R.id.txtOrder);
        txtOrder.setTypeface(tf);
        TextView txtShow = (TextView) findViewById(R.id.txtShow);
        txtShow.setTypeface(tf);
        Button btn = (Button) findViewById(R.id.btnPrice);
		// The price button starts highlighted, matching the initial price ordering loaded below.
		btn.setTextColor(getResources().getColor(R.color.bianco));
        btn.setTypeface(tf);
        Button btn1 = (Button) findViewById(R.id.btnVote);
        btn1.setTypeface(tf);
        
        Button btn2 = (Button) findViewById(R.id.BTNMap);
        btn2.setTypeface(tf);
        Button btn3 = (Button) findViewById(R.id.BTNList);
        btn3.setTypeface(tf);
		btn3.setTextColor(getResources().getColor(R.color.bianco));
        
        mapfilled = (MapFilled) findViewById(R.id.mapfilled);
        mapfilled.setCtx(this);
		
		DatabaseHandler db= new DatabaseHandler(this);
		
        ArrayList<Agenzia> agencies = db.getAllAgenzie();

        // The search table is emptied before the light property list is read for the map.
        db.emptyImmobiliSearch();
        
		ArrayList<ImmobileLight> imms = db.getAllImmobiliLight(); 
        
		 db.close();
        
        mapfilled.setHomes(imms);
        mapfilled.setAgencies(agencies);
        
        DatabaseHandler dh = new DatabaseHandler(this);
        
        // RiempiListView has to run before adapter.setImmobili, because it is what creates the
        // adapter. Each of these three calls runs its own price-ordered query.
        mapfilled.setHomesFull(dh.getAllImmobiliOrderPrice());
        RiempiListView(dh.getAllImmobiliOrderPrice());
		adapter.setImmobili(dh.getAllImmobiliOrderPrice());
        dh.close();
       
        dh.close();
       
        list=(ListView)findViewById(R.id.listViewFavourite);
        // The click listener is empty, so tapping a row does nothing here.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				}
			});
        
       // Without a usable location, the coordinates sent to the service stay "0.0", "0.0".
       String strLat="0.0";
		String strLon="0.0";
		GPSTracker gps;
		gps = new GPSTracker(this);
		if(gps.canGetLocation())
		{
			strLat=String.valueOf(gps.getLatitude());
			strLon=String.valueOf(gps.getLongitude());
			 gps.stopUsingGPS();
		}
		
        // Started last, so the list and map are already filled while the suggestion loads in the
        // background.
        ChiamaConsigliato(strLat,strLon);
  
    }

	/**
	 * Turns each Immobile into a string map under the KEY_ constants and installs a new
	 * LazyAdapter on the list. Every call replaces the previous adapter, so re-sorting rebuilds
	 * the whole list. The raw List is cast to Immobile for each element.
	 */
	private void RiempiListView(List imm) {
	
		ArrayList<HashMap<String, String>> immList = new ArrayList<HashMap<String, String>>();
        for (int i=0;i<imm.size();i++)
        {
        	
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put(KEY_ID, ((Immobile) imm.get(i)).getRiferimento()); 
            map.put(KEY_TITLE, ((Immobile) imm.get(i)).getTipo()); 
            
            map.put(KEY_CAP, ((Immobile) imm.get(i)).getCap());
            map.put(KEY_ADDRESS, ((Immobile) imm.get(i)).getIndirizzo());
            map.put(KEY_COMUNE, ((Immobile) imm.get(i)).getComune());
            map.put(KEY_VOTO, ((Immobile) imm.get(i)).getVotazione());
            map.put(KEY_CIRC, ((Immobile) imm.get(i)).getCircoscrizione());
            map.put(KEY_PREZZO,  ((Immobile) imm.get(i)).getCosto_e());
            map.put(KEY_THUMB_URL, ( (Immobile) imm.get(i)).getFoto1());
            
            map.put(KEY_SHOW, ((Immobile) imm.get(i)).getShowS());
            map.put(KEY_SENDEMAIL, ((Immobile) imm.get(i)).getsendEmailS());
            map.put(KEY_CALENDAR, ((Immobile) imm.get(i)).getCalendarS());
            map.put(KEY_RIFERIMENTO, ((Immobile) imm.get(i)).getRiferimento());
            // getTipologia is used as an index into R.array.tipologia, so the list shows the label
            // rather than the number; the same lookup is used in ChiamaConsigliato and
            // riempiConsigliato.
            map.put(KEY_TIPOLOGIA, getResources().getStringArray(R.array.tipologia)[ ((Immobile) imm.get(i)).getTipologia() ]);
            
            immList.add(map);
        }
     // Getting adapter by passing data ArrayList
        list=(ListView)findViewById(R.id.listViewFavourite);
        adapter=new LazyAdapter(this, immList);        
        list.setAdapter(adapter);
		
	}
	
	
	/**
	 * With no network, only a dialog is shown. Otherwise a plain Thread queries the local
	 * favourites and calls the service, and only the parsing and UI update are posted back with
	 * runOnUiThread.
	 */
	private void ChiamaConsigliato(final String strLat, final String strLon)
	{
		CommonFunctions cf=new CommonFunctions();
		if(cf.isNetworkAvailable(this))
		{
			Thread networkThread = new Thread(){
			   @Override
			   public void run(){
			           	DatabaseHandler dh;
						dh = new DatabaseHandler(FavoriteActivity.this);
			           
				   SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

				    request.addProperty("iddvm","2362");
				    request.addProperty("utente", " ");
				    request.addProperty("password", " ");
					request.addProperty("latitudine", strLat);
					request.addProperty("longitudine", strLon);
					
					
					// most frequent "tipo" among the saved favourites
					String sql = "SELECT " + "tipo" + ", count(*) FROM " + "immobili_table" + " group by " + "tipo" + " order by count(*) desc limit 0,1";
					// Picks the most frequent tipo among the favourites, taking the top row of the
					// count-descending group. It is sent as affitto_vendita.
					String tipo = dh.getResult(sql);
					request.addProperty("affitto_vendita", tipo);
					
					// When tipo is empty, no further queries run and no request is sent; the
					// helper is still closed below.
					if(!tipo.equals(""))
					{
					// Single quotes are doubled so the value can sit inside the SQL string
					// literal; for example, O'X becomes O''X.
					String tipoSql = tipo.replace("'", "''");
					// Average price of the favourites with that tipo, cast to an integer and sent
					// as prezzo.
					sql = "SELECT cast(avg(costo_e) as SIGNED) " +" FROM " + "immobili_table"+" where "+"tipo"+"='"+tipoSql + "'";
					String price = dh.getResult(sql);
					request.addProperty("prezzo", price);
					
					sql = "SELECT "+"tipologia"+", count(*) " +"  FROM " + "immobili_table"+" where "+"tipo"+"='"+tipoSql + "' group by " + "tipologia" + " order by count(*) desc limit 0,1";
					String vani = dh.getResult(sql);
					String[] svani = getResources().getStringArray(R.array.tipologia);
					// The most frequent tipologia for that tipo is parsed as an integer and mapped
					// to its label from R.array.tipologia before it is sent as vani.
					request.addProperty("vani", svani[Integer.parseInt(vani)]);
					
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    envelope.setOutputSoapObject(request);
				    
				    HttpTransportSE ht;
				    try {
					   ht = new HttpTransportSE(URL);
					   ht.debug = true;
					   // dotNet makes ksoap2 serialise the envelope in the form expected by an
					   // ASP.NET .asmx service.
					   envelope.dotNet = true;
					      ht.call(SOAP_ACTION, envelope);
					  // ht.debug = true is what makes responseDump hold the raw response XML.
					  // CodificaImmobile parses that XML rather than the SoapObject.
					  final String dump= ht.responseDump;
					   final SoapObject response = (SoapObject) envelope.getResponse();
				
					   runOnUiThread(new Runnable(){
						      
						      @Override
						      public void run(){
						    	  DatabaseHandler dh;
								dh = new DatabaseHandler(FavoriteActivity.this);
								// The false argument is passed to CodificaImmobile here, while
								// ChiamaServizio passes true after emptying the immobili table.
								riempiConsigliato(dh.CodificaImmobile(dump,false));
								dh.close();
						      }
						   });
			    	      
				    	}
				    catch (Exception e) {
				    	// Network or SOAP failures are only logged, and the suggestion panel keeps
				    	// its layout defaults.
				    	e.printStackTrace();
				    }
					}
					dh.close();
			   }
			};

			networkThread.start();
		}
		else
		{
			cf.showDialog(getResources().getString(R.string.noInternetConn), this);
		}	
	}
	/**
	 * Runs on the UI thread with the parsed suggested property. It fills the type, price, address
	 * and title views, starts the thumbnail download, and makes the panel and image open the
	 * property's detail through DownloadImmobileTask.
	 */
	private void riempiConsigliato(Immobile imm)
	{
		 Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
         
         
     	 TextView txtTipo= (TextView) findViewById(R.id.txtTipo);
     	 txtTipo.setTypeface(fontstandard);
     	 String[] stipo = getResources().getStringArray(R.array.tipologia);
     	 txtTipo.setText(stipo[imm.getTipologia()]);

         TextView importoImmobileConn = (TextView) findViewById(R.id.importoImmobileConn);
         importoImmobileConn.setTypeface(fontstandard);

         Double number = Double.valueOf(imm.getCosto_e());
         // The pattern only groups digits, so no decimals are printed and the value is rounded.
         // With a comma-grouping default locale, 250000.0 becomes "250,000"; with a dot-grouping
         // one, it becomes "250.000".
         DecimalFormat dec = new DecimalFormat("###,###,###,###");
         dec.setMinimumFractionDigits(0);
         String prezzo = dec.format(number);
        
         importoImmobileConn.setText(prezzo);

         TextView addressCon = (TextView) findViewById(R.id.addressCon);
	     addressCon.setTypeface(fontstandard);
	     addressCon.setText(imm.getIndirizzo()+" "+ imm.getCap()+" "+imm.getComune());

	     TextView titleCon = (TextView) findViewById(R.id.titleCon);
	     titleCon.setText(imm.getTipo().toUpperCase());
	     titleCon.setTypeface(fontstandard);
	      // Titles equal to AFFITTO in upper case use the celeste_preferiti colour; any other tipo
	      // uses the fixed orange-red.
	      if(imm.getTipo().toUpperCase().equals("AFFITTO"))
	   	   
	   		   titleCon.setTextColor(getResources().getColor(R.color.celeste_preferiti));
	      else
	   	   
	   		   titleCon.setTextColor(Color.parseColor("#e8795e"));

     	ImageButton imgSuggest = (ImageButton) findViewById (R.id.imgSuggest);
     	// A new task is created for each call, since an AsyncTask instance can only be executed
     	// once.
     	DownloadThumbTask dtt = new DownloadThumbTask();
     	dtt.setParams(imm.getFoto1());
     	dtt.execute(imgSuggest);
     	
     	TextView txtIDSuggestProgedil = (TextView) findViewById(R.id.txtIDSuggestProgedil);
     	txtIDSuggestProgedil.setTypeface(fontstandard);
     	
     	final String Codice= imm.getRiferimento();
     	final RelativeLayout RLIDSuggestProgedil = (RelativeLayout)findViewById(R.id.RLIDSuggestProgedil);
     	// The reference row is shown only for a non-null, non-empty riferimento. INVISIBLE rather
     	// than GONE keeps its space in the layout.
     	if(imm.getRiferimento() != null)
     	{
     		if(!imm.getRiferimento().equals("")  ){
     			txtIDSuggestProgedil.setText(imm.getRiferimento());
     			RLIDSuggestProgedil.setVisibility(View.VISIBLE);
     		}
     		else {
	     		RLIDSuggestProgedil.setVisibility(View.INVISIBLE);
	     	}
     	}
     	else
     	{
     		RLIDSuggestProgedil.setVisibility(View.INVISIBLE);
     	}

     	RelativeLayout RLSuggest = (RelativeLayout) findViewById(R.id.RLSuggest);
     	// One listener is shared by the panel and the image. It captures Codice, so a later
     	// suggestion sets new listeners rather than changing this one.
     	View.OnClickListener clk = new View.OnClickListener() 
     	{
     		@Override	
     		public void onClick(View v) 
     		{
     			DownloadImmobileTask dit = new DownloadImmobileTask();
     			dit.setIDProgedil(Codice);
     			dit.setActivity(FavoriteActivity.this);
     			dit.execute(Codice);
     		}
     	};
     	RLSuggest.setOnClickListener(clk);
     	imgSuggest.setOnClickListener(clk);
     	
	}
    /**
     * Requests one property by a fixed id. On the UI thread, it empties the immobili table and
     * stores the parsed record with CodificaImmobile(dump, true). It has the same network check
     * and error logging as ChiamaConsigliato.
     */
    private void ChiamaServizio()
	{
		CommonFunctions cf=new CommonFunctions();
		if(cf.isNetworkAvailable(this))
		{
			Thread networkThread = new Thread(){
			   @Override
			   public void run(){
				    // These locals shadow the class constants, so this call targets GET_ID instead
				    // of GET_CONSIGLIATO.
				    final String METHOD_NAME = "GET_ID"; 
					final String SOAP_ACTION = "http://realty-ws.example/GET_ID";
				   SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
					
				    request.addProperty("iddvm","2362");
				    request.addProperty("utente", " ");
				    request.addProperty("password", " ");
				    request.addProperty("id", "11VE4081");
					
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    envelope.setOutputSoapObject(request);
				    
				    HttpTransportSE ht;
				    try {
					   ht = new HttpTransportSE(URL);
					   ht.debug = true;
					   envelope.dotNet = true;
					      ht.call(SOAP_ACTION, envelope);
					  final String dump= ht.responseDump;
					   final SoapObject response = (SoapObject) envelope.getResponse();
				
					   runOnUiThread(new Runnable(){
						      @Override
						      public void run(){
						    	  DatabaseHandler dh;
								dh = new DatabaseHandler(FavoriteActivity.this);
								dh.emptyImmobili();
								dh.CodificaImmobile(dump,true);
								dh.close();
						      }
						   });
			    	      
				    	}
				    catch (Exception e) {
				    	e.printStackTrace();
				    }
			   }
			};

			networkThread.start();
			
		}
		else
		{
			cf.showDialog(getResources().getString(R.string.noInternetConn), this);
		}
		
	}
	/**
	 * Switches to the list by hiding the map; both stay in the layout, and only their visibility
	 * and the button colours change.
	 */
	public void ViewList(View v)
	{
		// The background choice for the same state is reversed between tablet and phone: sx on
		// tablets, dx on phones.
		if (isTablet) {
			RelativeLayout ll = (RelativeLayout) findViewById(R.id.ViewButtons);
			ll.setBackgroundResource(R.drawable.pulsanti_large_sx);
		}
		else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ViewButtons);
			ll.setBackgroundResource(R.drawable.pulsanti_large_dx);
		}
		Button btn = (Button) findViewById(R.id.BTNList);
		btn.setTextColor(getResources().getColor(R.color.bianco));
		
		Button btn1 = (Button) findViewById(R.id.BTNMap);
		btn1.setTextColor(Color.parseColor("#585861"));
	
		mapfilled.setVisibility(View.INVISIBLE);
		list.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Mirror of ViewList: hides the list, shows the map, and swaps the highlighted button and
	 * background.
	 */
	public void ViewMap(View v)
	{
		if (isTablet) {
			RelativeLayout ll = (RelativeLayout) findViewById(R.id.ViewButtons);
			ll.setBackgroundResource(R.drawable.pulsanti_large_dx);
		}
		else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ViewButtons);
			ll.setBackgroundResource(R.drawable.pulsanti_large_sx);
		}
		
		Button btn = (Button) findViewById(R.id.BTNList);
		btn.setTextColor(Color.parseColor("#585861"));
		
		Button btn1 = (Button) findViewById(R.id.BTNMap);
		btn1.setTextColor(getResources().getColor(R.color.bianco));
	
		list.setVisibility(View.INVISIBLE);
		mapfilled.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Reloads the favourites in price order and rebuilds the adapter with RiempiListView before
	 * handing it the same ordering through setImmobili.
	 */
	public void OrdinaPrezzo(View v)
	{
		if (isTablet) {
			RelativeLayout ll = (RelativeLayout) findViewById(R.id.LLPriceVote);
			ll.setBackgroundResource(R.drawable.pulsanti_large_sx);
		}
		else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.LLPriceVote);
			ll.setBackgroundResource(R.drawable.pulsanti_large_sx);
		}

		Button btn = (Button) findViewById(R.id.btnPrice);
		btn.setTextColor(getResources().getColor(R.color.bianco));
		
		Button btn1 = (Button) findViewById(R.id.btnVote);
		btn1.setTextColor(Color.parseColor("#585861"));
		
		DatabaseHandler dh = new DatabaseHandler(this);
        RiempiListView(dh.getAllImmobiliOrderPrice());
        adapter.setImmobili(dh.getAllImmobiliOrderPrice());
        dh.close();
        
        orderByPrice = true;
	}
	
	/**
	 * Same as OrdinaPrezzo but with getAllImmobiliOrderValuation. The typeface created here is not
	 * applied to any view.
	 */
	public void OrdinaVoto(View v)
	{
		if (isTablet) {
			RelativeLayout ll = (RelativeLayout) findViewById(R.id.LLPriceVote);
			ll.setBackgroundResource(R.drawable.pulsanti_large_dx);
		}
		else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.LLPriceVote);
			ll.setBackgroundResource(R.drawable.pulsanti_large_dx);
		}
		String fontPath = "fonts/PlayBold.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		Button btn = (Button) findViewById(R.id.btnPrice);
		btn.setTextColor(Color.parseColor("#585861"));
		
		Button btn1 = (Button) findViewById(R.id.btnVote);
		btn1.setTextColor(getResources().getColor(R.color.bianco));
		
		DatabaseHandler dh = new DatabaseHandler(this);
		RiempiListView(dh.getAllImmobiliOrderValuation());
		adapter.setImmobili(dh.getAllImmobiliOrderValuation());
        dh.close();
        
        orderByPrice = false;
	}
	
}
