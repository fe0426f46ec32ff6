/*
 * Drives BankActivity through its mortgage flow. The amount and three spinners are filled, and a
 * service computes the instalment, which appears in a view with id 1000. A completed form is then
 * sent as a mail through a chooser. The second test covers the warnings: an empty amount, a
 * malformed email, a service that cannot be reached and no active network. Each instalment is
 * compared with a local annuity formula, so the expected text depends on the yearly rate each rate
 * type stands for.
 */
package com.galnetia.casaapp;

import static com.galnetia.casaapp.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/** J14: mortgage instalment and advice request (BankActivity). */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

	/** Amount, then purpose 1, duration 20 years and the given rate type from the spinners. */
	private static void fill(BankActivity a, String amount, int rate) {
		// The amount field regroups what is typed, so "150000" reads "150.000" afterwards.
		type(a, R.id.txtImportoMutuo, amount);
		((Spinner) a.findViewById(R.id.spnFinality)).setSelection(1);
		((Spinner) a.findViewById(R.id.spnDuration)).setSelection(4);
		((Spinner) a.findViewById(R.id.spnTax)).setSelection(rate);
		// Spinner selections are delivered through the main looper, so it runs for 100 ms before
		// the caller taps anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Monthly instalment that repays the amount over the years at the yearly rate (percent). */
	private static String annuity(double amount, double yearly, int years) {
		// The yearly percent becomes a monthly fraction: 4.50 gives r = 0.00375, and 20 years make
		// 240 monthly payments.
		double r = yearly / 1200;
		// Two decimals in the root locale, so the decimal mark does not follow the default locale.
		// For 150000 at 4.50% over 20 years the result is roughly 949.
		return String.format(Locale.ROOT, "%.2f", amount * r / (1 - Math.pow(1 + r, -12 * years)));
	}

	@Test
	public void computesTheInstalmentAndRequestsAdviceByMail() {
		Device.prepare();
		BankActivity a = Views.bankFromTheHomeCard();

		fill(a, "150000", 1);
		// Six digits gain one dot, after the first three.
		assertEquals("150.000", ((EditText) a.findViewById(R.id.txtImportoMutuo)).getText().toString());
		a.findViewById(R.id.btnCalcolaRata).performClick();
		// The view with id 1000 only exists once the computation has returned, so the looper runs
		// until it appears.
		Device.waitFor(() -> a.findViewById(1000) != null);
		// Fisso stands for 4.50% a year
		assertEquals(annuity(150000, 4.50, 20), ((TextView) a.findViewById(1000)).getText().toString());
		// another rate type clears it; Calcola shows the new instalment in the same place
		((Spinner) a.findViewById(R.id.spnTax)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("", ((TextView) a.findViewById(1000)).getText().toString());
		a.findViewById(R.id.btnCalcolaRata).performClick();
		// The view is already there now, so the wait is on its exact text. At 3.25% the same loan
		// comes to roughly 851 a month.
		Device.waitFor(() -> ((TextView) a.findViewById(1000)).getText().toString().equals(annuity(150000, 3.25, 20)));

		type(a, R.id.txtCognome, "Rossi");
		type(a, R.id.txtNome, "Mario");
		type(a, R.id.txtTel, "06 1234567");
		type(a, R.id.txtEmail, "mario.rossi@example.com");
		// With every field valid, sending starts a chooser; its title and the SENDTO intent inside
		// it are checked below.
		a.findViewById(R.id.btnInviaEmail).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(a.getString(R.string.emailTitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(a.getString(R.string.destinatarioEmail), mail.getData().getSchemeSpecificPart());
		assertEquals("Richiesta informazioni mutuo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each expected line must be followed by a newline, so a field is matched as a whole line.
		// For example, "Durata (anni): 20" would not match inside "Durata (anni): 200".
		for (String line : new String[] { "Nominativo: Rossi Mario", "Telefono: 06 1234567",
				"Email: mario.rossi@example.com", "Importo mutuo: 150.000", "Finalità: Acquisto prima casa",
				"Tasso: Variabile", "Durata (anni): 20" })
			assertTrue(body, body.contains(line + "\n"));

		a.findViewById(R.id.btnCancella).performClick();
		// Clearing asks first; only the positive answer empties the fields and puts the rate
		// spinner back on its first entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) a.findViewById(R.id.txtImportoMutuo)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.txtEmail)).getText().toString());
		assertEquals(0, ((Spinner) a.findViewById(R.id.spnTax)).getSelectedItemPosition());
	}

	@Test
	public void warnsOfAnEmptyAmountABadEmailAndNoNetwork() throws Exception {
		Device.prepare();
		Intent intent = Views.fromMenu(R.id.btnBank);
		assertEquals(BankActivity.class.getName(), intent.getComponent().getClassName());
		BankActivity a = Robolectric.buildActivity(BankActivity.class, intent).setup().get();

		// An empty amount makes Calcola show bank_warning instead of computing.
		fill(a, "", 1);
		a.findViewById(R.id.btnCalcolaRata).performClick();
		ProposeHomeTest.assertDialog(a.getString(R.string.bank_warning));

		fill(a, "150000", 1);
		type(a, R.id.txtCognome, "Rossi");
		type(a, R.id.txtNome, "Mario");
		type(a, R.id.txtTel, "06 1234567");
		// An address with nothing after the @ is refused before any mail intent is started.
		type(a, R.id.txtEmail, "mario.rossi@");
		a.findViewById(R.id.btnInviaEmail).performClick();
		ProposeHomeTest.assertDialog(a.getString(R.string.alertEmailNoValid));
		assertNull(shadowOf(a).getNextStartedActivity());

		// the service cannot be reached: no instalment is shown
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// AsyncTasks now run on the calling thread. The request is therefore made inside this
		// block, while connections to the mortgage service fail.
		try (AutoCloseable down = Device.failConnectionsTo("mortgage-service")) {
			a.findViewById(R.id.btnCalcolaRata).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A failed request adds no instalment view at all.
		assertNull(a.findViewById(1000));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Calcola warns before any request is made, and still no
		// instalment view appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.btnCalcolaRata).performClick();
		ProposeHomeTest.assertDialog(a.getString(R.string.noInternetConn));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.findViewById(1000));
	}
}
