/*
 * A list adapter that turns each map of string fields into a result row with thumbnail, reference,
 * type, description, postcode and town, address and formatted cost. Each thumbnail is fetched by a
 * background task that downloads the image once into the app's files dir, named by the link's last
 * segment, then decodes it, crops portraits and rounds the corners. Tapping a row or its thumbnail
 * runs DownloadImmobileTask for that reference and relays its begin and completion callbacks to
 * listeners set on this adapter.
 */
package com.galnetia.casaapp.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.DownloadImmobileTask;
import com.galnetia.casaapp.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ResultAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Rows read by key: foto1p, riferimento, tipo, tipologia, vani, cap, comune, indirizzo and
	 * costo_e; getCount reads the list's current size.
	 */
	private ArrayList <HashMap<String,String>> data;
	 OnDownloadCompletedListener onDownloadCompletedListener = null;
	 OnDownloadBeginListener onDownloadBeginListener = null;
	private LayoutInflater inflater=null;

	public ResultAdapter(Activity act, ArrayList<HashMap<String,String>> dt) {
		activity = act;
		data=dt;
		inflater = (LayoutInflater)activity.
		getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public HashMap getItem(int position) {
		
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;
		// convertView is discarded and a fresh row inflated on every call, so each call also
		// starts a new thumbnail task.
		vi = inflater.inflate(R.layout.result_row, null);
		Typeface fontstandard =  Typeface.createFromAsset(this.activity.getAssets(),"fonts/PlayBold.ttf");
		
		
		ImageButton IMGMainPhoto = (ImageButton) vi.findViewById(R.id.IMGMainPhoto);
		
		HashMap<String,String> imm = new HashMap<String,String>();

		imm = data.get(position);
		DownloadThumbTask dtt = new DownloadThumbTask();
		dtt.setParams(imm.get("foto1p"));
				
		dtt.execute(IMGMainPhoto);
		

		TextView txtIDProgedil = (TextView) vi.findViewById(R.id.txtIDProgedil);
		txtIDProgedil.setTypeface(fontstandard);
		txtIDProgedil.setText(imm.get("riferimento"));
		
		TextView txtType = (TextView) vi.findViewById(R.id.txtType);
		txtType.setTypeface(fontstandard);
		txtType.setText(capitaliseFirstLetter(imm.get("tipo")));

		TextView txtDescription = (TextView) vi.findViewById(R.id.txtDescription);
		txtDescription.setTypeface(fontstandard);
		String Description = imm.get("tipologia");
		// Rooms are appended unless missing or the literal text "null"; for example tipologia
		// "Flat" with vani "3" gives "Flat - 3".
		if(imm.get("vani")!=null && !imm.get("vani").equals("null")) {
			
			Description = Description+ " - "+imm.get("vani");
		}
		txtDescription.setText(Description);
		
		
		TextView txtCAPCity = (TextView) vi.findViewById(R.id.txtCAPCity);
		txtCAPCity.setTypeface(fontstandard);
		txtCAPCity.setText(imm.get("cap")+" "+imm.get("comune"));

		TextView txtAddress = (TextView) vi.findViewById(R.id.txtAddress);
		txtAddress.setTypeface(fontstandard);
		txtAddress.setText(imm.get("indirizzo"));

		TextView txtValue = (TextView) vi.findViewById(R.id.txtValue);
		txtValue.setTypeface(fontstandard);
		// A non-numeric costo_e throws NumberFormatException. The pattern has no fraction digits,
		// so 1234.5 rounds half-even to 1234 and shows with the default locale's grouping
		// separator.
		Double number = Double.valueOf(imm.get("costo_e"));
		DecimalFormat dec = new DecimalFormat("###,###,###,###");
		dec.setMinimumFractionDigits(0);
		txtValue.setText(dec.format(number));
		
		final String IDProgedil = imm.get("riferimento");
		View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	DownloadImmobileTask dit = new DownloadImmobileTask();
            	dit.setIDProgedil(IDProgedil);
            	dit.setOnDownloadBeginListener(new DownloadImmobileTask.OnDownloadBeginListener() {
					
					@Override
					public void onDownloadBegin(boolean selected) {
						// The relayed value is always true; both adapter listeners must be set
						// before a row is tapped, as they are called without a null check.
						onDownloadBeginListener.onDownloadBegin(true);
					}
				});
            	dit.setOnDownloadCompletedListener(new DownloadImmobileTask.OnDownloadCompletedListener() {
					
					@Override
					public void onDownloadCompleted(boolean selected) {
						onDownloadCompletedListener.onDownloadCompleted(true);
					}
				});
            	dit.setActivity(activity);
            	dit.execute(IDProgedil);
            }
		};
		vi.setOnClickListener(click);
		IMGMainPhoto.setOnClickListener(click);

		return vi;
	}
	
	public class DownloadThumbTask extends AsyncTask<ImageView, Void, Bitmap> {
		String imageLink = "";
		String Filename = "";
		ImageView imv = null;
		public void setParams(String imageLink) {
			this.imageLink = imageLink;
			
			}
		
		@Override
		protected Bitmap doInBackground(ImageView... params) {
			  
			  // The cache file name is everything after the last slash, e.g. "a/b/x.jpg" gives
			  // "x.jpg"; links sharing that last segment share one cached file.
			  int lastSlashPosition = imageLink.lastIndexOf('/');
			  Filename = imageLink.substring(lastSlashPosition+1);
			  imv = params[0];
			  boolean filePresent = false;
			  File f = new File(activity.getFilesDir().getAbsolutePath() + "/"+ Filename);
			  filePresent = f.exists();
			  if(!filePresent) {
			  // Downloads only when the file is absent, so an existing file is reused as is.
			  Utils.saveBitmapFromURL(imageLink,Filename,activity);
			  }
			  
			// The result is always null; the image is read back from the file in onPostExecute on
			// the UI thread.
			return null;
		}	
		protected void onPostExecute(Bitmap result) {
			Bitmap PhototoSee =  BitmapFactory.decodeFile(activity.getFilesDir().getAbsolutePath() + "/"+ Filename);
			// A missing or undecodable file leaves the ImageView as inflated.
			if(PhototoSee != null) {
			imv.setBackgroundDrawable(null);
	    	if(PhototoSee.getHeight()>PhototoSee.getWidth()) {
	    		int targetWidth = PhototoSee.getWidth();
	    		int targetHeight = (int) (PhototoSee.getWidth() / 1.339285714); //crop portrait image to a landscape band
	    		PhototoSee	 = Bitmap.createBitmap(PhototoSee, 0, (PhototoSee.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
	    		
	    	}
		    
		    PhototoSee = CommonFunctions.getRoundedCornerBitmap(PhototoSee);
		    imv.setImageBitmap(PhototoSee);
		}
			
			
		}
	}
	
	private String capitaliseFirstLetter(String string) {
		// Example: "cASA" becomes "Casa"; an empty string throws StringIndexOutOfBoundsException.
		return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
	}
	
	 public void setOnDownloadCompletedListener(OnDownloadCompletedListener listener) {
	        onDownloadCompletedListener = listener;
	    }
	 
	 public void setOnDownloadBeginListener(OnDownloadBeginListener listener) {
	        onDownloadBeginListener = listener;
	    }
	 
	 public interface OnDownloadCompletedListener {
		 public void onDownloadCompleted(boolean selected);
	    }
	 
	 public interface OnDownloadBeginListener {
		 public void onDownloadBegin(boolean selected);
	    }
}
