/*
 * Follows one card's sketch and note from the post-it button through the free-hand notes screen,
 * back to the card, into a saved database row and into a reopened notes screen. The notes screen
 * is built from the intent the card launched, and its result is handed back with receiveResult.
 * Strokes are drawn with synthetic touch events through stroke, which also checks the three points
 * each stroke records. eraser answers the erase dialog. Colours, widths and points are then
 * compared between the sheet, the reopened sheet and the row.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galnetia.casaapp.components.AnnotationView;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;

/** J3: the sketch and note of a card, from the post-it to the saved row. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardNotesTest {

	@Test
	public void strokesAndNoteComeBackToTheCardAndIntoTheSavedRow() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		card.findViewById(R.id.IBNPostIt).performClick();
		IntentForResult toNotes = shadowOf(card).getNextStartedActivityForResult();
		// The post-it starts the notes for a result with request code 2.
		assertEquals(2, toNotes.requestCode);
		FreeHandActivity notes = Robolectric.buildActivity(FreeHandActivity.class, toNotes.intent).setup().get();

		// The free-draw button opens the drawing sheet and relabels itself with the close text.
		notes.findViewById(R.id.BTNFreeDraw).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(notes.getString(R.string.close), text(notes, R.id.BTNFreeDraw));
		AnnotationView sheet = (AnnotationView) notes.findViewById(R.id.AnnotationView);
		// The sheet must be shown and laid out taller than 100 px so that the test strokes fall
		// inside it.
		assertTrue(sheet.isShown() && sheet.getHeight() > 100);
		tap(notes, R.id.IMBPaintRed);
		tap(notes, R.id.IMBPunto3);
		// This red, size-3 stroke exists only to be erased.
		stroke(sheet, 10, 10, 60, 40);
		// Declining the erase keeps the one stroke; accepting it below removes every stroke.
		eraser(notes, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, sheet.getStrokes().size());
		eraser(notes, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, sheet.getStrokes().size());
		tap(notes, R.id.IMBPaintBlue);
		tap(notes, R.id.IMBPunto1);
		// The strokes that stay are blue with Punto1, then green with Punto2, whose colours and
		// widths 1 and 3 are checked later.
		stroke(sheet, 20, 20, 80, 90);
		tap(notes, R.id.IMBPaintGreen);
		tap(notes, R.id.IMBPunto2);
		// A stroke may run backwards; its integer midpoint here is ((30+5)/2, (100+5)/2) = (17,
		// 52).
		stroke(sheet, 30, 100, 5, 5);
		// Only the colour in use shows its on drawable; blue is back to its plain image.
		assertEquals(R.drawable.paintgreenon, image(notes, R.id.IMBPaintGreen));
		assertEquals(R.drawable.paintblue, image(notes, R.id.IMBPaintBlue));
		((EditText) notes.findViewById(R.id.EDTDescription)).setText("Cucina da rifare");
		// Closes the sheet before leaving the notes.
		notes.findViewById(R.id.BTNFreeDraw).performClick();
		notes.findViewById(R.id.IMBClose).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
		shadowOf(card).receiveResult(toNotes.intent, Activity.RESULT_OK, shadowOf(notes).getResultIntent());

		// Once it has a note, the card shows the checked post-it.
		assertEquals(R.drawable.postit_piccolo_checked,
				shadowOf(card.findViewById(R.id.IBNPostIt).getBackground()).getCreatedFromResId());
		// The text-notes button reopens the notes with the card's current strokes and note.
		card.findViewById(R.id.btn_testo_notes).performClick();
		ActivityController<FreeHandActivity> reopened = Robolectric.buildActivity(FreeHandActivity.class,
				shadowOf(card).getNextStartedActivity()).setup();
		FreeHandActivity again = reopened.get();
		AnnotationView restored = (AnnotationView) again.findViewById(R.id.AnnotationView);
		// The reopened sheet gets the same point lists in the same order.
		assertEquals(sheet.getStrokes(), restored.getStrokes());
		assertEquals(Arrays.asList(Color.parseColor("#009ee0"), Color.parseColor("#799422")), restored.getColors());
		assertEquals(Arrays.asList(1f, 3f), restored.getWidths());
		assertEquals("Cucina da rifare", text(again, R.id.EDTDescription));

		// Save asks for confirmation; the positive button stores the card, and idle lets that work
		// run.
		card.findViewById(R.id.BTNSave).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatabaseHandler db = new DatabaseHandler(card);
		// The card just saved is expected as the first row in price order.
		Immobile saved = db.getAllImmobiliOrderPrice().get(0);
		assertEquals("Cucina da rifare", saved.getDescri_promo());
		assertNotNull(saved.getBitmap());
		// Strokes, colours and widths are stored per card id and read back equal.
		assertEquals(sheet.getStrokes(), db.getStrokes(saved.getID()));
		assertEquals(restored.getColors(), db.getColors(saved.getID()));
		assertEquals(Arrays.asList(1f, 3f), db.getWidths(saved.getID()));

		// what is drawn and typed after reopening stays across a pause and resume
		stroke(restored, 40, 40, 90, 90);
		((EditText) again.findViewById(R.id.EDTDescription)).setText("Cucina e bagno da rifare");
		// A pause and resume must not drop the stroke and text added since reopening.
		reopened.pause().resume();
		// The new stroke's midpoint is (40+90)/2 = 65 on both axes.
		assertEquals(Arrays.asList(new Point(40, 40), new Point(65, 65), new Point(90, 90)),
				restored.getStrokes().get(restored.getStrokes().size() - 1));
		assertEquals("Cucina e bagno da rifare", text(again, R.id.EDTDescription));
		// closed with the sheet never opened, the notes hand back the drawing they were given
		again.findViewById(R.id.IMBClose).performClick();
		// The drawing bitmap is still returned although this screen's sheet was never opened.
		assertNotNull(shadowOf(again).getResultIntent().getByteArrayExtra("drawbitmap"));
	}

	/**
	 * Sends a down, one move to the integer midpoint and an up at fixed event times, then checks
	 * that the sheet stored exactly these three points as its newest stroke; e.g. (10,10) to
	 * (60,40) gives (10,10), (35,25), (60,40).
	 */
	private static void stroke(AnnotationView sheet, int x1, int y1, int x2, int y2) {
		sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		sheet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		sheet.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
		assertEquals(Arrays.asList(new Point(x1, y1), new Point((x1 + x2) / 2, (y1 + y2) / 2), new Point(x2, y2)),
				sheet.getStrokes().get(sheet.getStrokes().size() - 1));
	}

	private static void eraser(Activity notes, int answer) {
		tap(notes, R.id.IMBGomma);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The eraser must ask with the erase message before clearing.
		assertEquals(notes.getString(R.string.erasedrawmessage), shadowOf(dialog).getMessage().toString());
		dialog.getButton(answer).performClick();
		// Runs the button's queued effects before the caller counts strokes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static int image(Activity a, int id) {
		// Gives the resource id the button's current drawable was loaded from, which tells the on
		// and off images apart.
		return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
