/*
 * Builds a screen that styles its text with a font from the app's assets, shows thirty bitmap
 * thumbnails, and opens a full photo viewer, a second activity or an email chooser from view
 * callbacks. On phones it also sets up a menu panel. A header button toggles the boolean
 * isExpanded, loads a LeftMenuFragment into the menu container, and runs an expand or collapse
 * animation on the sliding panel. The back key reads the same flag, so it first closes an open
 * menu and only finishes the activity when the menu is shut. The thumbnail views and the photo
 * viewer share one fixed mapping: view fotoRistrutturaN always pairs with drawable
 * foto_ristruttura_(N-1).
 */
package com.galnetia.casaapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.menu.CollapseAnimation;
import com.galnetia.casaapp.menu.ExpandAnimation;
import com.galnetia.casaapp.menu.LeftMenuFragment;
import com.galnetia.casaapp.utils.CommonFunctions;

/**
 * onCreate must run before any click or back handler, because it fills in the phone-only fields
 * those handlers read: the display metrics, the panel widths and the sliding panel.
 */
public class RestructHomeActivity extends FragmentActivity {
    
    /**
     * Starts false and is set once in onCreate; the phone-only header and menu setup is skipped
     * when it is true.
     */
    boolean isTablet =  false;
    /**
     * Within this class it becomes true only in the menu button's listener, which is registered
     * only on phones, so on tablets it stays false here and back always finishes.
     */
    public boolean isExpanded;
    /**
     * Filled only on phones. It is read once to size the header, the sliding panel and the two
     * panel widths, all in pixels.
     */
    private DisplayMetrics metrics;
    FrameLayout.LayoutParams slidingPanelParameters;
    RelativeLayout.LayoutParams headerPanelParameters;
    /**
     * Negative 75% of the screen width, truncated toward zero by the int cast; for example, 1080
     * px gives -810.
     */
    private int panelWidth;
    /**
     * Positive 75% of the screen width in pixels, passed to both animations. For example, 1080 px
     * gives 810, and 1366 px gives 1024.5, which the cast truncates to 1024.
     */
    private int panelWidth1;
    private RelativeLayout headerPanel;
    /**
     * The panel that both animations act on. It is found only in the phone branch, so it stays
     * null on tablets.
     */
    private RelativeLayout slidingPanel;
    private ImageView menuViewButton;
    /**
     * Holds the most recently created menu fragment; each expand replaces it with a new instance.
     */
    LeftMenuFragment menu;
    
    /**
     * Closes an open menu before it lets the activity close. This takes two presses when the menu
     * is open: the first collapses it and the second finishes.
     */
    public void onBackPressed() {
        if( !isExpanded) {
            finish();
          } else {
            // The flag is cleared before the animation is built, so a second back press finishes
            // the activity right away instead of collapsing again.
            this.isExpanded = false;

            // The arguments mirror the expand call: X runs from 0.75 back to 0.0 relative to the
            // panel's own width, and Y stays at absolute 0. Only the object is constructed; no
            // reference is kept.
            new CollapseAnimation(slidingPanel, this.panelWidth1, 
                    Animation.RELATIVE_TO_SELF, 0.75f, 
                    Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.ABSOLUTE, 0.0f, 
                    Animation.ABSOLUTE, 0.0f);
          }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below looks in it.
        setContentView(R.layout.activity_restruct_home);
        
        // The result decides which views are looked up below. A view that is absent from the
        // inflated layout comes back null and fails on first use.
        isTablet = CommonFunctions.isTablet(this);
        
        String fontPath = "fonts/PlayBold.ttf";
        // One Typeface is created and shared by every text view and button styled below.
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        
        // Phone-only setup: the header title, the panel sizing and the menu toggle.
        if (isTablet==false) {
            TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
            txtHeader.setTypeface(tf);
            
            metrics = new DisplayMetrics();
            // The metrics are in physical pixels, so all widths derived from them are pixels too.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            panelWidth = (int) (metrics.widthPixels * -0.75);
            // The int cast truncates rather than rounds, so odd widths lose their half pixel.
            panelWidth1 = (int) (metrics.widthPixels * 0.75);
    
            headerPanel = (RelativeLayout)findViewById(R.id.header);
            headerPanelParameters = (RelativeLayout.LayoutParams)headerPanel.getLayoutParams();
            // Forces the header to the full screen width so that it matches the sliding panel.
            headerPanelParameters.width = metrics.widthPixels;
            headerPanel.setLayoutParams(headerPanelParameters);
            
            slidingPanel = (RelativeLayout)findViewById(R.id.slidingPanel);
    
            // The cast requires the panel's parent to be a FrameLayout; any other parent type
            // throws ClassCastException here.
            slidingPanelParameters = (android.widget.FrameLayout.LayoutParams) slidingPanel
                    .getLayoutParams();
            // Giving the panel the full screen width makes a 0.75 offset relative to its own width
            // equal panelWidth1. For example, 0.75 × 1080 is 810.
            slidingPanelParameters.width = metrics.widthPixels;
            slidingPanelParameters.height = metrics.heightPixels;
            slidingPanel.setLayoutParams(slidingPanelParameters);
    
            
            menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
            // The listener toggles between the expanded and collapsed states, using isExpanded as
            // the only record of which state is current.
            menuViewButton.setOnClickListener(new View.OnClickListener() {
                              
                 public void onClick(View v) {
                     // Expand path: the flag is set, a new menu fragment is loaded into menuPanel,
                     // and the slide-out animation is started.
                     if( !isExpanded) {
                           isExpanded = true;
                           FragmentManager fragmentManager = getSupportFragmentManager();
                           FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                           // A new fragment is made on every open. Because replace is used rather
                           // than add, it takes the place of whatever fragment menuPanel already
                           // holds, so repeated opens do not stack fragments.
                           menu = new LeftMenuFragment();
                           fragmentTransaction.replace(R.id.menuPanel, menu);
                           // commit schedules the transaction rather than running it at once, so
                           // the fragment may attach after the animation below has been
                           // constructed.
                           fragmentTransaction.commit();
                           
                           // X goes from 0.0 to 0.75 of the panel's own width, and Y stays at
                           // absolute 0. The collapse calls pass the same values in reverse order.
                           new ExpandAnimation(slidingPanel, panelWidth1, 
                                 Animation.RELATIVE_TO_SELF, 0.0f, 
                                 Animation.RELATIVE_TO_SELF, 0.75f,
                                 Animation.ABSOLUTE, 0.0f, 
                                 Animation.ABSOLUTE, 0.0f);
                           
                     } else {
                           // Collapse path: the flag is cleared first, so the next tap expands
                           // again. The fragment is left in place.
                           isExpanded = false;

                           new CollapseAnimation(slidingPanel, panelWidth1, 
                                 Animation.RELATIVE_TO_SELF, 0.75f, 
                                 Animation.RELATIVE_TO_SELF, 0.0f, 
                                 Animation.ABSOLUTE, 0.0f, 
                                 Animation.ABSOLUTE, 0.0f);
                     }
                    }
                    
                  });
        }
        
        
        // These views are styled on both phones and tablets, so every layout variant must contain
        // them; each result is used without a null check.
        TextView txtGhost = (TextView)findViewById(R.id.text_ristruttura1);
        txtGhost.setTypeface(tf);
        
        TextView txtGhost1 = (TextView)findViewById(R.id.text_ristruttura2);
        txtGhost1.setTypeface(tf);
        
        Button scatta_foto_opera = (Button)findViewById(R.id.scatta_foto_opera);
        scatta_foto_opera.setTypeface(tf);
        
        Button invia_email = (Button)findViewById(R.id.invia_email);
        invia_email.setTypeface(tf);
        
        TextView txtGhost2 = (TextView)findViewById(R.id.indirizzoOpera);
        txtGhost2.setTypeface(tf);
        
        TextView txtGhost3 = (TextView)findViewById(R.id.lavori_realizzati);
        txtGhost3.setTypeface(tf);
        
        
	    // Tablet-only views: a back button and a title that replace the phone header.
	    if (CommonFunctions.isTablet(this)==true) {	
            Button BTNBack = (Button)findViewById(R.id.BTNBack);
            BTNBack.setTypeface(tf);
            TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
            txtTitle.setTypeface(tf);
            
            TextView txtGhost4 = (TextView)findViewById(R.id.lavori_realizzati);
            txtGhost4.setTypeface(tf);
        }
        
        // The catch below handles only Error subclasses such as OutOfMemoryError. Exceptions such
        // as ClassCastException or NullPointerException from these steps are not caught and still
        // propagate out of onCreate.
        try {
        	new CommonFunctions();

                // Each of the thirty blocks repeats the same four steps: find view
                // fotoRistrutturaN, load drawable foto_ristruttura_(N-1), scale it, and set the
                // processed bitmap.
                ImageView ii = (ImageView) findViewById(R.id.fotoRistruttura1);
                // The drawable must be a bitmap resource, because the next line casts it to
                // BitmapDrawable.
                Drawable myDrawable = getResources().getDrawable(R.drawable.foto_ristruttura_0);
                // The size is a fixed 230 × 170 pixels with filtering on, whatever the screen
                // density. This keeps a 23:17 ratio even when the source image has a different
                // shape.
                Bitmap bb = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable).getBitmap(), 230, 170, true);
                // The view shows whatever bitmap getRoundedCornerBitmap returns for the scaled
                // copy, not the scaled copy itself.
                ii.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb));
                
                
                // The mapping between view and drawable is offset by one: fotoRistruttura2 shows
                // foto_ristruttura_1. showImage relies on the same offset.
                ImageView ii1 = (ImageView) findViewById(R.id.fotoRistruttura2);
                Drawable myDrawable1 = getResources().getDrawable(R.drawable.foto_ristruttura_1);
                Bitmap bb1 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable1).getBitmap(), 230, 170, true);
                ii1.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb1));
                
                ImageView ii2 = (ImageView) findViewById(R.id.fotoRistruttura3);
                Drawable myDrawable2 = getResources().getDrawable(R.drawable.foto_ristruttura_2);
                Bitmap bb2 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable2).getBitmap(), 230, 170, true);
                ii2.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb2));
                
                ImageView ii3 = (ImageView) findViewById(R.id.fotoRistruttura4);
                Drawable myDrawable3 = getResources().getDrawable(R.drawable.foto_ristruttura_3);
                Bitmap bb3 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable3).getBitmap(), 230, 170, true);
                ii3.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb3));
                
                ImageView ii4 = (ImageView) findViewById(R.id.fotoRistruttura5);
                Drawable myDrawable4 = getResources().getDrawable(R.drawable.foto_ristruttura_4);
                Bitmap bb4 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable4).getBitmap(), 230, 170, true);
                ii4.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb4));
                
                ImageView ii5 = (ImageView) findViewById(R.id.fotoRistruttura6);
                Drawable myDrawable5 = getResources().getDrawable(R.drawable.foto_ristruttura_5);
                Bitmap bb5 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable5).getBitmap(), 230, 170, true);
                ii5.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb5));
                
                ImageView ii6 = (ImageView) findViewById(R.id.fotoRistruttura7);
                Drawable myDrawable6 = getResources().getDrawable(R.drawable.foto_ristruttura_6);
                Bitmap bb6 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable6).getBitmap(), 230, 170, true);
                ii6.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb6));
                
                ImageView ii7 = (ImageView) findViewById(R.id.fotoRistruttura8);
                Drawable myDrawable7 = getResources().getDrawable(R.drawable.foto_ristruttura_7);
                Bitmap bb7 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable7).getBitmap(), 230, 170, true);
                ii7.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb7));
                
                ImageView ii8 = (ImageView) findViewById(R.id.fotoRistruttura9);
                Drawable myDrawable8 = getResources().getDrawable(R.drawable.foto_ristruttura_8);
                Bitmap bb8 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable8).getBitmap(), 230, 170, true);
                ii8.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb8));
                
                ImageView ii9 = (ImageView) findViewById(R.id.fotoRistruttura10);
                Drawable myDrawable9 = getResources().getDrawable(R.drawable.foto_ristruttura_9);
                Bitmap bb9 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable9).getBitmap(), 230, 170, true);
                ii9.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb9));
                
                ImageView ii10 = (ImageView) findViewById(R.id.fotoRistruttura11);
                Drawable myDrawable10 = getResources().getDrawable(R.drawable.foto_ristruttura_10);
                Bitmap bb10 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable10).getBitmap(), 230, 170, true);
                ii10.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb10));
                
                ImageView ii11 = (ImageView) findViewById(R.id.fotoRistruttura12);
                Drawable myDrawable11 = getResources().getDrawable(R.drawable.foto_ristruttura_11);
                Bitmap bb11 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable11).getBitmap(), 230, 170, true);
                ii11.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb11));
                
                ImageView ii12 = (ImageView) findViewById(R.id.fotoRistruttura13);
                Drawable myDrawable12 = getResources().getDrawable(R.drawable.foto_ristruttura_12);
                Bitmap bb12 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable12).getBitmap(), 230, 170, true);
                ii12.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb12));
                
                ImageView ii13 = (ImageView) findViewById(R.id.fotoRistruttura14);
                Drawable myDrawable13 = getResources().getDrawable(R.drawable.foto_ristruttura_13);
                Bitmap bb13 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable13).getBitmap(), 230, 170, true);
                ii13.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb13));
                
                ImageView ii14 = (ImageView) findViewById(R.id.fotoRistruttura15);
                Drawable myDrawable14 = getResources().getDrawable(R.drawable.foto_ristruttura_14);
                Bitmap bb14 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable14).getBitmap(), 230, 170, true);
                ii14.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb14));
                
                ImageView ii15 = (ImageView) findViewById(R.id.fotoRistruttura16);
                Drawable myDrawable15 = getResources().getDrawable(R.drawable.foto_ristruttura_15);
                Bitmap bb15 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable15).getBitmap(), 230, 170, true);
                ii15.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb15));
                
                ImageView ii16 = (ImageView) findViewById(R.id.fotoRistruttura17);
                Drawable myDrawable16 = getResources().getDrawable(R.drawable.foto_ristruttura_16);
                Bitmap bb16 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable16).getBitmap(), 230, 170, true);
                ii16.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb16));
                
                ImageView ii17 = (ImageView) findViewById(R.id.fotoRistruttura18);
                Drawable myDrawable17 = getResources().getDrawable(R.drawable.foto_ristruttura_17);
                Bitmap bb17 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable17).getBitmap(), 230, 170, true);
                ii17.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb17));
                
                ImageView ii18 = (ImageView) findViewById(R.id.fotoRistruttura19);
                Drawable myDrawable18 = getResources().getDrawable(R.drawable.foto_ristruttura_18);
                Bitmap bb18 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable18).getBitmap(), 230, 170, true);
                ii18.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb18));
                
                ImageView ii19 = (ImageView) findViewById(R.id.fotoRistruttura20);
                Drawable myDrawable19 = getResources().getDrawable(R.drawable.foto_ristruttura_19);
                Bitmap bb19 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable19).getBitmap(), 230, 170, true);
                ii19.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb19));
                
                ImageView ii20 = (ImageView) findViewById(R.id.fotoRistruttura21);
                Drawable myDrawable20 = getResources().getDrawable(R.drawable.foto_ristruttura_20);
                Bitmap bb20 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable20).getBitmap(), 230, 170, true);
                ii20.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb20));
                
                ImageView ii21 = (ImageView) findViewById(R.id.fotoRistruttura22);
                Drawable myDrawable21 = getResources().getDrawable(R.drawable.foto_ristruttura_21);
                Bitmap bb21 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable21).getBitmap(), 230, 170, true);
                ii21.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb21));
                
                ImageView ii22 = (ImageView) findViewById(R.id.fotoRistruttura23);
                Drawable myDrawable22 = getResources().getDrawable(R.drawable.foto_ristruttura_22);
                Bitmap bb22 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable22).getBitmap(), 230, 170, true);
                ii22.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb22));
                
                ImageView ii23 = (ImageView) findViewById(R.id.fotoRistruttura24);
                Drawable myDrawable23 = getResources().getDrawable(R.drawable.foto_ristruttura_23);
                Bitmap bb23 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable23).getBitmap(), 230, 170, true);
                ii23.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb23));
                
                ImageView ii24 = (ImageView) findViewById(R.id.fotoRistruttura25);
                Drawable myDrawable24 = getResources().getDrawable(R.drawable.foto_ristruttura_24);
                Bitmap bb24 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable24).getBitmap(), 230, 170, true);
                ii24.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb24));
                
                ImageView ii25 = (ImageView) findViewById(R.id.fotoRistruttura26);
                Drawable myDrawable25 = getResources().getDrawable(R.drawable.foto_ristruttura_25);
                Bitmap bb25 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable25).getBitmap(), 230, 170, true);
                ii25.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb25));
                
                ImageView ii26 = (ImageView) findViewById(R.id.fotoRistruttura27);
                Drawable myDrawable26 = getResources().getDrawable(R.drawable.foto_ristruttura_26);
                Bitmap bb26 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable26).getBitmap(), 230, 170, true);
                ii26.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb26));
                
                ImageView ii27 = (ImageView) findViewById(R.id.fotoRistruttura28);
                Drawable myDrawable27 = getResources().getDrawable(R.drawable.foto_ristruttura_27);
                Bitmap bb27 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable27).getBitmap(), 230, 170, true);
                ii27.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb27));
                
                ImageView ii28 = (ImageView) findViewById(R.id.fotoRistruttura29);
                Drawable myDrawable28 = getResources().getDrawable(R.drawable.foto_ristruttura_28);
                Bitmap bb28 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable28).getBitmap(), 230, 170, true);
                ii28.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb28));
                
                ImageView ii29 = (ImageView) findViewById(R.id.fotoRistruttura30);
                Drawable myDrawable29 = getResources().getDrawable(R.drawable.foto_ristruttura_29);
                Bitmap bb29 = Bitmap.createScaledBitmap(((BitmapDrawable) myDrawable29).getBitmap(), 230, 170, true);
                // If an Error stops the sequence at block k, thumbnails 1 to k-1 keep their images
                // and the rest show nothing.
                ii29.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bb29));
            
        } catch (Error error) {
            // out of memory while decoding thumbnails: leave the remaining ones empty
        }
    }

    /**
     * Finishes at once, whatever the menu state. In this it differs from onBackPressed, which
     * first collapses an open menu.
     */
    public void closeWindow(View vi) {
        finish();    
    }
    
    /**
     * Uses the public void (View) signature that Android needs for a handler named in a layout's
     * onClick attribute.
     */
    public void InviaRender(View view) {
        // Starts InviaRenderActivity with no extras. This activity stays on the back stack beneath
        // it.
        Intent intent = new Intent(RestructHomeActivity.this, InviaRenderActivity.class);
        startActivity(intent);
        
    }
    
    /**
     * Opens the photo viewer on the tapped thumbnail and passes it the whole set of thirty
     * drawables.
     */
    public void showImage(View imb) {
        
        // This default covers fotoRistruttura1, and also any view whose id matches none of the
        // checks below.
        int DrawableNumber = R.drawable.foto_ristruttura_0;
        
        // The checks are separate ifs, not else-ifs. Since each compares against a distinct view
        // id, at most one can match. For example, tapping fotoRistruttura7 leaves DrawableNumber
        // set to foto_ristruttura_6.
        if (imb.getId()==R.id.fotoRistruttura2) {
            DrawableNumber = R.drawable.foto_ristruttura_1;
        }
        
        if (imb.getId()==R.id.fotoRistruttura3) {
            DrawableNumber = R.drawable.foto_ristruttura_2;
        }
        
        if (imb.getId()==R.id.fotoRistruttura4) {
            DrawableNumber = R.drawable.foto_ristruttura_3;
        }
        
        if (imb.getId()==R.id.fotoRistruttura5) {
            DrawableNumber = R.drawable.foto_ristruttura_4;
        }
        
        if (imb.getId()==R.id.fotoRistruttura6) {
            DrawableNumber = R.drawable.foto_ristruttura_5;
        }
        
        if (imb.getId()==R.id.fotoRistruttura7) {
            DrawableNumber = R.drawable.foto_ristruttura_6;
        }
        
        if (imb.getId()==R.id.fotoRistruttura8) {
            DrawableNumber = R.drawable.foto_ristruttura_7;
        }
        
        if (imb.getId()==R.id.fotoRistruttura9) {
            DrawableNumber = R.drawable.foto_ristruttura_8;
        }
        
        if (imb.getId()==R.id.fotoRistruttura10) {
            DrawableNumber = R.drawable.foto_ristruttura_9;
        }
        
        if (imb.getId()==R.id.fotoRistruttura11) {
            DrawableNumber = R.drawable.foto_ristruttura_10;
        }
        
        if (imb.getId()==R.id.fotoRistruttura12) {
            DrawableNumber = R.drawable.foto_ristruttura_11;
        }
        
        if (imb.getId()==R.id.fotoRistruttura13) {
            DrawableNumber = R.drawable.foto_ristruttura_12;
        }
        
        if (imb.getId()==R.id.fotoRistruttura14) {
            DrawableNumber = R.drawable.foto_ristruttura_13;
        }
        
        if (imb.getId()==R.id.fotoRistruttura15) {
            DrawableNumber = R.drawable.foto_ristruttura_14;
        }
        
        if (imb.getId()==R.id.fotoRistruttura16) {
            DrawableNumber = R.drawable.foto_ristruttura_15;
        }
        
        if (imb.getId()==R.id.fotoRistruttura17) {
            DrawableNumber = R.drawable.foto_ristruttura_16;
        }
        
        if (imb.getId()==R.id.fotoRistruttura18) {
            DrawableNumber = R.drawable.foto_ristruttura_17;
        }
        
        if (imb.getId()==R.id.fotoRistruttura19) {
            DrawableNumber = R.drawable.foto_ristruttura_18;
        }
        
        if (imb.getId()==R.id.fotoRistruttura20) {
            DrawableNumber = R.drawable.foto_ristruttura_19;
        }
        
        if (imb.getId()==R.id.fotoRistruttura21) {
            DrawableNumber = R.drawable.foto_ristruttura_20;
        }
        
        if (imb.getId()==R.id.fotoRistruttura22) {
            DrawableNumber = R.drawable.foto_ristruttura_21;
        }
        
        if (imb.getId()==R.id.fotoRistruttura23) {
            DrawableNumber = R.drawable.foto_ristruttura_22;
        }
        
        if (imb.getId()==R.id.fotoRistruttura24) {
            DrawableNumber = R.drawable.foto_ristruttura_23;
        }
        
        if (imb.getId()==R.id.fotoRistruttura25) {
            DrawableNumber = R.drawable.foto_ristruttura_24;
        }
        
        if (imb.getId()==R.id.fotoRistruttura26) {
            DrawableNumber = R.drawable.foto_ristruttura_25;
        }
        
        if (imb.getId()==R.id.fotoRistruttura27) {
            DrawableNumber = R.drawable.foto_ristruttura_26;
        }
        
        if (imb.getId()==R.id.fotoRistruttura28) {
            DrawableNumber = R.drawable.foto_ristruttura_27;
        }
        
        if (imb.getId()==R.id.fotoRistruttura29) {
            DrawableNumber = R.drawable.foto_ristruttura_28;
        }
        
        if (imb.getId()==R.id.fotoRistruttura30) {
            DrawableNumber = R.drawable.foto_ristruttura_29;
        }

        // The receiving activity must read the same key strings used here: NumberOfResources,
        // Photo1 to Photo30, and SelectedPhoto.
        Intent intent = new Intent(RestructHomeActivity.this, PhotoSlideActivity.class);
        // The count must match the number of PhotoN extras put below; adding or removing a photo
        // means changing both.
        intent.putExtra("NumberOfResources", 30);
        // The keys are one-based and the drawables zero-based, so PhotoN carries
        // foto_ristruttura_(N-1).
        intent.putExtra("Photo1", R.drawable.foto_ristruttura_0);
        intent.putExtra("Photo2", R.drawable.foto_ristruttura_1);
        intent.putExtra("Photo3", R.drawable.foto_ristruttura_2);
        intent.putExtra("Photo4", R.drawable.foto_ristruttura_3);
        intent.putExtra("Photo5", R.drawable.foto_ristruttura_4);
        intent.putExtra("Photo6", R.drawable.foto_ristruttura_5);
        intent.putExtra("Photo7", R.drawable.foto_ristruttura_6);
        intent.putExtra("Photo8", R.drawable.foto_ristruttura_7);
        intent.putExtra("Photo9", R.drawable.foto_ristruttura_8);
        intent.putExtra("Photo10", R.drawable.foto_ristruttura_9);
        intent.putExtra("Photo11", R.drawable.foto_ristruttura_10);
        intent.putExtra("Photo12", R.drawable.foto_ristruttura_11);
        intent.putExtra("Photo13", R.drawable.foto_ristruttura_12);
        intent.putExtra("Photo14", R.drawable.foto_ristruttura_13);
        intent.putExtra("Photo15", R.drawable.foto_ristruttura_14);
        intent.putExtra("Photo16", R.drawable.foto_ristruttura_15);
        intent.putExtra("Photo17", R.drawable.foto_ristruttura_16);
        intent.putExtra("Photo18", R.drawable.foto_ristruttura_17);
        intent.putExtra("Photo19", R.drawable.foto_ristruttura_18);
        intent.putExtra("Photo20", R.drawable.foto_ristruttura_19);
        intent.putExtra("Photo21", R.drawable.foto_ristruttura_20);
        intent.putExtra("Photo22", R.drawable.foto_ristruttura_21);
        intent.putExtra("Photo23", R.drawable.foto_ristruttura_22);
        intent.putExtra("Photo24", R.drawable.foto_ristruttura_23);
        intent.putExtra("Photo25", R.drawable.foto_ristruttura_24);
        intent.putExtra("Photo26", R.drawable.foto_ristruttura_25);
        intent.putExtra("Photo27", R.drawable.foto_ristruttura_26);
        intent.putExtra("Photo28", R.drawable.foto_ristruttura_27);
        intent.putExtra("Photo29", R.drawable.foto_ristruttura_28);
        intent.putExtra("Photo30", R.drawable.foto_ristruttura_29);

        // SelectedPhoto holds a drawable resource id, not an index. For example, a tap on
        // fotoRistruttura3 sends the id of foto_ristruttura_2, which equals the Photo3 value.
        intent.putExtra("SelectedPhoto", DrawableNumber);
        startActivity(intent);    
    }

    
    

                /**
                 * Opens a system chooser for composing an email with a fixed recipient, subject
                 * and body.
                 */
                public void sendMail(View vi) {
                	
                	String MlAddress = "info@company.example";
                	// ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle that
                	// scheme. Uri.fromParts takes the address as the scheme-specific part and no
                	// fragment.
                	Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",MlAddress, null));
                	
                	// Both subject and body come from string resources, so they follow the device
                	// locale.
                	String STRSubject = getResources().getString(R.string.mailagencysubject);
                	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, STRSubject);
                	
                	String STRMessage = getResources().getString(R.string.mailagencyobject);
                	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, STRMessage);
          
                	// The subject also serves as the chooser's title. The chooser lets the user
                	// pick a mail app even when a default is set.
                	startActivity(Intent.createChooser(emailIntent, STRSubject));
                	
                }
    
    
}
