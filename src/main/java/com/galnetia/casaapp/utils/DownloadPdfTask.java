/*
 * Streams a file from an HTTP URL to local storage and reports the outcome through the button
 * passed to execute. onPreExecute builds the dialog that download_File then updates in steps of
 * ten percent. doInBackground returns fileURL on success and an empty string on any failure, and
 * onPostExecute decides from that value.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.galnetia.casaapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads fileURL into the Download folder under extStorageDirectory, named nomeFile, while a
 * modal progress dialog is shown; once the file is in, the button reads "apri".
 */
public class DownloadPdfTask  extends AsyncTask<Button, Void, String> {

	
	
	private ProgressDialog mProgressDialog;
	
	public Activity activity;
	public String directory="";
	public String fileURL = "";
	public String nomeFile = "";
	public String extStorageDirectory = "";

    Button button = null;
	
	
	@Override
    protected void onPreExecute() {
		
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getResources().getString(R.string.downloadFile));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

	}

    @Override
    protected String doInBackground(Button... buttons) {
        this.button = buttons[0];
        return download_File();
    }

    @Override
    protected void onPostExecute(String result) {
		// Runs even when the download failed; the button offers to open only a finished file.
		mProgressDialog.dismiss();
		if (!result.equals(""))
			button.setText(R.string.apri);
    }

    private String download_File() {
       String ret = "";
    	
       try{
			
			
			
			File folder = new File(extStorageDirectory, "Download");
			

			File file = new File(folder, nomeFile);
			try {
				// An IOException here is only logged; the FileOutputStream below opens or creates
				// the file on its own.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOutputStream f = new FileOutputStream(file);

			URL u = new URL(fileURL);
			HttpURLConnection c = (HttpURLConnection) u
					.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();


			int lengthOfFile = c.getContentLength();

			InputStream in = c.getInputStream();

			byte[] buffer = new byte[1024];
			int len1 = 0;

			long total = 0;
			// Progress moves only when the percentage lands exactly on a multiple of ten: for 5000
			// bytes read in 1024-byte chunks the values 20, 40, 61, 81 and 100 leave the dialog at
			// 20, 40, 40, 40 and 100.
			int progress = 0;
			while ((len1 = in.read(buffer)) > 0) {
				total += len1;
				int progress_temp = (int) (total*100/lengthOfFile);
				if( progress_temp%10 == 0 && progress != progress_temp ){
					progress = progress_temp;
				}
				mProgressDialog.setProgress(progress);
				f.write(buffer, 0, len1);
			}

			f.close();
			in.close();
			
	       
	       // Reached only when the whole stream was written; any exception leaves ret empty.
	       ret = fileURL;
    	}
	catch(Exception e){
		Log.w("EERORE", String.valueOf(e.getMessage()));
		e.printStackTrace();
	}
			
    	
        
        return ret;
    }
}
