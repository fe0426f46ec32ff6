/*
 * Runs a form for proposing a home for sale or rent: spinners for the property's features, contact
 * fields, an address picked on a sliding map panel, and up to ten photos held by a gallery view.
 * Pressing send checks the required fields and the email format, then builds a multi-attachment
 * send intent whose text body lists every field. With photos, each photo path is scanned through
 * MediaScannerConnection, one per connection, using a stack and the main-thread handler, and the
 * chooser opens once the collected URIs reach the expected count. On phones a side menu slides in
 * and out, and the back key closes the menu first, then the map, and only then finishes.
 */
package com.galnetia.casaapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnetia.casaapp.components.MapSearch;
import com.galnetia.casaapp.components.MultiSelectionSpinner;
import com.galnetia.casaapp.components.PhotoGallery;
import com.galnetia.casaapp.components.woodAdapter;
import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.Graphics;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

public class NewHomeCardActivity extends FragmentActivity implements MediaScannerConnection.MediaScannerConnectionClient{
	
	/**
	 * Photo gallery view; its filled slots supply the attachment paths, and onActivityResult
	 * forwards picker results to it.
	 */
	PhotoGallery phg;
	
	
	/*Menu Section */
	/* Accordion Menu */
    private RelativeLayout slidingPanel;
    /**
     * Phone-only toggle for the side menu; on tablets it and the other panel fields below stay
     * null.
     */
    private ImageView menuViewButton;
    private int panelWidth;
    /**
     * Three quarters of the screen width, the distance the sliding panel travels; for a 1080 px
     * wide screen it is 810.
     */
    private int panelWidth1;
    private RelativeLayout headerPanel;
    LeftMenuFragment menu;
    private DisplayMetrics metrics;
    RelativeLayout.LayoutParams headerPanelParameters;
    FrameLayout.LayoutParams slidingPanelParameters;
    boolean isTablet = false;
    /**
     * True while the side menu is open; only the phone menu button sets it, and onBackPressed
     * reads it before anything else.
     */
    public boolean isExpanded = false;
    /**
     * Sale or rent choice written into the mail body; it starts as VENDITA, so a user who never
     * taps either button proposes a sale.
     */
    String rentsell = VENDITA;
    private static final String VENDITA = "VENDITA";
    private static final String AFFITTO = "AFFITTO";
    /**
     * True only after the map has finished sliding in, and false again once it has slid out.
     */
    boolean mapVisible = false;
    /**
     * Recipient put into EXTRA_EMAIL of the send intent.
     */
    String mail_to = "info@agency.example";

    
    /**
     * Created while the activity is being built, so posted runnables run on the UI thread, where
     * the dialog and startActivity are used.
     */
    private Handler mHandler = new Handler();
	/**
	 * Send intent built on click and completed later in onScanCompleted, once the photo URIs are
	 * known.
	 */
	private Intent mIntent = null;
	/**
	 * Number of photos found when send was pressed; the chooser opens only when mContentUris
	 * reaches this size.
	 */
	private int mNumberExpectedConvertedUris = 0;
	/**
	 * Shown from the moment of sending until the chooser opens, whether or not there are
	 * attachments.
	 */
	private ProgressDialog mProgressDialog = null;


	
    
    @Override
    public void onBackPressed() {
        //se il menu è aperto, chiudi il menu; se la mappa è visibile, nascondila
    	if (isExpanded){
                             
        	
        	// The flag is cleared before the animation starts, so a second back press during the
        	// collapse checks the map next.
        	isExpanded = false;
            // Slides the panel from 0.75 of its own width back to 0, the reverse of the expand in
            // the menu button listener.
            new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF,0.75f,
            TranslateAnimation.RELATIVE_TO_SELF,0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);
                
    	} else if(mapVisible){
    		final MapSearch mapsearch = (MapSearch) findViewById(R.id.mapsearch);
			// Slides the map one full width to the left, out of view; fillAfter keeps it there
			// until the listener hides it.
			TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
			
			translate.setDuration(500); 
			translate.setFillAfter(true);
			
			translate.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding the view only at the end lets the slide stay visible; mapVisible
					// turns false at this point too, not when the back key is pressed.
					mapsearch.setVisibility(View.INVISIBLE);
					mapVisible = false;
					
				}
			});
			
			mapsearch.startAnimation(translate);
    	} else {
    		finish();
    	}
    	
        
    }
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_card);
        
        
		//Controllo se il dispositivo è un tablet
        isTablet = CommonFunctions.isTablet(this);
        
    	final MapSearch mapsearch = (MapSearch) findViewById(R.id.mapsearch);
    	
    	
    	//Setting Element of the UI
    	//Header Panel
    	String fontPath = "fonts/PlayBold.ttf";
    	
    	// Loaded once and applied to every label, field and button below.
    	Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        
    	// The header, the sliding panel and the menu are set up only on phones.
    	if (!isTablet){
	        //Imposta il titolo
	        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
	        txtHeader.setTypeface(tf);
	        
	        /*** MENU SETTING ***/
	        
	     // init vars based on current display

	        
	        metrics = new DisplayMetrics();
	        // The screen size in pixels sets the panel sizes and the 0.75 travel distance used by
	        // the menu animations.
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        //get the width and multiply -75% because the panel will be hidden to the left
	        panelWidth= (int) (metrics.widthPixels*-0.75);
	        panelWidth1= (int) (metrics.widthPixels*0.75);
	        
	        
	        //get header panel and set position
	        headerPanel = (RelativeLayout)findViewById(R.id.header);
	        // The header is stretched to the full screen width.
	        headerPanelParameters = (RelativeLayout.LayoutParams)headerPanel.getLayoutParams();
	        headerPanelParameters.width = metrics.widthPixels;
	        headerPanel.setLayoutParams(headerPanelParameters);
	        
	        //get sliding panel and set position
	        slidingPanel = (RelativeLayout)findViewById(R.id.slidingPanel);  
	        // The sliding panel is sized to the whole screen, so moving it sideways uncovers
	        // menuPanel behind it.
	        slidingPanelParameters = (FrameLayout.LayoutParams)slidingPanel.getLayoutParams();
	        slidingPanelParameters.width = metrics.widthPixels;
	        slidingPanelParameters.height = metrics.heightPixels;
	        slidingPanel.setLayoutParams(slidingPanelParameters);
	        
	        
	        
	        
	        //get menu view button, this will trigger open and close event
	        menuViewButton = (ImageView)findViewById(R.id.menuViewButton);
	        
	        //when triggered, build the menu fragment, replace it into frame layout called menuPanel
	        menuViewButton.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            // Each tap toggles between expand and collapse.
	                            if(!isExpanded){
	                                isExpanded = true;
	                                   
	                                   
	                                // Expand
	                                FragmentManager fragmentManager = getSupportFragmentManager();
	                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	                                    // A new fragment replaces the one in menuPanel on every
	                                    // expand, so the menu is rebuilt each time it opens.
	                                    menu = new LeftMenuFragment();
	                                    fragmentTransaction.replace(R.id.menuPanel, menu);
	       
	                                    fragmentTransaction.commit();
	                                            
	                                    // Moves the panel from 0 to 0.75 of its own width, leaving
	                                    // a quarter of the content in view.
	                                    new ExpandAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF,
	                                            0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.75f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);

	                            } else {
	                                isExpanded = false;
	                               
	                                new CollapseAnimation(slidingPanel, panelWidth1, TranslateAnimation.RELATIVE_TO_SELF,0.75f,
	                                TranslateAnimation.RELATIVE_TO_SELF,0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);
	                                    
	                            }
	                        }
	        });
	        
        }
        
        /*** MENU SETTING ***/
        phg = (PhotoGallery) findViewById(R.id.PhotoGallery);
        // Set on the class, not the instance, before any photo is loaded or picked.
        PhotoGallery.setContentResolver(this.getContentResolver());
        
        
        Graphics.tabButtons(this,R.id.BTNproposeHome,false);
        //Imposta la casella di testo di richiesta informazioni.
        TextView txtProposeHome = (TextView) findViewById(R.id.txtProposeHome);
        txtProposeHome.setTypeface(tf);
        TextView txtOfferedService = (TextView) findViewById(R.id.txtOfferedService);
        txtOfferedService.setTypeface(tf);
        Button btnSendView = (Button) findViewById(R.id.btnSend);
        btnSendView.setTypeface(tf);
        
        
        TextView lblTypeView = (TextView) findViewById(R.id.LBLType);
        lblTypeView.setTypeface(tf);
		//Imposta il valore dello spinner TIPO
		final Spinner spnType = (Spinner) findViewById(R.id.spnType);
		// Each single-choice spinner is filled from a string array resource; send reads its
		// selected item as text.
		spnType.setAdapter(new woodAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.tipologia)));
		spnType.setFocusable(true);
		spnType.setFocusableInTouchMode(true);
		// Gives the type spinner the initial focus.
		spnType.requestFocus();
		//Imposta il valore dello spinner PIANO
		final Spinner spnFloor = (Spinner) this.findViewById(R.id.spnFloor);
		spnFloor.setAdapter(new woodAdapter(this, R.layout.spinner_item, this.getResources().getStringArray(R.array.piano)));
		//Imposta il valore dello spinner VANI
		final Spinner spnCompartments = (Spinner) this.findViewById(R.id.spnCompartments);
		spnCompartments.setAdapter(new woodAdapter(this, R.layout.spinner_item, this.getResources().getStringArray(R.array.vani)));
		//Imposta il valore dello spinner CUCINA
		final Spinner spnKitchen = (Spinner) this.findViewById(R.id.spnKitchen);
		spnKitchen.setAdapter(new woodAdapter(this, R.layout.spinner_item, this.getResources().getStringArray(R.array.cucina)));
		//Imposta il valore dello spinner BAGNI
		final Spinner spnToilets = (Spinner) this.findViewById(R.id.spnToilets);
		spnToilets.setAdapter(new woodAdapter(this, R.layout.spinner_item, this.getResources().getStringArray(R.array.bagni)));
		//Imposta il valore dello spinner SPAZI ESTERNI
		final MultiSelectionSpinner spnExternal = (MultiSelectionSpinner)this.findViewById(R.id.spnExternal);
		// Multi-choice spinners take their items directly; send reads their getSelectedItem as
		// text too.
		spnExternal.setItems(getResources().getStringArray(R.array.spaziesterni));
		//Imposta il valore dello spinner PERTINENZE
		final MultiSelectionSpinner spnCompetence = (MultiSelectionSpinner)this.findViewById(R.id.spnCompetence);
		spnCompetence.setItems(getResources().getStringArray(R.array.pertinenze));
		

        //Imposta le label dello spinner TIPO
		TextView LBLType = (TextView) findViewById(R.id.LBLType);
		LBLType.setTypeface(tf);
        //Imposta le label dello spinner PIANO
		TextView LBLFloor = (TextView) findViewById(R.id.LBLFloor);
		LBLFloor.setTypeface(tf);
		//Imposta le label dello spinner VANI
		TextView LBLCompartments = (TextView) findViewById(R.id.LBLCompartments);
		LBLCompartments.setTypeface(tf);
		//Imposta le label dello spinner CUCINA
		TextView LBLKitchen = (TextView) findViewById(R.id.LBLKitchen);
		LBLKitchen.setTypeface(tf);
		//Imposta le label dello spinner BAGNI
		TextView LBLToilets = (TextView) findViewById(R.id.LBLToilets);
		LBLToilets.setTypeface(tf);
		//Imposta le label dello spinner SPAZI ESTERNI
		TextView LBLExternal = (TextView) findViewById(R.id.LBLExternal);
		LBLExternal.setTypeface(tf);
		//Imposta le label dello spinner PERTINENZE
		TextView LBLCompetence = (TextView) findViewById(R.id.LBLCompetence);
		LBLCompetence.setTypeface(tf);
		
		//Imposta i campi della mail
        //Campi obbligatori 1
        TextView txtMandatory1 = (TextView) findViewById(R.id.txtMandatory1);
        txtMandatory1.setTypeface(tf);
        //Imposta la casella di testo relativa al NOME
        TextView lblName = (TextView) findViewById(R.id.lblName);
        lblName.setTypeface(tf);
		final EditText txtName = (EditText) findViewById(R.id.txtName);
		txtName.setTypeface(tf);
        //Campi obbligatori 2
        TextView txtMandatory2 = (TextView) findViewById(R.id.txtMandatory2);
        txtMandatory2.setTypeface(tf);        
        //Imposta la casella di testo relativa al COGNOME
        TextView lblSurname = (TextView) this.findViewById(R.id.lblSurname);
        lblSurname.setTypeface(tf);
		final EditText txtSurname = (EditText) this.findViewById(R.id.txtSurname);
		txtSurname.setTypeface(tf);
        //Campi obbligatori 3
        TextView txtMandatory3 = (TextView) findViewById(R.id.txtMandatory3);
        txtMandatory3.setTypeface(tf);
        //Campi obbligatori 4
        TextView txtMandatory4 = (TextView) findViewById(R.id.txtMandatory4);
        txtMandatory4.setTypeface(tf);
        //Imposta la casella di testo relativa alla EMAIL
        TextView lblEmail = (TextView) this.findViewById(R.id.lblEmail);
        lblEmail.setTypeface(tf);
        //Imposta la casella di testo relativa al TELEFONO
        TextView lblPhone = (TextView) this.findViewById(R.id.lblPhone);
        lblPhone.setTypeface(tf);
		final EditText txtEmail = (EditText) this.findViewById(R.id.txtEmail);
		txtEmail.setTypeface(tf);
		final EditText txtPhone = (EditText) this.findViewById(R.id.txtPhone);
		txtPhone.setTypeface(tf);
        // The map address button exists only in the phone layout.
        if (!isTablet){
            Button btnAddressMapView = (Button) findViewById(R.id.btnIndirizzoMappa);
            btnAddressMapView.setTypeface(tf);
        }

        TextView lblMandatory = (TextView) findViewById(R.id.lblMandatory);
        lblMandatory.setTypeface(tf);

        // Declared final because the tablet listeners below recolor both buttons.
        final Button BTNRent = (Button) findViewById(R.id.BTNRent);
        BTNRent.setTypeface(tf);


        final Button BTNSell = (Button) findViewById(R.id.BTNSell);
        BTNSell.setTypeface(tf);

        
        // On tablets the sale and rent buttons get listeners here, and each one updates both the
        // background of the button group and rentsell.
        if(CommonFunctions.isTablet(this)){
            final RelativeLayout LeftButtons = (RelativeLayout) this.findViewById(R.id.LeftButtons);
            BTNSell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
                    rentsell = VENDITA;
                    BTNSell.setTextColor(Color.WHITE);
                    BTNRent.setTextColor(Color.parseColor("#585861"));
                }
            });

            BTNRent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
                    rentsell = AFFITTO;
                    BTNSell.setTextColor(Color.parseColor("#585861"));
                    BTNRent.setTextColor(Color.WHITE);
                }
            });
        }
        
      //Quando si fa il click sul pulsante "SEND" effettua l'invio dei dati all'indirizzo indicato.
		final Button btnSend = (Button) findViewById(R.id.btnSend);
		// Kept as a Context for the alert dialogs inside the click listener.
		final Context activity = this;
		
		// Reads every field, validates, builds the mail, then either opens the chooser at once or
		// starts the photo scan chain.
		btnSend.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//Preleva il nome
					String name = txtName.getText().toString();
				//Preleva il cognome
					String surname = txtSurname.getText().toString();
				//Preleva il telefono
					String phone = txtPhone.getText().toString();
				//Prelievo della mail
					String email = txtEmail.getText().toString();
				//Preleva l'indirizzo
					String address = mapsearch.getAddress();
				//Preleva il tipo di ambiente
					String type = spnType.getSelectedItem().toString();
				//Preleva il valore del piano
					String floor = spnFloor.getSelectedItem().toString();
				//Preleva il valore del compartimento
					String compartment = spnCompartments.getSelectedItem().toString();
				//Preleva il valore dei metri di cucina
					String kitchen = spnKitchen.getSelectedItem().toString();
				//Preleva il valore dei metri di bagni
					String toilets = spnToilets.getSelectedItem().toString();
				//Preleva il valore degli spazi esterni
					String external = spnExternal.getSelectedItem().toString();
				//Preleva il valore delle pertinenze
					String competence = spnCompetence.getSelectedItem().toString();
				//Controlla che nome, email e telefono siano compilati
					if( name.equals("") 
						|| email.equals("")
						|| phone.equals("")
						|| name.equals("")
						){
						// Shown when name, email or phone is empty; the return stops the send
						// before any intent or dialog is created.
						CommonFunctions.showDialog(activity.getResources().getString(R.string.alertCampiObbligatori),
								activity,activity.getResources().getString(R.string.warning));
						return;
					}
					
					// The address must match the platform email pattern, or the invalid-email
					// alert below is shown instead.
					if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()){
					
					
						// The multiple-send action is used even when no photo is attached.
						mIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
						mIntent.setType("text/plain"); 
						mIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail_to});
		        		mIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.homesendsubject));
		        		
		        		String BodyText = getResources().getString(R.string.homeproposedby);
	        			BodyText += ": "+name+" "+surname+"\n";
	        			BodyText += getResources().getString(R.string.phone);
	        			BodyText += ": "+phone+"\n";
	        			BodyText += getResources().getString(R.string.email);
	        			BodyText += ": "+email+"\n\n";
		        		BodyText += getResources().getString(R.string.homespecs);
		        		BodyText += "\n\n";
		        		BodyText += getResources().getString(R.string.address);
		        		BodyText += ": "+address+"\n";
		        		BodyText += getResources().getString(R.string.proposedin);
		        		// The mail reports rentsell, set by the Sell/Rent listeners on tablets and
		        		// by Vendita and Affitto on phones.
		        		BodyText += ": "+rentsell+"\n";
		        		BodyText += getResources().getString(R.string.type_lower);
		        		BodyText += ": "+type+"\n";
		        		BodyText += getResources().getString(R.string.floor_lower);
		        		BodyText += ": "+floor+"\n";
		        		BodyText += getResources().getString(R.string.compartments_lower);
		        		BodyText += ": "+compartment+"\n";
		        		BodyText += getResources().getString(R.string.kitchen_lower);
		        		BodyText += ": "+kitchen+"\n";
		        		BodyText += getResources().getString(R.string.toilets_lower);
		        		BodyText += ": "+toilets+"\n";
		        		BodyText += getResources().getString(R.string.external_lower);
		        		BodyText += ": "+external+"\n";
		        		BodyText += getResources().getString(R.string.competence_lower);
		        		BodyText += ": "+competence+"\n";
		        		mIntent.putExtra(android.content.Intent.EXTRA_TEXT, BodyText);
		        		
		        		// Lets the app that receives the intent read the content URIs attached
		        		// later as EXTRA_STREAM.
		        		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        		
		        	    mProgressDialog = new ProgressDialog(NewHomeCardActivity.this);
		        	    mProgressDialog.setTitle("Preparazione mail");
		        	    mProgressDialog.setMessage("Attendere prego...");
		        	    mProgressDialog.show();

		        	    
		        	    // Gallery slots are numbered from 1 to 10, so j+1 is used; only slots
		        	    // holding a photo add their path. With photos in slots 1, 2 and 4, three
		        	    // paths are collected.
		        	    Vector uris = new Vector();
		        	    for (int j = 0; j<10; j++){
		        	    	if (phg.getPhoto(j+1) != null)
		        	    		uris.add(phg.getPath(j+1));
		        	    }
		        	    // The expected count is fixed before scanning starts, and the URIs of any
		        	    // earlier send are cleared, so the size check in onScanCompleted counts
		        	    // only this send.
		        	    mNumberExpectedConvertedUris = uris.size();
		        	    mContentUris.clear();
		        	    if (uris.size()>0)
		        	    	convertAbsPathToContentUri(uris);
		        	    // Nessuna foto: invia la mail senza allegati
		        	    else{
			        	    mProgressDialog.dismiss();
			        		startActivity(Intent.createChooser(mIntent, "Send email..."));
		        	    }
					} else {
					
						CommonFunctions.showDialog(activity.getResources().getString(R.string.alertEmailNoValid),
								activity,activity.getResources().getString(R.string.warning));
					}
			}		
		});
		
		// Choosing an address on the map slides it out to the left exactly as the back key does.
		mapsearch.setOnAddressSelectedListener(new MapSearch.OnAddressSelectedListener() {
			
			@Override
			public void onAddressSelected(boolean isChecked) {
				Button BTNIndirizzo_Mappa = (Button) findViewById(R.id.btnIndirizzoMappa);
				TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
				
				translate.setDuration(500); 
				translate.setFillAfter(true);
				
				translate.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mapsearch.setVisibility(View.INVISIBLE);
						mapVisible = false;
						
					}
				});
				
				mapsearch.startAnimation(translate);
			}
		});
		
		
        
        if (!isTablet){
            Button BTNIndirizzo_Mappa = (Button) findViewById(R.id.btnIndirizzoMappa);
          BTNIndirizzo_Mappa.setTypeface(tf);
        }
	}
	
	/**
	 * Opens the map panel, presumably from a layout click attribute.
	 */
	public void ShowMap(View view){
		MapSearch mapsearch = (MapSearch) findViewById(R.id.mapsearch);

		// Made visible before the slide, otherwise the animation would run on a hidden view.
		mapsearch.setVisibility(View.VISIBLE);
		// Starts one full width to the left and ends in place.
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
		
		translate.setDuration(500); 
		translate.setFillAfter(true);
		
		translate.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Set only at the end, so during the half-second slide a back press does not treat
				// the map as open.
				mapVisible = true;
				
			}
		});
		
		mapsearch.startAnimation(translate);
	}
	
	/**
	 * Asks for confirmation before clearing the form; only the positive button has an action, so
	 * dismissing the dialog leaves every field as it is.
	 */
	public void CancellaCampi(View view){
		
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 
        // Setting Dialog Title
        alertDialog.setTitle(this.getResources().getString(R.string.emptyfields_title));
 
        // Setting Dialog Message
        alertDialog.setMessage(this.getResources().getString(R.string.emptyfields_message));
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                
                final Spinner spnType = (Spinner) findViewById(R.id.spnType);
        		final Spinner spnFloor = (Spinner) findViewById(R.id.spnFloor);
        		final Spinner spnCompartments = (Spinner) findViewById(R.id.spnCompartments);
        		final Spinner spnKitchen = (Spinner) findViewById(R.id.spnKitchen);
        		final Spinner spnToilets = (Spinner) findViewById(R.id.spnToilets);
        		
        		
        		// Index 0 is the first entry of each string array.
        		spnType.setSelection(0);
        		spnFloor.setSelection(0);
        		spnCompartments.setSelection(0);
        		spnKitchen.setSelection(0);
        		spnToilets.setSelection(0);
        		

        		// Finishes and restarts with the same intent, which also clears the text fields
        		// (recreate() would restore them from the saved state).
        		    Intent intent = getIntent();
        		    finish();
        		    startActivity(intent);
                        }
        });
        alertDialog.show();
		
		
	}
	
	private void convertAbsPathToContentUri(Vector absPaths) {
		// All paths are pushed first; the stack is last-in-first-out, so the last photo found is
		// scanned first. For paths p1, p2, p4 the scan order is p4, p2, p1.
		for (int i=0;i<absPaths.size();i++){
			String absPath = absPaths.get(i).toString();
			mContentUrisStack.push(absPath);

		}
		if(!mContentUrisStack.empty()) {
			// Start with the first path on the stack; the following ones are converted one at a time after each scan completes.
			convertAbsPathToContentUri(mContentUrisStack.pop());    			
		}
	}

	// Our stack to keep track of the absolute paths and their order.
	private Stack<String> mContentUrisStack = new Stack<String>();

	/**
	 * Stores the path and opens a new connection for it; the scan itself starts in
	 * onMediaScannerConnected.
	 */
	private void convertAbsPathToContentUri(String absPath) {
		mAbsPath = absPath;
		// Each path gets its own connection; mMsc always holds the one for the path now being
		// scanned.
		mMsc = new MediaScannerConnection(getApplicationContext(), this /*MediaScannerConnectionClient*/);
		mMsc.connect(); 
	}

	/**
	 * mAbsPath is the path handed to scanFile once the connection is ready, and mContentUris
	 * collects the scanned URIs in completion order.
	 */
	private MediaScannerConnection mMsc = null;
	private String mAbsPath = null;
	private ArrayList<Uri> mContentUris = new ArrayList<Uri>();

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type makes the scanner infer the type from the file extension.
		mMsc.scanFile(mAbsPath, null);
	}

	@Override
	public void onScanCompleted(String path, final Uri uri) {
		// Handle the conversion in a way that guarantees correct order of the absolute paths.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				 synchronized(mContentUris) {
					 mContentUris.add(uri);
				 }

				 // Convert the next path on the stack, if any is left.
				 mHandler.post(new Runnable() {
					public void run() {
						if(!mContentUrisStack.empty()) {
							convertAbsPathToContentUri(mContentUrisStack.pop());    			
						} 
					}
				 });

				 // When the last URI arrives the stack is already empty. With three photos, the
				 // third completion makes the size 3, equal to the expected count, and opens the
				 // chooser.
				 if (mContentUris.size() == mNumberExpectedConvertedUris){

					 // Hide progress dialog and send email
					 mProgressDialog.dismiss();
					 mIntent.putExtra(Intent.EXTRA_STREAM, mContentUris);
					 startActivity(Intent.createChooser(mIntent, "Invio Mail"));
				 }
			}
		});
		
		// Closes the connection of the path just scanned.
		mMsc.disconnect();    			
	}
	        
    /**
     * Reads the file path back from a media content URI through the DATA column of the first row,
     * and assumes the query returns a cursor with at least one row.
     */
    public String convertContentToAbsolutePath(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent) {

		super.onActivityResult(requestCode, resultcode, intent);
		
		// Every result, whatever its request code, goes to the gallery, which picks out its own
		// photo requests.
		phg.onActivityResult(requestCode,resultcode,intent);


	}
	
	/**
	 * Phone-layout handler for the sale button; it mirrors the tablet listener, casting the button
	 * group to LinearLayout here instead.
	 */
	public void Vendita(View v){

		// Used as a layout click handler; it sets rentsell.
		LinearLayout LeftButtons = (LinearLayout) this.findViewById(R.id.LeftButtons);

		LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
		
		Button BTNSell = (Button) findViewById(R.id.BTNSell);
		BTNSell.setTextColor(Color.WHITE);
		
		Button BTNRent = (Button) findViewById(R.id.BTNRent);
		BTNRent.setTextColor(Color.rgb(88, 88, 90));
		
		rentsell = VENDITA;
	}

	/**
	 * Mirror of Vendita for rent.
	 */
	public void Affitto(View v){
		// Same steps as Vendita with the two colors and the background swapped, leaving rentsell
		// set to AFFITTO.
		LinearLayout LeftButtons = (LinearLayout) this.findViewById(R.id.LeftButtons);
		
		LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
		
		Button BTNSell = (Button) findViewById(R.id.BTNSell);
		BTNSell.setTextColor(Color.rgb(88, 88, 90));
		
		Button BTNRent = (Button) findViewById(R.id.BTNRent);
		BTNRent.setTextColor(Color.WHITE);
		rentsell = AFFITTO;
	}


}
