/*
 * Drives the propose-a-home screen the way a user would, under Robolectric. The first test fills
 * the form with a camera photo, an address found on the map, rent, type, rooms and contact
 * details, then checks the mail chooser that sending starts. The second test checks the two
 * validation dialogs and that a confirmed cancel replaces the screen with an empty one. Every test
 * gets its screen from open(), which runs Device.prepare first. assertDialog dismisses each dialog
 * it checks.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.galnetia.casaapp.components.MapSearch;

/** J13: propose a home to the agency (NewHomeCardActivity), opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ProposeHomeTest {

	/**
	 * Reaches the screen through the side menu item, checks that the Intent targets
	 * NewHomeCardActivity, and then builds the activity from that same Intent so any extras the
	 * menu sets reach it.
	 */
	private static NewHomeCardActivity open() {
		Device.prepare();
		Intent intent = Views.fromMenu(R.id.BTNproposeHome);
		assertEquals(NewHomeCardActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewHomeCardActivity.class, intent).setup().get();
	}

	@Test
	public void sendsTheProposalWithAddressRentAndPhotoToTheAgency() throws Exception {
		NewHomeCardActivity a = open();

		// a photo from the camera
		a.findViewById(R.id.BTNMainPhoto).performClick();
		// The photo button opens a dialog, and the choice is found by its visible text (the
		// dophoto string) inside the dialog's window rather than by id.
		Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.dophoto)).performClick();
		// Taken from the for-result queue so the result can go back through receiveResult with the
		// same Intent.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The sample JPEG is put at image.jpg in external storage before the camera result
		// arrives, and the result carries null data. The photo therefore has to be read from that
		// path.
		Files.copy(new File("stubs/data/media/immobili/RM0001_1.jpg").toPath(),
				new File(Environment.getExternalStorageDirectory(), "image.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		// the address, looked up on the map
		a.findViewById(R.id.btnIndirizzoMappa).performClick();
		EditText search = (EditText) a.findViewById(R.id.EDTSearch);
		search.setText("Via del Corso 120, Roma");
		// IME_ACTION_SEARCH starts the lookup as the keyboard's search key would. The latitude
		// check, with a 1e-6 tolerance, shows the address was placed on the map before the map is
		// closed.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(41.9009, ((MapSearch) a.findViewById(R.id.mapsearch)).getLatitude(), 1e-6);
		a.findViewById(R.id.imbCloseMap).performClick();

		// Rent is what the body later reports as "Proposto in: AFFITTO".
		a.findViewById(R.id.BTNRent).performClick();
		((Spinner) a.findViewById(R.id.spnType)).setSelection(1);
		((Spinner) a.findViewById(R.id.spnCompartments)).setSelection(3);
		// The external-spaces field opens a list dialog, not a dropdown. Item 2 of that list comes
		// out in the body as "spazi esterni: Terrazzo".
		a.findViewById(R.id.spnExternal).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		type(a, R.id.txtName, "Mario");
		type(a, R.id.txtSurname, "Rossi");
		type(a, R.id.txtPhone, "06 1234567");
		type(a, R.id.txtEmail, "mario.rossi@example.com");
		a.findViewById(R.id.btnSend).performClick();
		// Sending finishes asynchronously, so the test polls until something is started. peek
		// leaves the Intent queued for the read that follows.
		Device.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		// The mail is wrapped in a chooser, and the real Intent sits in its EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("info@agency.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Proposta immobile", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each expected line must end in a newline, so a field matches only as a whole line.
		// "pertinenze: " checks that an empty field still gets its labelled line.
		for (String line : new String[] { "Immobile proposto da: Mario Rossi", "Telefono: 06 1234567",
				"Email: mario.rossi@example.com", "Indirizzo: Via del Corso 120, Roma", "Proposto in: AFFITTO",
				"tipologia: Appartamento", "vani: 3", "spazi esterni: Terrazzo", "pertinenze: " })
			assertTrue(body, body.contains(line + "\n"));
		ArrayList<?> photos = (ArrayList<?>) mail.getSerializableExtra(Intent.EXTRA_STREAM);
		assertEquals(1, photos.size());
		assertTrue(photos.get(0).toString(), photos.get(0).toString().startsWith("content://media/"));

		// backed out of the chooser, a second send opens it again
		shadowOf(a).clearNextStartedActivities(); // the camera's
		// A second tap must open the chooser again, so sending can be repeated after backing out.
		a.findViewById(R.id.btnSend).performClick();
		Device.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
	}

	/**
	 * The first send lacks the phone and gets the required-fields dialog. The second has every
	 * field but an email with no domain suffix and gets the email dialog.
	 */
	@Test
	public void refusesMissingFieldsAndABadEmailThenClearsTheForm() {
		NewHomeCardActivity a = open();
		type(a, R.id.txtName, "Mario");
		type(a, R.id.txtEmail, "mario.rossi@example.com");
		a.findViewById(R.id.btnSend).performClick();
		assertDialog(a.getString(R.string.alertCampiObbligatori));

		type(a, R.id.txtPhone, "06 1234567");
		type(a, R.id.txtEmail, "mario.rossi@example");
		a.findViewById(R.id.btnSend).performClick();
		assertDialog(a.getString(R.string.alertEmailNoValid));
		// Neither refused send started any activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Cancel asks for confirmation. After the positive button, idling the main looper runs the
		// work the click posted before isFinishing is read.
		a.findViewById(R.id.BTNCancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// The screen restarts itself with the Intent it started, and the new instance's empty name
		// shows the form is cleared by replacing the activity.
		NewHomeCardActivity again = Robolectric.buildActivity(NewHomeCardActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("", ((EditText) again.findViewById(R.id.txtName)).getText().toString());
	}

	/**
	 * Compares the latest alert dialog's message and dismisses it, so it does not stay over the
	 * screen for the taps that follow.
	 */
	static void assertDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
	}
}
