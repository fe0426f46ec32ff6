/*
 * Fills list_row views from a list of string maps, one map per property, plus an Immobile list
 * that setImmobili supplies and that must match the maps by position. getView sets the text
 * fields, the formatted price, the rating, three on/off flag icons and the thumbnail on each call,
 * and shows a rating bar and the Immobile bitmap only on tablets. Links that start with "http" are
 * handled by DownloadThumbTask, which fetches the image off the UI thread and then decodes it from
 * the app files directory. Clicking a row or its thumbnail copies the matching Immobile's fields,
 * plus agency data from DatabaseHandler, into an Intent and starts HomeCardActivity. setImmobili
 * must run before a click, and before getView on tablets.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.HomeCardActivity;
import com.galnetia.casaapp.R;
import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so it is shared by every adapter instance; each constructor call replaces it with an
     * inflater from its own activity.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    /**
     * Stays null until setImmobili is called; it is read by position in getView (tablets only) and
     * in the click listener.
     */
    List<Immobile> immobili;
    
    public void setImmobili(List<Immobile> immobili) {
    	this.immobili = immobili;
	    }

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /**
     * The count comes from data alone, so immobili needs at least this many entries or a tablet
     * row or a click will go out of range.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the row map, the same as getItemId.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
       
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled view is reused as is, so every widget whose content varies by row must be
        // reset below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);
        
        Typeface fontstandard = Typeface.createFromAsset(activity.getAssets(), "fonts/PlayBold.ttf");
        TextView txtType = (TextView)vi.findViewById(R.id.txtType);        
        TextView address = (TextView)vi.findViewById(R.id.addressList);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);        
        TextView txtValue = (TextView)vi.findViewById(R.id.txtValue);
        TextView txtRating = (TextView)vi.findViewById(R.id.txtRating);
        
        ImageView flagView = (ImageView)vi.findViewById(R.id.flagView);
        ImageView flagEMail = (ImageView)vi.findViewById(R.id.flagEMail);
        ImageView flagCalendar = (ImageView)vi.findViewById(R.id.flagCalendar);
       
    	
        
        HashMap<String, String> row = new HashMap<String, String>();
        row = data.get(position);        
        
        // The title must not be null; after upper-casing, only "AFFITTO" gets the resource colour,
        // and every other value gets the fixed hex colour.
        String Tipo = row.get("title").toUpperCase();
        txtType.setText(Tipo);
        
        if (Tipo.equals("AFFITTO") == true)
        	txtType.setTextColor(activity.getResources().getColor(R.color.celeste_preferiti));
        else
        	txtType.setTextColor(Color.parseColor("#e8795e"));
        
        
        address.setText(row.get("address"));
        
        String formattedPrice = "";
        // An empty price leaves the field blank; a null or non-numeric value throws here. The
        // pattern has no fraction part and rounds half-even, so "1234.5" becomes "1,234" under an
        // English locale, and grouping follows the default locale.
        if (!row.get("prezzo").equals("")) {
            Double number = Double.valueOf(row.get("prezzo"));
                        
            DecimalFormat dec = new DecimalFormat("###,###,###,###"); 
            dec.setMinimumFractionDigits(0);
            formattedPrice = dec.format(number);
        }    
        
        txtValue.setText(formattedPrice);
        
        txtRating.setText(row.get("votazione"));
        
        TextView txtSubTitle  = (TextView)vi.findViewById(R.id.txtSubTitle);
        txtSubTitle.setText(row.get("tipologia"));
	        
	    boolean isTablet = CommonFunctions.isTablet(activity);
	    
	    txtType.setTypeface(fontstandard);        	        
        txtSubTitle.setTypeface(fontstandard);
        txtRating.setTypeface(fontstandard);        
        address.setTypeface(fontstandard);
        txtValue.setTypeface(fontstandard);
        
        if (isTablet) {
        	RatingBar rateHome = (RatingBar)vi.findViewById(R.id.rateHome);
            // The stored vote is divided by ten, so "75" shows 7.5 on the bar; a null or
            // non-numeric vote throws.
            rateHome.setRating(Float.parseFloat(row.get("votazione")) / 10);
        
        // The Immobile bitmap is applied only when it is non-null, so a recycled tablet row keeps
        // its previous image otherwise.
        Immobile imm = immobili.get(position);
        
        ImageView imgHandFree = (ImageView)vi.findViewById(R.id.imgHandFree);
        if (imm.getBitmap() != null)
        	imgHandFree.setImageBitmap(imm.getBitmap());            
	    }
        
        
        
        TextView txtIDProgedil = (TextView)vi.findViewById(R.id.txtIDProgedil);
        txtIDProgedil.setTypeface(fontstandard);        
                
        RelativeLayout RLIDProgedil = (RelativeLayout)vi.findViewById(R.id.RLIDProgedil);
        	// The reference box is visible only for a non-null, non-empty value; INVISIBLE keeps
        	// its layout space and hides any old text left in a recycled view.
        	if (row.get("riferimento") != null) {
		        if (!row.get("riferimento").equals("")) {
			        txtIDProgedil.setText(row.get("riferimento"));
			        		        	
		        	RLIDProgedil.setVisibility(View.VISIBLE);
		        }
		        else
		        	RLIDProgedil.setVisibility(View.INVISIBLE);
	        }
	        else
	        	RLIDProgedil.setVisibility(View.INVISIBLE);
		         
       // For each of the three flags, "0" selects the _off icon and any other string selects the
       // active icon; a missing key throws.
       if (row.get("show").equals("0"))    		   
    	   {
    	    		Drawable myDrawable = activity.getResources().getDrawable(R.drawable.visto_off);    	    		
    		    	// Copies the resource bitmap before rounding it; the cast requires the
    		    	// drawable to be a bitmap resource.
    		    	Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) myDrawable).getBitmap());    		
            
    	    	flagView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap));
    	   }
       else
    	   {    	    
    		    Drawable myDrawable = activity.getResources().getDrawable(R.drawable.visto);    	    		
		    	Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) myDrawable).getBitmap());    		
        
		    	flagView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap));    	    		    	   
    	   }
       
       if (row.get("sendEmail").equals("0"))    		   
   			{
    	    		Drawable myDrawable = activity.getResources().getDrawable(R.drawable.mail_off);    	    		
		    		Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) myDrawable).getBitmap());
		    		
		    		flagEMail.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap));
    	   }
       else
    	   {    	    
    		    Drawable myDrawable = activity.getResources().getDrawable(R.drawable.mail);    	    		
		    	Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) myDrawable).getBitmap());    		
          
		    	
		    	flagEMail.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap));
		    	    		    	   
    	   }
       
       if (row.get("calendar").equals("0"))    		   
			{
 	    		Drawable myDrawable = activity.getResources().getDrawable(R.drawable.agenda_off);    	    		
	    		Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) myDrawable).getBitmap());
	    		
	    		flagCalendar.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap));
			}
       else
    	   {    	    
    		   Drawable myDrawable = activity.getResources().getDrawable(R.drawable.agenda);    	    		
    		   Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) myDrawable).getBitmap());    			       	
		    		    	
    		   flagCalendar.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap));
    	   }
       
       // With a null thumbnail link nothing is set, so a recycled view keeps its earlier image.
       if (row.get("thumb_url") != null)
	       if (row.get("thumb_url").startsWith("http")) {					
	   		DownloadThumbTask dtt = new DownloadThumbTask();
	   		dtt.setParams(row.get("thumb_url"));
	   		dtt.execute(thumb_image);
			}
			else {
				// Any link that does not start with "http" is treated as a local file path and
				// decoded on the UI thread.
				Bitmap bm = BitmapFactory.decodeFile(row.get("thumb_url"));
	            thumb_image.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bm));
				}
        
        // The final position is captured, and immobili is read when the click happens, not when
        // the view is bound.
        View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Immobile imm = immobili.get(position);
				
				Intent intent = new Intent(activity, HomeCardActivity.class);
				DatabaseHandler db = new DatabaseHandler(activity);	
				intent.putExtra("id", imm.getID());
				intent.putExtra("riferimento", imm.getRiferimento());
				intent.putExtra("tipo", imm.getTipo());
				intent.putExtra("tipologia", imm.getTipologia());
				intent.putExtra("piano", imm.getPiano());
				intent.putExtra("vani", imm.getVani());
				intent.putExtra("facciata", imm.getFacciata());
				intent.putExtra("condo_L", imm.getCondo_L());
				intent.putExtra("costo_e", imm.getCosto_e());
				intent.putExtra("costo_mia_valutazione", imm.getCostoMiaValutazione());
				intent.putExtra("descri_promo", imm.getDescri_promo());				
				intent.putExtra("nome_agente", imm.getNome_agente());
				intent.putExtra("id_agente", imm.getId_agente());
				intent.putExtra("telefono", imm.getTelefono());
				intent.putExtra("mail_agente", imm.getMail_agente());
				intent.putExtra("id_agenzia", imm.getId_agenzia());
				 				
				db.getAllAgenzie();
				
				Agenzia ag = null;
				
				// An agency is looked up only for a non-null, non-empty id; without one, the
				// nomeAgenzia and telefonoAgenzia extras are left out.
				if (imm.getId_agenzia() != null) {
					if (!imm.getId_agenzia().equals(""))
						ag = db.getAgenzia(imm.getId_agenzia());				
				}
				
				if (ag != null)
					intent.putExtra("nomeAgenzia", ag.getNome());
				
				if (ag != null)
					intent.putExtra("telefonoAgenzia", ag.getTelefono());			            
	            
	            intent.putExtra("indirizzo", imm.getIndirizzo());
	            intent.putExtra("latitudine", imm.getLatitudine());
	            intent.putExtra("longitudine", imm.getLongitudine());
	            
	            intent.putExtra("foto1", imm.getFoto1());
	            intent.putExtra("foto2", imm.getFoto2());
	            intent.putExtra("foto3", imm.getFoto3());
	            intent.putExtra("foto4", imm.getFoto4());
	            intent.putExtra("foto5", imm.getFoto5());
	            intent.putExtra("foto6", imm.getFoto6());
	            intent.putExtra("foto7", imm.getFoto7());
	            intent.putExtra("foto8", imm.getFoto8());
	            intent.putExtra("foto9", imm.getFoto9());
	            intent.putExtra("foto10", imm.getFoto10());
	            
	            intent.putExtra("foto1p", imm.getFoto1p());
	            intent.putExtra("foto2p", imm.getFoto2p());
	            intent.putExtra("foto3p", imm.getFoto3p());
	            intent.putExtra("foto4p", imm.getFoto4p());
	            intent.putExtra("foto5p", imm.getFoto5p());
	            intent.putExtra("foto6p", imm.getFoto6p());
	            intent.putExtra("foto7p", imm.getFoto7p());
	            intent.putExtra("foto8p", imm.getFoto8p());
	            intent.putExtra("foto9p", imm.getFoto9p());
	            intent.putExtra("foto10p", imm.getFoto10p());
	            
	            intent.putExtra("balconi", imm.getBalconi());       
	            intent.putExtra("terrazzi", imm.getTerrazzi());
	            intent.putExtra("giardino", imm.getGiardino());
	            intent.putExtra("s_giardino_p", imm.getS_giardino_p());
	            intent.putExtra("s_patio", imm.getS_patio());
	            intent.putExtra("s_portico", imm.getS_portico());       
	            intent.putExtra("cantina", imm.getCantina());
	            intent.putExtra("autobox", imm.getAutobox());
	            intent.putExtra("p_posto_a", imm.getP_posto_a());
	            intent.putExtra("p_soffitta", imm.getP_soffitta());
	            intent.putExtra("p_mansarda", imm.getP_mansarda());
	            intent.putExtra("p_locale_t", imm.getP_locale_t());
	            intent.putExtra("p_posto_moto", imm.getP_posto_moto());
	            
	            intent.putExtra("p_cap", imm.getCap());
	            intent.putExtra("p_comune", imm.getComune());       
	            intent.putExtra("p_circoscrizione", imm.getCircoscrizione());
	            
	            intent.putExtra("p_votazione", imm.getVotazione());
	            
	            // The booleans are sent as "0"/"1" strings, the same encoding the row maps use for
	            // these flags.
	            String show = "0";
	            
	            if (imm.getShow() == true)
	            	show = "1";        
	            
	            intent.putExtra("p_Show", show);
	            
	            String sendEmail = "0";
	            
	            if (imm.getsendEmail() == true)
	            	sendEmail = "1";
	            
	            intent.putExtra("p_Mail", sendEmail);
	            
	            String Calendar = "0";
	            
	            if (imm.getCalendar() == true)
	            	Calendar = "1";
	            
	            intent.putExtra("p_Calendar", Calendar);
	            
	            intent.putExtra("fromSearch", false);
	            
	            //Set bitmap in bundle
				if (imm.getBitmap() != null) {									
					// The bitmap travels as PNG bytes under "drawbitmap"; PNG is lossless, so the
					// quality value of 100 has no effect.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if (imm.getBitmap() != null) {
						imm.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
		                byte[] b = baos.toByteArray();
			            intent.putExtra("drawbitmap", b);
					}
				}
	            
	            // The database is closed once the agency values have been copied into the intent
	            // and before the activity starts.
	            db.close();
	            
                activity.startActivity(intent);
			}
		};
        
        
        // The row and the thumbnail share one listener, so a tap on either opens the same detail
        // screen.
        vi.setOnClickListener(click);
        thumb_image.setOnClickListener(click);
        
       
        return vi;
    }
    /**
     * Inner class, so it uses the enclosing adapter's activity for the download and for the files
     * directory.
     */
    public class DownloadThumbTask extends AsyncTask<ImageView, Void, Bitmap> {
    	String imageLink = "";
    	String Filename = "";
    	ImageView imv = null;
    	
    	/**
    	 * Must be called before execute; otherwise the link stays empty.
    	 */
    	public void setParams(String imageLink) {
    		this.imageLink = imageLink;
    	}
    	
		protected Bitmap doInBackground(ImageView...args) {
			// Takes the text after the last slash as the file name, e.g. ".../img/a.jpg" gives
			// "a.jpg"; with no slash, lastIndexOf gives -1 and the whole link is used.
			int lastSlashPosition = imageLink.lastIndexOf('/');
			Filename = imageLink.substring(lastSlashPosition + 1);
			// Keeps the target view in a field, because onPostExecute runs later on the UI thread
			// and needs it.
			imv = args[0];
			
			File f = new File(imageLink);
		    boolean filePresent = f.exists();
			
			if (filePresent == false) {				
				// Runs only when no file exists at a path equal to the link text, and it runs on
				// the background thread.
				Utils.saveBitmapFromURL(imageLink, Filename, activity);
			}

			// Always returns null, so onPostExecute ignores its argument and reads the saved file
			// from disk.
			return null;
		}

		protected void onPostExecute(Bitmap result) {
			// Reads the file saved under the link's name; a null decode leaves the view unchanged.
			Bitmap PhototoSee = BitmapFactory.decodeFile(activity.getFilesDir().getAbsolutePath() + "/" + Filename);
			if (PhototoSee != null) {
				// Clears any placeholder background before the real image is shown.
				imv.setBackgroundDrawable(null);
				
				// Portrait images are cropped to a centred band with a width-to-height ratio of
				// 1.339285714. For 600×900, the target height is (int)(600/1.339285714) = 448 and
				// the top offset is (900-448)/2 = 226. Landscape and square images are left
				// uncropped.
				if(PhototoSee.getHeight() > PhototoSee.getWidth()) {
					int targetWidth = PhototoSee.getWidth();
					int targetHeight = (int)(PhototoSee.getWidth() / 1.339285714);
					PhototoSee = Bitmap.createBitmap(PhototoSee, 0, (PhototoSee.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
				}
				imv.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(PhototoSee));
			}
		}
	};
    
}
