/*
 * Checks the screens reached from the sliding menu: the company page with its photos, phone call
 * and agencies link, the info page, and every menu item from four host screens. On each host, the
 * menu button slides the panel open to three quarters of the screen width, then back to zero. The
 * position is read from the panel's left margin once the animation has had time to end. Screen
 * items replace their host, while info, agencies and company open on top of it.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

@RunWith(RobolectricTestRunner.class)
public class CompanyInfoMenuTest {

	@Test
	public void theCompanyPageShowsItsPhotosCallsTheOfficeAndOpensTheAgencies() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		Intent open = Views.fromMenu(card, R.id.BTNprogediltab);
		assertFalse("the company page stacks on the card", card.isFinishing());
		ProgedilActivity company = Robolectric.buildActivity(ProgedilActivity.class, open).setup().get();
		assertEquals(company.getString(R.string.progedil_address), Views.text(company, R.id.txtAddress));

		PortfolioTest.checkPortfolio(company, R.id.fotoProgedil1, 12, R.id.fotoProgedil5, R.drawable.foto_progedil_4);
		View root = company.getWindow().getDecorView();
		// Views.find looks a view up by its text, so the phone number and the agencies link are
		// tapped through their string resources.
		Views.find(root, company.getString(R.string.phone)).performClick();
		Intent call = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is dialled directly with ACTION_CALL, and it keeps its spaces.
		assertEquals("tel:+39 06 12 34 567", call.getDataString());
		Views.find(root, company.getString(R.string.agencies_title)).performClick();
		PortfolioTest.started(company, AgenciesActivity.class);
	}

	@Test
	public void infoOpensOverTheCardAndCloses() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		Intent open = Views.fromMenu(card, R.id.BTNinfo);
		assertFalse(card.isFinishing());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, open).setup().get();
		assertTrue(info.findViewById(R.id.txtHeader).isShown());
		info.findViewById(R.id.BTNBack).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void onEachMenuScreenThePanelSlidesAndAnItemOpensItsTarget() {
		// Hosts are used in turn, item i on hosts[i % 4], so each host is tried with several
		// items.
		Class<?>[] hosts = { AgenciesActivity.class, FurnishHomeCard.class, RestructHomeActivity.class,
				ProgedilActivity.class };
		// Order matters: the first eight entries replace the host and the last three open on top
		// of it. The finishing check below relies on this split.
		Object[][] items = { { R.id.BTNnewCard, HomeCardActivity.class }, { R.id.BTNfavourites, FavoriteActivity.class },
				{ R.id.BTNproposeHome, NewHomeCardActivity.class }, { R.id.btnMagazine, MagazineActivity.class },
				{ R.id.BTNSearch, SearchActivity.class }, { R.id.btnFurnish, FurnishHomeCard.class },
				{ R.id.btnRestruct, RestructHomeActivity.class }, { R.id.btnBank, BankActivity.class },
				{ R.id.BTNinfo, InfoActivity.class }, { R.id.BTNagenzietab, AgenciesActivity.class },
				{ R.id.BTNprogediltab, ProgedilActivity.class } };
		for (int i = 0; i < items.length; i++) {
			// A fresh host is built for each item, since a replacing item finishes the host it was
			// opened from.
			@SuppressWarnings("unchecked")
			FragmentActivity host = Robolectric
					.buildActivity((Class<? extends FragmentActivity>) hosts[i % hosts.length]).setup().get();
			// Open means 0.75 of the screen width in pixels, truncated; a 480-pixel screen gives
			// 360.
			int open = (int) (0.75 * host.getResources().getDisplayMetrics().widthPixels);
			assertEquals(open, slide(host));
			// A second tap slides the panel home, leaving a left margin of 0.
			assertEquals(0, slide(host));

			Intent target = Views.fromMenu(host, (Integer) items[i][0]);
			String what = host.getClass().getSimpleName() + " > " + ((Class<?>) items[i][1]).getSimpleName();
			assertEquals(what, ((Class<?>) items[i][1]).getName(), target.getComponent().getClassName());
			// The eight screen items replace the host; info, agencies and company stack on it.
			assertEquals(what, i < 8, host.isFinishing());
		}
	}

	/** Taps the menu button and lets the slide end: the panel's left margin. */
	private static int slide(FragmentActivity host) {
		// The collapse runs for 400 ms, so 600 ms of looper time lets the slide finish and its end
		// callback settle the layout.
		host.findViewById(R.id.menuViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The margin is read rather than the drawn translation, because the margin is what holds
		// the panel once the animation is cleared.
		return ((FrameLayout.LayoutParams) host.findViewById(R.id.slidingPanel).getLayoutParams()).leftMargin;
	}
}
