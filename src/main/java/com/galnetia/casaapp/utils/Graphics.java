/*
 * Static UI helpers shared by the activities: tab styling and navigation, a dp-to-pixel
 * conversion, a fade-and-grow animation and JPEG saving. tabButtons is the main entry point; it
 * styles the tab named by ButtonID through setSelectedTab and wires every other tab, plus the
 * info, agencies, Progedil and logo buttons, to start their activities. All of that wiring happens
 * only on tablets; on other devices tabButtons changes no view. The two storeImage overloads
 * differ only in how the target path is given.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galnetia.casaapp.AgenciesActivity;
import com.galnetia.casaapp.FavoriteActivity;
import com.galnetia.casaapp.HomeCardActivity;
import com.galnetia.casaapp.InfoActivity;
import com.galnetia.casaapp.MagazineActivity;
import com.galnetia.casaapp.NewHomeCardActivity;
import com.galnetia.casaapp.ProgedilActivity;
import com.galnetia.casaapp.R;
import com.galnetia.casaapp.SearchActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Graphics {
		
	
	/**
	 * Signs for animateSearch: the rotation is animDirection times 2.5 degrees, so 1 turns
	 * clockwise and -1 counterclockwise.
	 */
	public static int RIGHT_DIRECTION = 1 ;
	public static int LEFT_DIRECTION= -1 ;
	
	
	
	
	/**
	 * Marks a tab as the current one: white background, padding of 5 dp sideways and 8 dp
	 * vertically, dark grey text and a 5 dp top margin. Padding is set after the background, since
	 * a new background drawable can replace the view's padding with its own. Disabling the button
	 * makes a tap on the current tab do nothing, and the cast requires it to sit in a
	 * LinearLayout.
	 */
	public static void setSelectedTab(Button btnselected, Context context){
		
		btnselected.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_tab));
		btnselected.setPadding(
				dpToPx(5,context), 
				dpToPx(8,context), 
				dpToPx(5,context), 
				dpToPx(8,context));
		btnselected.setTextColor(Color.parseColor("#FF575759"));
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnselected.getLayoutParams();
		params.setMargins(0, dpToPx(5,context), 0, 0);
		btnselected.setLayoutParams(params);
		
		btnselected.setEnabled(false);
		
	}
	
	
	/**
	 * With fromFunctions true, the selected tab is not restyled and the bar shrinks to a single
	 * back button. On tablets with fromFunctions false, ButtonID must name a Button in the layout,
	 * because it is passed to setSelectedTab.
	 */
	public static void tabButtons(final Activity activity, final int ButtonID, final boolean fromFunctions) {
		
		boolean isTablet = CommonFunctions.isTablet(activity);
		
		// The font is loaded from assets on every call, on tablets and phones alike, though only
		// tablets use it.
		Typeface fontstandard = Typeface.createFromAsset(activity.getAssets(), "fonts/PlayBold.ttf");
    	
        Button BTNSearch = (Button) activity.findViewById(R.id.BTNSearch);
        Button BTNnewCard = (Button) activity.findViewById(R.id.BTNnewCard);
        Button BTNproposeHome = (Button) activity.findViewById(R.id.BTNproposeHome);
        Button BTNmagazine = (Button) activity.findViewById(R.id.BTNmagazine);
        Button BTNfavourites = (Button) activity.findViewById(R.id.BTNfavourites);
        
        Button selectedButton = (Button) activity.findViewById(ButtonID);
        
        if(isTablet){
			
	        BTNSearch.setTypeface(fontstandard);
	        BTNnewCard.setTypeface(fontstandard);
	        BTNproposeHome.setTypeface(fontstandard);
	        BTNmagazine.setTypeface(fontstandard);
	        BTNfavourites.setTypeface(fontstandard);
	        
	        if(!fromFunctions){
	        setSelectedTab(selectedButton, activity);
	        
	        }
	        
	        ImageButton BTNinfo = (ImageButton) activity.findViewById(R.id.BTNinfo);
	        BTNinfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, InfoActivity.class);
		        	activity.startActivity(intent);
				}
			});
	        
	        ImageButton BTNagenzietab = (ImageButton) activity.findViewById(R.id.BTNagenzietab);
	        BTNagenzietab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, AgenciesActivity.class);
		        	activity.startActivity(intent);
				}
			});
	        
	        ImageButton BTNprogediltab = (ImageButton) activity.findViewById(R.id.BTNprogediltab);
	        ImageButton BTNlogo = (ImageButton) activity.findViewById(R.id.BTNlogo);

	        
	        // One listener serves both the Progedil tab and the logo, so both open
	        // ProgedilActivity.
	        View.OnClickListener clk = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ProgedilActivity.class);
			        activity.startActivity(intent);
			        
				}
			};
			
	        BTNprogediltab.setOnClickListener(clk);
	        BTNlogo.setOnClickListener(clk);
	        
        }
            	
        
        // The tab named by ButtonID gets no listener here; each other tab starts its activity and
        // finishes the current one, so tabs replace each other rather than stacking.
        if(ButtonID!= R.id.BTNnewCard){
            	if(isTablet)
            		BTNnewCard.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				// With fromFunctions this listener is replaced further down, because a
	    				// view keeps only the last listener set on it.
	    				if(!fromFunctions){
    						Intent intent = new Intent(activity, HomeCardActivity.class);
    		    	        activity.startActivity(intent);
    		    	        activity.finish();
	    				}
	    			}
	    		});
        }
                
        if(ButtonID!= R.id.BTNSearch){
        	if(isTablet)
    	        BTNSearch.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    							Intent intent = new Intent(activity, SearchActivity.class);
    				        	activity.startActivity(intent);
    				        	activity.finish();
    				    				}
    			});
        }
        
        if(ButtonID!= R.id.BTNproposeHome){
        	if(isTablet)
	        	BTNproposeHome.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
								Intent intent = new Intent(activity, NewHomeCardActivity.class);
					        	activity.startActivity(intent);
					        	activity.finish();
					        }
					});
		   }
        
        if(ButtonID!= R.id.BTNmagazine){
        	if(isTablet)
	        	BTNmagazine.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
								Intent intent = new Intent(activity, MagazineActivity.class);
					        	activity.startActivity(intent);
					        	activity.finish();
					        }
					});	
		}
        
        if(ButtonID!= R.id.BTNfavourites){
        	if(isTablet)
	        	BTNfavourites.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
								Intent intent = new Intent(activity, FavoriteActivity.class);
					        	activity.startActivity(intent);
					        	activity.finish();
					        }
					});
		}

        // Runs after the tab listeners so that the back listener on BTNnewCard is the one kept;
        // the other tabs stay in the layout but hidden, since INVISIBLE keeps their space.
        if(fromFunctions){
        	if(isTablet){
	        	BTNSearch.setVisibility(View.INVISIBLE);
	        	BTNproposeHome.setVisibility(View.INVISIBLE);
	        	BTNmagazine.setVisibility(View.INVISIBLE);
	        	BTNfavourites.setVisibility(View.INVISIBLE);
	        	
	        	BTNnewCard.setText(activity.getResources().getString(R.string.back));
	        	BTNnewCard.setOnClickListener(new View.OnClickListener() {	    			
	    			@Override
	    			public void onClick(View v) {
	    				activity.finish();
	    			}
	    		});
	        	
        	}
        }	        
	}
	
	/**
	 * Scales by the physical horizontal dpi over the 160 dpi baseline rather than by the logical
	 * density: at xdpi 320, 5 dp gives 10 px; at xdpi 240, 5 dp gives 7.5, rounded to 8.
	 */
	public static  int dpToPx(int dp, Context c) {
		 DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		 return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	/**
	 * Builds four animations that start together and last 1000 ms: a fade from opaque to
	 * transparent, a rotation of animDirection times 2.5 degrees, a doubling in size and a shift
	 * up and left by half the view's own size. Rotation and scale pivot on the view's top-left
	 * corner, their default, and the set shares one interpolator across all four. The set is only
	 * returned; the caller starts it on a view.
	 */
	public static Animation animateSearch(int animDirection, ImageButton buttonToRotate) {
		AnimationSet animation = new AnimationSet(true);

		Animation fadeOut = new AlphaAnimation(1,0);
		fadeOut.setDuration(1000);

		animation.addAnimation(fadeOut);
        
        
        float ArrivingRotation = (float) (animDirection*2.5);
        
        RotateAnimation rotate = new RotateAnimation(0f, ArrivingRotation);
        rotate.setDuration(1000);
        animation.addAnimation(rotate);

        ScaleAnimation scale = new ScaleAnimation(1f, 2f, 1f, 2f);
        scale.setDuration(1000);
        animation.addAnimation(scale);

        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, 
            TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
        translate.setDuration(1000);
        animation.addAnimation(translate);
		       
		return animation;
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 90 to filepath/filename and returns true only if the
	 * write and close succeed. The folder must already exist; otherwise FileOutputStream throws
	 * FileNotFoundException, which is logged and yields false.
	 */
	public static boolean storeImage(Bitmap imageData, String filepath, String filename) {
	    
	        boolean saved = false; 
	    
	        try {
	            File file = new File(filepath, filename);
	            FileOutputStream fos = new FileOutputStream(file);
	            imageData.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	            
	            fos.flush();
	            fos.close();
	            
	            saved = true;
	            
	        }
	        catch (FileNotFoundException e) {
	            Log.w("TAG", "Error saving image file: " + e.getMessage());
	        } catch (IOException e) {
	            Log.w("TAG", "Error saving image file: " + e.getMessage());
	        }
	        
	        return saved;
	}
	
	
	/**
	 * Same JPEG write as the overload above, with filename taken as the full path.
	 */
	public static boolean storeImage(Bitmap imageData, String filename) {
	    
        boolean saved = false; 
    
        try {
           
            File file = new File(filename);
            FileOutputStream fos = new FileOutputStream(file);
            imageData.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            
            fos.flush();
            fos.close();
            
            saved = true;
            
        }
        catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        
        return saved;
}

	
}
