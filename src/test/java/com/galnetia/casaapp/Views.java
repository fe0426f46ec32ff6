package com.galnetia.casaapp;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/** Finds what a user sees on screen: the view showing this text, or with this description. */
final class Views {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Views() {
	}

	static View find(View v, String what) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Matches either the shown text or the content description; the first match in depth-first
		// order wins.
		if ((v instanceof TextView && what.contentEquals(((TextView) v).getText()))
				|| what.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = find(((ViewGroup) v).getChildAt(i), what);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Opens the home card's left menu and taps the item: the Intent it started. */
	static Intent fromMenu(int item) {
		return fromMenu(Robolectric.buildActivity(HomeCardActivity.class).setup().get(), item);
	}

	/** Opens the host's left menu with its button and taps the item: the Intent it started. */
	static Intent fromMenu(FragmentActivity host, int item) {
		host.findViewById(R.id.menuViewButton).performClick();
		// Advances the looper 600 ms so the menu panel is ready before its item is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		host.getSupportFragmentManager().findFragmentById(R.id.menuPanel).getView().findViewById(item).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	/** The home card's Calcola footer, tapped twice: the mortgage screen it opens. */
	static BankActivity bankFromTheHomeCard() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		card.findViewById(R.id.BTNCalcola).performClick();
		// The second tap comes 800 ms after the first; only after it is the mortgage screen's
		// Intent taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		card.findViewById(R.id.BTNCalcola).performClick();
		return Robolectric.buildActivity(BankActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
