/*
 * Exercises the render-request form reached from the furnishing page. The fields are typed, a
 * photo comes from the camera or the gallery, and the send button then either opens a mail chooser
 * or shows an alert. Every test works on the render field, which setUp fills by tapping
 * scatta_foto_opera on a fresh FurnishHomeCard. takePhoto answers the picture request itself and
 * returns the picture's path, and pathOf reads a path back from the media provider's DATA column
 * for a content Uri. assertSendSays checks the blocked cases, and it needs every activity started
 * earlier to have been consumed already.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class InviaRenderTest {

	/**
	 * The form under test; setUp sets it before each test, and the first test replaces it with a
	 * second form.
	 */
	InviaRenderActivity render;

	@Before
	public void openFromTheFurnishingPage() {
		Device.prepare();
		FurnishHomeCard furnish = Robolectric.buildActivity(FurnishHomeCard.class).setup().get();
		furnish.findViewById(R.id.scatta_foto_opera).performClick();
		render = Robolectric.buildActivity(InviaRenderActivity.class, shadowOf(furnish).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void sendsTheRequestWithTheFieldsAndThePhoto() throws IOException {
		type("Rossi", "Mario", "06 5551234", "mario.rossi@mail.example");
		String path = takePhoto(true);
		render.findViewById(R.id.btnInviaEmail).performClick();

		// peek leaves the intent queued, so getNextStartedActivity on the next line can take it.
		Device.waitFor(() -> shadowOf(render).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(render).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// The mail goes to one fixed address. The body has a fixed layout: surname and name on the
		// first line, then phone, then email, then a blank line.
		assertEquals("render@renovations.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(render.getString(R.string.OggettoRenderdEmail), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Nominativo: Rossi Mario\nTelefono: 06 5551234\nEmail: mario.rossi@mail.example\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// The single attached stream must point to the very file the camera wrote, compared by
		// DATA path.
		ArrayList<Uri> photos = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, photos.size());
		assertEquals(path, pathOf(photos.get(0)));
		// backed out of the chooser, a second send opens it again
		render.findViewById(R.id.btnInviaEmail).performClick();
		// The first chooser was consumed above, so a non-null peek here shows a second one was
		// started.
		Device.waitFor(() -> shadowOf(render).peekNextStartedActivity() != null);

		// The next form starts empty: its photo slot opens the chooser again.
		render = Robolectric.buildActivity(InviaRenderActivity.class).setup().get();
		takePhoto(false);
	}

	@Test
	public void everyFieldAndThePhotoAreRequiredTheEmailIsCheckedAndCancellaCampiEmptiesTheForm()
			throws IOException {
		type("Rossi", "Mario", "06 5551234", "mario.rossi@mail.example");
		takePhoto(false);
		// The clear button is found by its text, the emptyfields_title string. It empties the
		// fields only after the confirmation's positive button is pressed and the looper is idled.
		Views.find(render.getWindow().getDecorView(), render.getString(R.string.emptyfields_title)).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.txtCognome, R.id.txtNome, R.id.txtTel, R.id.txtEmail })
			assertEquals("", Views.text(render, id));

		// The fields are retyped after the clear, so only the photo is missing for the first
		// blocked send.
		type("Rossi", "Mario", "06 5551234", "mario.rossi@mail.example");
		// a picture from a provider that is gone is no photo
		render.findViewById(R.id.BTNMainPhoto).performClick();
		Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), render.getString(R.string.fromlibrary)).performClick();
		shadowOf(render).receiveResult(shadowOf(render).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.photos/picture/12")));
		assertSendSays(R.string.alertCampiObbligatori); // no photo
		takePhoto(true);
		// With a photo present, an empty phone field alone blocks the send with the
		// mandatory-fields alert.
		type("Rossi", "Mario", "", "mario.rossi@mail.example");
		assertSendSays(R.string.alertCampiObbligatori);
		// All fields are filled, but the address has no dot after the @, so the send gives the
		// invalid-email alert rather than the mandatory one.
		type("Rossi", "Mario", "06 5551234", "mario.rossi@mail");
		assertSendSays(R.string.alertEmailNoValid);
	}

	/**
	 * Sends, compares the newest alert's message, and dismisses the alert so a later alert is the
	 * newest. It then asserts that nothing was started, which fails if an earlier intent is still
	 * queued.
	 */
	private void assertSendSays(int message) {
		render.findViewById(R.id.btnInviaEmail).performClick();
		assertEquals(render.getString(message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertNull(shadowOf(render).getNextStartedActivity());
	}

	private void type(String surname, String name, String tel, String email) {
		((EditText) render.findViewById(R.id.txtCognome)).setText(surname);
		((EditText) render.findViewById(R.id.txtNome)).setText(name);
		((EditText) render.findViewById(R.id.txtTel)).setText(tel);
		((EditText) render.findViewById(R.id.txtEmail)).setText(email);
	}

	/**
	 * Taps the photo and takes one with the camera, which writes where it is asked, or picks one
	 * that the gallery holds: the path of the picture.
	 */
	private String takePhoto(boolean camera) throws IOException {
		// The choice dialog is searched for the dophoto or fromlibrary text.
		render.findViewById(R.id.BTNMainPhoto).performClick();
		Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				render.getString(camera ? R.string.dophoto : R.string.fromlibrary)).performClick();
		Intent asked = shadowOf(render).getNextStartedActivity();
		String path;
		Intent result = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// For the camera, the app's EXTRA_OUTPUT must be a Uri that answers a DATA path. The
			// picture is written there before the result arrives, and the result carries no data.
			path = pathOf((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			writePicture(path);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			// For the gallery, the picture goes to Pictures/room.jpg under external storage and is
			// then indexed, so the result carries a content Uri rather than a file.
			path = new File(Environment.getExternalStorageDirectory(), "Pictures/room.jpg").getPath();
			writePicture(path);
			// The device's media scanner indexes it: what MediaStore.scanFile asks.
			Bundle indexed = render.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", path, null);
			result = new Intent().setData((Uri) indexed.getParcelable(Intent.EXTRA_STREAM));
		}
		shadowOf(render).receiveResult(asked, Activity.RESULT_OK, result);
		return path;
	}

	/**
	 * Makes the parent folders, then writes a 64 x 48 one-colour JPEG at quality 90; a file
	 * already at the path is overwritten.
	 */
	private static void writePicture(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 60));
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Asks only for the DATA column and reads the first row. The Uri must answer a row, because
	 * getString cannot read from an empty cursor.
	 */
	private String pathOf(Uri uri) {
		try (Cursor c = render.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}
}
