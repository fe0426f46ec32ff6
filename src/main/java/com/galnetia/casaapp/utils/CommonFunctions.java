package com.galnetia.casaapp.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;

public class CommonFunctions {

	private static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?sensor=false&address=";

	// True while checkNumberText is writing the text, so the TextWatchers skip their own echo.
	public static boolean statoTextChange = false;

	public CommonFunctions() {
	}

	// Tablet layouts live in layout-large, so a tablet is a large or extra-large screen.
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which is read as offline.
		return info != null && info.isConnected();
	}

	public void showDialog(String msg, Context context) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void showDialog(String msg, Context context, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The corner radius is an eighth of the shorter side: 200×160 gives 20 px.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the photo's pixels only where the rounded rectangle was drawn, which cuts
		// the corners away.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// Position of value in array; 0, the array's empty entry, when it is not there.
	public static int indexOfString(String value, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value))
				return i;
		}
		// An empty array also yields 0.
		return 0;
	}

	// Geocodes a free-text address; GeoPoint(0,0) when it is not found.
	public static GeoPoint getFromAddress(String address) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(GEOCODE_URL
					+ URLEncoder.encode(address, "UTF-8")).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line);
			reader.close();
			// Only the first result is used; an empty results array throws and ends in
			// GeoPoint(0,0).
			JSONObject location = new JSONObject(sb.toString()).getJSONArray("results")
					.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			// GeoPoint takes microdegrees: 41.899 becomes 41899000.
			return new GeoPoint((int) Math.round(location.getDouble("lat") * 1E6),
					(int) Math.round(location.getDouble("lng") * 1E6));
		} catch (Exception e) {
			return new GeoPoint(0, 0);
		}
	}

	// Map zoom at which a circle of the given radius fits across the given width.
	public static int zoomLevel(int screenWidthPx, int distanceMeters) {
		// Example: 480 px and 1000 m give log2(37570) ≈ 15.2, floored to 15. A distance of 0 gives
		// Infinity, which the cast turns into Integer.MAX_VALUE.
		return (int) Math.floor(Math.log(156543.03 * screenWidthPx / (2.0 * distanceMeters)) / Math.log(2));
	}

	// Rewrites the typed amount with "." as thousands separator, keeping the cursor at the end.
	public static void checkNumberText(EditText editText) {
		// Every non-digit goes, including the dots added last time, so the grouping is rebuilt
		// from scratch.
		String digits = editText.getText().toString().replaceAll("[^0-9]", "");
		StringBuilder sb = new StringBuilder(digits);
		// Dots go in from the right, so earlier insert positions stay valid: "1250000" gets one at
		// 4, then one at 1, giving "1.250.000".
		for (int i = digits.length() - 3; i > 0; i -= 3)
			sb.insert(i, '.');
		// setText calls the watchers at once, so the flag must be up before it and down after it.
		statoTextChange = true;
		editText.setText(sb.toString());
		editText.setSelection(sb.length());
		statoTextChange = false;
	}
}
