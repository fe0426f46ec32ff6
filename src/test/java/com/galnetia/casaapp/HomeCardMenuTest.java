/*
 * Checks that the menu button slides the home card's panel aside to reveal the left menu and
 * slides it back on a second press, judged by the panel's left margin and the fragment placed in
 * the menu slot.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.widget.FrameLayout;

import com.galnetia.casaapp.menu.LeftMenuFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeCardMenuTest {

	@Test
	public void menuButtonSlidesTheLeftMenuOpenAndClosed() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		// The expected open margin is three quarters of the screen width in pixels, truncated;
		// e.g. 1080 px gives 810.
		int open = (int) (0.75 * card.getResources().getDisplayMetrics().widthPixels);

		card.findViewById(R.id.menuViewButton).performClick();
		// Advances the main looper's clock by 600 ms so the slide has finished before the margin
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(card.getSupportFragmentManager().findFragmentById(R.id.menuPanel) instanceof LeftMenuFragment);
		assertEquals(open, leftMargin(card));

		card.findViewById(R.id.menuViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The second press brings the panel back to margin 0, fully closed.
		assertEquals(0, leftMargin(card));
	}

	private static int leftMargin(HomeCardActivity card) {
		// The cast holds only while slidingPanel sits in a FrameLayout; its left margin is how far
		// the panel has been moved.
		return ((FrameLayout.LayoutParams) card.findViewById(R.id.slidingPanel).getLayoutParams()).leftMargin;
	}
}
