/*
 * Follows a listing from the search by code to its card, and a building site from the result map
 * to its card, on an Italian device where prices are grouped with a dot. resultsOf and label are
 * static helpers, and next and refs come from SearchTest. The first test saves the card, checks
 * what the database holds and reopens the card from the favourites. It then cuts the listing
 * service so that a row tap opens nothing. The second test runs the splash first, so agencies and
 * building sites are stored before the map is drawn.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.text;
import static com.galnetia.casaapp.SearchTest.next;
import static com.galnetia.casaapp.SearchTest.refs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnetia.casaapp.components.MapSearch;
import com.galnetia.casaapp.components.PhotoGallery;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;

/**
 * J10: a search result (a row, or a building site's marker) opens as a card that can be saved. On an
 * Italian device, as the card's price field groups with the "." it strips before saving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it-rIT")
public class OpenListingTest {

	@Before
	public void setUp() {
		Device.prepare();
	}

	@Test
	public void aResultRowOpensTheListingAsACardThatSaveKeeps() throws Exception {
		SearchResultActivity results = resultsOf("RM001");
		ListView list = (ListView) results.findViewById(R.id.list);
		// The row is found by the position of RM0011 among the list's reference codes, so the
		// order of results does not matter.
		View row = list.getChildAt(refs(results).indexOf("RM0011"));
		// The checks wait until the row's main photo has a drawable.
		Device.waitFor(() -> ((ImageButton) row.findViewById(R.id.IMGMainPhoto)).getDrawable() != null);
		assertEquals("Vendita", text(row, R.id.txtType));
		assertEquals("Appartamento - 4", text(row, R.id.txtDescription));
		assertEquals("Via Nomentana 300", text(row, R.id.txtAddress));
		assertEquals("00162 Roma", text(row, R.id.txtCAPCity));
		// On the Italian locale the value 455000 is shown as 455.000.
		assertEquals("455.000", text(row, R.id.txtValue));

		row.performClick();
		HomeCardActivity card = next(results, HomeCardActivity.class);
		assertEquals("455.000", text(card, R.id.EDTPrice));
		assertEquals("Appartamento", ((Spinner) card.findViewById(R.id.spnType)).getSelectedItem().toString());
		assertEquals("4", ((Spinner) card.findViewById(R.id.spnCompartments)).getSelectedItem().toString());
		assertEquals("Via Nomentana 300", text(card, R.id.btnIndirizzoMappa));
		assertEquals("Laura Bianchi", text(card, R.id.EDTName));
		assertEquals("CasaApp Roma Nord", text(card, R.id.EDTNameAgency)); // from the refreshed agencies
		// The delete button stays hidden on a card opened from a search result.
		assertEquals(View.INVISIBLE, card.findViewById(R.id.BTNCancella).getVisibility());
		PhotoGallery photos = (PhotoGallery) card.findViewById(R.id.PhotoGallery);
		// Slot 2 must end up with a file named after the reference and photo number, RM0011_2.jpg.
		Device.waitFor(() -> photos.getPath(2) != null && photos.getPath(2).endsWith("/RM0011_2.jpg"));

		card.findViewById(R.id.BTNSave).performClick();
		// Saving asks for confirmation; after the positive button and an idle looper, the
		// favourites screen is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FavoriteActivity favourites = next(card, FavoriteActivity.class);
		List<Immobile> saved = new DatabaseHandler(card).getAllImmobiliOrderPrice();
		assertEquals(1, saved.size());
		assertEquals("RM0011", saved.get(0).getRiferimento());
		// The grouping dot is stripped before saving, so 455.000 is stored as 455000. The address
		// joins the street and the CAP-and-city line with a space.
		assertEquals("455000", saved.get(0).getCosto_e());
		assertEquals("Via Nomentana 300 00162 Roma", saved.get(0).getIndirizzo());

		// reopened from favourites, the card keeps that address
		FavouritesTest.row(favourites, 0).performClick();
		card = next(favourites, HomeCardActivity.class);
		// The map holds the joined address saved above, not just the street shown on the list row.
		assertEquals("Via Nomentana 300 00162 Roma", ((MapSearch) card.findViewById(R.id.mapsearch)).getAddress());

		// with the service out of reach, a tap on the row opens nothing
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try (AutoCloseable down = Device.failConnectionsTo("listings-service")) {
			row.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The card started earlier was taken by next, so any intent here would come from this
		// failed tap.
		assertNull(shadowOf(results).getNextStartedActivity());
	}

	@Test
	public void aBuildingSiteMarkerOpensTheSiteAsACard() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.waitFor(() -> splash.isFinishing()); // agencies and building sites stored
		shadowOf(splash).getNextStartedActivity(); // the home card
		SearchResultActivity results = resultsOf("RM001");
		// The map button shows the mapfilled view, whose marker labels are found by the snippet
		// kept in their content description.
		results.findViewById(R.id.BTNMap).performClick();
		View map = results.findViewById(R.id.mapfilled);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertNotNull(label(map, "Via Aurelia 480, 00165 Roma")); // agency 4, geocoded
		label(map, "Via Prenestina 940 00155 Roma").performClick(); // CA0002, the second site
		HomeCardActivity card = next(results, HomeCardActivity.class);
		// CA0002's card shows price 295.000 and the agency of that site.
		assertEquals("295.000", text(card, R.id.EDTPrice));
		assertEquals("Via Prenestina 940", text(card, R.id.btnIndirizzoMappa));
		assertEquals("CasaApp Roma Sud", text(card, R.id.EDTNameAgency));
	}

	static SearchResultActivity resultsOf(String code) {
		// Types the code into the search-by-code screen, taps Find and returns the result screen
		// it starts.
		SearchByIDActivity byId = Robolectric.buildActivity(SearchByIDActivity.class).setup().get();
		((EditText) byId.findViewById(R.id.EDTSearch)).setText(code);
		byId.findViewById(R.id.BTNFind).performClick();
		return next(byId, SearchResultActivity.class);
	}

	/** The map's marker label whose snippet is the given one. */
	static View label(View v, String snippet) {
		// Searches depth-first in child order, and the first TextView whose content description
		// equals the snippet wins. String.valueOf turns a missing description into "null", so
		// views without one match only the snippet "null".
		if (v instanceof TextView && snippet.equals(String.valueOf(v.getContentDescription())))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = label(((ViewGroup) v).getChildAt(i), snippet);
			if (found != null)
				return found;
		}
		// null when no view in the tree matches.
		return null;
	}
}
