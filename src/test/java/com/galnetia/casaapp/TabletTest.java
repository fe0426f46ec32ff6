/*
 * Runs on a large landscape configuration, where screens show a tab bar instead of the side menu.
 * The first test walks the tabs in order; on each screen it checks that only the own tab is
 * disabled and styled white, that tapping it starts nothing, and that the next tab replaces the
 * screen. After the walk it checks the header buttons that open pages on top. The second test
 * fills a home card with a drawn note, saves it into favourites and checks the favourites row. It
 * then reopens the card from that row, where only a back tab remains. TABS and SCREENS are
 * parallel: index i of each gives a tab and the activity it opens.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.text;
import static com.galnetia.casaapp.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnetia.casaapp.utils.CommonFunctions;

/** The large screen: the tab bar, and the home card saved (J1) and opened again (J2) there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TabletTest {

	/**
	 * The order is also the walk order. After the last tab the walk wraps back to the first.
	 */
	private static final int[] TABS = { R.id.BTNnewCard, R.id.BTNfavourites, R.id.BTNproposeHome, R.id.BTNmagazine,
			R.id.BTNSearch };
	/**
	 * Index-aligned with TABS. It holds Class<?>, so asSubclass is needed before building.
	 */
	private static final Class<?>[] SCREENS = { HomeCardActivity.class, FavoriteActivity.class,
			NewHomeCardActivity.class, MagazineActivity.class, SearchActivity.class };

	@Before
	public void setUp() {
		// Runs before each test, before any screen is built.
		Device.prepare();
	}

	@Test
	public void theTabBarOpensEachTabsScreenAndMarksItsOwn() {
		Activity screen = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		// On this configuration isTablet holds and the side-menu button is absent.
		assertTrue(CommonFunctions.isTablet(screen));
		assertNull(screen.findViewById(R.id.menuViewButton));
		for (int i = 0; i < TABS.length; i++) {
			for (int tab : TABS) {
				Button b = (Button) screen.findViewById(tab);
				// For the screen at index i, only its own tab is disabled, with the white_tab
				// background and text 0xFF575759. Every other tab is enabled, with red_tab and
				// white text.
				assertEquals(tab != TABS[i], b.isEnabled());
				assertEquals(tab == TABS[i] ? R.drawable.white_tab : R.drawable.red_tab,
						shadowOf(b.getBackground()).getCreatedFromResId());
				assertEquals(tab == TABS[i] ? 0xFF575759 : Color.WHITE, b.getCurrentTextColor());
			}
			// the current tab opens nothing; the next one replaces this screen
			screen.findViewById(TABS[i]).performClick();
			assertNull(shadowOf(screen).getNextStartedActivity());
			// (i + 1) % TABS.length wraps 4 to 0, so the walk ends back on HomeCardActivity, and
			// the header buttons are checked there.
			int next = (i + 1) % TABS.length;
			screen.findViewById(TABS[next]).performClick();
			assertTrue(screen.isFinishing());
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(SCREENS[next].getName(), intent.getComponent().getClassName());
			screen = Robolectric.buildActivity(SCREENS[next].asSubclass(Activity.class), intent).setup().get();
		}

		// the logo and the three small buttons open pages on top of the current screen
		assertEquals(Arrays.asList(ProgedilActivity.class.getName(), InfoActivity.class.getName(),
				AgenciesActivity.class.getName(), ProgedilActivity.class.getName()),
				Arrays.asList(open(screen, R.id.BTNlogo), open(screen, R.id.BTNinfo), open(screen, R.id.BTNagenzietab),
						open(screen, R.id.BTNprogediltab)));
		// None of the four header buttons finished the screen beneath the pages they opened.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aCardWithItsNoteIsSavedIntoFavouritesAndOpensAgainWithABackTab() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		((Spinner) card.findViewById(R.id.spnType)).setSelection(3);
		card.findViewById(R.id.BTNRent).performClick();
		// These inputs come back in the favourites row and in the reopened card. Type position 3
		// reads "Villa" and rent reads "AFFITTO". The price 1250000 is grouped with commas in the
		// row and with dots in the card.
		type(card, R.id.EDTPrice, "1250000");
		((RatingBar) card.findViewById(R.id.rateHome)).setRating(4.5f);
		type(card, R.id.EDTName, "Anna Verdi");
		// the map stays beside the card: the address is typed straight into it
		EditText search = (EditText) card.findViewById(R.id.EDTSearch);
		search.setText("Via Giulia 10");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// One clickable marker after the search shows the typed address was placed on the map
		// beside the card.
		assertEquals(1, markers(card.findViewById(R.id.mapsearch)));

		// the note: its panel hides while the note screen is open, where drawing needs no toggle
		card.findViewById(R.id.BTNPostIt).performClick();
		// The note screen is started for a result with request code 2.
		assertEquals(2, shadowOf(card).getNextStartedActivityForResult().requestCode);
		Intent toNotes = shadowOf(card).getNextStartedActivity();
		assertEquals(View.INVISIBLE, card.findViewById(R.id.LLNote).getVisibility());
		FreeHandActivity notes = Robolectric.buildActivity(FreeHandActivity.class, toNotes).setup().get();
		// No BTNFreeDraw on this layout: the sheet accepts a stroke straight away.
		assertNull(notes.findViewById(R.id.BTNFreeDraw));
		View sheet = notes.findViewById(R.id.AnnotationView);
		assertTrue(sheet.isShown() && notes.findViewById(R.id.EDTDescription).isShown());
		// Down, move and up on the sheet draw one line, so the note carries a drawing as well as
		// text.
		sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sheet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		sheet.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 80, 0));
		type(notes, R.id.EDTDescription, "Cucina da rifare");
		notes.findViewById(R.id.IMBClose).performClick();
		// The note screen's result Intent is handed back to the card by hand, because Robolectric
		// does not link the two activities. The note panel then shows again with the note text and
		// a bitmap of the drawing.
		shadowOf(card).receiveResult(toNotes, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
		assertEquals(View.VISIBLE, card.findViewById(R.id.LLNote).getVisibility());
		assertEquals("Cucina da rifare", text(card, R.id.BTNPostIt));
		assertTrue(((ImageButton) card.findViewById(R.id.IBNPostIt)).getDrawable() instanceof BitmapDrawable);

		// J1: saved, the card gives way to favourites, whose row shows stars and the drawing
		card.findViewById(R.id.BTNSave).performClick();
		// Saving asks for confirmation. Idling after the positive button lets the card finish and
		// start favourites.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(card.isFinishing());
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, next).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.listViewFavourite);
		// The first row is built straight from the adapter, without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Arrays.asList("AFFITTO", "Villa", "Via Giulia 10", "1,250,000", "45"),
				Arrays.asList(text(row, R.id.txtType), text(row, R.id.txtSubTitle), text(row, R.id.addressList),
						text(row, R.id.txtValue), text(row, R.id.txtRating)));
		// The row's RatingBar shows the 4.5 stars given on the card, and imgHandFree holds the
		// saved drawing.
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rateHome)).getRating(), 0);
		assertTrue(((ImageView) row.findViewById(R.id.imgHandFree)).getDrawable() instanceof BitmapDrawable);

		// J2: the row opens the card again; the tab bar keeps only a back tab
		row.performClick();
		// The row's click starts the card, which is built from that Intent so whatever the row
		// passes reaches it.
		card = Robolectric.buildActivity(HomeCardActivity.class, shadowOf(favourites).getNextStartedActivity()).setup()
				.get();
		// A reopened card turns the first tab into a back tab and hides every other tab.
		assertEquals(card.getString(R.string.back), text(card, R.id.BTNnewCard));
		for (int tab : Arrays.copyOfRange(TABS, 1, TABS.length))
			assertEquals(View.INVISIBLE, card.findViewById(tab).getVisibility());
		assertEquals(Arrays.asList("1.250.000", "Anna Verdi", "Via Giulia 10", "Cucina da rifare", "45"),
				Arrays.asList(text(card, R.id.EDTPrice), text(card, R.id.EDTName), text(card, R.id.EDTSearch),
						text(card, R.id.BTNPostIt), text(card, R.id.txtRating)));
		// The type spinner returns to position 3, and the map again has one marker for the saved
		// address.
		assertEquals(3, ((Spinner) card.findViewById(R.id.spnType)).getSelectedItemPosition());
		assertEquals(1, markers(card.findViewById(R.id.mapsearch)));
		assertTrue(((ImageButton) card.findViewById(R.id.IBNPostIt)).getDrawable() instanceof BitmapDrawable);
		// On a card reopened from favourites, RLIDProgedil stays hidden.
		assertEquals(View.INVISIBLE, card.findViewById(R.id.RLIDProgedil).getVisibility());
		// The back tab finishes the card without starting anything.
		card.findViewById(R.id.BTNnewCard).performClick();
		assertTrue(card.isFinishing());
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so successive calls each see the page
	 * their own button opened.
	 */
	private static String open(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** The map stand-in's markers: clickable labels. */
	private static int markers(View v) {
		// Counts recursively through view groups. Only clickable TextViews count; EditTexts are
		// excluded because they are TextViews too, which would otherwise count the search field.
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += markers(((ViewGroup) v).getChildAt(i));
		else if (v instanceof TextView && !(v instanceof EditText) && v.hasOnClickListeners())
			n++;
		return n;
	}
}
