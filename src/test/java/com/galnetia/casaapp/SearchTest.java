/*
 * Tests the search menu and its four modes: drawn area, zone map, near me and by reference. Each
 * mode is checked for the listing references that reach the results screen, or for the no_result
 * toast. The input helpers all rest on stroke, which sends points as one finger gesture. drag, tap
 * and point turn seek-bar fractions, image coordinates and map positions into the view coordinates
 * that stroke takes. next waits for the activity started next and builds it from that Intent, and
 * refs reads the results rows in order. Device.prepare runs before each test.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/** J9: the search menu and its four modes, each ending on the results screen or the no_result toast. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs before each test so every screen starts from the same prepared device.
	 */
	@Before
	public void setUp() {
		Device.prepare();
	}

	@Test
	public void theMenusSearchOpensFourModes() {
		// The menu button needs 600 ms of idling before BTNSearch can be tapped, and each mode
		// button needs 1100 ms before its screen has been started.
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		card.findViewById(R.id.menuViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		card.findViewById(R.id.BTNSearch).performClick();
		SearchActivity search = next(card, SearchActivity.class);
		int[] buttons = { R.id.BTNDraw, R.id.BTNFindArea, R.id.BTNNear, R.id.BTNByID };
		List<Class<?>> modes = Arrays.asList(SearchOverlayOnMapActivity.class, SearchZoneActivity.class,
				SearchNearActivity.class, SearchByIDActivity.class);
		for (int i = 0; i < 4; i++) {
			search.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			// A tapped mode button is left INVISIBLE, and the next started Intent must name the
			// mode at the same index of modes.
			assertEquals(View.INVISIBLE, search.findViewById(buttons[i]).getVisibility());
			assertEquals(modes.get(i).getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		}
		// the position updates asked for by the menu end with it
		LocationManager lm = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
		// The menu has one location listener. Building and destroying a second SearchActivity
		// leaves the count at 1, so that screen keeps no listener after destroy and the first
		// screen's listener stays.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		Robolectric.buildActivity(SearchActivity.class).setup().destroy();
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void drawnAreaFindsTheListingsInsideIt() {
		// Idling first lets the map settle before the Find and touch views are read. Find stays
		// hidden until a real area has been drawn.
		SearchOverlayOnMapActivity draw = Robolectric.buildActivity(SearchOverlayOnMapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View find = draw.findViewById(R.id.BTNFind);
		View touch = draw.findViewById(R.id.touchDetect);
		assertEquals(View.INVISIBLE, find.getVisibility());
		draw.findViewById(R.id.togglebutton).performClick();
		assertEquals(View.VISIBLE, touch.getVisibility());
		// A single-point stroke is a tap, down and up at one spot. It encloses no area, so Find
		// stays hidden.
		stroke(touch, point(draw, 41.90, 12.47));
		assertEquals(View.INVISIBLE, find.getVisibility()); // a tap is no area
		// The toggle is tapped again before the real area is drawn. The four corners span
		// latitudes 41.875 to 41.93 and longitudes 12.455 to 12.50, converted by point into screen
		// pixels.
		draw.findViewById(R.id.togglebutton).performClick();
		// sale, any type and rooms; RM0001, RM0005, RM0009 inside, RM0011 east of it
		stroke(touch, point(draw, 41.93, 12.455), point(draw, 41.93, 12.50), point(draw, 41.875, 12.50),
				point(draw, 41.875, 12.455));
		// Lifting the finger after a real area hides the touch layer entirely (GONE) and shows
		// Find.
		assertEquals(View.GONE, touch.getVisibility());
		assertEquals(View.VISIBLE, find.getVisibility());
		find.performClick();
		assertEquals(Arrays.asList("RM0001", "RM0005", "RM0009"), refs(next(draw, SearchResultActivity.class)));
	}

	@Test
	public void aTapOnTheZoneMapPicksTheZoneThatLiesThere() {
		// tap takes points in the roads image's own coordinates, so (120, 30) lands on the same
		// spot of the picture at any scale.
		SearchZoneActivity zone = Robolectric.buildActivity(SearchZoneActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// city, sale: the north zone (RM0011) instead of the preselected south (RM0009)
		tap((ImageView) zone.findViewById(R.id.BTNRMRoads), 120, 30);
		// a finger slid off either map keeps the zone
		stroke(zone.findViewById(R.id.BTNRMRoads), new float[] { 120, 30 }, new float[] { 120, -20 });
		// The chosen zone is drawn fully opaque (alpha 255) and the other is dimmed to 50.
		// Together with the results this shows that sliding off the map did not change the
		// selection.
		assertEquals(255, ((ImageView) zone.findViewById(R.id.BTNRMNorth)).getImageAlpha());
		assertEquals(50, ((ImageView) zone.findViewById(R.id.BTNRMSouth)).getImageAlpha());
		zone.findViewById(R.id.BTNFind).performClick();
		assertEquals(Arrays.asList("RM0011"), refs(next(zone, SearchResultActivity.class)));
		// suburbs, rent: the east zone (RM0008)
		zone.findViewById(R.id.BTNSuburbs).performClick();
		zone.findViewById(R.id.BTNRent).performClick();
		// The suburbs map uses the same scheme: a tap at image point (205, 100), then a slide
		// sideways to (300, 100) that must not change the chosen zone.
		tap((ImageView) zone.findViewById(R.id.BTNSBRoads), 205, 100);
		stroke(zone.findViewById(R.id.BTNSBRoads), new float[] { 205, 100 }, new float[] { 300, 100 });
		zone.findViewById(R.id.BTNFind).performClick();
		assertEquals(Arrays.asList("RM0008"), refs(next(zone, SearchResultActivity.class)));
	}

	@Test
	public void nearMeFindsTheListingsWithinTheRadiusOfThePosition() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// with every provider off the panel opens on its starting view
		shadowOf(lm).setLocationEnabled(false);
		SearchNearActivity off = Robolectric.buildActivity(SearchNearActivity.class).setup().get();
		assertEquals("100 metri", ((TextView) off.findViewById(R.id.txtdistance)).getText().toString());
		shadowOf(lm).setLocationEnabled(true);
		ActivityController<SearchNearActivity> screen = Robolectric.buildActivity(SearchNearActivity.class).setup();
		SearchNearActivity near = screen.get();
		// Idling lets the screen register for updates before simulateLocation delivers the
		// position, and idling again lets it handle that position.
		shadowOf(Looper.getMainLooper()).idle();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.98); // 690 m from RM0007, far from the rest
		here.setLongitude(12.42);
		shadowOf(lm).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar radius = (SeekBar) near.findViewById(R.id.skbdistance);
		TextView label = (TextView) near.findViewById(R.id.txtdistance);
		// The starting radius is 100 m, but the position is 690 m from the nearest listing, so the
		// first Find yields only the no_result toast and starts nothing.
		assertEquals("100 metri", label.getText().toString());
		near.findViewById(R.id.BTNFind).performClick();
		// The search finishes asynchronously; PRBFind turning INVISIBLE marks its end, and only
		// then is the toast read.
		Device.waitFor(() -> near.findViewById(R.id.PRBFind).getVisibility() == View.INVISIBLE);
		assertEquals(near.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(near).getNextStartedActivity());
		drag(radius, 0.6f);
		// The label is the progress plus 100: progress 0 shows "100 metri", and progress 500 would
		// show "600 metri".
		int metres = radius.getProgress() + 100;
		assertEquals(metres + " metri", label.getText().toString());
		// the map follows: centred on the position, zoomed so the radius fits across it
		SupportMapFragment map = (SupportMapFragment) near.getSupportFragmentManager().findFragmentById(R.id.map);
		int w = map.getView().getWidth(), h = map.getView().getHeight();
		LatLng centre = map.getMap().getProjection().fromScreenLocation(new Point(w / 2, h / 2));
		LatLng edge = map.getMap().getProjection().fromScreenLocation(new Point(w, h / 2));
		assertEquals(41.98, centre.latitude, 1e-4);
		// The longitude span from the centre to the right edge is turned into metres at 111320 m
		// per degree. The check requires this half width to be at least the radius but under twice
		// it.
		double half = (edge.longitude - centre.longitude) * 111320;
		assertTrue(half >= metres && half < 2 * metres);
		near.findViewById(R.id.BTNFind).performClick();
		assertEquals(Arrays.asList("RM0007"), refs(next(near, SearchResultActivity.class)));
		// leaving the screen ends the position updates
		screen.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void byReferenceOneHitOpensTheCardSeveralTheResults() {
		SearchByIDActivity byId = Robolectric.buildActivity(SearchByIDActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EditText code = (EditText) byId.findViewById(R.id.EDTSearch);
		// An unknown reference gives the no_result toast once the progress bar has been hidden.
		code.setText("XX99");
		byId.findViewById(R.id.BTNFind).performClick();
		Device.waitFor(() -> byId.findViewById(R.id.PRBFind).getVisibility() == View.INVISIBLE);
		assertEquals(byId.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
		// the right drawable clears the field
		stroke(code, new float[] { code.getWidth() - 5, code.getHeight() / 2f });
		assertEquals("", code.getText().toString());

		code.setText("RM0003");
		byId.findViewById(R.id.BTNFind).performClick();
		// The one-element array lets the lambda keep the Intent it polled, since it can only
		// capture effectively final locals. getNextStartedActivity removes what it returns, so the
		// first non-null value must be stored.
		Intent[] card = new Intent[1];
		Device.waitFor(() -> (card[0] = shadowOf(byId).getNextStartedActivity()) != null);
		assertEquals(HomeCardActivity.class.getName(), card[0].getComponent().getClassName());
		assertEquals("RM0003", card[0].getStringExtra("riferimento"));
		assertTrue(card[0].getBooleanExtra("fromSearch", false));
		// A single match opens the card with extras riferimento and fromSearch, and the search
		// screen stays open beneath it.
		assertFalse(byId.isFinishing());

		code.setText("RM001");
		byId.findViewById(R.id.BTNFind).performClick();
		// The partial code RM001 matches two references, so the results screen opens instead and
		// the search screen finishes.
		assertEquals(Arrays.asList("RM0010", "RM0011"), refs(next(byId, SearchResultActivity.class)));
		assertTrue(byId.isFinishing());
	}

	/** Drags the seek bar's thumb to the fraction of its track. */
	static void drag(SeekBar bar, float fraction) {
		// The track runs between the paddings. For example, width 300, paddings of 10 each and
		// fraction 0.6 give 10 + 0.6 * 280 = 178.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// The stroke starts at the track's left end and is lifted at x, with no move events
		// between.
		stroke(bar, new float[] { bar.getPaddingLeft(), bar.getHeight() / 2f }, new float[] { x, bar.getHeight() / 2f });
	}

	/** A tap on the view at the point (x, y) of its image. */
	static void tap(ImageView v, float x, float y) {
		float[] p = { x, y };
		// mapPoints overwrites p with its view coordinates under the matrix the ImageView draws
		// with.
		v.getImageMatrix().mapPoints(p);
		stroke(v, p);
	}

	/** The screen point of a position on the map of the drawing screen (Web Mercator, centre 41.89474, 12.4839, zoom 11). */
	static float[] point(FragmentActivity a, double lat, double lng) {
		// The pixels across the world at zoom 11 are 256 * 2^11 = 524288. Longitude 12.50
		// therefore lies (12.50 - 12.4839) / 360 * 524288 ≈ 23.4 px right of centre. The y offset
		// is centre minus target in Mercator units, because screen y grows downward while latitude
		// grows north.
		View map = a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		double world = 256 * Math.pow(2, 11);
		return new float[] { (float) (map.getWidth() / 2.0 + (lng - 12.4839) / 360 * world),
				(float) (map.getHeight() / 2.0 + (mercator(41.89474) - mercator(lat)) / (2 * Math.PI) * world) };
	}

	/**
	 * This is the Web Mercator y in radians, ln(tan(π/4 + φ/2)); it is 0 at the equator and grows
	 * toward the pole.
	 */
	static double mercator(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	/** A finger stroke through the points: down, moves, up at the last. */
	static void stroke(View v, float[]... points) {
		// Every event shares the down time t, and event times step by 1 ms. The first point is
		// DOWN, the last is UP, and any points between them are MOVE.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
		}
		// With one point the loop sends only DOWN, because the DOWN case is tested first. An UP at
		// the same spot is added so the gesture becomes a tap.
		if (points.length == 1)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, points[0][0], points[0][1], 0));
	}

	/** The references of the result rows shown, in their order. */
	static List<String> refs(SearchResultActivity results) {
		// Idling lets the list lay out its rows. Requiring the child count to equal the adapter
		// count ensures that reading the visible children misses no result.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) results.findViewById(R.id.list);
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtIDProgedil)).getText().toString());
		return out;
	}

	/** The screen the activity started next, once it has started one. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The one-element array carries the polled Intent out of the lambda. Building the activity
		// from that Intent passes on the search's extras.
		Intent[] next = new Intent[1];
		Device.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}
}
