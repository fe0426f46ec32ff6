/*
 * Collects a loan amount and purpose, rate and duration choices, posts them to a remote
 * calculation service on a background thread, and shows the returned installment. It can also
 * build an email request from the contact fields. CalcolaRata checks the inputs and starts
 * ConnectServicePhp, whose onPostExecute parses the JSON reply and calls VisualizzaImporto back on
 * the UI thread. On phones, onCreate sets up a sliding side menu whose open state lives in
 * isExpanded, and the result goes into a TextView that is created on the first result with id
 * 1000. On tablets the layout's TXTCalculatedRate holds the result, and any edit to the amount or
 * change of a spinner clears the shown figure.
 */
package com.galnetia.casaapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnetia.casaapp.components.woodAdapter;
import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so the support FragmentManager can swap a LeftMenuFragment into
 * menuPanel when the phone menu opens.
 */
public class BankActivity extends FragmentActivity {
	
	/**
	 * The instance is used for isNetworkAvailable and the two-argument showDialog; the other
	 * helpers are called statically through the class.
	 */
	public CommonFunctions cf = new CommonFunctions();
	/**
	 * Set once in onCreate and read there; the handlers further down query
	 * CommonFunctions.isTablet again instead of reading this field.
	 */
	boolean isTablet = false;
	
	/**
	 * Takes a View so it can be bound as an onClick handler from the layout XML.
	 */
	public void closeWindow(View vi){
		finish();
	}
	
	@Override
	protected void onResume() {
		
		// Tablet only: slides imgSoldi left by 60% of its own width and down by 3.4% of its own
		// height over 750 ms. setFillAfter keeps the image at the end position, and the animation
		// restarts from the origin on every resume.
		if (CommonFunctions.isTablet(BankActivity.this))
		{
			ImageView imgSoldi = (ImageView)findViewById(R.id.imgSoldi);
		    TranslateAnimation translate = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.6f,
		        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.034f);
		    translate.setDuration(750);
		    translate.setFillAfter(true);
		    imgSoldi.startAnimation(translate);  
		}
		
		super.onResume();
	}
	
	/**
	 * True while the phone side menu is open. The menu button and onBackPressed toggle it before
	 * starting the matching animation, so both agree on the current state.
	 */
	public boolean isExpanded;
	private RelativeLayout headerPanel;
	private RelativeLayout slidingPanel;
	LeftMenuFragment menu;
	/**
	 * Derived from the screen width in onCreate. For example, 1080 px gives panelWidth = -810 and
	 * panelWidth1 = 810.
	 */
	private int panelWidth;
	private int panelWidth1;
	private ImageView menuViewButton;
	
	@Override
	public void onBackPressed() {
		
		// Back first closes an open menu, using the same collapse arguments as the menu button,
		// and only finishes the activity when the menu is already closed.
		if (!isExpanded)
		{
			
			this.finish();
		}
		else
		{
			isExpanded = false;
			new CollapseAnimation(slidingPanel, 
					panelWidth1, 
					TranslateAnimation.RELATIVE_TO_SELF, 
					0.75f,
					TranslateAnimation.RELATIVE_TO_SELF, 
					0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
			
			
		}
		
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bank);
	
		// Decides which layout variant is in use; everything inside the following block touches
		// phone-only views (header, slidingPanel, menuViewButton).
		isTablet = CommonFunctions.isTablet(BankActivity.this);
	
		String fontPath = "fonts/PlayBold.ttf";

		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		if (!isTablet)
		{
			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
			txtHeader.setTypeface(tf);
			
			TextView LBLFinality = (TextView)findViewById(R.id.LBLFinality);
			LBLFinality.setTypeface(tf);
			
			TextView LBLDuration = (TextView)findViewById(R.id.LBLDuration);
			LBLDuration.setTypeface(tf);
			
			TextView LBLTax = (TextView)findViewById(R.id.LBLTax);
			LBLTax.setTypeface(tf);
			
			// Screen metrics size the header, the sliding panel and the menu offsets.
			metrics = new DisplayMetrics();
			
			
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			panelWidth = (int) (metrics.widthPixels * -0.75);
			panelWidth1 = (int) (metrics.widthPixels * .75);
			headerPanel = (RelativeLayout) findViewById(R.id.header);
			headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel
					.getLayoutParams();
			// The header and the sliding panel are forced to the full screen size, so that the
			// panel covers the screen before it is shifted aside.
			headerPanelParameters.width = metrics.widthPixels;
			headerPanel.setLayoutParams(headerPanelParameters);
			
			slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
			slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
					.getLayoutParams();
			slidingPanelParameters.width = metrics.widthPixels;
			slidingPanelParameters.height = metrics.heightPixels;
			slidingPanel.setLayoutParams(slidingPanelParameters);
			
			menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
			
			menuViewButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each opening builds a new LeftMenuFragment and replaces whatever menuPanel
					// held, then shifts the panel from 0 to 0.75 of its own width; the collapse
					// branch runs the reverse, from 0.75 back to 0.
					if (!isExpanded) {
						isExpanded = true;

						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						menu = new LeftMenuFragment();

						fragmentTransaction.replace(R.id.menuPanel, menu);
						fragmentTransaction.commit();

						new ExpandAnimation(slidingPanel, panelWidth1,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.ABSOLUTE,
								0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

					} else {
						isExpanded = false;
						new CollapseAnimation(slidingPanel, panelWidth1,
								TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE,
								0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
					}
				}
			});
		}
		
		TextView txtGhost = (TextView)findViewById(R.id.LBL_importo_mutuo);
		txtGhost.setTypeface(tf);
		
		//txt Calcola rata
		if (isTablet)
		{
			TextView TXTCalculatedRate = (TextView)findViewById(R.id.TXTCalculatedRate);
			TXTCalculatedRate.setTypeface(tf);
		}
		//bottone Calcola rata
		Button bt = (Button)findViewById(R.id.btnCalcolaRata);
		// The button is made focusable and requests focus so that it, not one of the edit fields,
		// holds the initial focus.
		bt.setTypeface(tf);
		bt.setFocusable(true);
		bt.setFocusableInTouchMode(true);
		bt.requestFocus();
		
		
		//TextView
		TextView txtGhost1 = (TextView)findViewById(R.id.text_obbligatorio1);
		txtGhost1.setTypeface(tf);
		
		TextView txtGhost2 = (TextView)findViewById(R.id.text_obbligatorio2);
		txtGhost2.setTypeface(tf);
		
		TextView txtGhost3 = (TextView)findViewById(R.id.text_obbligatorio3);
		txtGhost3.setTypeface(tf);
		
		TextView txtGhost4 = (TextView)findViewById(R.id.text_obbligatorio4);
		txtGhost4.setTypeface(tf);
		
		TextView txtGhost5 = (TextView)findViewById(R.id.text_noVincolo);
		txtGhost5.setTypeface(tf);
		
		TextView txtGhost6 = (TextView)findViewById(R.id.text_compila_form);
		txtGhost6.setTypeface(tf);
		
		TextView txtGhost7 = (TextView)findViewById(R.id.lblObbligatorio);
		txtGhost7.setTypeface(tf);
		
		//EditText
		EditText edCognome = (EditText)findViewById(R.id.txtCognome);
		edCognome.setTypeface(tf);
		
		EditText edNome = (EditText)findViewById(R.id.txtNome);
		edNome.setTypeface(tf);
		
		EditText edEmail = (EditText)findViewById(R.id.txtEmail);
		edEmail.setTypeface(tf);
		
		EditText edTel = (EditText)findViewById(R.id.txtTel);
		edTel.setTypeface(tf);
		
		//Button
		Button btInviaEmail = (Button)findViewById(R.id.btnInviaEmail);
		btInviaEmail.setTypeface(tf);
		
		EditText ed = (EditText) findViewById(R.id.txtImportoMutuo);
		ed.addTextChangedListener(new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		    // The result view with id 1000 exists only after the first phone result, hence the
		    // null check; TXTCalculatedRate comes from the tablet layout. Clearing and number
		    // checking happen only while CommonFunctions.statoTextChange is false, and the amount
		    // field is then handed to checkNumberText.
		    public void afterTextChanged(Editable s) {
				// 1000 is the id VisualizzaImporto assigns to the result view it creates on
				// phones.
				final TextView tv= (TextView) findViewById(1000);	
				
				if (!CommonFunctions.statoTextChange)
				{
					if (CommonFunctions.isTablet(BankActivity.this))
					{
						final TextView tv2= (TextView) findViewById(R.id.TXTCalculatedRate);
						tv2.setText("");
					}
					else
					{
						if (tv!=null)
							tv.setText("");
					}
				    CommonFunctions.checkNumberText((EditText) findViewById(R.id.txtImportoMutuo));
			    }
			}
		});
		
		// The three spinners are filled from string arrays through woodAdapter. The text of each
		// selected item is what CalcolaRata later sends as id_finalita, id_tasso and anni, and
		// every selection change clears the displayed installment.
		Spinner spnFinality = (Spinner)findViewById(R.id.spnFinality);
		
		
		spnFinality.setAdapter(new woodAdapter(BankActivity.this, R.layout.spinner_item,
				getResources().getStringArray(R.array.finalita)));
		
		spnFinality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		                int position, long id) {
		    	if (CommonFunctions.isTablet(BankActivity.this))
				{
					final TextView tv= (TextView) findViewById(R.id.TXTCalculatedRate);
					tv.setText("");
				}
		    	else
		    	{
		    		final TextView tv= (TextView) findViewById(1000);	
					if (tv!=null)
					{
						tv.setText("");
					}
		    	}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	if (CommonFunctions.isTablet(BankActivity.this))
				{
		    		final TextView tv= (TextView) findViewById(R.id.TXTCalculatedRate);
					tv.setText("");
				}
		    	else
		    	{		    		
		    		final TextView tv= (TextView) findViewById(1000);	
					if (tv!=null)
					{
						tv.setText("");
					}
		    	}
		    }
		  
		});
		
		Spinner spnDuration = (Spinner)findViewById(R.id.spnDuration);
		
		
		spnDuration.setAdapter(new woodAdapter(BankActivity.this, R.layout.spinner_item,
				getResources().getStringArray(R.array.durata)));
		
		spnDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		                int position, long id) {
		    	if (CommonFunctions.isTablet(BankActivity.this))
				{
					final TextView tv= (TextView) findViewById(R.id.TXTCalculatedRate);
					tv.setText("");
				}
		    	else
		    	{
		    		final TextView tv= (TextView) findViewById(1000);	
					if (tv!=null)
					{
						tv.setText("");
					}
		    	}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	if (CommonFunctions.isTablet(BankActivity.this))
				{
		    		final TextView tv= (TextView) findViewById(R.id.TXTCalculatedRate);
					tv.setText("");
				}
		    	else
		    	{
		    		final TextView tv= (TextView) findViewById(1000);	
					if (tv!=null)
					{
						tv.setText("");
					}
		    	}
		    }
		  
		});
		
		Spinner spnTax = (Spinner)findViewById(R.id.spnTax);
		
		
		spnTax.setAdapter(new woodAdapter(BankActivity.this, R.layout.spinner_item,
				getResources().getStringArray(R.array.tasso)));
		
		spnTax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		                int position, long id) {
		    	if (CommonFunctions.isTablet(BankActivity.this))
				{
					final TextView tv= (TextView) findViewById(R.id.TXTCalculatedRate);
					tv.setText("");
				}
		    	else
		    	{
		    		final TextView tv= (TextView) findViewById(1000);	
					if (tv!=null)
					{
						tv.setText("");
					}
		    	}

		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	if (CommonFunctions.isTablet(BankActivity.this))
				{
					final TextView tv= (TextView) findViewById(R.id.TXTCalculatedRate);
					tv.setText("");
				}
		    	else
		    	{
		    		final TextView tv= (TextView) findViewById(1000);	
					if (tv!=null)
					{
						tv.setText("");
					}
		    	}
		    }  
		});
		
		if (CommonFunctions.isTablet(BankActivity.this))
		{
			Button btnBACK = (Button)findViewById(R.id.BTNBack);
			btnBACK.setTypeface(tf);
		}	
		
	}
	
	/**
	 * Asks for confirmation, then empties the four contact fields and the amount and puts the
	 * three spinners back on index 0. Emptying the amount also fires the TextWatcher, which clears
	 * any shown result when statoTextChange is false.
	 */
	public void SvuotaCampi(View vi)
	{
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				BankActivity.this);
		
		alertDialog.setTitle(getResources().getString(
				R.string.emptyfields_title));
		alertDialog.setMessage(getResources().getString(
				R.string.emptyfields_message));

		// Only a positive button is set; leaving the dialog any other way keeps the fields as they
		// are.
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				((EditText)(findViewById(R.id.txtCognome))).setText("");
				((EditText)(findViewById(R.id.txtNome))).setText("");
				((EditText)(findViewById(R.id.txtTel))).setText("");
				((EditText)(findViewById(R.id.txtEmail))).setText("");
				((EditText)(findViewById(R.id.txtImportoMutuo))).setText("");
				((Spinner)(findViewById(R.id.spnFinality))).setSelection(0);
				((Spinner)(findViewById(R.id.spnTax))).setSelection(0);
				((Spinner)(findViewById(R.id.spnDuration))).setSelection(0);
			}

		});
		
		alertDialog.show();
	}
	
	/**
	 * Checks, in order, network availability, the five text fields, the three spinner texts and
	 * the email format. The first failure shows one dialog and stops, and every missing-field case
	 * shares the alertCampiObbligatori message.
	 */
	public void InviaEmail(View vi)
	{
		if (cf.isNetworkAvailable(BankActivity.this)) {	
			
			if(!((EditText)findViewById(R.id.txtCognome)).getText().toString().equals(""))
			{
				if(!((EditText)findViewById(R.id.txtNome)).getText().toString().equals(""))
				{
					if(!((EditText)findViewById(R.id.txtTel)).getText().toString().equals(""))
					{
						if(!((EditText)findViewById(R.id.txtEmail)).getText().toString().equals(""))
						{
							if(!((EditText)findViewById(R.id.txtImportoMutuo)).getText().toString().equals(""))
							{
								// The spinner checks compare the displayed item text with the
								// empty string, so any non-empty entry passes, including index 0
								// after a reset.
								if(!((Spinner) findViewById(R.id.spnFinality)).getSelectedItem().toString().equals(""))
								{
									if(!((Spinner) findViewById(R.id.spnTax)).getSelectedItem().toString().equals(""))
									{
										if(!((Spinner) findViewById(R.id.spnDuration)).getSelectedItem().toString().equals(""))
										{
											//check email
											if (!android.util.Patterns.EMAIL_ADDRESS.matcher(((EditText)findViewById(R.id.txtEmail)).getText().toString()).matches()) {
												// Reached only when all fields are filled but the
												// email text fails Patterns.EMAIL_ADDRESS.
												cf.showDialog(getResources().getString(R.string.alertEmailNoValid),BankActivity.this);
											} 
											else{
												
												// ACTION_SENDTO with a mailto URI addressed to the
												// destinatarioEmail resource limits the handlers to
												// apps that accept mailto links.
												Intent emailIntent = new Intent(
														Intent.ACTION_SENDTO,
														Uri.fromParts("mailto", getResources()
																.getString(R.string.destinatarioEmail), null));
												
												emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
														.getString(R.string.subjectEmail));
												// The body is built as "label: value" lines. For
												// example, surname "A" and name "B" give the line
												// "<textEmailMessage1>: A B" followed by a newline,
												// and the amount and spinner sections end with a
												// blank line.
												String textMessage  = getResources()
														.getString(R.string.textEmailMessage1)+ ": " + ((EditText)findViewById(R.id.txtCognome)).getText().toString() + " " + ((EditText)findViewById(R.id.txtNome)).getText().toString() + "\n";
														textMessage = textMessage +getResources()
														.getString(R.string.text_tel) + ": " + ((EditText)findViewById(R.id.txtTel)).getText().toString() + "\n";
														textMessage = textMessage +getResources()
														.getString(R.string.textEmailMessage3) + ": " + ((EditText)findViewById(R.id.txtEmail)).getText().toString() + "\n\n";
											
												// The amount goes into the email exactly as typed,
												// while CalcolaRata removes the dots before sending
												// it to the service.
												String importoMutuo = ((EditText)findViewById(R.id.txtImportoMutuo)).getText().toString();
												textMessage = textMessage +getResources()
												.getString(R.string.textEmailMessage4) + ": " + importoMutuo + "\n\n";
												textMessage = textMessage +getResources()
												.getString(R.string.textEmailMessage5) + ": " + ((Spinner)findViewById(R.id.spnFinality)).getSelectedItem().toString() + "\n\n";
												textMessage = textMessage +getResources()
												.getString(R.string.textEmailMessage6) + ": " + ((Spinner)findViewById(R.id.spnTax)).getSelectedItem().toString() + "\n\n";
												textMessage = textMessage +getResources()
												.getString(R.string.textEmailMessage7) + ": " + ((Spinner)findViewById(R.id.spnDuration)).getSelectedItem().toString() + "\n\n";
												
												
												
												emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
														textMessage);												
												
												// The chooser lets the user pick a mail app each
												// time, with the emailTitle resource as its heading.
												startActivity(Intent
														.createChooser(
																emailIntent,
																getResources().getString(R.string.emailTitle)));
											}
										}
										else
										{
											cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
										}
									}
									else
									{
										cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
									}
								}
								else
								{
									cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
								}
							}
							else
							{
								cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
							}
						}
						else
						{
							cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
						}
					}
					else
					{
						cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
					}
				}
				else
				{
					cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
				}
			}
			else
			{
				cf.showDialog(getResources().getString(R.string.alertCampiObbligatori),this);
			}
		}
		else
		{
			cf.showDialog(getResources().getString(R.string.noInternetConn),this);
		}
	}
	
	/**
	 * Unlike InviaEmail, the field checks come first and network availability last. Each missing
	 * input shows bank_warning under a warning title, and the request only starts when all four
	 * inputs are present and a connection is available.
	 */
	public void CalcolaRata(View vi)
	{
		if(!((EditText)findViewById(R.id.txtImportoMutuo)).getText().toString().equals(""))
		{
			if(!((Spinner) findViewById(R.id.spnFinality)).getSelectedItem().toString().equals(""))
			{
				if(!((Spinner) findViewById(R.id.spnTax)).getSelectedItem().toString().equals(""))
				{
					if(!((Spinner) findViewById(R.id.spnDuration)).getSelectedItem().toString().equals(""))
					{
						if (cf.isNetworkAvailable(BankActivity.this)) {	
							ConnectServicePhp connectService = new ConnectServicePhp();
							
							String url =  "http://www.mortgage-service.example/services/calc/calcola_mutuo.php";
							
							// The array order is the contract with doInBackground: index 0 is the
							// URL, then the amount, purpose, rate and duration. Dots are stripped
							// from the amount, so "150.000" is sent as "150000".
							connectService.execute(new String[]{
							url, 
							((EditText)findViewById(R.id.txtImportoMutuo)).getText().toString().replace(".", ""),
							((Spinner) findViewById(R.id.spnFinality)).getSelectedItem().toString(),
							((Spinner) findViewById(R.id.spnTax)).getSelectedItem().toString(),
							((Spinner) findViewById(R.id.spnDuration)).getSelectedItem().toString()
							});
						}
						else
						{
							cf.showDialog(getResources().getString(R.string.noInternetConn),this);
						}
					}
					else
					{
						CommonFunctions.showDialog(getResources().getString(R.string.bank_warning),this,getResources().getString(R.string.warning));
					}
				}
				else
				{
					CommonFunctions.showDialog(getResources().getString(R.string.bank_warning),this,getResources().getString(R.string.warning));
				}
			}
			else
			{
				CommonFunctions.showDialog(getResources().getString(R.string.bank_warning),this,getResources().getString(R.string.warning));
			}
		}
		else{
			CommonFunctions.showDialog(getResources().getString(R.string.bank_warning),this,getResources().getString(R.string.warning));
		}
		
	}
	
	/**
	 * Importo must parse as a double on tablets. There it is formatted with grouping and no
	 * fraction digits; for example, "1234.56" rounds to 1235 and is shown with the locale's
	 * grouping separator plus " €". On phones the raw string is shown unchanged.
	 */
	public void VisualizzaImporto(String Importo)
	{
		if (CommonFunctions.isTablet(BankActivity.this))
		{
			TextView TXTCalculatedRate = (TextView)findViewById(R.id.TXTCalculatedRate);
			double number = Double.valueOf(Importo);
			DecimalFormat dec = new DecimalFormat("###,###,###,###");
			dec.setMinimumFractionDigits(0);
			TXTCalculatedRate.setText(dec.format(number) + " €");
		}
		else
		{
			final TextView tv= (TextView) findViewById(1000);	
			String fontPath = "fonts/PlayBold.ttf";
	
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
			// The first phone result creates the result view inside RLCalcolaRata with id 1000,
			// which the text watcher and spinner listeners look up later. Later results only
			// replace its text.
			if (tv==null)
			{
				RelativeLayout parent_layout = (RelativeLayout) findViewById(R.id.RLCalcolaRata); 
				
				TextView textview= new TextView(this);
				textview.setId(1000);
				
				// Fills the parent's width, and its height equals the margin_topCalcolaHeight
				// dimension, which is also used as its top margin.
				RelativeLayout.LayoutParams  textviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT
					, (int)getResources().getDimension(R.dimen.margin_topCalcolaHeight));

				
				textviewParams.leftMargin = (int)getResources().getDimension(R.dimen.margin_download);
				textviewParams.topMargin = (int)getResources().getDimension(R.dimen.margin_topCalcolaHeight);
				textviewParams.rightMargin = (int)getResources().getDimension(R.dimen.margin_leftCalcola);
				

					textview.setText(Importo);
					textview.setBackgroundColor(getResources().getColor(R.color.redCasaApp));
					textview.setTextColor(getResources().getColor(R.color.bianco));
					textview.setGravity(Gravity.CENTER);
					textview.setTextSize((int)getResources().getDimension(R.dimen.text_sizeRata));
					textview.setTypeface(tf);
					// Placed to the right of the calculate button within the same RelativeLayout.
					textviewParams.addRule(RelativeLayout.RIGHT_OF,findViewById(R.id.btnCalcolaRata).getId());
					

				parent_layout.addView(textview, textviewParams);
			}
			else
				tv.setText(Importo);
		}
	}
	
	//**************BEGIN connect service
		/*
		 * AsynTask Class 2 params 
		 * 		convertire in stringa
		 * 		operazione in back ground
		 */		
		public class ConnectServicePhp extends AsyncTask<String, Void, String>
		{		
			/*
			 * 1) connect to Service Php which return a json
			 * 2) check the result
			 * 
			 */
			
			@Override
			protected String doInBackground(String... params)
			{
				
				// params follow the order set in CalcolaRata: URL, amount, purpose, rate,
				// duration.
				String url = params[0];
				
				//richiesta POST al servizio
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				
				// Form field names sent in the POST body: importo, id_finalita, id_tasso and anni.
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(); 
				//parametri passati al client
				nameValuePairList.add(new BasicNameValuePair("importo",params[1]));
				nameValuePairList.add(new BasicNameValuePair("id_finalita", params[2]));
				nameValuePairList.add(new BasicNameValuePair("id_tasso", params[3]));
				nameValuePairList.add(new BasicNameValuePair("anni", params[4]));
								
				try {
					
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
					
					httpPost.setEntity(urlEncodedFormEntity);
					
					try {
						
						// A blocking network call, allowed here because doInBackground runs off
						// the UI thread.
						HttpResponse httpResponse = httpClient.execute(httpPost);
						
						InputStream inputStream = httpResponse.getEntity().getContent();
						
						//Reader creado para leer streaming de entrada 
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						
						//lectura con buffer
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
						
						StringBuilder stringBuilder = new StringBuilder();
						
						String bufferedStrChunk = null;
						
						// readLine drops line terminators, so a reply spread over several lines is
						// joined into one string; the JSON parse does not need the newlines.
						while ((bufferedStrChunk = bufferedReader.readLine()) != null)
						{
							stringBuilder.append(bufferedStrChunk);
						}
						bufferedReader.close();
						 // This is the only path that returns the body; protocol, I/O and encoding
						 // exceptions are swallowed and fall through to return null.
						 return stringBuilder.toString();
					}
					catch (ClientProtocolException cpe)
					{
					}
					catch (IOException ioe)
					{
					}
				}
				catch (UnsupportedEncodingException uee)
				{
				}
												
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				/* gestione risultato */
				super.onPostExecute(result);		
				
					
				// A null result (network or encoding failure in doInBackground) shows nothing, and
				// the old result field stays empty.
				if (result == null)
					return;
				try {
					// Expects a JSON array whose first object holds "rata". For example,
					// [{"rata":"512.30"}] passes "512.30" to VisualizzaImporto. A malformed reply,
					// an empty array or a missing key ends in the catch, and the display stays
					// unchanged.
					JSONArray jsArray = new JSONArray(result);
					
					JSONObject rata = jsArray.getJSONObject(0);
					
					 String importo = rata.getString("rata");
					 VisualizzaImporto(importo);
				
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}						
		}
		//**************END connect service
	
	private DisplayMetrics metrics;
	/**
	 * Layout params for the sliding panel and the header; they are assigned only in the phone
	 * branch of onCreate.
	 */
	FrameLayout.LayoutParams slidingPanelParameters;
	RelativeLayout.LayoutParams headerPanelParameters;
}
