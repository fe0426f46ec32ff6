/*
 * Drives the home card through Robolectric to check its three agency buttons: e-mail, calendar
 * event and phone call. Each test builds the card, fills fields through the Views helpers, clicks
 * one button and reads the intent the card started from its shadow. The shadow hands out each
 * started intent once, so a later null means nothing new was launched. setAddress goes through the
 * map screen to set the card's address, and the PDF test uses it too.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/** J5-J7: e-mail, calendar and call of the agency, from the home card. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardAgencyTest {

	@Before
	public void setUp() {
		// Runs before each test, so every card here starts from the same prepared device state.
		Device.prepare();
	}

	@Test
	public void mailGoesToTheAgencyOfTheTypedIdAboutTheCard() {
		// The card is reached through the splash screen here, not built directly, so it is built
		// from the intent the splash launched.
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash's next started activity is read only once the splash is finishing, so its
		// launch of the card has been recorded by then.
		Device.waitFor(() -> splash.isFinishing());
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		((Spinner) card.findViewById(R.id.spnType)).setSelection(3);
		setAddress(card, "Via Giulia 10");
		// Id 1 is expected to resolve to the agency whose address and wording the assertions below
		// check.
		type(card, R.id.EDTIDAgency, "1");
		card.findViewById(R.id.IBNEmailAgency).performClick();

		// The mail is wrapped in a chooser, so the actual send intent sits in its EXTRA_INTENT.
		Intent chooser = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("centro@agency.example", mail.getData().getSchemeSpecificPart());
		// The subject joins the fixed request text, the type at spinner index 3 (Villa) and the
		// address set through the map.
		assertEquals("Richiesta informazioni Villa Via Giulia 10", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Spett.le Agenzia CasaApp Roma Centro di Via del Corso 120, 00186 Roma"
				+ " per ricevere informazioni su Villa Via Giulia 10", mail.getStringExtra(Intent.EXTRA_TEXT));

		// An empty id and an id with no agency, 9, must both show the no-agency dialog instead of
		// mailing.
		for (String id : new String[] { "", "9" }) {
			type(card, R.id.EDTIDAgency, id);
			card.findViewById(R.id.IBNEmailAgency).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(card.getString(R.string.no_agency_message), shadowOf(dialog).getMessage().toString());
			assertEquals(card.getString(R.string.no_agency_title), shadowOf(dialog).getTitle().toString());
			dialog.dismiss();
			// The chooser was already taken off the queue above, so null here means the failed
			// click started nothing.
			assertNull(shadowOf(card).getNextStartedActivity());
		}
	}

	@Test
	public void calendarEventCarriesTheCardsTypeNoteAndAddress() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		((Spinner) card.findViewById(R.id.spnType)).setSelection(2);
		setAddress(card, "Via Giulia 10");
		// The event's description comes from the post-it notes screen, whose result is fed back to
		// the card by hand.
		card.findViewById(R.id.IBNPostIt).performClick();
		Intent toNotes = shadowOf(card).getNextStartedActivity();
		FreeHandActivity notes = Robolectric.buildActivity(FreeHandActivity.class, toNotes).setup().get();
		type(notes, R.id.EDTDescription, "Visita sabato alle 11");
		notes.findViewById(R.id.IMBClose).performClick();
		// receiveResult plays the return from the notes screen, since only one activity is driven
		// at a time here.
		shadowOf(card).receiveResult(toNotes, Activity.RESULT_OK, shadowOf(notes).getResultIntent());

		card.findViewById(R.id.IBNCalendarAgency).performClick();
		Intent event = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		// Index 2 of the type spinner gives the title Attico.
		assertEquals("Attico", event.getStringExtra("title"));
		assertEquals("Visita sabato alle 11", event.getStringExtra("description"));
		assertEquals("Via Giulia 10", event.getStringExtra("eventLocation"));
		long begin = event.getLongExtra("beginTime", 0);
		// The event must start later than now; its exact start is not fixed by the test.
		assertTrue(begin > System.currentTimeMillis());
		// End is begin plus 3600000 ms, one hour; e.g. a begin of 1000 gives an end of 3601000.
		assertEquals(begin + 3600000, event.getLongExtra("endTime", 0));
	}

	@Test
	public void callDialsTheTypedAgencyPhoneAndNothingWhenItIsEmpty() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		// With the phone field still empty the click must not start any activity.
		card.findViewById(R.id.IBNCallAgency).performClick();
		assertNull(shadowOf(card).getNextStartedActivity());

		type(card, R.id.EDTPhoneAgency, "+39 06 1234511");
		card.findViewById(R.id.IBNCallAgency).performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		// The typed number passes into the tel URI unchanged, plus sign and spaces included.
		assertEquals("+39 06 1234511", call.getData().getSchemeSpecificPart());
	}

	/** The address typed in the map's search field, searched, and the map closed. */
	static void setAddress(HomeCardActivity card, String address) {
		// The address button opens the map with its search field.
		card.findViewById(R.id.btnIndirizzoMappa).performClick();
		EditText search = (EditText) card.findViewById(R.id.EDTSearch);
		search.setText(address);
		// Fires the keyboard's search action, as pressing search would, to run the lookup.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		card.findViewById(R.id.imbCloseMap).performClick();
		// Runs the work queued on the main looper, so the closed map has written the address back
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The address button's label is where the card shows the chosen address.
		assertEquals(address, ((TextView) card.findViewById(R.id.btnIndirizzoMappa)).getText().toString());
	}

}
