/*
 * Checks the two picture portfolios reached from a home card, furnishing and renovation. Every
 * thumbnail must have a picture, and a tapped thumbnail opens PhotoSlideActivity on its picture.
 * The page's mail button starts a mail chooser, and its render button starts the render request.
 * checkPortfolio and checkMail run the same checks on both pages, and started consumes each
 * started intent and checks its target class.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

	@Test
	public void furnishingFromTheCardFooterShowsNinePicturesAndMails() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		card.findViewById(R.id.BTNArreda).performClick();
		// The first tap on BTNArreda starts no screen; 800 ms of looper time pass before the
		// second tap does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertNull("the first tap only plays the hint", shadowOf(card).getNextStartedActivity());
		card.findViewById(R.id.BTNArreda).performClick();
		FurnishHomeCard furnish = Robolectric
				.buildActivity(FurnishHomeCard.class, started(card, FurnishHomeCard.class)).setup().get();

		// Nine thumbnails starting at fotoArreda1; tapping fotoArreda3 must select the
		// foto_arreda_2 drawable.
		checkPortfolio(furnish, R.id.fotoArreda1, 9, R.id.fotoArreda3, R.drawable.foto_arreda_2);
		checkMail(furnish, "info@renovations.example");
	}

	@Test
	public void renovationFromTheMenuShowsThirtyPicturesAndMails() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		Intent open = Views.fromMenu(card, R.id.btnRestruct);
		assertEquals(RestructHomeActivity.class.getName(), open.getComponent().getClassName());
		RestructHomeActivity restruct = Robolectric.buildActivity(RestructHomeActivity.class, open).setup().get();

		// Thirty thumbnails; the last, fotoRistruttura30, must select foto_ristruttura_29.
		checkPortfolio(restruct, R.id.fotoRistruttura1, 30, R.id.fotoRistruttura30, R.drawable.foto_ristruttura_29);
		checkMail(restruct, "info@company.example");
	}

	/** Every thumbnail shows its picture; the tapped one opens the slideshow of all, on itself. */
	static void checkPortfolio(Activity page, int firstThumb, int count, int tapped, int picture) {
		// Thumbnail ids are reached as firstThumb + i, so they must be consecutive in R; for a
		// count of 9 that means firstThumb through firstThumb + 8.
		for (int i = 0; i < count; i++)
			assertNotNull(((ImageView) page.findViewById(firstThumb + i)).getDrawable());
		page.findViewById(tapped).performClick();
		Intent intent = started(page, PhotoSlideActivity.class);
		// The intent carries the picture count and the selected drawable id.
		assertEquals(count, intent.getIntExtra("NumberOfResources", 0));
		assertEquals(picture, intent.getIntExtra("SelectedPhoto", 0));
		PhotoSlideActivity slide = Robolectric.buildActivity(PhotoSlideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) slide.findViewById(R.id.view_pager);
		assertEquals(count, pager.getAdapter().getCount());
		// Pages are zero-based but the Photo extras start at 1: page 2 reads Photo3, which must
		// hold the tapped picture.
		assertEquals(picture, intent.getIntExtra("Photo" + (pager.getCurrentItem() + 1), 0));
		slide.findViewById(R.id.imgClose).performClick();
		assertTrue(slide.isFinishing());
	}

	/** The mail button opens a mailto chooser; the render button opens the render request. */
	private static void checkMail(Activity page, String address) {
		page.findViewById(R.id.invia_email).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// For a mailto Uri, the scheme-specific part is the bare address.
		assertEquals(address, mail.getData().getSchemeSpecificPart());
		assertEquals(page.getString(R.string.mailagencysubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		page.findViewById(R.id.scatta_foto_opera).performClick();
		// The render button's intent must target InviaRenderActivity.
		started(page, InviaRenderActivity.class);
	}

	/**
	 * Takes the next started intent off the queue and fails unless it targets the given class.
	 */
	static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
