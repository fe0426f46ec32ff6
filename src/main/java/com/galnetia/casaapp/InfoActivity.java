package com.galnetia.casaapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Info screen, opened from the left menu and from the tablet tab bar.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}

	/**
	 * Closes this screen; the View parameter lets it serve as a click handler.
	 */
	public void closeWindow(View vi) {
		finish();
	}
}
