/*
 * Runs a drawing screen where the user sketches on an AnnotationView with a chosen stroke width
 * and colour, types a description, and hands both back to the caller as the activity result. On
 * the first onResume any earlier drawing, stroke lists and text are restored from the launching
 * Intent. The fields mirror the view's stroke state: on phones they are filled each time the
 * BTNFreeDraw toggle closes the note, on tablets when the close button is pressed. Closing returns
 * the description in every case, and adds a PNG of the drawing plus the stroke lists only when a
 * bitmap is held, then finishes with RESULT_OK.
 */
package com.galnetia.casaapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.components.AnnotationView;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.Graphics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FreeHandActivity extends Activity {
	
	/**
	 * The drawing surface; every tool button and each snapshot reads or changes it.
	 */
	AnnotationView annotationview;
	
	/**
	 * Last snapshot of the drawing, or the loaded one; while it is null the result carries no
	 * drawing extras at all.
	 */
	Bitmap drawbitmap;
	
	/**
	 * Stroke state copied from the view or from the launching Intent, sent back in the result
	 * under the keys strokes, colors, widths, currentStroke and currentStrokeIndex.
	 */
	ArrayList<ArrayList<Point>> strokes;	
	int currentStrokeIndex;
	ArrayList<Integer> colors;
	ArrayList<Float> widths;	
	ArrayList<Point> currentStroke;

	boolean isTablet=false;
	/**
	 * Phone-only toggle state: true while RLGeneral is shifted up by 450 dp.
	 */
	boolean noteisOpened=false;
	/**
	 * Guards onResume so the Intent extras are applied once per instance; a new instance starts
	 * false again.
	 */
	boolean stateRestored=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_hand);

		// Chooses between the two layout variants; each branch below looks up only the widgets of
		// its own variant.
		isTablet=CommonFunctions.isTablet(this);

		annotationview=(AnnotationView)findViewById(R.id.AnnotationView);

		Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
		Typeface fonthand = Typeface.createFromAsset(getAssets(), "fonts/Handwriting.ttf");

		// Giving the close button focus at start keeps the initial focus off the description
		// field.
		ImageButton IMBClose=(ImageButton)findViewById(R.id.IMBClose);
		IMBClose.setFocusable(true);
		IMBClose.setFocusableInTouchMode(true);
		IMBClose.requestFocus(); 
		
		TextView TXTDescription = (TextView) findViewById(R.id.TXTDescription);
		TXTDescription.setTypeface(fontstandard);
		
		EditText EDTDescription = (EditText) findViewById(R.id.EDTDescription);
		EDTDescription.setTypeface(fontstandard);		

		if (isTablet) {
			TextView TXTFreeHand = (TextView) findViewById(R.id.TXTFreeHand);
			TXTFreeHand.setTypeface(fonthand);
		}
		else {
			Button BTNFreeDraw=(Button)findViewById(R.id.BTNFreeDraw);
			BTNFreeDraw.setTypeface(fontstandard);
			// Upper-cases whatever label the layout supplies, using the default locale.
			BTNFreeDraw.setText(BTNFreeDraw.getText().toString().toUpperCase());
			BTNFreeDraw.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					RelativeLayout RLGeneral = (RelativeLayout) findViewById(R.id.RLGeneral);
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.RLHead);
					EditText text = (EditText) findViewById(R.id.EDTDescription);
					// Shadows the field but finds the same view by id.
					AnnotationView annotationview=(AnnotationView)findViewById(R.id.AnnotationView);
					// 450 dp converted to pixels for this screen, used as the shift for opening
					// the note.
					int dp450 = Graphics.dpToPx(450, FreeHandActivity.this);

					Button BTNFreeDraw = (Button) findViewById(R.id.BTNFreeDraw);

					FrameLayout.LayoutParams params;
					// Closing the note snapshots the drawing before the layout changes. On a phone
					// this toggle is the only place the snapshot is taken, so if the note is never
					// opened and closed, the result carries the loaded drawing, or none.
					if (noteisOpened) {
						drawbitmap=annotationview.getBitmap();
						currentStrokeIndex=annotationview.getCurrentStrokeIndex();
						strokes=annotationview.getStrokes();
						colors=annotationview.getColors();
						widths=annotationview.getWidths();
						currentStroke=annotationview.getCurrentStroke();
						
						params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						params.topMargin = 0;
						RLGeneral.setLayoutParams(params);
						BTNFreeDraw.setText(getResources().getString(R.string.textfreehand));
					}
					else {
						params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						// A negative top margin slides the whole RLGeneral up by 450 dp; closing
						// sets it back to 0.
						params.topMargin = -dp450;
						RLGeneral.setLayoutParams(params);
						BTNFreeDraw.setText(getResources().getString(R.string.close));
					}
					// Flipped after the branch, so the branch above acts on the state before this
					// click.
					noteisOpened = !noteisOpened;
				}
			});    	
		}
		
		IMBClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The description is returned in every case, as an empty string when nothing was
				// typed.
				Intent i=new Intent();
				EditText EDTDescription = (EditText) findViewById(R.id.EDTDescription);
				String description=EDTDescription.getText().toString();
				i.putExtra("descriptiontext",description);
				// On tablets no toggle is wired, so the view is snapshotted here, right before the
				// result is packed.
				if (isTablet) {
					drawbitmap=annotationview.getBitmap();
					currentStrokeIndex=annotationview.getCurrentStrokeIndex();
					strokes=annotationview.getStrokes();
					colors=annotationview.getColors();
					widths=annotationview.getWidths();
					currentStroke=annotationview.getCurrentStroke();
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (drawbitmap!=null) {
					// PNG is lossless, so the quality argument 100 has no effect on the bytes.
					drawbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] b = baos.toByteArray();			
					i.putExtra("drawbitmap",b);
					i.putExtra("currentStrokeIndex", currentStrokeIndex);
					i.putExtra("strokes",strokes);
					i.putExtra("colors",colors);
					i.putExtra("widths",widths);
					i.putExtra("currentStroke",currentStroke);
				}
				// RESULT_OK is set on every close, whether or not anything changed.
				FreeHandActivity.this.setResult(RESULT_OK,i);
				finish();
			}
		});
		
		ImageButton IMBPunto1 = (ImageButton) findViewById(R.id.IMBPunto1);
		IMBPunto1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Three fixed stroke widths are offered: 1, 3 and 6.
				annotationview.setCurrentWidth(1.0f);
			}
		});

		ImageButton IMBPunto2 = (ImageButton) findViewById(R.id.IMBPunto2);
		IMBPunto2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annotationview.setCurrentWidth(3.0f);
			}
		});

		ImageButton IMBPunto3 = (ImageButton) findViewById(R.id.IMBPunto3);
		IMBPunto3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annotationview.setCurrentWidth(6.0f);
			}
		});

		ImageButton IMBGomma = (ImageButton) findViewById(R.id.IMBGomma);
		IMBGomma.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Erasing asks first; the No button has no listener and only dismisses the dialog.
				AlertDialog.Builder builder= new AlertDialog.Builder(FreeHandActivity.this);
				builder.setTitle(getResources().getString(R.string.erasedraw))
				.setMessage( getResources().getString( R.string.erasedrawmessage))
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					@Override
					public void onClick (DialogInterface dialog, int which)
					{
						// Only the view is wiped; drawbitmap and the stroke fields keep their last
						// snapshot until the next one is taken.
						annotationview.clearAnnotation();
					}
				}) 
				.setNegativeButton("No",null ) 
				.show();				
			}
		});
		
		ImageButton IMBPaintRed = (ImageButton) findViewById(R.id.IMBPaintRed);
		IMBPaintRed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each colour button follows the same order: set the colour, switch all four icons
				// off, then light its own, since resetting afterwards would turn it off again.
				annotationview.setCurrentColor(Color.parseColor("#e2007a"));
				resetPaintsButtons();
				ImageButton imb = (ImageButton) findViewById(R.id.IMBPaintRed);
				imb.setImageResource(R.drawable.paintredon);
			}
		});
		
		ImageButton IMBPaintGreen = (ImageButton) findViewById(R.id.IMBPaintGreen);
		IMBPaintGreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annotationview.setCurrentColor(Color.parseColor("#799422"));
				resetPaintsButtons();
				ImageButton imb = (ImageButton) findViewById(R.id.IMBPaintGreen);
				imb.setImageResource(R.drawable.paintgreenon);
			}
		});
		
		ImageButton IMBPaintBlue = (ImageButton) findViewById(R.id.IMBPaintBlue);
		IMBPaintBlue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annotationview.setCurrentColor(Color.parseColor("#009ee0"));
				resetPaintsButtons();
				ImageButton imb = (ImageButton) findViewById(R.id.IMBPaintBlue);
				imb.setImageResource(R.drawable.paintblueon);
			}
		});
		
		ImageButton IMBPaintBlack = (ImageButton) findViewById(R.id.IMBPaintBlack);
		IMBPaintBlack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annotationview.setCurrentColor(Color.parseColor("#000000"));
				resetPaintsButtons();
				ImageButton imb = (ImageButton) findViewById(R.id.IMBPaintBlack);
				imb.setImageResource(R.drawable.paintblackon);
			}
		});
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The stroke state and text are restored from the launching Intent on the first resume
		// only, so what was drawn and typed since stays when the screen comes back.
		Bundle extras = getIntent().getExtras();
		// getExtras() is null when the Intent carries no extras, leaving an empty canvas and
		// description.
		if (extras != null && !stateRestored) {
			stateRestored = true;
			// Stroke extras are read only when a bitmap was passed; a description alone is still
			// restored below.
			byte[] b = extras.getByteArray("loadedBitmap");
			if (b!=null) {
				// The loaded drawing is what closing returns until the toggle snapshots a new one;
				// the view is rebuilt only from the stroke lists passed to setBitmap.
				drawbitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

				strokes = (ArrayList) extras.getParcelableArrayList("strokes");
				// A missing index defaults to 0.
				currentStrokeIndex=extras.getInt("currentStrokeIndex", 0);
				colors = (ArrayList) extras.getParcelableArrayList("colors");
				widths = (ArrayList) extras.getParcelableArrayList("widths");
				currentStroke = (ArrayList) extras.getParcelableArrayList("currentStroke");

				annotationview.setBitmap(currentStrokeIndex, strokes, colors, widths, currentStroke);
			}
			String descriptionText=extras.getString("descriptiontext");
			if (descriptionText!=null) {
				EditText EDTDescription = (EditText) findViewById(R.id.EDTDescription);
				EDTDescription.setText(descriptionText);
			}
		}
	}	
	
	/**
	 * Sets all four colour buttons to their unselected icons; callers then mark the chosen one.
	 */
	void resetPaintsButtons() {
		ImageButton imb = (ImageButton) findViewById(R.id.IMBPaintBlack);
		imb.setImageResource(R.drawable.paintblack);
		imb = (ImageButton) findViewById(R.id.IMBPaintBlue);
		imb.setImageResource(R.drawable.paintblue);
		imb = (ImageButton) findViewById(R.id.IMBPaintGreen);
		imb.setImageResource(R.drawable.paintgreen);
		imb = (ImageButton) findViewById(R.id.IMBPaintRed);
		imb.setImageResource(R.drawable.paintred);
	}
}
