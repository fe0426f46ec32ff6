/*
 * Covers saving home cards as favourites and using them. A card is filled through spinners,
 * multi-choice dialogs, buttons and a map search, then saved after a confirmation. The favourites
 * screen is built from the intent that save starts. Its list is read row by row through the
 * adapter, sorted by price and by rating, and shown as markers alongside the agencies. It also
 * recommends a listing near the device's last known position. Saved cards reopen from a row or a
 * marker, can be changed and deleted, and an empty or offline screen asks for nothing.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.text;
import static com.galnetia.casaapp.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnetia.casaapp.components.MultiSelectionSpinner;
import com.galnetia.casaapp.components.PhotoGallery;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;

/** J1 a new card into favourites, J11 the favourites screen, J2 reopen, edit and delete a saved card. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() {
		// The web service, media store and Download folder are set up before any screen is built,
		// since screens geocode, download and save photos while they run.
		Device.prepare();
	}

	@Test
	public void aNewCardIsSavedIntoFavouritesWithTheValuesTyped() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		fillCard(card);
		// Prices are grouped with dots as they are typed, so "1250000" becomes "1.250.000". The
		// rating field shows the stars times ten, so 4.5 stars read 45.
		assertEquals(Arrays.asList("1.250.000", "1.100.000", "45", "Via Giulia 10"), Arrays.asList(text(card, R.id.EDTPrice),
				text(card, R.id.EDTMyEvaluation), text(card, R.id.txtRating), text(card, R.id.btnIndirizzoMappa)));

		// save confirms the dialog and returns the intent the card started; the favourites screen
		// is built from that intent.
		FavoriteActivity favourites = open(save(card));

		View row = row(favourites, 0);
		// The list row groups the same price with commas, unlike the dots on the card.
		assertEquals(Arrays.asList("AFFITTO", "Villa", "Via Giulia 10", "1,250,000", "45"), Arrays.asList(text(row, R.id.txtType),
				text(row, R.id.txtSubTitle), text(row, R.id.addressList), text(row, R.id.txtValue), text(row, R.id.txtRating)));
		Immobile saved = new DatabaseHandler(favourites).getAllImmobiliOrderPrice().get(0);
		// The spinners store the positions fillCard picked: type 3, floor 5, rooms 4, kitchen 1,
		// toilets 2.
		assertEquals(Arrays.asList(3, 5, 4, 1, 2), Arrays.asList(saved.getTipologia(), saved.getPiano(), saved.getVani(),
				saved.getFacciata(), saved.getCondo_L()));
		// Prices are stored as plain digits, without the dots. The coordinates come from geocoding
		// the address in findAddress.
		assertEquals(Arrays.asList("AFFITTO", "1250000", "1100000", "45", "Via Giulia 10", "41.896", "12.468", "Anna Verdi",
				"+39 333 1234567", "2", "0"), Arrays.asList(saved.getTipo(), saved.getCosto_e(), saved.getCostoMiaValutazione(),
				saved.getVotazione(), saved.getIndirizzo(), saved.getLatitudine(), saved.getLongitudine(),
				saved.getNome_agente(), saved.getTelefono(), saved.getId_agenzia(), saved.getShowS()));
		// The items ticked in fillCard are stored as SI: external 1 and 3, and competence 2. The
		// rest are stored as NO.
		assertEquals(Arrays.asList("SI", "NO", "SI", "NO", "SI"), Arrays.asList(saved.getBalconi(), saved.getTerrazzi(),
				saved.getGiardino(), saved.getCantina(), saved.getAutobox()));
	}

	@Test
	public void favouritesSortByPriceAndRatingMapThemAndRecommendTheListingThatFitsThem() {
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash is waited on until it has finished and started its next screen, since it
		// fills the agencies the map shows later.
		Device.waitFor(() -> splash.isFinishing() && shadowOf(splash).peekNextStartedActivity() != null);
		// Its started intent is taken off, so later intent checks see only the new ones.
		shadowOf(splash).getNextStartedActivity();
		LocationManager gps = (LocationManager) splash.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.92);
		here.setLongitude(12.365);
		// The last known GPS position is set before any screen that reads it is built.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Three cards: two rents at 700 and 800 with 2 and 4 stars, and one sale at 300000 with 3
		// stars.
		saveCard(true, 1, "700", 2, "Via del Corso 120");
		saveCard(true, 1, "800", 4, "Piazza Navona");
		FavoriteActivity favourites = open(saveCard(false, 3, "300000", 3, "Via Giulia 10"));

		// The default order is by price, lowest first.
		assertEquals(Arrays.asList("700", "800", "300,000"), prices(favourites));
		favourites.findViewById(R.id.btnVote).performClick();
		// Sorting by vote puts the highest rating first: 4, 3, then 2 stars.
		assertEquals(Arrays.asList("800", "300,000", "700"), prices(favourites));
		favourites.findViewById(R.id.btnPrice).performClick();
		assertEquals(Arrays.asList("700", "800", "300,000"), prices(favourites));

		// AFFITTO is the commonest tipo, at 750 on average, Appartamento its commonest type; near
		// the position the stand-in prefers the Casalotti flat at 680 to the one at 750 far east.
		ImageView photo = (ImageView) favourites.findViewById(R.id.imgSuggest);
		// The recommendation and its photo arrive from background work, so the looper runs until
		// the title and the image are both set.
		Device.waitFor(() -> !text(favourites, R.id.titleCon).isEmpty() && photo.getDrawable() != null);
		assertEquals(Arrays.asList("AFFITTO", "Appartamento", "Via di Casalotti 150 00166 Roma", "680", "RM0010"),
				Arrays.asList(text(favourites, R.id.titleCon), text(favourites, R.id.txtTipo), text(favourites, R.id.addressCon),
						text(favourites, R.id.importoImmobileConn), text(favourites, R.id.txtIDSuggestProgedil)));

		favourites.findViewById(R.id.BTNMap).performClick();
		// Map mode hides the list rather than removing it.
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.mapfilled).getVisibility());
		assertEquals(View.INVISIBLE, favourites.findViewById(R.id.listViewFavourite).getVisibility());
		List<String> markers = new ArrayList<String>();
		// Each marker is read as label/content description, in the depth-first order that labels
		// walks the views.
		for (TextView label : labels(favourites.findViewById(R.id.mapfilled)))
			markers.add(label.getText() + "/" + label.getContentDescription());
		// Expected order: two VENDITA listings, then the four agencies, then the three favourites
		// in the order saved.
		assertEquals(Arrays.asList("VENDITA/Via Ostiense 200 00154 Roma", "VENDITA/Via Prenestina 940 00155 Roma",
				"CasaApp Roma Centro/Via del Corso 120, 00186 Roma", "CasaApp Roma Nord/Viale Parioli 45, 00197 Roma",
				"CasaApp Roma Sud/Via Appia Nuova 500, 00179 Roma", "CasaApp Roma Ovest/Via Aurelia 480, 00165 Roma",
				"AFFITTO/Via del Corso 120", "AFFITTO/Piazza Navona", "VENDITA/Via Giulia 10"), markers);

		// the recommended listing opens as a card; saved, it is a favourite with its photo
		favourites.findViewById(R.id.RLSuggest).performClick();
		// Opening the recommended listing does background work before the card is started, so the
		// test waits for the started intent.
		Device.waitFor(() -> shadowOf(favourites).peekNextStartedActivity() != null);
		Intent listing = shadowOf(favourites).getNextStartedActivity();
		assertEquals("RM0010", listing.getStringExtra("riferimento"));
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class, listing).setup().get();
		PhotoGallery photos = (PhotoGallery) card.findViewById(R.id.PhotoGallery);
		// The card's gallery downloads the listing's photo; the wait ends once slot 1 holds a path
		// ending in RM0010_1.jpg.
		Device.waitFor(() -> photos.getPath(1) != null && photos.getPath(1).endsWith("/RM0010_1.jpg"));
		assertEquals("680", text(card, R.id.EDTPrice));
		// Once saved, the opened listing is a favourite whose row keeps its reference and shows a
		// thumbnail.
		View row = row(open(save(card)), 0);
		assertEquals("RM0010", text(row, R.id.txtIDProgedil));
		assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
	}

	@Test
	public void aSavedCardReopensWithItsValuesAndIsUpdatedThenDeleted() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		fillCard(card);
		FavoriteActivity favourites = open(save(card));
		row(favourites, 0).performClick();
		// Tapping the row started the card with the saved listing, and the card is built from that
		// intent.
		card = Robolectric.buildActivity(HomeCardActivity.class, shadowOf(favourites).getNextStartedActivity()).setup().get();

		assertEquals(Arrays.asList(3, 5, 4, 1, 2), Arrays.asList(selected(card, R.id.spnType), selected(card, R.id.spnFloor),
				selected(card, R.id.spnCompartments), selected(card, R.id.spnKitchen), selected(card, R.id.spnToilets)));
		assertEquals(Arrays.asList("1.250.000", "1.100.000", "45", "Via Giulia 10", "Anna Verdi", "+39 333 1234567", "2"),
				Arrays.asList(text(card, R.id.EDTPrice), text(card, R.id.EDTMyEvaluation), text(card, R.id.txtRating),
						text(card, R.id.btnIndirizzoMappa), text(card, R.id.EDTName), text(card, R.id.EDTPhone),
						text(card, R.id.EDTIDAgency)));
		// The rating shown as 45 in the list comes back as 4.5 stars.
		assertEquals(4.5f, ((RatingBar) card.findViewById(R.id.rateHome)).getRating(), 0);
		assertEquals(Arrays.asList("Balcone", "Giardino"), ((MultiSelectionSpinner) card.findViewById(R.id.spnExternal)).getSelectedStrings());
		assertEquals(Arrays.asList("Box"), ((MultiSelectionSpinner) card.findViewById(R.id.spnCompetence)).getSelectedStrings());
		// The saved address comes back as one marker on the card's search map.
		assertEquals(1, labels(card.findViewById(R.id.mapsearch)).size());

		// The switch to sale, the 3-star rating and unticking Balcone are all stored by the next
		// save.
		card.findViewById(R.id.BTNSell).performClick();
		((RatingBar) card.findViewById(R.id.rateHome)).setRating(3);
		tick(card, R.id.spnExternal, 1); // Balcone unticked
		favourites = open(save(card));
		Immobile saved = new DatabaseHandler(favourites).getAllImmobiliOrderPrice().get(0);
		assertEquals(Arrays.asList("NO", "SI", "SI"), Arrays.asList(saved.getBalconi(), saved.getGiardino(), saved.getAutobox()));
		// Saving a reopened card updates the same listing, so the list still has one row.
		assertEquals(1, ((ListView) favourites.findViewById(R.id.listViewFavourite)).getCount());
		View row = row(favourites, 0);
		// The row now shows the sale, the same price, and 30 for 3 stars.
		assertEquals(Arrays.asList("VENDITA", "1,250,000", "30"),
				Arrays.asList(text(row, R.id.txtType), text(row, R.id.txtValue), text(row, R.id.txtRating)));

		// reopened from its marker on the map, then deleted
		favourites.findViewById(R.id.BTNMap).performClick();
		// The first label opens the saved card, as the price checked next shows.
		labels(favourites.findViewById(R.id.mapfilled)).get(0).performClick();
		card = Robolectric.buildActivity(HomeCardActivity.class, shadowOf(favourites).getNextStartedActivity()).setup().get();
		assertEquals("1.250.000", text(card, R.id.EDTPrice));
		card.findViewById(R.id.BTNCancella).performClick();
		assertEquals("Elimina scheda", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Cancelling the delete dialog keeps the card open and the listing stored.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(card.isFinishing());
		assertEquals(1, new DatabaseHandler(card).getAllImmobiliOrderPrice().size());
		card.findViewById(R.id.BTNCancella).performClick();
		// Confirming deletes the listing and closes the card.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(card.isFinishing());
		assertTrue(new DatabaseHandler(card).getAllImmobiliOrderPrice().isEmpty());
	}

	@Test
	public void saveAndEmptyFieldsAskFirstAndDoNothingOnCancel() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		// A price alone is enough for the save dialog to appear.
		type(card, R.id.EDTPrice, "250000");
		card.findViewById(R.id.BTNSave).performClick();
		assertEquals(card.getString(R.string.home_save_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Declining the save leaves the card open, starts nothing and stores nothing.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(card.isFinishing());
		assertNull(shadowOf(card).getNextStartedActivity());
		assertTrue(new DatabaseHandler(card).getAllImmobiliOrderPrice().isEmpty());

		card.findViewById(R.id.BTNCancella).performClick();
		// On an unsaved card, the same button offers to empty the fields instead of deleting.
		assertEquals("Svuota campi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling keeps the typed price, as it was formatted.
		assertEquals("250.000", text(card, R.id.EDTPrice));
		card.findViewById(R.id.BTNCancella).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming closes this card and starts a new one, whose price field is empty.
		assertTrue(card.isFinishing());
		Intent again = shadowOf(card).getNextStartedActivity();
		assertEquals("", text(Robolectric.buildActivity(HomeCardActivity.class, again).setup().get(), R.id.EDTPrice));
	}

	@Test
	public void withoutFavouritesOrNetworkNoRecommendationIsAsked() {
		// Built with no favourites stored.
		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		// Had a request gone, the stand-in's answer would be on the panel once its thread is over.
		Device.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(FavoriteActivity.class.getName() + "$")));
		// With no FavoriteActivity inner thread left, one looper run delivers anything they
		// posted, so an empty title means no recommendation was asked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(favourites, R.id.titleCon));

		ConnectivityManager cm = (ConnectivityManager) favourites.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, building the screen again shows the noInternetConn dialog during
		// setup.
		Robolectric.buildActivity(FavoriteActivity.class).setup();
		assertEquals(favourites.getString(R.string.noInternetConn),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aListingStoredAsTheServiceSendsItShowsItsPhotoAndOpensItsNotes() {
		// a photo link and no description
		new DatabaseHandler(RuntimeEnvironment.getApplication()).CodificaImmobile("<NewDataSet><Table1><riferimento>RM0001"
				+ "</riferimento><tipo>VENDITA</tipo><costo_e>350000</costo_e><indirizzo>Via Giulia 10</indirizzo><foto1>"
				+ "http://www.estate-service.example/media/immobili/RM0001_1.jpg</foto1></Table1></NewDataSet>", true);
		// The listing, with its photo link, is stored straight from the service's XML before the
		// list is built.
		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		View row = row(favourites, 0);
		ImageView photo = (ImageView) row.findViewById(R.id.list_image);
		// The row's thumbnail is downloaded in the background from that link.
		Device.waitFor(() -> photo.getDrawable() != null);

		row.performClick();
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class, shadowOf(favourites).getNextStartedActivity())
				.setup().get();
		// The notes button starts FreeHandActivity for a result, even for a listing with no
		// description.
		card.findViewById(R.id.IBNPostIt).performClick();
		assertEquals(FreeHandActivity.class.getName(),
				shadowOf(card).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The new card of J1: Villa, 5th floor... balcony, garden, box, for rent, not seen, 4.5 stars. */
	private static void fillCard(Activity card) {
		// These positions are the ones asserted after saving: spinners by index, external items 1
		// and 3 (Balcone, Giardino) and competence item 2 (Box).
		pick(card, R.id.spnType, 3);
		pick(card, R.id.spnFloor, 5);
		pick(card, R.id.spnCompartments, 4);
		pick(card, R.id.spnKitchen, 1);
		pick(card, R.id.spnToilets, 2);
		tick(card, R.id.spnExternal, 1, 3);
		tick(card, R.id.spnCompetence, 2);
		// The Rent button makes the tipo AFFITTO.
		card.findViewById(R.id.BTNRent).performClick();
		card.findViewById(R.id.BTNNotView).performClick();
		type(card, R.id.EDTPrice, "1250000");
		type(card, R.id.EDTMyEvaluation, "1100000");
		((RatingBar) card.findViewById(R.id.rateHome)).setRating(4.5f);
		type(card, R.id.EDTName, "Anna Verdi");
		type(card, R.id.EDTPhone, "+39 333 1234567");
		type(card, R.id.EDTIDAgency, "2");
		// The address is set last, through the map search, which also sets the coordinates saved
		// with it.
		findAddress(card, "Via Giulia 10");
	}

	private static Intent saveCard(boolean rent, int tipologia, String price, float stars, String address) {
		// Builds a minimal card from type, rent or sale, price, stars and address, saves it and
		// returns the favourites intent.
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		pick(card, R.id.spnType, tipologia);
		// Without the Rent button the card stays a sale and is saved as VENDITA.
		if (rent)
			card.findViewById(R.id.BTNRent).performClick();
		type(card, R.id.EDTPrice, price);
		((RatingBar) card.findViewById(R.id.rateHome)).setRating(stars);
		findAddress(card, address);
		return save(card);
	}

	private static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	private static int selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
	}

	private static void tick(Activity a, int id, int... items) {
		// The tap opens a multi-choice dialog; clicks toggle the given positions, and the positive
		// button stores the choice.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the list lays out, ticking what is chosen
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i : items)
			dialog.getListView().performItemClick(null, i, i);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The map opens, the typed address is geocoded and marked, and closing the map keeps it. */
	private static void findAddress(Activity card, String address) {
		card.findViewById(R.id.btnIndirizzoMappa).performClick();
		EditText search = (EditText) card.findViewById(R.id.EDTSearch);
		search.setText(address);
		// The search starts on the editor's search action, as the keyboard would send it.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Exactly one marker shows that the address was geocoded.
		assertEquals(1, labels(card.findViewById(R.id.mapsearch)).size());
		card.findViewById(R.id.imbCloseMap).performClick();
	}

	/** Save, confirmed: the card closes and opens the favourites screen. */
	private static Intent save(Activity card) {
		card.findViewById(R.id.BTNSave).performClick();
		// Save always asks first; only the positive answer stores the card.
		answer(DialogInterface.BUTTON_POSITIVE);
		// A confirmed save finishes the card and starts the favourites screen.
		assertTrue(card.isFinishing());
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static FavoriteActivity open(Intent favourites) {
		return Robolectric.buildActivity(FavoriteActivity.class, favourites).setup().get();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling after the click lets the dialog's handler finish before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A row as the list shows it, scrolled to. */
	static View row(FavoriteActivity favourites, int position) {
		ListView list = (ListView) favourites.findViewById(R.id.listViewFavourite);
		// The adapter builds the row directly, with no view to reuse, so it reflects the current
		// data even for rows off screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> prices(FavoriteActivity favourites) {
		List<String> out = new ArrayList<String>();
		// Rows are read in list order, so the prices come out in the current sort.
		for (int i = 0; i < ((ListView) favourites.findViewById(R.id.listViewFavourite)).getCount(); i++)
			out.add(text(row(favourites, i), R.id.txtValue));
		return out;
	}

	/** The map stand-in's marker labels under a view. */
	private static List<TextView> labels(View v) {
		List<TextView> out = new ArrayList<TextView>();
		// Depth first; marker labels are the clickable TextViews that are not EditTexts, which
		// leaves out input fields and plain text.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(labels(((ViewGroup) v).getChildAt(i)));
		else if (v instanceof TextView && !(v instanceof EditText) && v.hasOnClickListeners())
			out.add((TextView) v);
		return out;
	}
}
