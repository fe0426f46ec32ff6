package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnetia.casaapp.database.Immobile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers for downloading listing images and opening a listing's card.
 */
public class Utils {

	/**
	 * Downloads url on the calling thread (a doInBackground) into the app's files directory as
	 * fileName, where the callers then decode it. A failed download leaves no file behind, since
	 * the callers skip the download whenever the file already exists.
	 */
	public static void saveBitmapFromURL(String url, String fileName, Context ctx) {
		// Made before the try so the catch can remove a partly written file.
		File file = new File(ctx.getFilesDir(), fileName);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("GET");
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			try {
				// Returns before the file is created, so a non-200 reply leaves nothing behind.
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.w("Utils", "saveBitmapFromURL: HTTP " + c.getResponseCode() + " for " + url);
					return;
				}
				InputStream in = c.getInputStream();
				FileOutputStream f = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) > 0) {
						f.write(buffer, 0, len);
					}
				} finally {
					// Both streams close even when a write fails; the outer catch then deletes the
					// partial file.
					f.close();
					in.close();
				}
			} finally {
				// disconnect runs on every path, including the early return.
				c.disconnect();
			}
		} catch (Exception e) {
			Log.w("Utils", "saveBitmapFromURL: " + url, e);
			file.delete();
		}
	}

	/**
	 * Fills intent with the listing's extras and starts it, once the agencies are refreshed (the
	 * card shows the listing's agency). Runs in the background and returns at once.
	 */
	public static void fillIntentByImmobile(Intent intent, Immobile imm, Activity activity) {
		PlacesNImm places = new PlacesNImm();
		places.setIntent(intent);
		places.setImmobile(imm);
		places.setActivity(activity);
		places.execute(activity);
	}
}
