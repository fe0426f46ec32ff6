/*
 * Fetches one image off the UI thread and shows it with rounded corners in the ImageView it was
 * started with. The URL is read from the view's tag, the bitmap is decoded in doInBackground, and
 * onPostExecute scales it to DimW by DimH unless setTablet(true) was called before execution.
 */
package com.galnetia.casaapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImagesTask  extends AsyncTask<ImageView, Void, Bitmap> {

	/**
	 * Target size used on phones; both must be set above zero before execute, because
	 * createScaledBitmap rejects a zero width or height.
	 */
	public int DimW=0;
	public int DimH=0;
	
    ImageView imageView = null;

    boolean isTablet = false;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        this.imageView = imageViews[0];
        return download_Image((String)imageView.getTag());
    }

    public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}

	@Override
    protected void onPostExecute(Bitmap result) {
		CommonFunctions cf = new CommonFunctions();
		// download failed: leave the image view as it is
		if(result == null){
			return;
		}
		Bitmap bitmap = result;
		if(!isTablet){
			bitmap = Bitmap.createScaledBitmap(result, DimW, DimH, true); 
		}
		
		
		
		
        imageView.setImageBitmap(cf.getRoundedCornerBitmap(bitmap));
    }

    private Bitmap download_Image(String url) {

        // Stays null when the URL, the connection or the decode fails, since every exception below
        // is swallowed.
        Bitmap bmp = null;
        try{
            URL imageUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection)imageUrl.openConnection();
            InputStream is = con.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();


        }
        catch(Exception e){}
        return bmp;
    }
}
