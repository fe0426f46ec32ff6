/*
 * Robolectric tests of DatabaseHandler, run with the test application as context; JUnit 4 makes a
 * new test instance, and so a new handler, for each test method. The tests check that an aggregate
 * query over no rows gives an empty string, that emptying the search keeps only the rows added
 * with flag 1, that a listing's drawing state comes back by its ID, and that listings are parsed
 * from the XML response file.
 */
package com.galnetia.casaapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.galnetia.casaapp.utils.XMLParser;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Builds a listing from 51 blank strings, with the price in slot 0 and the vote in slot 47;
	 * slots 0 to 47 are passed on, followed by "1", "0", "0" and the drawing state.
	 */
	static Immobile favourite(String riferimento, String prezzo, String voto, Bitmap note,
			ArrayList<ArrayList<Point>> strokes, int index, ArrayList<Integer> colors,
			ArrayList<Float> widths, ArrayList<Point> current) {
		String[] f = new String[51];
		Arrays.fill(f, "");
		f[0] = prezzo;
		f[47] = voto;
		return new Immobile(0, riferimento, "VENDITA", 1, 0, 3, 1, 1, f[0], f[1], f[2], f[3], f[4],
				f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17],
				f[18], f[19], f[20], f[21], f[22], f[23], f[24], f[25], f[26], f[27], f[28], f[29],
				f[30], f[31], f[32], f[33], f[34], f[35], f[36], f[37], f[38], f[39], f[40], f[41],
				f[42], f[43], f[44], f[45], f[46], f[47], "1", "0", "0", note, strokes, index, colors,
				widths, current);
	}

	@Test
	public void getResultIsEmptyWhenTheQueryHasNoRows() {
		// Nothing has been added in this test, so the grouped count returns no rows.
		assertEquals("", db.getResult("SELECT tipo, count(*) FROM immobili_table group by tipo"));
	}

	@Test
	public void emptyImmobiliSearchKeepsBuildingSites() {
		ImmobileLight found = new ImmobileLight();
		found.setRiferimento("RM1");
		ImmobileLight site = new ImmobileLight();
		site.setRiferimento("CA1");
		// The second argument comes back as getCostruction, as the last assertion shows.
		db.addSearchImmobile(found, 0);
		db.addSearchImmobile(site, 1);

		db.emptyImmobiliSearch();

		ArrayList<ImmobileLight> left = db.getAllImmobiliLight();
		assertEquals(1, left.size());
		assertEquals("CA1", left.get(0).getRiferimento());
		assertEquals(1, left.get(0).getCostruction());
	}

	@Test
	public void drawingStateIsStoredAndReadBack() {
		ArrayList<Point> first = new ArrayList<Point>(Arrays.asList(new Point(1, 2), new Point(3, 4)));
		ArrayList<Point> current = new ArrayList<Point>(Arrays.asList(new Point(5, 6)));
		ArrayList<ArrayList<Point>> strokes = new ArrayList<ArrayList<Point>>();
		strokes.add(first);
		db.addImmobile(favourite("D", "1000", "10", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
				strokes, 1, new ArrayList<Integer>(Arrays.asList(0xFF000000)),
				new ArrayList<Float>(Arrays.asList(3.0f)), current));
		// Only one listing was added, so index 0 of the price-ordered list is it; its ID keys
		// every getter below.
		int id = db.getAllImmobiliOrderPrice().get(0).getID();

		assertEquals(1, db.getCurrentStrokeIndex(id));
		// List equality compares the strokes point by point through Point.equals.
		assertEquals(strokes, db.getStrokes(id));
		assertEquals(Arrays.asList(0xFF000000), db.getColors(id));
		assertEquals(Arrays.asList(3.0f), db.getWidths(id));
		assertEquals(current, db.getCurrentStrokes(id));
		assertNotNull(db.getAllImmobiliOrderPrice().get(0).getBitmap());
	}

	@Test
	public void aListingKeepsItsKitchenBesideItsBathroomsAndAnEmptyToiletCountStopsNoParse() throws IOException {
		// The parser reads this file, so it must be written first.
		Files.writeString(XMLParser.getResponseFile(RuntimeEnvironment.getApplication()).toPath(),
				"<NewDataSet><Table1><riferimento>RM1</riferimento><facciata>cucina abitabile</facciata>"
						+ "<locali>2</locali><condo_L></condo_L></Table1>"
						+ "<Table1><riferimento>RM2</riferimento><condo_L>3</condo_L></Table1></NewDataSet>");

		ArrayList<Immobile> read = DatabaseHandler.getImmobiliFullFromXML(RuntimeEnvironment.getApplication());

		assertEquals(2, read.size());
		// RM1 maps "cucina abitabile" to 1 and locali to 2, and its empty condo_L to 0 rather than
		// failing; RM2 still parses.
		assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(read.get(0).getFacciata(), read.get(0).getLocali(),
				read.get(0).getCondo_L()));
		assertEquals(3, read.get(1).getCondo_L());
	}
}
