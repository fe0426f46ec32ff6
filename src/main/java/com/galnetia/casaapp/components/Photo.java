/*
 * A RelativeLayout that holds a single photo, taken with the camera or picked from the gallery,
 * and shows it on an image button. The constructor clears the photo and wires the button. A click
 * on the empty button opens showEmptyDialog, which starts an activity for result with request code
 * 100 (camera) or 101 (picker). The host Activity must pass its onActivityResult to this view,
 * which loads the image and fills the slot and the button. All state is static, so every instance
 * shares the same photo, button and context.
 */
package com.galnetia.casaapp.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.utils.Graphics;

import java.io.File;
import java.io.IOException;

public class Photo extends RelativeLayout {
	/**
	 * Cast to Activity to start intents and to query the content resolver, so the view must be
	 * inflated with an Activity context.
	 */
	static Context ctx;
	static ImageButton BTNMainPhoto;
	/**
	 * One-based index into photos: showImage reads photos[selectedPhoto-1], so the value 1 gives
	 * slot 0.
	 */
	static int selectedPhoto = 1;
    /**
     * A single slot whose null value means "no photo". The click listener checks it to decide
     * whether the chooser opens.
     */
    static Drawable[] photos = new Drawable[1];
    static String PathPhoto="";
    static Uri mCapturedImageURI;
	/**
	 * Path of the camera output file, set just before the camera starts and read back when request
	 * code 100 returns.
	 */
	static String percorsoImmagine = "";
	
	public Photo(final Context context, AttributeSet attrs) {
        super(context, attrs);        
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.photo, this);   
        
        ctx = context;
        BTNMainPhoto = (ImageButton)findViewById(R.id.BTNMainPhoto);
        // A new form starts empty: the static photo of an earlier form would block the chooser.
        erasePhoto();
        
        OnClickListener lst = new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Once a photo is set, clicks do nothing; erasePhoto must clear the slot before a
				// new one can be chosen.
				if(photos[0]==null) showEmptyDialog(context);
			}        	
        };     
        
        BTNMainPhoto.setOnClickListener(lst);
    }
	
	/**
	 * Clears the shared slot and path and puts the placeholder image back on the button.
	 */
	public void erasePhoto(){
		photos[0]=null;
		PathPhoto = "";
		BTNMainPhoto.setImageResource(R.drawable.fotobg);
	}
	
	public Drawable getPhoto(){
		return photos[0];
	}
	
	public String getPathPhoto(){
		return PathPhoto;
	}

	/**
	 * Shows the shared photo on the button; with an empty slot the button is left without an
	 * image.
	 */
	public void setPhoto(){
		BTNMainPhoto.setImageDrawable(photos[0]);
	}
    
	/**
	 * Opens a full-width dialog with a small close button above the selected photo.
	 */
	public static void showImage(Context mContext){
		final Dialog dialog = new Dialog(mContext);
    	dialog.setTitle("");    		
    	LinearLayout.LayoutParams lpmain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);        	        	
		LinearLayout ll = new LinearLayout(mContext);
		ll.setLayoutParams(lpmain);
		ll.setOrientation(LinearLayout.VERTICAL);
		
    	final ImageButton xButton = new ImageButton(mContext);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Graphics.dpToPx(30, mContext), Graphics.dpToPx(30, mContext));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
    	xButton.setLayoutParams(lp);    		
    	xButton.setPadding(Graphics.dpToPx(4, mContext),Graphics.dpToPx(4, mContext),Graphics.dpToPx(4, mContext),Graphics.dpToPx(4, mContext));
    	xButton.setImageResource(R.drawable.xpulsante);
    	xButton.setScaleType(ImageView.ScaleType.FIT_CENTER);	
    	xButton.setBackgroundDrawable(null);		
    	ll.addView(xButton);
		xButton.setOnClickListener(new android.view.View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		ImageView iv = new ImageView(mContext);
		iv.setImageDrawable(photos[selectedPhoto-1]);		
		ll.addView(iv);
		
		dialog.setContentView(ll);
	  	
		WindowManager.LayoutParams lpdg = new WindowManager.LayoutParams();        	
        lpdg.width = WindowManager.LayoutParams.FILL_PARENT;
        lpdg.height = WindowManager.LayoutParams.WRAP_CONTENT;       
        
    	// The width and height are applied after show(), replacing the dialog window's attributes
    	// with full width and content height.
    	dialog.show();
    	dialog.getWindow().setAttributes(lpdg); 
	}
    
    public static void showEmptyDialog(final Context ctx){    	
    	final Dialog dialog = new Dialog(ctx,R.style.PhotoDialog);
    	dialog.setTitle(ctx.getString(R.string.photo));    		
		LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.VERTICAL);
			
		
		TextView tv = new TextView(ctx);
		tv.setText(ctx.getString(R.string.selectmode));
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(tv);
		
		Button b1 = new Button(ctx);
		b1.setText(ctx.getString(R.string.dophoto));		
		b1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity appo = (Activity) Photo.ctx;
				// The camera always writes to Download/test.jpg on external storage, so each
				// capture overwrites the previous one. The same path is kept for the result
				// handler.
				File file = new File(Environment.getExternalStorageDirectory()+"/Download/", "test.jpg");
				percorsoImmagine = Environment.getExternalStorageDirectory()+"/Download/test.jpg";
				mCapturedImageURI = Uri.fromFile(file);
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				// Request code 100 selects the camera branch of onActivityResult.
				appo.startActivityForResult(cameraIntent, 100);
				dialog.dismiss();                    		
			}
		});
		ll.addView(b1);
		
		Button b2 = new Button(ctx);
		b2.setText(ctx.getString(R.string.fromlibrary));		
		b2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker result comes back with request code 101 and a content URI in the
				// intent data.
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				((Activity)Photo.ctx).startActivityForResult(photoPickerIntent, 101);
				dialog.dismiss();	
			}
		});
		ll.addView(b2);
		
		Button b3 = new Button(ctx);
		b3.setText(ctx.getString(R.string.cancel));	
		b3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			dialog.dismiss();
			}
		});
		ll.addView(b3);
		
		dialog.setContentView(ll);
		dialog.show();
    }    
	
	/**
	 * Only request codes 100 and 101 with RESULT_OK produce a photo. Any other result leaves the
	 * slot and the button as they were.
	 */
	public void onActivityResult(int requestCode, int resultcode, Intent data) {   
		Activity appo = (Activity)ctx;
		Drawable PhotoSelected = null;
		
		if(requestCode == 101 && resultcode == Activity.RESULT_OK && data != null){
			Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Resolves the picked content URI to a file path through the media DATA column, since
            // Drawable.createFromPath needs a path. No cursor, no row or no such column keeps the
            // previous photo.
            Cursor cursor = appo.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    String picturePath = cursor.getString(columnIndex);
                    PathPhoto = picturePath;
                    PhotoSelected = Drawable.createFromPath(picturePath);
                }
                cursor.close();
            }
        }
		
        // No null check on data here, because the camera writes to the file given in EXTRA_OUTPUT
        // rather than returning the image in the intent.
        if(requestCode == 100 && resultcode == Activity.RESULT_OK){
        	try {
        		ExifInterface exif = new ExifInterface(percorsoImmagine);
        		// images without an orientation tag are left unrotated
        		int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        		// EXIF values are mapped as 6 to 90, 3 to 180 and 8 to 270 degrees. Any other
        		// value, such as 1, leaves orient at 0, and the file is not touched.
        		int orient = 0;
        		if (exifOrientation == 6)
        		    orient = 90;
        		if (exifOrientation == 3)
        		    orient = 180;
        		if (exifOrientation == 8)
        		    orient = 270;        		
        		
        		// For example, a shot tagged 6 that decodes as 4000x3000 becomes 3000x4000 after
        		// the 90-degree rotation.
        		if(orient!=0){
	        		Matrix matrix = new Matrix();
	        		matrix.postRotate(orient);
	        		Bitmap photo = BitmapFactory.decodeFile(percorsoImmagine);
					photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
					// The rotated bitmap is handed to Graphics.storeImage with the same path, so
					// the drawable loaded below is read from that path.
					Graphics.storeImage(photo,percorsoImmagine);
        		}
			} catch (IOException e) {				
				e.printStackTrace();
			}
        	
        	// This also runs after an IOException, so the photo still loads, just without
        	// rotation.
        	PathPhoto = percorsoImmagine;
			PhotoSelected = Drawable.createFromPath(percorsoImmagine);			
        }
        
        // A null value means neither branch produced an image, so the previous photo stays.
        if(PhotoSelected !=null){        		
			photos[0] = PhotoSelected;
			BTNMainPhoto.setImageDrawable(PhotoSelected);       			
		}
    }
	/**
	 * Decodes the file at PathPhoto on every call and shows it turned 90 degrees clockwise on the
	 * button only. The slot and the file are left unchanged, so repeated calls show the same
	 * single turn.
	 */
	public void Rotate(){
		int rot = 90;
		Bitmap bmp = BitmapFactory.decodeFile(PathPhoto);
    	int w = bmp.getWidth();
    	int h = bmp.getHeight();
    	
    	Matrix mtx = new Matrix();
    	mtx.preRotate(rot);
    	// Width and height swap in the result, for example 4000x3000 becomes 3000x4000.
    	Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);    	
    	BitmapDrawable bmd = new BitmapDrawable(rotatedBMP); 
    	Drawable.createFromPath(percorsoImmagine);   
    	BTNMainPhoto.setImageDrawable(bmd);
	}
}
