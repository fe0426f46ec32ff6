/*
 * Drives a home card's photo slots through the UI. A tap on an empty slot opens a choice dialog,
 * the choice starts a camera or gallery request, and the test answers that request itself with
 * shadowOf(card).receiveResult after writing a JPEG where the app will look for it. takePhoto and
 * pickPhoto are package-visible static helpers that other tests can call; both go through choose
 * and jpeg. The main test chains camera, gallery, slide show and delete on one card, so each step
 * depends on the slots the earlier steps filled. Native graphics mode keeps the real sizes of
 * decoded bitmaps, and the height checks rely on them.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnetia.casaapp.components.PhotoGallery;

/** J4: photos of a card from the camera and the gallery, delete, and the slide show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCardPhotosTest {

	@Before
	public void setUp() {
		Device.prepare();
	}

	@Test
	public void cameraAndGalleryFillSlotsTheSlideShowPagesThemDeleteClearsOne() throws IOException {
		// setup() takes the activity through create, start and resume, so its views exist and
		// respond to clicks.
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		PhotoGallery gallery = (PhotoGallery) card.findViewById(R.id.PhotoGallery);
		ImageButton main = (ImageButton) card.findViewById(R.id.BTNMainPhoto);

		// A 300 x 400 portrait photo goes into slot 1. The camera result carries no data, so the
		// slot can only take the file at the output Uri the app asked for.
		takePhoto(card, R.id.BTNPhoto1, 300, 400);
		assertTrue(gallery.getPath(1).startsWith(card.getExternalCacheDir() + "/img_"));
		// A filled slot loses its number label; after the delete below it reads "1" again.
		assertEquals("", ((Button) card.findViewById(R.id.BTNPhoto1)).getText().toString());
		// a portrait photo shows in the main view cropped to a landscape band
		assertEquals(224, ((BitmapDrawable) main.getDrawable()).getBitmap().getHeight());

		// A 400 x 300 landscape picture from the gallery goes into slot 2. The slot records the
		// gallery file's own path, and the main view now shows that picture at its full 300-pixel
		// height.
		File picked = pickPhoto(card, R.id.BTNPhoto2, 400, 300);
		assertEquals(picked.getPath(), gallery.getPath(2));
		assertEquals(300, ((BitmapDrawable) main.getDrawable()).getBitmap().getHeight());
		// The main view holds its own drawable object, not the slot button's background.
		assertNotSame(card.findViewById(R.id.BTNPhoto2).getBackground(), main.getDrawable());

		// Tapping the main photo opens the slide show on the shown photo. SelectedPhoto is the
		// slot number, 2, while the pager holds only the two filled slots and so starts on
		// zero-based page 1.
		main.performClick();
		Intent show = shadowOf(card).getNextStartedActivity();
		assertEquals(2, show.getIntExtra("SelectedPhoto", 0));
		PhotoSlideActivity slides = Robolectric.buildActivity(PhotoSlideActivity.class, show).setup().get();
		ViewPager pager = (ViewPager) slides.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The main looper is idled so that any work the page change posted runs before the page is
		// read.
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		slides.findViewById(R.id.imgClose).performClick();
		assertTrue(slides.isFinishing());

		// Slot 1 is tapped before the delete button. The delete only takes effect once the
		// confirmation's positive button is pressed and the looper is idled.
		card.findViewById(R.id.BTNPhoto1).performClick();
		card.findViewById(R.id.BTNDeletePhoto).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(gallery.getPath(1));
		assertEquals("1", ((Button) card.findViewById(R.id.BTNPhoto1)).getText().toString());
		// Only slot 1 is emptied; slot 2 keeps the same gallery path.
		assertEquals(picked.getPath(), gallery.getPath(2));

		// with slot 1 empty, slot 2 is the slide show's first page
		pickPhoto(card, R.id.BTNPhoto3, 400, 300);
		// Selecting slot 2 before the tap on the main view makes it the photo the slide show opens
		// on.
		card.findViewById(R.id.BTNPhoto2).performClick();
		main.performClick();
		slides = Robolectric.buildActivity(PhotoSlideActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		assertEquals(0, ((ViewPager) slides.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void aPictureWithNoFileBehindItLeavesTheSlotEmpty() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		// the gallery answers a picture it no longer holds, then one from a provider that is gone
		for (Uri gone : new Uri[] { ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99),
				Uri.parse("content://com.example.photos/picture/12") }) {
			// Each loop pass taps slot 1 again, because each failed answer leaves it empty and the
			// tap reopens the choice dialog. The media Uri names picture 99, which the provider
			// does not hold here, and the second Uri names an authority that nothing serves.
			IntentForResult picker = choose(card, R.id.BTNPhoto1, R.string.fromlibrary);
			shadowOf(card).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(gone));
		}
		// the camera reports a photo it did not save
		shadowOf(card).receiveResult(choose(card, R.id.BTNPhoto1, R.string.dophoto).intent, Activity.RESULT_OK, null);
		// After all three failed answers, slot 1 is still empty and still labelled "1".
		assertNull(((PhotoGallery) card.findViewById(R.id.PhotoGallery)).getPath(1));
		assertEquals("1", ((Button) card.findViewById(R.id.BTNPhoto1)).getText().toString());
	}

	/** A tap on an empty slot, "take a photo", and the camera writing a w x h JPEG where asked. */
	static void takePhoto(Activity card, int slot, int w, int h) throws IOException {
		// choose returns the camera request the app started for result; its EXTRA_OUTPUT Uri is
		// the only place the app will look for the photo.
		IntentForResult camera = choose(card, slot, R.string.dophoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written before the result arrives, as a camera would, because the result
		// intent passed below is null.
		try (OutputStream out = card.getContentResolver().openOutputStream(output)) {
			jpeg(w, h, out);
		}
		shadowOf(card).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** A tap on an empty slot, "from the gallery", and the gallery answering one of its pictures. */
	static File pickPhoto(Activity card, int slot, int w, int h) throws IOException {
		// The request must use ACTION_GET_CONTENT and ask for any image type.
		IntentForResult picker = choose(card, slot, R.string.fromlibrary);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		// The file name includes the slot's resource id, so pictures for different slots never
		// share a file.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/casa" + slot + ".jpg");
		picture.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(picture)) {
			jpeg(w, h, out);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, picture.getPath());
		// Inserting the path under the DATA column gives the picture a media content Uri, and the
		// gallery's answer carries that Uri, not the file.
		Uri uri = card.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		shadowOf(card).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return picture;
	}

	/**
	 * Taps the slot and clicks the first view in the newest dialog whose text matches the choice
	 * string, then returns the activity started for result. If the dialog has no such view,
	 * found.get(0) throws IndexOutOfBoundsException and the test fails at that point.
	 */
	private static IntentForResult choose(Activity card, int slot, int choice) {
		card.findViewById(slot).performClick();
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewsWithText(found, card.getString(choice), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return shadowOf(card).getNextStartedActivityForResult();
	}

	/**
	 * Fills a w x h bitmap with one colour and compresses it at quality 90; the assertions only
	 * check its size.
	 */
	private static void jpeg(int w, int h, OutputStream out) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF4FA3D6);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}
}
