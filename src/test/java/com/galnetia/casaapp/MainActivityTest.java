/*
 * Runs the splash screen, MainActivity, and checks what it leaves behind once splash.isFinishing()
 * holds: the database rows it synced, the magazine files it saved and the home card it starts.
 * Device.prepare() runs before each test. The other two tests cut one download or the whole
 * network. They check that the splash fetches the missing cover at its next start, and that it
 * still goes on to the home card when there is no network.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.database.Magazine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Device.prepare();
	}

	@Test
	public void splashSyncsAgenciesBuildingSitesAndMagazinesThenOpensTheHomeCard() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.waitFor(() -> splash.isFinishing());

		DatabaseHandler db = new DatabaseHandler(splash);
		// One sync is expected to store four agencies, two building sites (the first with
		// getCostruction 1) and two magazines.
		assertEquals(4, db.getAllAgenzie().size());
		List<ImmobileLight> sites = db.getAllImmobiliLight();
		assertEquals(2, sites.size());
		assertEquals(1, sites.get(0).getCostruction());
		List<Magazine> magazines = db.getAllMagazine();
		assertEquals(2, magazines.size());
		// Each stored magazine's file, named by getOnlyFileName, must exist in Download under
		// external storage.
		for (Magazine m : magazines)
			assertTrue(new File(Environment.getExternalStorageDirectory() + "/Download/", m.getOnlyFileName()).exists());
		ProgressBar progress = (ProgressBar) splash.findViewById(R.id.ppMagazine);
		// A full progress bar means progress equals its max.
		assertEquals(progress.getMax(), progress.getProgress());
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeCardActivity.class.getName(), home.getComponent().getClassName());
		// The started intent is opened as a real activity, and its save button must be on screen.
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class, home).setup().get();
		assertTrue(card.findViewById(R.id.BTNSave).isShown());
	}

	@Test
	public void aCoverThatFailsToDownloadIsFetchedAtTheNextStart() throws Exception {
		File cover = new File(Environment.getExternalStorageDirectory(), "Download/cover_2014_01.jpg");
		// Only connections matching cover_2014_01 fail, and only inside the try. The second start,
		// outside it, must then fetch the cover in full.
		try (AutoCloseable down = Device.failConnectionsTo("cover_2014_01")) {
			MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			Device.waitFor(() -> splash.isFinishing());
		}
		assertFalse(cover.exists());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.waitFor(() -> again.isFinishing());
		assertEquals(new File("stubs/data/media/magazine/cover_2014_01.jpg").length(), cover.length());
	}

	@Test
	public void withNoNetworkTheSplashWarnsAndStillOpensTheHomeCard() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// setActiveNetworkInfo(null) makes ConnectivityManager report no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.waitFor(() -> splash.isFinishing());

		// The warning is shown, and the home card is still started.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.noInternetConn), shadowOf(dialog).getMessage().toString());
		assertEquals(HomeCardActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
