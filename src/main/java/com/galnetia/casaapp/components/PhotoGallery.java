/*
 * A compound view with ten numbered photo slots (thumbnail buttons) and one large main image.
 * Tapping a filled slot shows its photo in the main image, and tapping an empty one opens a dialog
 * that starts the camera or an image picker. The hosting Activity must pass the result to
 * onActivityResult, which stores the photo in the selected slot. Selection, drawables, paths,
 * context and the main and selected buttons are all static, so every instance shares one set of
 * slots, and the most recently constructed instance's views and context are the ones used. Slot
 * numbers run from 1 to 10 and index the arrays at number minus one.
 */
package com.galnetia.casaapp.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.PhotoSlideActivity;
import com.galnetia.casaapp.R;
import com.galnetia.casaapp.utils.Graphics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoGallery extends RelativeLayout  {
	/**
	 * Context of the latest instance; showEmptyDialog and onActivityResult cast it to Activity, so
	 * the view must be inflated with an Activity context.
	 */
	static Context ctx;
	static ImageButton BTNMainPhoto;
	/**
	 * Button of the selected slot, moved on each slot tap; deletion and onActivityResult draw on
	 * this button, so it must stay in step with selectedPhoto.
	 */
	static Button BTNPhoto;
	/**
	 * One-based slot number, 1 to 10.
	 */
	static int selectedPhoto = 1;
	/**
	 * Indexed by slot number minus one; null marks an empty slot, which routes taps to the capture
	 * dialog.
	 */
	static Drawable[] photos = new Drawable[10];
	/**
	 * File paths parallel to photos; only non-null entries are passed on by showImage.
	 */
	static String[] paths = new String[10];
	static ContentResolver contentResolver;
	
	
	public static void setContentResolver(ContentResolver contentResolver) {
		PhotoGallery.contentResolver = contentResolver;
	}
	
	public PhotoGallery(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.photo_gallery, this, true);
		ctx =context;
		BTNMainPhoto = (ImageButton) findViewById(R.id.BTNMainPhoto);
		BTNPhoto = (Button) findViewById(R.id.BTNPhoto1);
		Button BTNPhoto1 = (Button) findViewById(R.id.BTNPhoto1);
		Button BTNPhoto2 = (Button) findViewById(R.id.BTNPhoto2);
		Button BTNPhoto3 = (Button) findViewById(R.id.BTNPhoto3);
		Button BTNPhoto4 = (Button) findViewById(R.id.BTNPhoto4);
		Button BTNPhoto5 = (Button) findViewById(R.id.BTNPhoto5);
		Button BTNPhoto6 = (Button) findViewById(R.id.BTNPhoto6);
		Button BTNPhoto7 = (Button) findViewById(R.id.BTNPhoto7);
		Button BTNPhoto8 = (Button) findViewById(R.id.BTNPhoto8);
		Button BTNPhoto9 = (Button) findViewById(R.id.BTNPhoto9);
		Button BTNPhoto10 = (Button) findViewById(R.id.BTNPhoto10);
		
		// Clears the shared static arrays, so constructing a new instance empties all ten slots
		// and reselects slot 1, dropping photos held for any earlier instance.
		for(int i=0;i<10;i++) {photos[i]=null;paths[i]=null;};
		selectedPhoto =1;
		
		ImageButton BTNDeletePhoto = (ImageButton)findViewById(R.id.BTNDeletePhoto);
		
		View.OnClickListener lst = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Maps the tapped button to its slot and moves BTNPhoto with it, so a later delete
				// or returned photo lands on this button; an unlisted id keeps the previous
				// selection.
				switch (v.getId()) {
				case R.id.BTNPhoto1:
					selectedPhoto =1;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto1);
					break;
				case R.id.BTNPhoto2:
					selectedPhoto =2;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto2);
					break;
				case R.id.BTNPhoto3:
					selectedPhoto =3;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto3);
					break;
				case R.id.BTNPhoto4:
					selectedPhoto =4;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto4);
					break;
				case R.id.BTNPhoto5:
					selectedPhoto =5;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto5);
					break;
				case R.id.BTNPhoto6:
					selectedPhoto =6;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto6);
					break;
				case R.id.BTNPhoto7:
					selectedPhoto =7;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto7);
					break;
				case R.id.BTNPhoto8:
					selectedPhoto =8;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto8);
					break;
				case R.id.BTNPhoto9:
					selectedPhoto =9;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto9);
					break;
				case R.id.BTNPhoto10:
					selectedPhoto =10;
					BTNPhoto = (Button)findViewById(R.id.BTNPhoto10);
					break;	
					
				}
				// For an empty slot the dialog starts capture or picking, and the result is later
				// stored in this slot by onActivityResult.
				if(photos[selectedPhoto-1] == null) {
					showEmptyDialog(context);
				}
				else {
					Drawable toSee = photos[selectedPhoto-1];
					
					Bitmap bmp = ((BitmapDrawable)toSee).getBitmap();
					// The main image gets its own drawable over the same bitmap rather than the
					// stored drawable object.
					toSee = new BitmapDrawable(bmp);
			    	if(bmp.getHeight()>bmp.getWidth()) {
			    		int targetWidth = bmp.getWidth();
			    		// Example: a 1000 x 1500 portrait gives targetHeight (int)(1000 /
			    		// 1.339285714) = 746 and a crop starting at y = (1500 - 746) / 2 = 377,
			    		// keeping the middle band.
			    		int targetHeight = (int) (bmp.getWidth() / 1.339285714); //crop portrait image to a landscape band
			    		Bitmap BmptoSee	 = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
			    		toSee = new BitmapDrawable(BmptoSee);
			    	}
			    	BTNMainPhoto.setImageDrawable(toSee);
					
				}
			}
		};
		BTNPhoto1.setOnClickListener(lst);
		BTNPhoto2.setOnClickListener(lst);
		BTNPhoto3.setOnClickListener(lst);
		BTNPhoto4.setOnClickListener(lst);
		BTNPhoto5.setOnClickListener(lst);
		BTNPhoto6.setOnClickListener(lst);
		BTNPhoto7.setOnClickListener(lst);
		BTNPhoto8.setOnClickListener(lst);
		BTNPhoto9.setOnClickListener(lst);
		BTNPhoto10.setOnClickListener(lst);
		
		BTNDeletePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(getResources().getString(R.string.remove))
				.setMessage(getResources().getString(R.string.confirmremove))
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {

						// Restores the placeholder colour and the slot number as label, then nulls
						// both arrays at that index so getPhoto and getPath return null and the
						// next tap opens the capture dialog.
						BTNPhoto.setBackgroundDrawable(null);
						BTNPhoto.setBackgroundColor(Color.parseColor("#FFedeceb"));
						BTNPhoto.setText(selectedPhoto+"");
						photos[selectedPhoto-1] = null;
						paths[selectedPhoto-1] = null;
						BTNMainPhoto.setImageResource(R.drawable.fotobg);
				    }
			     })
			     .setNegativeButton("No", null)
			     .show();
				
		       
			}
		});
		
		BTNMainPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selected slot opens the capture dialog; otherwise the slideshow starts
				// with all stored paths.
				if(photos[selectedPhoto-1] == null) {
					showEmptyDialog(context);
				}
				else {
					showImage(context);
				}
			}
			
		});
		
		
	}
	
	
	
	/**
	 * PhotoNumber must be 1 to 10; other values throw ArrayIndexOutOfBoundsException.
	 */
	public Drawable getPhoto(int PhotoNumber) {
		return photos[PhotoNumber-1];
		}
	
	public String getPath(int PhotoNumber) {
		return paths[PhotoNumber-1];
	}
	
	/**
	 * Picks the slot's button (slot 1's for 1 and any unlisted number), uses a redrawn copy of the
	 * bitmap as its background and stores the given drawable. It refreshes the main image only
	 * when that slot is selected. PhotoToSee must be a BitmapDrawable, and the path is set
	 * separately through setPath.
	 */
	public void setPhoto(int PhotoNumber,Drawable PhotoToSee) {
		Button  BTNtoUse = (Button) findViewById(R.id.BTNPhoto1);
		
		switch (PhotoNumber) {
		
			case 2:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto2);
				break;
			case 3:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto3);
				break;
				
			case 4:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto4);
				break;
				
			case 5:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto5);
				break;
				
			case 6:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto6);
				break;
				
			case 7:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto7);
				break;
				
			case 8:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto8);
				break;
				
			case 9:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto9);
				break;
				
			case 10:
				BTNtoUse = (Button) findViewById(R.id.BTNPhoto10);
				break;

				
		default:
			break;
		}
		
		Bitmap bb = ((BitmapDrawable)PhotoToSee).getBitmap();
		int width=bb.getWidth();
	    int height=bb.getHeight();
	    
	    // Scale factors of 1 keep the bitmap's original width and height.
	    float scaleWidth = 1f;
	    float scaleHeight = 1f;
	       
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);

	    Bitmap resultBitmap = Bitmap.createBitmap(bb, 0, 0, width, height,matrix, true);
	    Drawable drawableresult = new BitmapDrawable(resultBitmap);
		
		BTNtoUse.setBackgroundDrawable(drawableresult);
		BTNtoUse.setText("");
		photos[PhotoNumber-1] = PhotoToSee;
		if(PhotoNumber==selectedPhoto) {
			BTNMainPhoto.setImageDrawable(PhotoToSee);
		}
	}
	
	/**
	 * Stores the path with no check; the slot number must be 1 to 10.
	 */
	public void setPath(int PhotoNumber,String Pathnew) {
		
		paths[PhotoNumber-1]  = Pathnew;
		
	}
	
	
	/**
	 * Adds extras Photo1 to Photo10 only for non-null paths, so empty slots are absent keys, plus
	 * SelectedPhoto, and starts the activity from the stored ctx.
	 */
	public static void showImage(final Context mContext)
	{ 
	   Intent intent = new Intent(ctx,PhotoSlideActivity.class);
	   for(int i=0; i<paths.length;i++) {
		   if(paths[i] != null) {
			   intent.putExtra("Photo"+(i+1), paths[i]);
		   }
	   }
	   intent.putExtra("SelectedPhoto", selectedPhoto);
	   ctx.startActivity(intent);
	   
	  
	   
	}
	
	/**
	 * Builds the dialog in code with camera, library and cancel buttons. The camera uses request
	 * code 1888 and the library uses 1, the two codes onActivityResult checks. Both start from ctx
	 * as an Activity, so results arrive at that Activity, which must forward them here.
	 */
	public static void showEmptyDialog(final Context mContext)
    {
        final Dialog dialog = new Dialog(mContext,R.style.PhotoDialog);
        dialog.setTitle(mContext.getString(R.string.photo));
        LinearLayout ll=new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(mContext);
        tv.setText(mContext.getString(R.string.selectmode));
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(tv);       
        
        Button b1 = new Button(mContext);   
        b1.setText(mContext.getString(R.string.dophoto));
        b1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Activity appo = (Activity)ctx;
            	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            	// The camera writes the full image to this fixed file, which onActivityResult
            	// reads from the same path; the two must match.
            	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
            	        Uri.fromFile(new File(Environment.getExternalStorageDirectory()
            	                + File.separator+"image.jpg")));
            	appo.startActivityForResult(cameraIntent, 1888);
            	
            	dialog.dismiss();
            }
        });
        ll.addView(b1);  
        
        Button b2 = new Button(mContext);   
        b2.setText(mContext.getString(R.string.fromlibrary));
        b2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { 
            	
            	
            	Intent photoPickerIntent = new Intent( Intent.ACTION_GET_CONTENT);
            	photoPickerIntent.setType("image/*");
            	Activity appo = (Activity)ctx;
            	appo.startActivityForResult(photoPickerIntent, 1);
            	dialog.dismiss();
           
            }
        });
        ll.addView(b2); 
        
        Button b3 = new Button(mContext);   
        b3.setText(mContext.getString(R.string.cancel));
        b3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { 
            	dialog.dismiss();
            }
        });
        ll.addView(b3); 
        
       
        dialog.setContentView(ll);        
        dialog.show();        
    }
	
	
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultcode, Intent data) {
		Activity appo = (Activity)ctx;
		Drawable PhotoSelected=null;
		Drawable Phototosee=null;
		// An empty string means no path was found; the slot's path is then left as it was.
		String RealPath ="";
		if (requestCode == 1 && resultcode == Activity.RESULT_OK && 
				data != null) {
			
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Resolves the picked URI to a file path through the DATA column. No cursor, no row or
			// no such column gives no path, and no photo.
			Cursor cursor = appo.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0)
					picturePath = cursor.getString(columnIndex);
				cursor.close();
			}
			// Library picks keep the original file path and show the full image, with no portrait
			// crop.
			PhotoSelected = Drawable.createFromPath(picturePath);
			RealPath = picturePath;
			Phototosee = PhotoSelected;
		}
		
		Bitmap photo = null;	
		if(requestCode == 1888 && resultcode == Activity.RESULT_OK) {
			
			
			File imgFile = new  File(Environment.getExternalStorageDirectory()
    	            + File.separator + "image.jpg");
			// decodeFile returns null if the file is missing or can't be decoded; then the
			// slot is left as it was.
			photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
	                  +File.separator+"image.jpg");
			if (photo == null)
				return;
			ExifInterface exif;
			try {exif = new ExifInterface(Environment.getExternalStorageDirectory()
	                  +File.separator+"image.jpg");
			
			// Only the three rotation values map to degrees; every other orientation, including
			// flips, leaves 0 and no rotation. Example: ROTATE_90 on a 4000 x 3000 bitmap yields
			// 3000 x 4000.
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int orient = 0;
			if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){orient=90;}
			if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){orient = 180;}
			if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){orient = 270;}
			if(orient!=0) {
				Matrix matrix = new Matrix(); 
				matrix.postRotate(orient); 

				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(),  
				                 matrix, true); 
				}

			} catch (IOException e) {
				// When EXIF can't be read, the unrotated bitmap is kept and processing continues.
				e.printStackTrace();
			}
		    
		    PhotoSelected  = new BitmapDrawable(photo);
		    // The time-stamped copy in the app's external cache dir becomes the slot's path,
		    // because the shared image.jpg is overwritten by the next capture.
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String Filename = "img_" + timeStamp + ".jpg"; 
		    String Path = ctx.getExternalCacheDir().getAbsolutePath();
		    Graphics.storeImage(photo,Path,Filename);
		    Path  = Path+"/"+Filename;
		    Uri uriPath = Uri.parse(Path);
		    RealPath = Path;
		    
		    // Only the main-image view is cropped; the thumbnail and stored drawable keep the full
		    // rotated bitmap.
		    if(photo.getHeight()>photo.getWidth()) {
		    	int targetWidth = photo.getWidth();
	    		int targetHeight = (int) (photo.getWidth() / 1.339285714); //crop portrait image to a landscape band
	    		Bitmap BmptoSee	 = Bitmap.createBitmap(photo, 0, (photo.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
	    		Phototosee = new BitmapDrawable(BmptoSee);
		    }
		    	else{
		    		Phototosee = PhotoSelected;
		    	}
		    Log.w("RealPath",RealPath);
		}
		
		if(PhotoSelected!=null) {
			
		    
		    BTNPhoto.setBackgroundDrawable(PhotoSelected);
			BTNPhoto.setText("");
			photos[selectedPhoto-1] = PhotoSelected;
			// When no crop was made, both variables hold the same object, so the main image gets a
			// fresh drawable over the bitmap instead of the thumbnail's background drawable.
			BTNMainPhoto.setImageDrawable(Phototosee != PhotoSelected ? Phototosee
					: new BitmapDrawable(((BitmapDrawable) PhotoSelected).getBitmap()));
			if(!RealPath.equals("")) {
				paths[selectedPhoto-1] = RealPath;
			}
		}
	}

}
