package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

/** J14 on an Italian tablet: the instalment shows in TXTCalculatedRate, grouped and with the euro sign. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it-rIT-large")
public class TabletBankTest {

	@Test
	public void showsTheInstalmentInEurosAndClearsItWhenAnInputChanges() {
		Device.prepare();
		BankActivity a = Views.bankFromTheHomeCard();

		((EditText) a.findViewById(R.id.txtImportoMutuo)).setText("300000");
		((Spinner) a.findViewById(R.id.spnFinality)).setSelection(1);
		((Spinner) a.findViewById(R.id.spnDuration)).setSelection(4);
		((Spinner) a.findViewById(R.id.spnTax)).setSelection(1);
		// The amount is grouped in the Italian way only after the looper has run on 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("300.000", Views.text(a, R.id.txtImportoMutuo));
		a.findViewById(R.id.btnCalcolaRata).performClick();
		// Fisso, 4.50% over 20 years: 1897.95 a month
		Device.waitFor(() -> Views.text(a, R.id.TXTCalculatedRate).length() > 0);
		// 1897.95 is shown rounded to whole euros, grouped with a dot, the sign after a space.
		assertEquals("1.898 €", Views.text(a, R.id.TXTCalculatedRate));

		// another rate type clears it; Calcola shows the new one (Variabile, 3.25%: 1701.59)
		((Spinner) a.findViewById(R.id.spnTax)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("", Views.text(a, R.id.TXTCalculatedRate));
		a.findViewById(R.id.btnCalcolaRata).performClick();
		Device.waitFor(() -> Views.text(a, R.id.TXTCalculatedRate).equals("1.702 €"));
		// so does a new amount
		((EditText) a.findViewById(R.id.txtImportoMutuo)).setText("250000");
		// A new amount clears the instalment at once, with no looper time.
		assertEquals("", Views.text(a, R.id.TXTCalculatedRate));

		// no side menu on a tablet: the header's back button closes the screen
		a.findViewById(R.id.BTNBack).performClick();
		assertTrue(a.isFinishing());
	}
}
