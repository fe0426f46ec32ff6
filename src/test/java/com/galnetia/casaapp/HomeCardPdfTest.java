/*
 * Fills a home card with type, floor, rooms, outdoor space, prices, agency, a note, two photos and
 * an address. It then presses the PDF button and checks the file written to the Download folder
 * and the chooser that shares it. The chooser does not appear at once after the click, so the test
 * waits for a queued launch before reading the file. iText reads the file back: page 1's text must
 * hold each filled value, and imageSizes lists the page's images in drawing order. A second run
 * with the static-map connection failing must still rewrite the file and open the chooser.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

/** J8: the card as a PDF in the Download folder, handed to the e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCardPdfTest {

	@Test
	public void pdfHoldsTheCardAndTheChooserCarriesIt() throws Exception {
		Device.prepare();
		// Spinner indices 3, 5 and 4 are expected to print as Villa, Piano 2 and Vani 4.
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		((Spinner) card.findViewById(R.id.spnType)).setSelection(3);
		((Spinner) card.findViewById(R.id.spnFloor)).setSelection(5);
		((Spinner) card.findViewById(R.id.spnCompartments)).setSelection(4);
		// The outdoor-space control opens a list dialog; item 1 prints as Balcone.
		card.findViewById(R.id.spnExternal).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Prices are typed without grouping and are expected in the PDF with dot grouping, e.g.
		// 250000 as 250.000.
		Views.type(card, R.id.EDTPrice, "250000");
		Views.type(card, R.id.EDTMyEvaluation, "240000");
		Views.type(card, R.id.EDTNameAgency, "CasaApp Roma Centro");
		Views.type(card, R.id.EDTPhoneAgency, "+39 06 1234511");
		card.findViewById(R.id.IBNPostIt).performClick();
		Intent toNotes = shadowOf(card).getNextStartedActivity();
		FreeHandActivity notes = Robolectric.buildActivity(FreeHandActivity.class, toNotes).setup().get();
		Views.type(notes, R.id.EDTDescription, "Luminoso, con vista");
		notes.findViewById(R.id.IMBClose).performClick();
		shadowOf(card).receiveResult(toNotes, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
		// The two photos have distinct sizes, so each can be told apart in the image list.
		HomeCardPhotosTest.takePhoto(card, R.id.BTNPhoto1, 300, 400);
		HomeCardPhotosTest.pickPhoto(card, R.id.BTNPhoto2, 400, 300);
		HomeCardAgencyTest.setAddress(card, "Via Giulia 10");

		// Drops earlier launches, such as the notes screen, so the only queued activity afterwards
		// is the one the PDF button starts.
		shadowOf(card).clearNextStartedActivities();
		card.findViewById(R.id.BTNPDF).performClick();
		Device.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);

		File pdf = new File(Environment.getExternalStorageDirectory(), "Download/casApp_Immobile.pdf");
		// The file must begin with the PDF header; ISO-8859-1 maps each byte to one char, so the
		// four bytes compare as text.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		for (String value : new String[] { "Tipologia: Villa", "Piano: 2", "Vani: 4", "Spazi esterni: Balcone",
				"Luminoso, con vista", "AGENZIA: CasaApp Roma Centro - +39 06 1234511", "Prezzo € 250.000",
				"La mia valutazione € 240.000", "VENDITA", "Via Giulia 10" })
			assertTrue(value + " in " + text, text.contains(value));
		assertFalse(text.contains("Cucina"));
		// the background, the two photos and the static map
		assertEquals(Arrays.asList("210x297", "300x400", "400x300", "640x135"), imageSizes(reader));

		Intent chooser = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals(card.getString(R.string.pdf_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// There is exactly one attachment, and its MediaStore path is the PDF just checked.
		assertEquals(1, attached.size());
		try (Cursor c = card.getContentResolver().query(attached.get(0),
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			assertEquals(pdf.getPath(), c.getString(0));
		}

		// backed out of the chooser, a second PDF opens it again, without the map that can't be had
		try (AutoCloseable down = Device.failConnectionsTo("maps.google.com/maps/api/staticmap")) {
			// Inside this block the static-map connection is set to fail, and the button must
			// still lead to a chooser.
			card.findViewById(R.id.BTNPDF).performClick();
			Device.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
		}
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(card).getNextStartedActivity().getAction());
		// The rewritten file lacks the 640x135 map image but keeps the others in the same order.
		assertEquals(Arrays.asList("210x297", "300x400", "400x300"), imageSizes(new PdfReader(pdf.getPath())));
	}

	private static ArrayList<String> imageSizes(PdfReader reader) throws IOException {
		final ArrayList<String> sizes = new ArrayList<String>();
		// Walks page 1's content and records only images; the text callbacks do nothing.
		new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
			public void renderImage(ImageRenderInfo info) {
				PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(info.getRef());
				// Width and height come from the image XObject's own dictionary, giving entries
				// like 300x400.
				sizes.add(image.get(PdfName.WIDTH) + "x" + image.get(PdfName.HEIGHT));
			}

			public void renderText(TextRenderInfo info) {
			}

			public void beginTextBlock() {
			}

			public void endTextBlock() {
			}
		});
		return sizes;
	}
}
