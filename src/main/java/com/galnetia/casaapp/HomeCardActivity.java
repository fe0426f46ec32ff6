/*
 * Edits a single property card and exports it. onCreate builds the form, then, when the launching
 * intent carries extras, copies each one into the fields that mirror an Immobile record, pushes
 * them into the widgets and strips them from the intent. Saving reads the widgets back into those
 * same fields and either inserts or updates the record through DatabaseHandler, depending on
 * whether id is 0. Side screens (note editor, ID search, photo gallery) report back through
 * onActivityResult. The PDF export runs SendPDF, then optionally DownloadMapTask, then sendMail,
 * which turns the file path into a content URI through the media scanner callbacks before opening
 * a mail chooser.
 */
package com.galnetia.casaapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnetia.casaapp.components.MapSearch;
import com.galnetia.casaapp.components.MapSearch.OnAddressSelectedListener;
import com.galnetia.casaapp.components.MultiSelectionSpinner;
import com.galnetia.casaapp.components.PhotoGallery;
import com.galnetia.casaapp.components.woodAdapter;
import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;
import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.Graphics;
import com.galnetia.casaapp.utils.Utils;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.List;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/**
 * Implements MediaScannerConnectionClient so that onMediaScannerConnected and onScanCompleted can
 * turn the exported PDF path into a content URI. Only one scan is in flight at a time, tracked by
 * mMsc and mAbsPath.
 */
public class HomeCardActivity extends FragmentActivity implements
		MediaScannerConnectionClient {

	/**
	 * Note button that exists only on tablets. It is assigned in onCreate when isTablet is true
	 * and looked up again in onActivityResult, so it stays null on phones.
	 */
	Button BTNPostIt;
	/**
	 * Set once at the start of onCreate and used to choose between phone and tablet widgets. Views
	 * looked up in only one branch, such as LLNote or slidingPanel, are null in the other.
	 */
	boolean isTablet = false;
	/**
	 * Hand-drawn note image. It is null until a note is loaded or returned by FreeHandActivity,
	 * and whether it is set decides if the stroke lists are sent back to the editor.
	 */
	Bitmap BtNote = null;
	/**
	 * Free-text note. It is kept as an empty string when there is none, because several checks
	 * compare it with "" before sending it to the editor or printing it in the PDF.
	 */
	String descriptiontext = "";
	LinearLayout LLNote;
	/**
	 * These three flags drive the two-tap pattern of Arreda, Ristruttura and Calcola. Each becomes
	 * true when the first tap's animation ends and false again 3 seconds later; a tap while it is
	 * true opens the related activity.
	 */
	boolean furnishVisible = false;
	boolean restructVisible = false;
	boolean bankVisible = false;
	/**
	 * Assigned in onCreate and on save; the mail, calendar and PDF code read the address and
	 * coordinates from it.
	 */
	MapSearch mapsearch;
	public CommonFunctions cf = new CommonFunctions();

	/**
	 * 0 marks a card not yet stored. Any other value is the database key, which turns save into an
	 * update and the cancel button into a delete.
	 */
	int id = 0;
	String riferimento;
	/**
	 * Either "VENDITA" or "AFFITTO". The sell and rent buttons set it, and the PDF prints it
	 * upper-cased.
	 */
	String tipo = "VENDITA";
	/**
	 * These four fields and condo_L hold spinner positions, not labels, so the order of the string
	 * arrays bound to the spinners is part of the stored data.
	 */
	int tipologia;
	int piano;
	int vani;
	int facciata;
	int condo_L;
	/**
	 * Price strings keep what was typed, with the "." grouping separators stripped on save.
	 */
	String costo_e;
	String costo_mia_valutazione;
	String descri_promo;
	String nome_agente;
	String id_agente;
	String telefono;
	String mail_agente;
	String id_agenzia;
	String nomeAgenzia = "";
	String telefonoAgenzia = "";
	String indirizzo = "";
	String latitudine;
	String longitudine;
	String votazione;

	/**
	 * Outdoor-space and appurtenance flags hold "SI" or "NO" and mirror the two multi-selection
	 * spinners.
	 */
	String balconi = "NO";
	String terrazzi = "NO";
	String giardino = "NO";
	String s_giardino_p = "NO";
	String s_patio = "NO";
	String s_portico = "NO";

	String cantina = "NO";
	String autobox = "NO";
	String p_posto_a = "NO";
	String p_soffitta = "NO";
	String p_mansarda = "NO";
	String p_locale_t = "NO";
	String p_posto_moto = "NO";

	/**
	 * p_show is "1" or "0" from the view and not-view buttons. p_sendEmail and p_calendar become
	 * "1" once the agency mail or calendar intent has been prepared, and all three go into the
	 * saved record.
	 */
	String p_show = "1";
	String p_sendEmail = "0";
	String p_calendar = "0";

	String cap;
	String comune;
	String circoscrizione;

	/**
	 * Photo sources for gallery slots 1 to 10. On load each may be a local path or an http link;
	 * on save each is replaced by the gallery's path for that slot.
	 */
	String foto1 ;
	String foto2 ;
	String foto3 ;
	String foto4 ;
	String foto5 ;
	String foto6 ;
	String foto7 ;
	String foto8 ;
	String foto9 ;
	String foto10 ;

	/**
	 * Read from the extras and written back into the record unchanged; nothing on this screen
	 * edits them.
	 */
	String foto1p ;
	String foto2p ;
	String foto3p ;
	String foto4p ;
	String foto5p ;
	String foto6p ;
	String foto7p ;
	String foto8p ;
	String foto9p ;
	String foto10p ;

	
	/**
	 * When true, the cancel button is hidden.
	 */
	boolean fromSearch = false;
	/**
	 * True only after the map has finished sliding in; onBackPressed uses it to slide the map out
	 * instead of leaving.
	 */
	boolean mapVisible = false;
	boolean finished = false;

	/**
	 * Shown at the start of SendPDF. It is dismissed either on a failure there or when the last
	 * content URI arrives.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Number of content URIs that must be collected before the mail chooser opens; sendMail sets
	 * it to the number of paths queued.
	 */
	private int mNumberExpectedConvertedUris = 0;
	/**
	 * Built in sendMail and completed with EXTRA_STREAM in onScanCompleted.
	 */
	private Intent mIntent = null;
	/**
	 * Created on the thread that constructs the activity, so scan results posted to it are handled
	 * on that thread.
	 */
	private Handler mHandler = new Handler();
	private MediaScannerConnection mMsc = null;
	private String mAbsPath = null;
	/**
	 * URIs collected so far; sendMail clears the list before a new batch.
	 */
	private ArrayList<Uri> mContentUris = new ArrayList<Uri>();
	/**
	 * Paths waiting to be scanned. One is popped per completed scan, so scans run one after
	 * another.
	 */
	private Stack<String> mContentUrisStack = new Stack<String>();

	/**
	 * Stroke data of the note, loaded from the database by id or returned by FreeHandActivity. It
	 * is sent back to the editor with the bitmap and stored with the record.
	 */
	ArrayList<ArrayList<Point>> strokes;
	int currentStrokeIndex;
	ArrayList<Integer> colors;
	ArrayList<Float> widths;
	ArrayList<Point> currentStroke;

	private RelativeLayout headerPanel;
	private RelativeLayout slidingPanel;
	public ImageView menuViewButton;
	LeftMenuFragment menu;

	public boolean isExpanded;
	private DisplayMetrics metrics;

	/**
	 * Menu offsets at 75% of the screen width, one negative and one positive. On a 1080-pixel-wide
	 * screen they are -810 and 810. They are set only on phones.
	 */
	public int panelWidth;
	public int panelWidth1;

	LayoutParams headerPanelParameters;
	FrameLayout.LayoutParams slidingPanelParameters;

	private RatingBar ratingBar;
	private TextView txtRatingValue;

	/**
	 * Photo gallery whose slots are numbered 1 to 10 by the calls below.
	 */
	PhotoGallery phg;

	/**
	 * Closes the open layer first: an expanded side menu, then a visible map. Only when neither is
	 * open does it finish the activity.
	 */
	@Override
	public void onBackPressed() {
		if (isExpanded) {
			isExpanded = false;
			// Reverses the expand animation, moving from 0.75 of the panel's own width back to 0.
			new CollapseAnimation(slidingPanel, panelWidth1,
					TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f);

		} else if (mapVisible) {
			final MapSearch mapsearch = (MapSearch) findViewById(R.id.mapsearch);
			// Slides the map left by its own full width. fillAfter keeps it off screen until the
			// end callback hides it and clears mapVisible.
			TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			translate.setDuration(500);
			translate.setFillAfter(true);
			translate.setAnimationListener(new AnimationListener() {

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
		} else {
			finish();
		}
	}

	/**
	 * Builds the form in a fixed order: phone menu, a first look at the extras to set fromFunct,
	 * listeners, adapters and fonts, then a second pass over the extras that fills the widgets.
	 * The adapters must be set before that second pass, because setSelection and the
	 * multi-selection indices refer to their items.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_card);

		final Typeface fontstandard = Typeface.createFromAsset(getAssets(),
				"fonts/PlayBold.ttf");
		isTablet = CommonFunctions.isTablet(this);
		// The sliding side menu exists only on phones. On tablets its fields stay null and
		// isExpanded stays false.
		if (!isTablet) {
			TextView txtHeader = (TextView) this.findViewById(R.id.txtHeader);
			txtHeader.setTypeface(fontstandard);

			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			panelWidth = (int) (-0.75 * metrics.widthPixels);
			panelWidth1 = (int) (0.75 * metrics.widthPixels);

			headerPanel = (RelativeLayout) findViewById(R.id.header);
			headerPanelParameters = (LayoutParams) headerPanel
					.getLayoutParams();
			// Header and sliding panel are pinned to the full screen size, so moving the sliding
			// panel by 75% of its width uncovers the menu beneath it.
			headerPanelParameters.width = metrics.widthPixels;
			headerPanel.setLayoutParams(headerPanelParameters);

			slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);

			slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
					.getLayoutParams();
			slidingPanelParameters.width = metrics.widthPixels;
			slidingPanelParameters.height = metrics.heightPixels;
			slidingPanel.setLayoutParams(slidingPanelParameters);

			menuViewButton = (ImageView) findViewById(R.id.menuViewButton);

			menuViewButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each expand builds a new LeftMenuFragment and replaces whatever sits in
					// menuPanel, then slides the panel right by 0.75 of its width.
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
		phg = (PhotoGallery) findViewById(R.id.PhotoGallery);

		boolean fromFunct = false;

		// The first pass over the extras reads only id, riferimento and fromSearch, because
		// fromFunct must be known before the tab buttons are drawn.
		if (getIntent().getExtras() != null) {
			// There are extras in the Intent instance
			Bundle extras = getIntent().getExtras();
			id = extras.getInt("id", 0);
			riferimento = extras.getString("riferimento");
			// fromSearch is only ever switched on here; a false or missing extra leaves it false.
			if (extras.getBoolean("fromSearch")) {
				fromSearch = extras.getBoolean("fromSearch");
			}

		}

		// Opening with a non-empty reference or a stored id sets fromFunct. Both values are read
		// again in the second pass.
		if (riferimento != null) {
			if (!riferimento.equals("")) {
				fromFunct = true;
			}
		}
		if (id != 0) {
			fromFunct = true;
		}

		Graphics.tabButtons(this, R.id.BTNnewCard, fromFunct);

		ImageButton IBNPostIt = (ImageButton) findViewById(R.id.IBNPostIt);
		// Shared by the phone image button and, on tablets, by BTNPostIt, so both open the note
		// editor with the same data.
		OnClickListener ckPostIt = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intFreeHand = new Intent(HomeCardActivity.this,
						FreeHandActivity.class);

				// The stroke lists travel only together with the bitmap. A card with text but no
				// drawing sends the text alone.
				if (BtNote != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument does not change the bytes sent.
					BtNote.compress(Bitmap.CompressFormat.PNG, 100, baos);

					byte[] b = baos.toByteArray();
					intFreeHand.putExtra("loadedBitmap", b);

					intFreeHand.putExtra("strokes", strokes);
					intFreeHand.putExtra("currentStrokeIndex", currentStrokeIndex);
					intFreeHand.putExtra("colors", colors);
					intFreeHand.putExtra("widths", widths);
					intFreeHand.putExtra("currentStroke", currentStroke);
					
				}

				// The description is sent only when it is non-empty.
				if (!descriptiontext.equals("")) {
					intFreeHand.putExtra("descriptiontext", descriptiontext);
				}
				// Request code 2 is the one onActivityResult handles as a note result.
				startActivityForResult(intFreeHand, 2);
				// The tablet note panel is hidden while the editor is open and shown again in
				// onActivityResult for request code 2.
				if (isTablet) {
					LLNote.setVisibility(View.INVISIBLE);
				}
			}
		};

		IBNPostIt.setOnClickListener(ckPostIt);

		ImageButton IBNSearchByID = (ImageButton) findViewById(R.id.IBNSearchByID);
		OnClickListener btSearchbyID = new OnClickListener() {
			public void onClick(View v) {

				Intent intSearchById = new Intent(HomeCardActivity.this,
						SearchByIDActivity.class);

				// onActivityResult has no branch of its own for request code 3. Its result goes to
				// the photo gallery, like any code other than a successful 2.
				startActivityForResult(intSearchById, 3);
			}
		};

		IBNSearchByID.setOnClickListener(btSearchbyID);

		Button BtCancel = (Button) findViewById(R.id.BTNCancella);
		if (fromSearch) {
			BtCancel.setVisibility(View.INVISIBLE);
		}
		OnClickListener BtCancella = new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						HomeCardActivity.this);
				// The dialog wording follows id: a new card is offered a reset, a stored one a
				// removal from favourites.
				if (id == 0) {
					alertDialog.setTitle("Svuota campi");
					alertDialog
							.setMessage("Vuoi resettare tutti i campi della scheda?");
				} else {
					alertDialog.setTitle("Elimina scheda");
					alertDialog
							.setMessage("Vuoi eliminare questa scheda dai preferiti?");
				}
				alertDialog.setPositiveButton("Si",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With id 0 the card is new, so "reset" finishes the activity and
								// starts it again with the same intent (recreate() would restore
								// the typed values). A stored card is instead deleted from the
								// database.
								if (id == 0) {
									   Intent intent = getIntent();
									   finish();
									   startActivity(intent);
								} else {
									// Removes the stored record by its id and closes the screen
									// without saving anything.
									DatabaseHandler db = new DatabaseHandler(
											HomeCardActivity.this);
									db.deleteImmobile(id);
									db.close();
									finish();
								}
							}
						});

				alertDialog.setNegativeButton("Annulla",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				alertDialog.show();

			}

		};

		
        ratingBar = (RatingBar) findViewById(R.id.rateHome);
		txtRatingValue = (TextView) findViewById(R.id.txtRating);
		// Shows the rating on a 0 to 10 scale: stars times 10, printed with up to four decimals
		// and no trailing zeros, so 3.5 stars reads "35". Loading divides by 10 again.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				DecimalFormat df = new DecimalFormat("#.####");
				txtRatingValue.setText(String.valueOf(df.format(10*rating)));
			}
		});
		
		
		
		
		
		BtCancel.setOnClickListener(BtCancella);

		Button BtSave = (Button) findViewById(R.id.BTNSave);
		// Saving runs only after confirmation. It reads every value from the widgets at that
		// moment, not from the fields filled when the screen opened.
		OnClickListener btnSalva = new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						HomeCardActivity.this);
				alertDialog.setTitle(getResources().getString(
						R.string.home_save_title));
				alertDialog.setMessage(getResources().getString(
						R.string.home_save_message));
				alertDialog.setPositiveButton("Si",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Spinner positions are stored directly, so position 0 of each
								// array is saved like any other choice.
								Spinner spnTipologia = (Spinner) findViewById(R.id.spnType);
								tipologia = spnTipologia
										.getSelectedItemPosition();

								Spinner spnPiano = (Spinner) findViewById(R.id.spnFloor);
								piano = spnPiano.getSelectedItemPosition();

								Spinner spnVani = (Spinner) findViewById(R.id.spnCompartments);
								vani = spnVani.getSelectedItemPosition();

								Spinner spnFacciata = (Spinner) findViewById(R.id.spnKitchen);
								facciata = spnFacciata
										.getSelectedItemPosition();

								Spinner spnToilets = (Spinner) findViewById(R.id.spnToilets);
								condo_L = spnToilets.getSelectedItemPosition();

								EditText txtCosto_e = (EditText) findViewById(R.id.EDTPrice);
								// Strips the grouping dots that were typed or restored for
								// display, so "250.000" is stored as "250000". Any other character
								// stays in the string.
								costo_e = txtCosto_e.getText().toString()
										.replace(".", "");

								EditText txtCosto_mia_valutazione = (EditText) findViewById(R.id.EDTMyEvaluation);
								costo_mia_valutazione = txtCosto_mia_valutazione
										.getText().toString()
										.replace(".", "");

								// The note text lives in descriptiontext while editing and is
								// copied here into the record field.
								descri_promo = descriptiontext;

								Button button = (Button) findViewById(R.id.btnIndirizzoMappa);
								mapsearch = (MapSearch) findViewById(R.id.mapsearch);
								// Appending to "" turns the double coordinates into their string
								// form for the record.
								indirizzo = mapsearch.getAddress();
								latitudine = mapsearch.getLatitude() + "";
								longitudine = mapsearch.getLongitude() + "";
								// The rating is taken from the text view, so the stored value is
								// the 0 to 10 figure, not the star count.
								votazione = txtRatingValue.getText().toString();

								TextView txtNomeAgente = (TextView) findViewById(R.id.EDTName);
								nome_agente = txtNomeAgente.getText().toString();
								TextView txtTelefonoAgente = (TextView) findViewById(R.id.EDTPhone);
								telefono = txtTelefonoAgente.getText()
										.toString();
								TextView txtidAgenzia = (TextView) findViewById(R.id.EDTIDAgency);
								id_agenzia = txtidAgenzia.getText().toString();

								
								// Photo paths come from gallery slots 1 to 10, regardless of the
								// values loaded from the extras.
								foto1 = phg.getPath(1);
								foto2 = phg.getPath(2);
								foto3 = phg.getPath(3);
								foto4 = phg.getPath(4);
								foto5 = phg.getPath(5);
								foto6 = phg.getPath(6);
								foto7 = phg.getPath(7);
								foto8 = phg.getPath(8);
								foto9 = phg.getPath(9);
								foto10 = phg.getPath(10);
								

								// Each group's flags go to "NO", then each matching label turns its
								// flag to "SI".
								MultiSelectionSpinner spnSpaziAperti = (MultiSelectionSpinner) findViewById(R.id.spnExternal);
								// Labels are compared upper-cased, so the entries of the
								// spaziesterni array must match these words apart from case. Any
								// other label sets nothing.
								LinkedList<String> Spaziaperti = (LinkedList<String>) spnSpaziAperti
										.getSelectedStrings();
								balconi = terrazzi = giardino = s_giardino_p = s_patio = s_portico = "NO";
								for (int i = 0; i < Spaziaperti.size(); i++) {
									if (Spaziaperti.get(i).toString()
											.toUpperCase().equals("BALCONE"))
										balconi = "SI";
									if (Spaziaperti.get(i).toString()
											.toUpperCase().equals("TERRAZZO"))
										terrazzi = "SI";
									if (Spaziaperti.get(i).toString()
											.toUpperCase().equals("GIARDINO"))
										giardino = "SI";
									if (Spaziaperti.get(i).toString()
											.toUpperCase()
											.equals("GIARDINO PENSILE"))
										s_giardino_p = "SI";
									if (Spaziaperti.get(i).toString()
											.toUpperCase().equals("PATIO"))
										s_patio = "SI";
									if (Spaziaperti.get(i).toString()
											.toUpperCase().equals("PORTICO"))
										s_portico = "SI";
								}

								// The same matching applies to appurtenances; the label "BOX"
								// drives the autobox flag.
								MultiSelectionSpinner spnPertinenze = (MultiSelectionSpinner) findViewById(R.id.spnCompetence);
								LinkedList<String> Pertinenze = (LinkedList<String>) spnPertinenze
										.getSelectedStrings();
								cantina = autobox = p_posto_a = p_soffitta = p_mansarda = p_locale_t = p_posto_moto = "NO";
								for (int i = 0; i < Pertinenze.size(); i++) {
									if (Pertinenze.get(i).toString()
											.toUpperCase().equals("CANTINA"))
										cantina = "SI";
									if (Pertinenze.get(i).toString()
											.toUpperCase().equals("BOX"))
										autobox = "SI";
									if (Pertinenze.get(i).toString()
											.toUpperCase().equals("POSTO AUTO"))
										p_posto_a = "SI";
									if (Pertinenze.get(i).toString()
											.toUpperCase().equals("SOFFITTA"))
										p_soffitta = "SI";
									if (Pertinenze.get(i).toString()
											.toUpperCase().equals("MANSARDA"))
										p_mansarda = "SI";
									if (Pertinenze.get(i).toString()
											.toUpperCase()
											.equals("LOCALE TECNICO"))
										p_locale_t = "SI";
									if (Pertinenze.get(i).toString()
											.toUpperCase().equals("POSTO MOTO"))
										p_posto_moto = "SI";
								}

								DatabaseHandler db = new DatabaseHandler(
										HomeCardActivity.this);

								// A new card is inserted and a stored one updated. Both calls pass
								// the same full record, built from the fields above.
								if (id == 0) {
									db.addImmobile(new Immobile(id,
											riferimento, tipo, tipologia,
											piano, vani, facciata, condo_L,
											costo_e, costo_mia_valutazione,
											descri_promo, nome_agente,
											id_agente, telefono, mail_agente,
											id_agenzia, indirizzo, latitudine,
											longitudine, foto1, foto2, foto3,
											foto4, foto5, foto6,foto7,foto8,foto9,foto10, foto1p, foto2p, foto3p,
											foto4p, foto5p, foto6p,foto7p,foto8p,foto9p,foto10p, balconi,
											terrazzi, giardino, s_giardino_p,
											s_patio, s_portico, cantina,
											autobox, p_posto_a, p_soffitta,
											p_mansarda, p_locale_t,
											p_posto_moto, cap, comune,
											circoscrizione, votazione,p_show,p_sendEmail,p_calendar , BtNote, strokes, currentStrokeIndex, 
											colors, widths,currentStroke));
								} else {
									db.updateImmobile(new Immobile(id,
											riferimento, tipo, tipologia,
											piano, vani, facciata, condo_L,
											costo_e, costo_mia_valutazione,
											descri_promo, nome_agente,
											id_agente, telefono, mail_agente,
											id_agenzia, indirizzo, latitudine,
											longitudine, foto1, foto2, foto3,
											foto4, foto5, foto6,foto7,foto8,foto9,foto10, foto1p, foto2p, foto3p,
											foto4p, foto5p, foto6p,foto7p,foto8p,foto9p,foto10p, balconi,
											terrazzi, giardino, s_giardino_p,
											s_patio, s_portico, cantina,
											autobox, p_posto_a, p_soffitta,
											p_mansarda, p_locale_t,
											p_posto_moto, cap, comune,
											circoscrizione, votazione,p_show,p_sendEmail,p_calendar , BtNote, strokes, currentStrokeIndex, 
											colors, widths,currentStroke));
								}
								db.close();

								// After saving, the user lands on FavoriteActivity and this screen
								// closes, so back does not return to the edited card.
								Intent intent = new Intent(
										HomeCardActivity.this,
										FavoriteActivity.class);
								startActivity(intent);
								finish();
							}
						});

				alertDialog.setNegativeButton("Annulla",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				alertDialog.show();

			}
		};

		BtSave.setOnClickListener(btnSalva);

		TextView LBLType = (TextView) findViewById(R.id.LBLType);
		LBLType.setTypeface(fontstandard);
		TextView LBLFloor = (TextView) findViewById(R.id.LBLFloor);
		LBLFloor.setTypeface(fontstandard);
		TextView LBLCompartments = (TextView) findViewById(R.id.LBLCompartments);
		LBLCompartments.setTypeface(fontstandard);
		TextView LBLKitchen = (TextView) findViewById(R.id.LBLKitchen);
		LBLKitchen.setTypeface(fontstandard);
		TextView LBLToilets = (TextView) findViewById(R.id.LBLToilets);
		LBLToilets.setTypeface(fontstandard);
		TextView LBLExternal = (TextView) findViewById(R.id.LBLExternal);
		LBLExternal.setTypeface(fontstandard);
		TextView LBLCompetence = (TextView) findViewById(R.id.LBLCompetence);
		LBLCompetence.setTypeface(fontstandard);

		Spinner spnType = (Spinner) findViewById(R.id.spnType);
		// Each spinner gets its string array here. The positions saved and restored elsewhere
		// index into these arrays.
		spnType.setAdapter(new woodAdapter(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.tipologia)));
		spnType.setFocusable(true);
		spnType.setFocusableInTouchMode(true);
		// The type spinner takes focus so that no text field grabs it when the screen opens.
		spnType.requestFocus();

		Spinner spnFloor = (Spinner) findViewById(R.id.spnFloor);
		spnFloor.setAdapter(new woodAdapter(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.piano)));

		Spinner spnCompartments = (Spinner) findViewById(R.id.spnCompartments);
		spnCompartments.setAdapter(new woodAdapter(this,
				R.layout.spinner_item, getResources().getStringArray(
						R.array.vani)));

		Spinner spnKitchen = (Spinner) findViewById(R.id.spnKitchen);
		spnKitchen.setAdapter(new woodAdapter(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.cucina)));

		Spinner spnToilets = (Spinner) findViewById(R.id.spnToilets);
		spnToilets.setAdapter(new woodAdapter(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.bagni)));

		// Item lists for the two multi-selection spinners. The indices passed to
		// setSelectionUnique in the second pass refer to these items.
		MultiSelectionSpinner spnExternal = (MultiSelectionSpinner) findViewById(R.id.spnExternal);
		spnExternal.setItems(getResources().getStringArray(
				R.array.spaziesterni));

		MultiSelectionSpinner spnCompetence = (MultiSelectionSpinner) findViewById(R.id.spnCompetence);
		spnCompetence.setItems(getResources().getStringArray(
				R.array.pertinenze));
		

		
		TextView txtRating = (TextView) findViewById(R.id.txtRating);
		txtRating.setTypeface(fontstandard);

		// Tablet and phone layouts carry different widgets, so each branch styles only the views
		// its layout has.
		if (isTablet) {
			TextView txtMyEvaluation = (TextView) findViewById(R.id.txtMyEvaluation);
			txtMyEvaluation.setTypeface(fontstandard);
			LLNote = (LinearLayout) findViewById(R.id.LLNote);
			BTNPostIt = (Button) findViewById(R.id.BTNPostIt);
			BTNPostIt.setTypeface(fontstandard);
			BTNPostIt.setOnClickListener(ckPostIt);

			TextView txtAgent = (TextView) findViewById(R.id.txtAgent);
			txtAgent.setTypeface(fontstandard);

			TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
			txtPrice.setTypeface(fontstandard);
		} else {
			Button BTNIndirizzo_Mappa = (Button) findViewById(R.id.btnIndirizzoMappa);
			BTNIndirizzo_Mappa.setTypeface(fontstandard);

			Button BTNTesto_notes = (Button) findViewById(R.id.btn_testo_notes);
			BTNTesto_notes.setTypeface(fontstandard);

			EditText txtPrice = (EditText) findViewById(R.id.EDTPrice);
			txtPrice.setTypeface(fontstandard);

			TextView txtNameAgency = (TextView) findViewById(R.id.EDTNameAgency);
			txtNameAgency.setTypeface(fontstandard);

			TextView txtPhoneAgency = (TextView) findViewById(R.id.EDTPhoneAgency);
			txtPhoneAgency.setTypeface(fontstandard);

			TextView txtAgente = (TextView) findViewById(R.id.txtAgente);
			txtAgente.setTypeface(fontstandard);

			TextView txtidAgenzia = (TextView) findViewById(R.id.EDTIDAgency);
			txtidAgenzia.setTypeface(fontstandard);

			TextView txtEDTName = (TextView) findViewById(R.id.EDTName);
			txtEDTName.setTypeface(fontstandard);

			TextView txtEDTPhone = (TextView) findViewById(R.id.EDTPhone);
			txtEDTPhone.setTypeface(fontstandard);

		}

		// Two segmented controls: the left one chooses sale or rent, the right one visible or not
		// visible. Each works by swapping a background and the two text colours.
		final RelativeLayout LeftButtons = (RelativeLayout) findViewById(R.id.LeftButtons);
		final RelativeLayout RightButtons = (RelativeLayout) findViewById(R.id.RightButtons);

		final Button BTNSell = (Button) findViewById(R.id.BTNSell);
		BTNSell.setTypeface(fontstandard);
		final Button BTNRent = (Button) findViewById(R.id.BTNRent);
		BTNRent.setTypeface(fontstandard);
		// Picking sale sets tipo and marks the left half selected; the rent listener below does
		// the mirror.
		BTNSell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
				tipo = "VENDITA";
				BTNSell.setTextColor(Color.WHITE);
				BTNRent.setTextColor(Color.parseColor("#585861"));
			}
		});

		BTNRent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LeftButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
				tipo = "AFFITTO";
				BTNSell.setTextColor(Color.parseColor("#585861"));
				BTNRent.setTextColor(Color.WHITE);

			}
		});

		final Button BTNView = (Button) findViewById(R.id.BTNView);
		BTNView.setTypeface(fontstandard);
		final Button BTNNotView = (Button) findViewById(R.id.BTNNotView);
		BTNNotView.setTypeface(fontstandard);
		
		// Not-view stores "0" in p_show; the view listener below stores "1".
		BTNNotView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RightButtons
						.setBackgroundResource(R.drawable.pulsanti_large_dx);
				p_show = "0";
				BTNView.setTextColor(Color.parseColor("#585861"));
				BTNNotView.setTextColor(Color.WHITE);

			}
		});
		

		BTNView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RightButtons
						.setBackgroundResource(R.drawable.pulsanti_large_sx);
				p_show = "1";
				BTNView.setTextColor(Color.WHITE);
				BTNNotView.setTextColor(Color.parseColor("#585861"));


			}
		});
		
		

		// Second pass: it fills every field from the extras, then removes them. Because they are
		// removed, restarting with this intent (reset) gives an empty card. Fields missing from the
		// extras become null or 0, not their declared defaults.
		if (getIntent().getExtras() != null) {
			// There are extras in the Intent instance
			Bundle extras = getIntent().getExtras();
			id = extras.getInt("id", 0);
			riferimento = extras.getString("riferimento");
			// A missing "tipo" extra yields null here; it is turned back into "VENDITA" after the
			// extras are removed.
			tipo = extras.getString("tipo");
			tipologia = extras.getInt("tipologia");
			piano = extras.getInt("piano");
			vani = extras.getInt("vani");
			facciata = extras.getInt("facciata");
			condo_L = extras.getInt("condo_L");
			costo_e = extras.getString("costo_e");
			costo_mia_valutazione = extras.getString("costo_mia_valutazione");
			descri_promo = extras.getString("descri_promo");
			nome_agente = extras.getString("nome_agente");
			id_agente = extras.getString("id_agente");
			telefono = extras.getString("telefono");
			mail_agente = extras.getString("mail_agente");
			id_agenzia = extras.getString("id_agenzia");
			nomeAgenzia = extras.getString("nomeAgenzia");
			telefonoAgenzia = extras.getString("telefonoAgenzia");
			indirizzo = extras.getString("indirizzo");
			latitudine = extras.getString("latitudine");
			longitudine = extras.getString("longitudine");
			foto1 = extras.getString("foto1");
			foto2 = extras.getString("foto2");
			foto3 = extras.getString("foto3");
			foto4 = extras.getString("foto4");
			foto5 = extras.getString("foto5");
			foto6 = extras.getString("foto6");
			foto7 = extras.getString("foto7");
			foto8 = extras.getString("foto8");
			foto9 = extras.getString("foto9");
			foto10 = extras.getString("foto10");
			foto1p = extras.getString("foto1p");
			foto2p = extras.getString("foto2p");
			foto3p = extras.getString("foto3p");
			foto4p = extras.getString("foto4p");
			foto5p = extras.getString("foto5p");
			foto6p = extras.getString("foto6p");
			foto7p = extras.getString("foto7p");
			foto8p = extras.getString("foto8p");
			foto9p = extras.getString("foto9p");
			foto10p = extras.getString("foto10p");
			
			balconi = extras.getString("balconi");
			terrazzi = extras.getString("terrazzi");
			giardino = extras.getString("giardino");
			s_giardino_p = extras.getString("s_giardino_p");
			s_patio = extras.getString("s_patio");
			s_portico = extras.getString("s_portico");
			cantina = extras.getString("cantina");
			autobox = extras.getString("autobox");
			p_posto_a = extras.getString("p_posto_a");
			p_soffitta = extras.getString("p_soffitta");
			p_mansarda = extras.getString("p_mansarda");
			p_locale_t = extras.getString("p_locale_t");
			p_posto_moto = extras.getString("p_posto_moto");
			cap = extras.getString("p_cap");
			comune = extras.getString("p_comune");
			circoscrizione = extras.getString("p_circoscrizione");
			votazione = extras.getString("p_votazione");
			p_show = extras.getString("p_Show");
			p_sendEmail = extras.getString("p_Mail");
			p_calendar = extras.getString("p_Calendar");

			// A saved drawing arrives as PNG bytes. Its strokes are not in the extras but are read
			// from the database by id.
			if (extras.getByteArray("drawbitmap") != null) {
				byte[] b = extras.getByteArray("drawbitmap");
				Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
				BtNote = bmp;
				if (isTablet) {
					IBNPostIt.setImageBitmap(bmp);

				}
				
				DatabaseHandler dba = new DatabaseHandler(this);
				currentStrokeIndex = dba.getCurrentStrokeIndex(id);
				strokes = dba.getStrokes(id);
				colors = dba.getColors(id);
				widths = dba.getWidths(id);
				currentStroke = dba.getCurrentStrokes(id);
				dba.close();
			}

			getIntent().removeExtra("id");
			getIntent().removeExtra("riferimento");
			getIntent().removeExtra("tipo");
			getIntent().removeExtra("tipologia");
			getIntent().removeExtra("piano");
			getIntent().removeExtra("vani");
			getIntent().removeExtra("facciata");
			getIntent().removeExtra("condo_L");
			getIntent().removeExtra("costo_e");
			getIntent().removeExtra("costo_mia_valutazione");
			getIntent().removeExtra("descri_promo");
			getIntent().removeExtra("nome_agente");
			getIntent().removeExtra("id_agente");
			getIntent().removeExtra("telefono");
			getIntent().removeExtra("mail_agente");
			getIntent().removeExtra("id_agenzia");
			getIntent().removeExtra("nomeAgenzia");
			getIntent().removeExtra("telefonoAgenzia");
			getIntent().removeExtra("indirizzo");
			getIntent().removeExtra("latitudine");
			getIntent().removeExtra("longitudine");
			getIntent().removeExtra("foto1");
			getIntent().removeExtra("foto2");
			getIntent().removeExtra("foto3");
			getIntent().removeExtra("foto4");
			getIntent().removeExtra("foto5");
			getIntent().removeExtra("foto6");
			getIntent().removeExtra("foto7");
			getIntent().removeExtra("foto8");
			getIntent().removeExtra("foto9");
			getIntent().removeExtra("foto10");
			getIntent().removeExtra("foto1p");
			getIntent().removeExtra("foto2p");
			getIntent().removeExtra("foto3p");
			getIntent().removeExtra("foto4p");
			getIntent().removeExtra("foto5p");
			getIntent().removeExtra("foto6p");
			getIntent().removeExtra("foto7p");
			getIntent().removeExtra("foto8p");
			getIntent().removeExtra("foto9p");
			getIntent().removeExtra("foto10p");
			getIntent().removeExtra("balconi");
			getIntent().removeExtra("terrazzi");
			getIntent().removeExtra("giardino");
			getIntent().removeExtra("s_giardino_p");
			getIntent().removeExtra("s_patio");
			getIntent().removeExtra("s_portico");
			getIntent().removeExtra("cantina");
			getIntent().removeExtra("autobox");
			getIntent().removeExtra("p_posto_a");
			getIntent().removeExtra("p_soffitta");
			getIntent().removeExtra("p_mansarda");
			getIntent().removeExtra("p_locale_t");
			getIntent().removeExtra("p_posto_moto");
			getIntent().removeExtra("p_cap");
			getIntent().removeExtra("p_comune");
			getIntent().removeExtra("p_circoscrizione");
			getIntent().removeExtra("p_votazione");
			getIntent().removeExtra("p_Show");
			getIntent().removeExtra("p_Mail");
			getIntent().removeExtra("p_Calendar");

			// Without these defaults, the upper-casing and comparisons below would throw on a null
			// extra.
			if (tipo == null) {
				tipo = "VENDITA";
			}

			if (tipo.toString().toUpperCase().equals("VENDITA")) {
				LeftButtons
						.setBackgroundResource(R.drawable.pulsanti_large_sx);
				BTNSell.setTextColor(Color.WHITE);
				BTNRent.setTextColor(0xFF585861);
			} else {
				LeftButtons
						.setBackgroundResource(R.drawable.pulsanti_large_dx);
				BTNSell.setTextColor(0xFF585861);
				BTNRent.setTextColor(Color.WHITE);

			}
			
			// A missing flag falls back to "0" here, so such a card opens with not-view selected,
			// while a fresh card without extras keeps the field default "1".
			if (p_show == null) {
				p_show = "0";
			}
			
			if (p_show.toString().toUpperCase().equals("1")) {
				RightButtons
						.setBackgroundResource(R.drawable.pulsanti_large_sx);
					BTNView.setTextColor(Color.WHITE);
					BTNNotView.setTextColor(0xFF585861);
			} else {
				RightButtons
						.setBackgroundResource(R.drawable.pulsanti_large_dx);
				BTNView.setTextColor(0xFF585861);
				BTNNotView.setTextColor(Color.WHITE);

			}
			

			// Restores the saved positions into the spinners filled above; spnToilets is the local
			// from the adapter setup.
			Spinner spnTipologia = (Spinner) findViewById(R.id.spnType);
			spnTipologia.setSelection(tipologia);
			Spinner spnPiano = (Spinner) findViewById(R.id.spnFloor);
			spnPiano.setSelection(piano);
			Spinner spnVani = (Spinner) findViewById(R.id.spnCompartments);
			spnVani.setSelection(vani);
			Spinner spnFacciata = (Spinner) findViewById(R.id.spnKitchen);
			spnFacciata.setSelection(facciata);
			spnToilets.setSelection(condo_L);

			if (costo_e == null) {
				costo_e = "";
			}

			String formattedPrice = "";
			// The stored price is formatted with "." as grouping separator for display, as typed.
			// For example, "250000" is shown as "250.000".
			if (!costo_e.equals("")) {
				// A stored price that is not a plain number makes Double.valueOf throw
				// NumberFormatException out of onCreate.
				Double number = Double.valueOf(costo_e);

				DecimalFormat dec = new DecimalFormat("###,###,###,###", DecimalFormatSymbols.getInstance(Locale.ITALY));
				dec.setMinimumFractionDigits(0);
				formattedPrice = dec.format(number);
			}

			EditText txtCosto_e = (EditText) findViewById(R.id.EDTPrice);
			txtCosto_e.setText(formattedPrice);

			formattedPrice = "";
			// The evaluation is formatted the same way; null or empty leaves the field blank.
			if (costo_mia_valutazione == null || costo_mia_valutazione.equals("")) {
				;
			} else {
				Double number = Double.valueOf(costo_mia_valutazione);

				DecimalFormat dec = new DecimalFormat("###,###,###,###", DecimalFormatSymbols.getInstance(Locale.ITALY));
				dec.setMinimumFractionDigits(0);
				formattedPrice = dec.format(number);
			}

			EditText txtCosto_mia_valutazione = (EditText) findViewById(R.id.EDTMyEvaluation);
			txtCosto_mia_valutazione.setText(formattedPrice);

			// From here on descriptiontext is never null, which the equals("") checks elsewhere
			// rely on.
			descriptiontext = descri_promo != null ? descri_promo : "";

			if (!isTablet) {
				// On phones the note icon is shown as checked whenever the card came with extras,
				// even if the note is empty.
				IBNPostIt.setBackgroundResource(R.drawable.postit_piccolo_checked);
				Button BTNIndirizzo_Mappa = (Button) findViewById(R.id.btnIndirizzoMappa);
				BTNIndirizzo_Mappa.setText(indirizzo);
			} else {
				if (descriptiontext != null)
					BTNPostIt.setText(descriptiontext);
			}

			mapsearch = (MapSearch) findViewById(R.id.mapsearch);
			// Postal code and town are added to the search address only for a new card (id 0). For
			// a stored card the address is used as it is.
			String STRAddress = indirizzo;
			if (cap != null && id == 0)
				STRAddress += " " + cap;
			if (comune != null && id == 0)
				STRAddress += " " + comune;
			if (STRAddress != null) {
				if (!STRAddress.equals("")) {
					mapsearch.setAddress(STRAddress);
				}
			}
			// Coordinates are applied only when both are present; a malformed value makes
			// parseDouble throw.
			if (latitudine != null && longitudine != null) {
				mapsearch.setLatLng(Double.parseDouble(latitudine),
						Double.parseDouble(longitudine));
			}

			ratingBar = (RatingBar) findViewById(R.id.rateHome);
			txtRatingValue = (TextView) findViewById(R.id.txtRating);
			// Restores the text as stored and the stars as the stored value divided by 10, so "35"
			// gives 3.5 stars.
			txtRatingValue.setText(votazione);
			if (votazione != null) {
				ratingBar.setRating(Float.parseFloat(votazione) / 10);
			}
			TextView txtNomeAgente = (TextView) findViewById(R.id.EDTName);
			txtNomeAgente.setText(nome_agente);
			TextView txtTelefonoAgente = (TextView) findViewById(R.id.EDTPhone);
			txtTelefonoAgente.setText(telefono);
			TextView txtidAgenzia = (TextView) findViewById(R.id.EDTIDAgency);
			if (id_agenzia != null)
				txtidAgenzia.setText(id_agenzia);

			TextView txtEDTName = (TextView) findViewById(R.id.EDTNameAgency);
			if (nomeAgenzia != null)
				txtEDTName.setText(nomeAgenzia);
			TextView txtEDTPhone = (TextView) findViewById(R.id.EDTPhoneAgency);
			if (telefonoAgenzia != null)
				txtEDTPhone.setText(telefonoAgenzia);

			// Each slot follows the same rule. A link starting with http, checked
			// case-insensitively, is fetched by DownloadThumbTask, which fills the slot later; a
			// local path is shown at once. Null or empty entries leave the slot untouched. Slots 2
			// to 10 repeat this.
			if (foto1 != null && !foto1.isEmpty()) {
				if (foto1.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto1, 1);
					dtt.execute(foto1);
				} else {
					phg.setPath(1, foto1);
					phg.setPhoto(1, Drawable.createFromPath(foto1));
				}
			}
			if (foto2 != null && !foto2.isEmpty()) {
				if (foto2.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto2, 2);
					dtt.execute(foto2);
				} else {
					phg.setPath(2, foto2);
					phg.setPhoto(2, Drawable.createFromPath(foto2));
				}
			}

			if (foto3 != null && !foto3.isEmpty()) {
				if (foto3.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto3, 3);
					dtt.execute(foto3);
				} else {
					phg.setPath(3, foto3);
					phg.setPhoto(3, Drawable.createFromPath(foto3));

				}
			}

			if (foto4 != null && !foto4.isEmpty()) {
				if (foto4.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto4, 4);
					dtt.execute(foto4);
				} else {
					phg.setPath(4, foto4);
					phg.setPhoto(4, Drawable.createFromPath(foto4));
				}

			}

			if (foto5 != null && !foto5.isEmpty()) {
				if (foto5.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto5, 5);
					dtt.execute(foto5);
				} else {
					phg.setPath(5, foto5);
					phg.setPhoto(5, Drawable.createFromPath(foto5));
				}
			}

			if (foto6 != null && !foto6.isEmpty()) {
				if (foto6.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto6, 6);
					dtt.execute(foto6);
				} else {
					phg.setPath(6, foto6);
					phg.setPhoto(6, Drawable.createFromPath(foto6));
				}
			}

			if (foto7 != null && !foto7.isEmpty()) {
				if (foto7.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto7, 7);
					dtt.execute(foto7);
				} else {
					phg.setPath(7, foto7);
					phg.setPhoto(7, Drawable.createFromPath(foto7));
				}
			}

			if (foto8 != null && !foto8.isEmpty()) {
				if (foto8.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto8, 8);
					dtt.execute(foto8);
				} else {
					phg.setPath(8, foto8);
					phg.setPhoto(8, Drawable.createFromPath(foto8));
				}
			}

			if (foto9 != null && !foto9.isEmpty()) {
				if (foto9.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto9, 9);
					dtt.execute(foto9);
				} else {
					phg.setPath(9, foto9);
					phg.setPhoto(9, Drawable.createFromPath(foto9));
				}
			}

			if (foto10 != null && !foto10.isEmpty()) {
				if (foto10.toLowerCase().startsWith("http")) {
					DownloadThumbTask dtt = new DownloadThumbTask();
					dtt.setParams(foto10, 10);
					dtt.execute(foto10);
				} else {
					phg.setPath(10, foto10);
					phg.setPhoto(10, Drawable.createFromPath(foto10));
				}
			}

			// Each "SI" flag selects a fixed index, 1 to 6 here and 1 to 7 for appurtenances, in
			// the same order the save loops check the labels.
			MultiSelectionSpinner spnSpaziAperti = (MultiSelectionSpinner) findViewById(R.id.spnExternal);

			if (balconi != null) {
				if (balconi.equals("SI")) {
					spnSpaziAperti.setSelectionUnique(1);
				}
			}
			if (terrazzi != null) {
				if (terrazzi.equals("SI")) {
					spnSpaziAperti.setSelectionUnique(2);
				}
			}
			if (giardino != null) {
				if (giardino.equals("SI")) {
					spnSpaziAperti.setSelectionUnique(3);
				}
			}
			if (s_giardino_p != null) {
				if (s_giardino_p.equals("SI")) {
					spnSpaziAperti.setSelectionUnique(4);
				}
			}
			if (s_patio != null) {
				if (s_patio.equals("SI")) {
					spnSpaziAperti.setSelectionUnique(5);
				}
			}
			if (s_portico != null) {
				if (s_portico.equals("SI")) {
					spnSpaziAperti.setSelectionUnique(6);
				}
			}

			MultiSelectionSpinner spnPertinenze = (MultiSelectionSpinner) findViewById(R.id.spnCompetence);

			if (cantina != null) {
				if (cantina.equals("SI")) {
					spnPertinenze.setSelectionUnique(1);
				}
			}

			if (autobox != null) {
				if (autobox.equals("SI")) {
					spnPertinenze.setSelectionUnique(2);
				}
			}
			if (p_posto_a != null) {
				if (p_posto_a.equals("SI")) {
					spnPertinenze.setSelectionUnique(3);
				}
			}
			if (p_soffitta != null) {
				if (p_soffitta.equals("SI")) {
					spnPertinenze.setSelectionUnique(4);
				}
			}
			if (p_mansarda != null) {
				if (p_mansarda.equals("SI")) {
					spnPertinenze.setSelectionUnique(5);
				}
			}
			if (p_locale_t != null) {
				if (p_locale_t.equals("SI")) {
					spnPertinenze.setSelectionUnique(6);
				}
			}
			if (p_posto_moto != null) {
				if (p_posto_moto.equals("SI")) {
					spnPertinenze.setSelectionUnique(7);
				}
			}
			
			// On tablets, a card with a reference shows that reference in place of the
			// search-by-ID button.
			if (riferimento != null && isTablet) {
				IBNSearchByID.setVisibility(View.INVISIBLE);
				RelativeLayout RLIDProgedil = (RelativeLayout) findViewById(R.id.RLIDProgedil);
				RLIDProgedil.setVisibility(View.VISIBLE);
				TextView txtIDProgedil = (TextView) findViewById(R.id.txtIDProgedil);
				txtIDProgedil.setTypeface(fontstandard);
				txtIDProgedil.setText(riferimento);

				
			}

		}

		ImageButton IBNEmailAgency = (ImageButton) findViewById(R.id.IBNEmailAgency);
		// Needs an agency ID in the field. The matching Agenzia from the local database supplies
		// the address for a mailto intent whose subject and body join resource strings, the
		// selected type label and the map address. A blank ID and an unknown agency show the same
		// alert.
		IBNEmailAgency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DatabaseHandler db = new DatabaseHandler(HomeCardActivity.this);

				TextView EDTIDAgency = (TextView) findViewById(R.id.EDTIDAgency);
				String IDAgenzia = EDTIDAgency.getText().toString();
				if (!IDAgenzia.equals("")) {
					// The flag is set as soon as an ID is present, before the lookup, so it reads
					// "1" even when the agency is not found.
					p_sendEmail = "1";
					tipologia = ((Spinner) findViewById(R.id.spnType)).getSelectedItemPosition();
					Agenzia ag = db.getAgenzia(IDAgenzia);
					if (ag != null) {
						String MlAddress = ag.getEmail();
						Intent emailIntent = new Intent(
								Intent.ACTION_SENDTO, Uri.fromParts(
										"mailto", MlAddress, null));
						String STRSubject = getResources().getString(
								R.string.agency_mail_subject);
						// The current spinner position indexes the tipologia array, so the spinner
						// and the array must line up.
						STRSubject += " "
								+ getResources().getStringArray(
										R.array.tipologia)[tipologia];
						STRSubject += " " + mapsearch.getAddress();

						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								STRSubject);

						String STRMessage = getResources().getString(
								R.string.agency_mail_object);
						STRMessage += " " + ag.getNome();

						STRMessage += " "
								+ getResources().getString(
										R.string.agency_mail_of);
						STRMessage += " " + ag.getIndirizzo();
						STRMessage += " "
								+ getResources().getString(
										R.string.agency_mail_for);
						STRMessage += " "
								+ getResources().getStringArray(
										R.array.tipologia)[tipologia];
						STRMessage += " " + mapsearch.getAddress();

						emailIntent.putExtra(Intent.EXTRA_TEXT,
								STRMessage);

						startActivity(Intent.createChooser(emailIntent,
								STRSubject));

					} else {
						String STRTitle = getResources().getString(
								R.string.no_agency_title);
						String STRMessage = getResources().getString(
								R.string.no_agency_message);
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
								HomeCardActivity.this);
						dlgAlert.setMessage(STRMessage);
						dlgAlert.setTitle(STRTitle);
						dlgAlert.setPositiveButton(
								"Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

									}

								});
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();

					}
				} else {
					String STRTitle = getResources().getString(
							R.string.no_agency_title);
					String STRMessage = getResources().getString(
							R.string.no_agency_message);
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
							HomeCardActivity.this);
					dlgAlert.setMessage(STRMessage);
					dlgAlert.setTitle(STRTitle);
					dlgAlert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}

							});
					dlgAlert.setCancelable(true);
					dlgAlert.create().show();

				}
				// The database is closed after every branch, including the alerts.
				db.close();

			}
		});

		ImageButton IBNCalendarAgency = (ImageButton) findViewById(R.id.IBNCalendarAgency);
		IBNCalendarAgency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the calendar's insert screen with an event titled by the property type,
				// holding the note text and map address. The event starts 3 hours from now and
				// lasts one hour, so at 10:00 it runs from 13:00 to 14:00.
				p_calendar = "1";
				tipologia = ((Spinner) findViewById(R.id.spnType)).getSelectedItemPosition();
				descri_promo = descriptiontext;

				Calendar beginCal = Calendar.getInstance();
				beginCal.setTime(new Date());
				beginCal.add(Calendar.HOUR, 3);
				beginCal.getTimeInMillis();

				Calendar endCal = (Calendar) beginCal.clone();
				endCal.add(Calendar.HOUR, 1);
				endCal.getTimeInMillis();

				Intent intent = new Intent(Intent.ACTION_INSERT);
				// This item type, together with the title, description, eventLocation, beginTime
				// and endTime extras, is the standard calendar insert contract.
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("title", getResources().getStringArray(
						R.array.tipologia)[tipologia]);
				intent.putExtra("description", descri_promo);
				intent.putExtra("eventLocation", mapsearch.getAddress());
				intent.putExtra("beginTime", beginCal.getTimeInMillis());
				intent.putExtra("endTime", endCal.getTimeInMillis());

				startActivity(intent);
			}

		});

		
		final EditText EDTMyEvaluation = (EditText) findViewById(R.id.EDTMyEvaluation);
		EDTMyEvaluation.setTypeface(fontstandard);
		
		final EditText EDTPrice = (EditText) findViewById(R.id.EDTPrice);
		EDTPrice.setTypeface(fontstandard);

		// Both price fields pass their text to CommonFunctions.checkNumberText after each edit,
		// except while the shared static flag CommonFunctions.statoTextChange is set.
		EDTPrice.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!CommonFunctions.statoTextChange) {

					CommonFunctions.checkNumberText(EDTPrice);

				}

			}

		});

		EDTMyEvaluation.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!CommonFunctions.statoTextChange) {

					CommonFunctions.checkNumberText(EDTMyEvaluation);

				}

			}

		});
		
		
		
		mapsearch = (MapSearch) findViewById(R.id.mapsearch);
		// Choosing an address copies it to the address button and slides the map out, exactly as a
		// back press does.
		mapsearch.setOnAddressSelectedListener(new OnAddressSelectedListener() {

			@Override
			public void onAddressSelected(boolean selected) {
				Button btnIndirizzoMappa = (Button) findViewById(R.id.btnIndirizzoMappa);
				btnIndirizzoMappa.setText(mapsearch.getAddress());

				TranslateAnimation translate = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -1f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
				translate.setDuration(500);
				translate.setFillAfter(true);
				translate.setAnimationListener(new AnimationListener() {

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

		if (!isTablet) {
			Button BTNIndirizzo_Mappa = (Button) findViewById(R.id.btnIndirizzoMappa);
			BTNIndirizzo_Mappa.setTypeface(fontstandard);
		}

	}

	/**
	 * Does nothing with an empty number. ACTION_CALL places the call directly instead of opening
	 * the dialer.
	 */
	public void makeCall(View vi) {

		EditText EDTPhoneAgency = (EditText) findViewById(R.id.EDTPhoneAgency);
		String STRPhone = EDTPhoneAgency.getText().toString();
		if (!STRPhone.equals("")) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + STRPhone));
			startActivity(callIntent);
		}
	}

	/**
	 * Two-tap control. The first tap slides the button 40% of its width left and 10% up while the
	 * image fades over 750 ms. From the end of that animation a 3-second window opens in which a
	 * second tap starts FurnishHomeCard; after it, both views snap back. Taps during the 750 ms
	 * restart the animation.
	 */
	public void Arreda(final View BTNArreda) {

		final ImageView IMWArreda = (ImageView) findViewById(R.id.IMWArreda);

		if (!furnishVisible) {

			TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.1f);
			translate.setDuration(750);
			translate.setFillAfter(true);

			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(750);
			fadeOut.setFillAfter(true);

			translate.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					furnishVisible = true;
					// A new Handler per tap posts to the main thread. The runnable clears both
					// animations, which returns the views to their layout positions, and closes
					// the window.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							BTNArreda.clearAnimation();
							IMWArreda.clearAnimation();
							furnishVisible = false;
						}
					}, 3000);

				}
			});
			BTNArreda.startAnimation(translate);
			IMWArreda.startAnimation(fadeOut);
		} else {
			Intent intent = new Intent(this, FurnishHomeCard.class);
			startActivity(intent);
		}
	}

	/**
	 * Makes the map visible and slides it in from one width to the left over 500 ms. mapVisible
	 * turns true only when the slide ends, so a back press during the slide finishes the activity.
	 */
	public void ShowMap(View view) {
		MapSearch mapsearch = (MapSearch) findViewById(R.id.mapsearch);
		mapsearch.setVisibility(View.VISIBLE);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		translate.setDuration(500);
		translate.setFillAfter(true);
		translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mapVisible = true;
			}

		});
		mapsearch.startAnimation(translate);
	}

	public void ShowNotes(View v) {
		Intent intFreeHand = new Intent(this, FreeHandActivity.class);

		if (BtNote != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BtNote.compress(Bitmap.CompressFormat.PNG, 100, baos);

			byte[] b = baos.toByteArray();
			intFreeHand.putExtra("loadedBitmap", b);
			intFreeHand.putExtra("strokes", strokes);
			intFreeHand.putExtra("currentStrokeIndex", currentStrokeIndex);
			intFreeHand.putExtra("colors", colors);
			intFreeHand.putExtra("widths", widths);
			intFreeHand.putExtra("currentStroke", currentStroke);
			
		}

		if (!descriptiontext.equals("")) {
			intFreeHand.putExtra("descriptiontext", descriptiontext);
		}
		startActivityForResult(intFreeHand, 2);
		if (isTablet) {
			LLNote.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Same two-tap pattern as Arreda, opening RestructHomeActivity on the second tap.
	 */
	public void Ristruttura(final View BTNRistruttura) {

		final ImageView IMWRistruttura = (ImageView) findViewById(R.id.IMWRistruttura);

		if (!restructVisible) {

			TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.1f);
			translate.setDuration(750);
			translate.setFillAfter(true);

			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(750);
			fadeOut.setFillAfter(true);

			translate.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					restructVisible = true;
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							BTNRistruttura.clearAnimation();
							IMWRistruttura.clearAnimation();
							restructVisible = false;
						}
					}, 3000);

				}
			});
			BTNRistruttura.startAnimation(translate);
			IMWRistruttura.startAnimation(fadeOut);
		} else {
			Intent intent = new Intent(this, RestructHomeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same two-tap pattern as Arreda, opening BankActivity on the second tap.
	 */
	public void Calcola(final View BTNCalcola) {
		final ImageView IMWCalcola = (ImageView) findViewById(R.id.IMWCalcola);

		if (!bankVisible) {

			TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.1f);
			translate.setDuration(750);
			translate.setFillAfter(true);

			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(750);
			fadeOut.setFillAfter(true);

			translate.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					bankVisible = true;
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							BTNCalcola.clearAnimation();
							IMWCalcola.clearAnimation();
							bankVisible = false;
						}
					}, 3000);

				}
			});
			BTNCalcola.startAnimation(translate);
			IMWCalcola.startAnimation(fadeOut);
		} else {
			Intent intent = new Intent(this, BankActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sets tipo like the BTNSell listener but restyles LLVenditaAffitto rather than LeftButtons.
	 */
	public void Vendita(View v) {
		findViewById(R.id.LLVenditaAffitto)
				.setBackgroundResource(R.drawable.pulsanti_large_sx);
		((Button) findViewById(R.id.BTNSell)).setTextColor(Color.WHITE);
		((Button) findViewById(R.id.BTNRent)).setTextColor(0xFF585861);
		tipo = "VENDITA";

	}

	/**
	 * Mirror of Vendita for rent.
	 */
	public void Affitto(View v) {
		findViewById(R.id.LLVenditaAffitto)
				.setBackgroundResource(R.drawable.pulsanti_large_dx);
		((Button) findViewById(R.id.BTNSell)).setTextColor(0xFF585861);
		((Button) findViewById(R.id.BTNRent)).setTextColor(Color.WHITE);
		tipo = "AFFITTO";
	}

	/**
	 * Writes a one-page PDF of the card to the Download folder on external storage and hands it to
	 * a mail chooser. The progress dialog shown here is dismissed in onScanCompleted. An
	 * exception in the try block prints a stack trace and dismisses the dialog.
	 */
	public void SendPDF(View v) {
		
		Log.w("inizio", "inizio");
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Preparazione mail");
		mProgressDialog.setMessage("Attendere prego...");
		mProgressDialog.show();
		
		// The reference becomes part of the name: reference "123" gives casApp_Immobile_123.pdf,
		// and no reference gives casApp_Immobile.pdf. Exporting the same card again replaces that
		// file.
		String Filename = "casApp_Immobile";

		if (riferimento != null) {
			Filename += "_" + riferimento;
		}

		Filename += ".pdf";

		File myFile = new File(Environment.getExternalStorageDirectory()
				+ "/Download/" + Filename);
		if (myFile.exists()) {
			myFile.delete();
		}

		try {
			Document document = new Document();

			FileOutputStream file = new FileOutputStream(
					Environment.getExternalStorageDirectory() + "/Download/"
							+ Filename);

			PdfWriter writer = PdfWriter.getInstance(document, file);
			// The page event is registered before document.open and draws the background each time
			// a page ends.
			writer.setPageEvent(new PDFBackground());
			document.open();

			// The font is loaded from the classpath path under assets, with IDENTITY_H encoding
			// and embedding turned on, so the text is drawn with this font inside the PDF.
			BaseFont bfPlay = BaseFont.createFont("assets/fonts/PlayBold.ttf",
					BaseFont.IDENTITY_H, true);
			Font bffont = new Font(bfPlay, 12);
			Font bffont2 = new Font(bfPlay, 10);

			ColumnText ct = new ColumnText(writer.getDirectContent());
			// A new Document uses A4 (595 by 842 points), so the list column runs from about x 109
			// to 300 and up to y 310.
			float left = document.getPageSize().getWidth() / 6f + 10f;
			ct.setSimpleColumn(left, 0, 300, 310);

			com.itextpdf.text.Paragraph p = new Paragraph();
			com.itextpdf.text.List list = new com.itextpdf.text.List();
			list.setListSymbol("");

			Spinner spnType = (Spinner) findViewById(R.id.spnType);
			// Position 0 of each spinner is left out of the PDF, unlike save, where it is stored.
			if (spnType.getSelectedItemPosition() != 0) {
				list.add(new ListItem(getResources().getString(R.string.type)
						+ ": " + spnType.getSelectedItem().toString(), bffont));
			}

			Spinner spnFloor = (Spinner) findViewById(R.id.spnFloor);
			if (spnFloor.getSelectedItemPosition() != 0) {
				list.add(new ListItem(getResources().getString(R.string.floor)
						+ ": " + spnFloor.getSelectedItem().toString(), bffont));
			}

			Spinner spnCompartments = (Spinner) findViewById(R.id.spnCompartments);
			if (spnCompartments.getSelectedItemPosition() != 0) {
				list.add(new ListItem(
						getResources().getString(R.string.compartments) + ": "
								+ spnCompartments.getSelectedItem().toString(),
						bffont));
			}

			Spinner spnKitchen = (Spinner) findViewById(R.id.spnKitchen);
			if (spnKitchen.getSelectedItemPosition() != 0) {
				list.add(new ListItem(getResources().getString(R.string.kitchen)
						+ ": " + spnKitchen.getSelectedItem().toString(), bffont));
			}

			Spinner spnToilets = (Spinner) findViewById(R.id.spnToilets);
			if (spnToilets.getSelectedItemPosition() != 0) {
				list.add(new ListItem(getResources().getString(R.string.toilets)
						+ ": " + spnToilets.getSelectedItem().toString(), bffont));
			}

			MultiSelectionSpinner spnExternal = (MultiSelectionSpinner) findViewById(R.id.spnExternal);
			// Selected labels are joined with ", ", so labels A, B and C print as "A, B, C".
			if (spnExternal.getSelectedStrings().size() != 0) {
				String ToWrite = "";
				for (int i = 0; i < spnExternal.getSelectedStrings().size(); i++) {
					if (!ToWrite.equals("")) {
						ToWrite += ", ";
					}
					ToWrite += spnExternal.getSelectedStrings().get(i);
				}
				list.add(new ListItem(getResources().getString(
						R.string.external)
						+ ": " + ToWrite, bffont));
			}
			MultiSelectionSpinner spnCompetence = (MultiSelectionSpinner) findViewById(R.id.spnCompetence);
			if (spnCompetence.getSelectedStrings().size() != 0) {
				String ToWrite = "";
				for (int i = 0; i < spnCompetence.getSelectedStrings().size(); i++) {
					if (!ToWrite.equals("")) {
						ToWrite += ", ";
					}
					ToWrite += spnCompetence.getSelectedStrings().get(i);
				}
				list.add(new ListItem(getResources().getString(
						R.string.competence)
						+ ": " + ToWrite, bffont));
			}

			p.add(list);
			ct.addElement(p);
			ct.go();

			// The note text fills a right-hand column from x 330 to 540 with 15-point leading.
			if (!descriptiontext.equals("")) {
				ColumnText ctdesc = new ColumnText(writer.getDirectContent());
				Phrase descText = new Phrase(descriptiontext, bffont2);
				ctdesc.setSimpleColumn(descText, 330, 0, 540, 310, 15,
						Element.ALIGN_LEFT);
				ctdesc.go();
			}

			EditText EDTPhoneAgency = (EditText) findViewById(R.id.EDTPhoneAgency);
			EditText EDTPhone = (EditText) findViewById(R.id.EDTPhone);
			String TelAgenzia = EDTPhoneAgency.getText().toString();
			// Agency phone and name fall back to the agent's when empty. The agency line is
			// printed only if some name results, with " - " and the phone appended when a number
			// exists.
			if (TelAgenzia.equals("")) {
				TelAgenzia = EDTPhone.getText().toString();
			}

			EditText EDTNameAgency = (EditText) findViewById(R.id.EDTNameAgency);
			EditText EDTName = (EditText) findViewById(R.id.EDTName);
			String NomeAgenzia = EDTNameAgency.getText().toString();
			if (NomeAgenzia.equals("")) {
				NomeAgenzia = EDTName.getText().toString();
			}
			if (!NomeAgenzia.equals("")) {
				String ToWrite = getResources().getString(
						R.string.agency_upper)
						+ ": ";
				ToWrite += NomeAgenzia;
				if (!TelAgenzia.equals("")) {
					ToWrite += " - " + TelAgenzia;

				}

				ColumnText cttelage = new ColumnText(writer.getDirectContent());
				Phrase ageText = new Phrase(ToWrite, bffont2);

				cttelage.setSimpleColumn(ageText, 40, 0,
						document.getPageSize().getWidth(), 90, 15,
						Element.ALIGN_CENTER);
				cttelage.go();
			}

			EditText EDTPrice = (EditText) findViewById(R.id.EDTPrice);

			String STRPrice = getResources().getString(R.string.price);
			// The price is printed as the field shows it, including its grouping dots.
			STRPrice += " € " + EDTPrice.getText().toString();

			ColumnText cttprice = new ColumnText(writer.getDirectContent());
			Phrase priceText = new Phrase(STRPrice, bffont);

			cttprice.setSimpleColumn(priceText, 360, 0, 600, 160, 15,
					Element.ALIGN_LEFT);
			cttprice.go();
			
			EditText EDTMyEvaluation = (EditText) findViewById(R.id.EDTMyEvaluation);

			String STRmyevaluation = getResources().getString(R.string.myevaluation);
			STRmyevaluation += " € " + EDTMyEvaluation.getText().toString();

			ColumnText cttevaluation = new ColumnText(writer.getDirectContent());
			Phrase evaluationText = new Phrase(STRmyevaluation, bffont2);
			

			// The evaluation sits just below the price: its column tops out at 150 instead of 160.
			cttevaluation.setSimpleColumn(evaluationText, 360, 0, 600, 150, 15,
					Element.ALIGN_LEFT);
			cttevaluation.go();

			if (riferimento != null) {
				ColumnText cttID = new ColumnText(writer.getDirectContent());
				Phrase IDText = new Phrase(riferimento, bffont);
				cttID.setSimpleColumn(IDText, 160, 0, 600, 346, 15,
						Element.ALIGN_LEFT);
				cttID.go();
			}

			ColumnText ctttype = new ColumnText(writer.getDirectContent());
			// tipo is non-null here because of the field default, the button handlers and the null
			// check in onCreate.
			Phrase typeText = new Phrase(tipo.toUpperCase(), bffont);
			ctttype.setSimpleColumn(typeText, 280, 0, 600, 360, 15,
					Element.ALIGN_LEFT);
			ctttype.go();

			if (mapsearch != null) {
				if (mapsearch.getAddress() != null) {
					ColumnText cttaddress = new ColumnText(
							writer.getDirectContent());
					Phrase addressText = new Phrase(mapsearch.getAddress(),
							bffont2);
					cttaddress.setSimpleColumn(addressText, 280, 0, 600, 340,
							15, Element.ALIGN_LEFT);
					cttaddress.go();
				}
			}

			// Only gallery slots 1 to 4 are printed, in a 2 by 2 grid. On A4 each photo is about
			// 208.8 by 149.1 points. Odd slots start at x 109.2 and even ones 211.8 further right;
			// slots 1 and 2 sit at y 603.7, above slots 3 and 4 at y 452.6.
			for (int i = 1; i < 5; i++) {
				if (phg.getPath(i) != null) {

					Image image = Image.getInstance(new URL("file://"
							+ phg.getPath(i)));
					float leftpoint = document.getPageSize().getWidth() / 6f + 10f;
					float width = document.getPageSize().getWidth() / 2.85f;
					float height = width / 1.4f;
					float topposition = height / 2f;
					topposition = document.getPageSize().getHeight()
							- topposition;
					topposition -= height * 2f;
					topposition -= height / 9f;

					boolean isEven = false;
					if (i % 2 == 0) {
						isEven = true;
					}
					boolean isUpperRow = true;
					if (i > 2) {
						isUpperRow = false;
					}

					image.scaleAbsolute(width, height);

					image.setAbsolutePosition(
							((isEven ? 1 : 0) * (3f + width)) + leftpoint,
							((isUpperRow ? 1 : 0) * (2f + height)) + topposition);

					document.add(image);
				}
			}

			
			// With both coordinates non-zero, the map task adds the map and then closes and mails
			// the document, so it must stay open until then. Otherwise it is closed and mailed
			// now.
			if (mapsearch != null) {
				if (mapsearch.getLatitude() != 0 && mapsearch.getLongitude() != 0) {
					DownloadMapTask dmt = new DownloadMapTask();
					dmt.setDocument(document);
					dmt.setFileName(Filename);
					dmt.execute("");
				}
				else
				{
					document.close();
					sendMail(Filename);
				}
			}
			else
			{
				document.close();
				sendMail(Filename);
			}

		} catch (FileNotFoundException e) {
			// On any of these failures no mail is sent and only the progress dialog is dismissed.
			e.printStackTrace();
			mProgressDialog.dismiss();
		} catch (DocumentException e) {
			e.printStackTrace();
			mProgressDialog.dismiss();
		} catch (IOException e) {
			e.printStackTrace();
			mProgressDialog.dismiss();
		}

	}

	class PDFBackground extends PdfPageEventHelper {

		// This method is called each time when a page is finished.
		public void onEndPage(PdfWriter writer, Document document) {
			try {
				// The asset is decoded and re-encoded as JPEG bytes so that iText can build an
				// Image. The matrix width, 0, 0, height, 0, 0 stretches it over the whole page on
				// the under-content layer, behind the text. Any failure leaves that page without a
				// background.
				InputStream ims = getAssets().open("sfondopdf.jpg");
				Bitmap bmp = BitmapFactory.decodeStream(ims);
				ims.close();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				Image background = Image.getInstance(stream.toByteArray());

				float width = document.getPageSize().getWidth();
				float height = document.getPageSize().getHeight();

				writer.getDirectContentUnder().addImage(background, width, 0,
						0, height, 0, 0);
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			super.onEndPage(writer, document);
		}
	}

	

	void sendMail(String Filename) {
		
		Log.w("invio", "invio");
		
		// A single attachment still goes through ACTION_SEND_MULTIPLE. EXTRA_STREAM is added only
		// once all URIs are ready.
		mIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		mIntent.setType("text/plain");
		mIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.pdf_mail_subject));
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		Vector uris = new Vector<String>();

		uris.add(Environment.getExternalStorageDirectory() + "/Download/"
				+ Filename);

		// The expected count and the cleared list must be in place before scanning starts, because
		// onScanCompleted compares against them.
		mNumberExpectedConvertedUris = uris.size();
		mContentUris.clear();

		if (uris.size() > 0) {

			convertAbsPathToContentUri(uris);

		}
	}

	/**
	 * Queues every path and starts only the first scan. Each completed scan pops the next, so only
	 * one connection is active at a time; the stack scans the last path first.
	 */
	private void convertAbsPathToContentUri(Vector absPaths) {

		for (int i = 0; i < absPaths.size(); i++) {

			String absPath = absPaths.get(i).toString();

			mContentUrisStack.push(absPath);
		}

		if (!mContentUrisStack.empty()) {
			convertAbsPathToContentUri(mContentUrisStack.pop());
		}
	}

	/**
	 * A fresh connection is made for each path. The scan itself starts in onMediaScannerConnected
	 * once the service is bound.
	 */
	private void convertAbsPathToContentUri(String absPath) {

		mAbsPath = absPath;

		mMsc = new MediaScannerConnection(getApplicationContext(), this);

		mMsc.connect();
	}

	@Override
	public void onMediaScannerConnected() {

		mMsc.scanFile(mAbsPath, null);
	}

	@Override
	public void onScanCompleted(String path, final Uri uri) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mContentUris) {
					mContentUris.add(uri);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mContentUrisStack.empty()) {
							convertAbsPathToContentUri(mContentUrisStack.pop());
						}
					}
				});

				if (mContentUris.size() == mNumberExpectedConvertedUris) {
					
					mProgressDialog.dismiss();
					mIntent.putExtra(Intent.EXTRA_STREAM, mContentUris);

					startActivity(Intent.createChooser(mIntent, "Invio Mail"));
				}
			}
		});
		mMsc.disconnect();
	}

	/**
	 * Fetches the static map in the background and adds it to the open PDF on completion. The
	 * image travels through the image field, because doInBackground always returns null.
	 */
	public class DownloadMapTask extends AsyncTask<String, Void, Bitmap> {

		Image image;
		String FileName;
		Document document;
		
		public void setFileName(String fileName){
			FileName = fileName;
		}
		
		public void setDocument(Document document){
			this.document = document;
		}
		
		@Override
		protected Bitmap doInBackground(String... arg0) {
			Bitmap b = null;
			try {
				// The request centres a zoom-12, 640 by 135 map at scale 2 on the card's
				// coordinates, with a marker there. Any failure leaves image null.
				image = Image
						.getInstance(new URL("http://maps.google.com/maps/api/staticmap?center="
								+ mapsearch.getLatitude()
								+ ","
								+ mapsearch.getLongitude()
								+ "&zoom=12&size=640x135&sensor=false&markers="
								+ mapsearch.getLatitude()
								+ ","
								+ mapsearch.getLongitude() + "&scale=2"));
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A map that could not be downloaded is left out; the PDF is still closed and sent.
			if (image == null) {
				document.close();
				sendMail(FileName);
				return;
			}
			float leftpoint = document.getPageSize().getWidth() / 6f + 10f;
			float width = document.getPageSize().getWidth() / 2.85f;
			float height = width / 1.4f;
			float topposition = height / 2f;
			topposition = document.getPageSize().getHeight() - topposition;
			topposition -= height * 2f;
			topposition -= height / 9f;

			// The map spans both photo columns under the lower row. On A4 its width is 2 × 208.8 +
			// 1 ≈ 418.5 and its height 2 × 149.1 / 3 − 12 ≈ 87.4. Its bottom is at 452.6 − 87.4 −
			// 3 ≈ 362.2, leaving a 3-point gap below the photos.
			width *= 2f;
			height *= 2f;

			height /= 3f;

			width += 1f;
			height -= 12f;

			image.scaleAbsolute(width, height);

			topposition -= height;
			topposition -= 3f;

			image.setAbsolutePosition(leftpoint, topposition);

			try {
				document.add(image);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			// The document is closed whether or not the image was added, then mailed.
			document.close();
			
			sendMail(FileName);
		}
		
	

	}

	/**
	 * Resolves a content URI to a file path through the DATA column of the first row. On an empty
	 * result, the read after moveToFirst throws.
	 */
	public String convertContentToAbsolutePath(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(contentUri, proj, null, null, null);

		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(columnIndex);
	}

	/**
	 * Downloads a photo link once into the app's files directory and shows it in a gallery slot.
	 * setParams must be called before execute.
	 */
	public class DownloadThumbTask extends AsyncTask<String, Void, Bitmap> {
		String imageLink = "";
		int imageNumber = 0;
		String Filename = "";

		public void setParams(String imageLink, int ImageNMBR) {
			this.imageLink = imageLink;
			this.imageNumber = ImageNMBR;
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			Bitmap bm = null;

			// The cache name is the text after the last slash, so two links ending in the same
			// name share one file and the second is never fetched.
			int lastSlashPosition = imageLink.lastIndexOf('/');
			Filename = imageLink.substring(lastSlashPosition + 1);

			File f = new File(getFilesDir().getAbsolutePath() + "/" + Filename);
			boolean filePresent = f.exists();

			if (!filePresent) {
				Utils.saveBitmapFromURL(this.imageLink, Filename,
						HomeCardActivity.this);
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Decoding from disk also covers a file cached earlier. If nothing readable is there,
			// the slot is left as it was.
			Bitmap PhototoSee = BitmapFactory.decodeFile(getFilesDir()
					.getAbsolutePath() + "/" + Filename);

			if (PhototoSee != null) {

				// Portrait pictures are centre-cropped to a landscape band: 1000 by 1500 becomes
				// 1000 by 746, starting 377 pixels down. Landscape pictures are kept whole.
				if (PhototoSee.getHeight() > PhototoSee.getWidth()) {
					int targetWidth = PhototoSee.getWidth();
					int targetHeight = (int) (PhototoSee.getWidth() / 1.339285714);
					PhototoSee = Bitmap.createBitmap(PhototoSee, 0,
							(PhototoSee.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
				}

				
				
				// The slot records the local cache path, which is what save then stores instead of
				// the link.
				phg.setPath(imageNumber, getFilesDir().getAbsolutePath() + "/"
						+ Filename);
				phg.setPhoto(imageNumber, new BitmapDrawable(getResources(), PhototoSee));

				
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultcode,
			Intent intent) {
		super.onActivityResult(requestCode, resultcode, intent);

		if (requestCode == 2 && resultcode == RESULT_OK) {

			if (intent != null) {
				// The text is replaced only when the editor sent one, so a result without it keeps
				// the previous note.
				if (intent.hasExtra("descriptiontext")) {
					descriptiontext = intent.getStringExtra("descriptiontext");
				}

				Bitmap bmp = null;
				byte[] b = intent.getByteArrayExtra("drawbitmap");
				// The bitmap and the stroke lists are replaced together, and only when a drawing
				// came back.
				if (b != null) {
					bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
					
					BtNote = bmp;
					strokes = (ArrayList) intent.getParcelableArrayListExtra("strokes");
					currentStrokeIndex = intent.getIntExtra("currentStrokeIndex", 0);			
					colors = (ArrayList) intent.getParcelableArrayListExtra("colors");
					widths = (ArrayList) intent.getParcelableArrayListExtra("widths");
					currentStroke = intent.getParcelableArrayListExtra("currentStroke");		

								
				}
				
				// Tablets show the note text on BTNPostIt and the drawing, if any, on the image
				// button.
				if (isTablet) {

					Drawable drawbitmap = null;

					if (bmp != null) {
						drawbitmap = new BitmapDrawable(bmp);
					}

					 BTNPostIt = (Button) findViewById(R.id.BTNPostIt);
					BTNPostIt.setText(descriptiontext);

					ImageButton IBNPostIt = (ImageButton) findViewById(R.id.IBNPostIt);
					if (drawbitmap != null) {
						IBNPostIt.setImageDrawable(drawbitmap);
					}

				} else {
					// Phones mark the note icon as checked only when the returned text is
					// non-empty; it is never unchecked here.
					if (descriptiontext != null) {
						if (!descriptiontext.isEmpty()) {
							ImageButton IBNPostIt = (ImageButton) findViewById(R.id.IBNPostIt);
							IBNPostIt
									.setBackgroundResource(R.drawable.postit_piccolo_checked);
						}
					}
				}
			}
		} else {
			phg.onActivityResult(requestCode, resultcode, intent);
		}
		
		if (isTablet && requestCode == 2) {
			LLNote.setVisibility(View.VISIBLE);
		}

	}

}
