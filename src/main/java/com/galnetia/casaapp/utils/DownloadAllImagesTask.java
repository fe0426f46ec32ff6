/*
 * Brings every magazine image listed in the database onto local storage and keeps count of how
 * many are settled. doInBackground runs on the caller's thread despite its name: it counts files
 * already present and hands each missing one to download_File, which starts a thread per file.
 * Those threads and the loop share contaInterno under a lock on this object, so a caller polls
 * finish() to learn when the last one is through. activity, db and extStorageDirectory must be set
 * before doInBackground is called.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Magazine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Counts magazine images already on disk, downloaded or failed, against the number of rows read
 * from the database; finish() turns true once the two match.
 */
public class DownloadAllImagesTask {

	
	
	private ProgressBar mProgressBar;
	
	public Activity activity;
	public String directory="";
	public DatabaseHandler db;
	
	private String fileURL = "";
	private String nomeFile = "";
	public String extStorageDirectory = "";
	
	Button button = null;
	
	/**
	 * Volatile so that finish() sees increments made by the download threads without taking the
	 * lock; the increments themselves are locked because ++ is not atomic.
	 */
	private volatile int  contaInterno = 0;
	/**
	 * Starts at -1 so finish() stays false until doInBackground has counted the rows; with zero
	 * rows, finish() is true as soon as that count is set.
	 */
	private int numeroTot = -1;
	
	public boolean finish(){
		boolean ret = false;	
		if(contaInterno == numeroTot){
			ret = true;
		}
		return ret;
	}


	public void doInBackground(String ... params) {
			
		List<Magazine> mms = db.getAllMagazine();
		numeroTot = mms.size();
		
		// The activity must hold a ProgressBar with id ppMagazine; its maximum is the row count,
		// so each settled file moves it by one.
		mProgressBar =  (ProgressBar) activity.findViewById(R.id.ppMagazine);
		mProgressBar.setMax(numeroTot);
		contaInterno = 0;
		// With 5 rows and 3 files present, the loop leaves contaInterno at 3, and finish() turns
		// true once both download threads have counted.
		for(int i=0; i<numeroTot;i++){
			// Presence is checked under the platform's external storage directory, while
			// download_File writes under extStorageDirectory.
			File file = new File( Environment.getExternalStorageDirectory().toString() + "/Download/", mms.get(i).getOnlyFileName());
			if(!file.exists()){
				download_File(mms.get(i).getOnlyFileName(), mms.get(i).getImg_link_1());			
			}else{
				synchronized (this) { contaInterno++; }
				mProgressBar.setProgress(contaInterno);
			}
		}
	}


	private String download_File(final String nom, final String urlLocation) {
		
		String ret = "";
		
		// One thread per missing file, so downloads run in parallel and may finish in any order.
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
				try {
					
					
					
					File folder = new File(extStorageDirectory, "Download");


					File file = new File(folder, nom);
					FileOutputStream f = new FileOutputStream(file);

					URL u = new URL(urlLocation);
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
					int progress = 0;
					while ((len1 = in.read(buffer)) > 0) {
						total += len1;
						int progress_temp = (int) total*100/lengthOfFile;
						if( progress_temp%10 == 0 && progress != progress_temp ){
							progress = progress_temp;
						}
						f.write(buffer, 0, len1);
					}

					f.close();
					in.close();

					
					synchronized (DownloadAllImagesTask.this) { contaInterno++; }
					mProgressBar.setProgress(contaInterno);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download leaves no partial file, to be fetched again at the next
					// start, and counts as done so that finish() still turns true.
					new File(new File(extStorageDirectory, "Download"), nom).delete();
					synchronized (DownloadAllImagesTask.this) { contaInterno++; }
				}
		    }
		});
		thread.start();	
		return ret;
	}
	

}
