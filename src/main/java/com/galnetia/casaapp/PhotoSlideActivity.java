/*
 * Shows a swipeable ViewPager gallery built from intent extras and opens it at the selected photo.
 * When NumberOfResources is present, Photo1..PhotoN are drawable resource ids and SelectedPhoto is
 * matched against those ids. Otherwise Photo1..Photo10 are file paths, missing slots are skipped,
 * and SelectedPhoto is a 1-based slot number. closeWindow finishes the screen.
 */
package com.galnetia.casaapp;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnetia.casaapp.components.ImageAdapter;

import java.util.ArrayList;

public class PhotoSlideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_slide);
		ImageAdapter photoAdapter = new ImageAdapter(PhotoSlideActivity.this);
		
		Bundle extras = getIntent().getExtras();
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		ArrayList<Drawable> GalleryPhotos;
		int ResourcesCount;
		// Defaults to the second page when no photo matches the selection.
		int currentitem=1;
		if (extras.get("NumberOfResources")!=null) {
			GalleryPhotos = new ArrayList<Drawable>();
			ResourcesCount = extras.getInt("NumberOfResources");
			for (int i = 0; i < ResourcesCount; i++) {
				
				GalleryPhotos.add(getResources().getDrawable(extras.getInt("Photo"+(i+1))));
				// Example: if Photo3 has the selected id, the loop sets currentitem to 2, the
				// third page.
				if (extras.getInt("Photo"+(i+1))==extras.getInt("SelectedPhoto")) {
					currentitem = i;
				}
			}
		} else {
			GalleryPhotos = new ArrayList<Drawable>();
			for (int i=0;i<10;i++) {
				if (extras.get("Photo"+(i+1))!=null) {
					// Example: if Photo1 is missing, Photo2 and Photo3 exist and SelectedPhoto is
					// 3, then Photo2 becomes index 0 and currentitem is set to 1.
					if (i+1 == extras.getInt("SelectedPhoto"))
						currentitem = GalleryPhotos.size();
					String photoPath = extras.getString("Photo"+(i+1)); 
					GalleryPhotos.add(Drawable.createFromPath(photoPath));
				}
			}
		}
		
		photoAdapter.setGalleryList(GalleryPhotos);
		viewPager.setAdapter(photoAdapter);
		viewPager.setCurrentItem(currentitem);
	}

		
	
	public void closeWindow(View vi) {
		finish();
	}

	
}
