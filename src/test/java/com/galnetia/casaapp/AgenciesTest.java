/*
 * Checks the agencies screens from the card's menu through to one agency. setUp fills the database
 * the way the splash does, by posting to the GET_AGENZIE service. The test then taps one agency's
 * marker and builds AgencyActivity from the intent that tap started. On that screen it checks the
 * texts, the map marker, the photo saved to the app's files, the mail chooser and the back button.
 * Each activity is built from the intent the one before it started, so the steps must run in this
 * order.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galnetia.casaapp.Views.find;
import static com.galnetia.casaapp.Views.text;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.utils.XMLParser;

@RunWith(RobolectricTestRunner.class)
public class AgenciesTest {

	@Before
	public void setUp() {
		// The agencies reach the DB as the splash's GET_AGENZIE puts them there.
		Device.prepare();
		Context ctx = RuntimeEnvironment.getApplication();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("iddvm", "2362"));
		pairs.add(new BasicNameValuePair("utente", " "));
		pairs.add(new BasicNameValuePair("password", " "));
		// The POST writes its reply to the response file, which getAgencyFromXML then reads with
		// the same Context, so these two calls must stay in this order. If the request fails, that
		// file is deleted and no agency reaches the database.
		new XMLParser().getXmlFromUrlinPost("http://www.estate-service.example/Service.asmx/GET_AGENZIE", pairs, ctx);
		DatabaseHandler db = new DatabaseHandler(ctx);
		// Every parsed agency is stored before any activity is built, so the screens find them
		// when they are set up.
		for (Agenzia a : DatabaseHandler.getAgencyFromXML(ctx))
			db.addAgenzia(a);
		db.close();
	}

	@Test
	public void aMarkerOpensTheAgencyWithItsDataPhotoMapAndMail() {
		HomeCardActivity card = Robolectric.buildActivity(HomeCardActivity.class).setup().get();
		Intent fromMenu = Views.fromMenu(card, R.id.BTNagenzietab);
		AgenciesActivity agencies = Robolectric.buildActivity(AgenciesActivity.class, fromMenu).setup().get();
		View map = agencies.findViewById(R.id.mapfilled);
		for (String name : new String[] { "CasaApp Roma Centro", "CasaApp Roma Nord", "CasaApp Roma Sud" })
			assertNotNull(name, find(map, name));
		// Agency 4 has no coordinates: its marker is there through geocoding of its address.
		View ovest = find(map, "CasaApp Roma Ovest");
		// The marker's content description is the agency's address, so this shows the marker was
		// placed from its address text.
		assertEquals("Via Aurelia 480, 00165 Roma", ovest.getContentDescription());
		ovest.performClick();

		// The tap starts AgencyActivity rather than changing this screen, so the intent is taken
		// from the shadow and used to build the next activity.
		Intent open = shadowOf(agencies).getNextStartedActivity();
		assertEquals(AgencyActivity.class.getName(), open.getComponent().getClassName());
		AgencyActivity agency = Robolectric.buildActivity(AgencyActivity.class, open).setup().get();
		assertEquals("CasaApp Roma Ovest", text(agency, R.id.txtTitle));
		assertEquals("Via Aurelia 480, 00165 Roma", text(agency, R.id.txtAddress));
		assertEquals("Tel.: +39 06 1234541", text(agency, R.id.txtTel));
		assertEquals("Fax: +39 06 1234542", text(agency, R.id.txtFax));
		assertEquals("ovest@agency.example", text(agency, R.id.txtEmail));
		// The agency's own map holds one marker, labelled with its coordinates in this form.
		assertNotNull(find(agency.findViewById(R.id.mapAgency), "41.899, 12.427"));
		ImageView photo = (ImageView) agency.findViewById(R.id.IMGMainPhoto);
		// The photo comes from a background download, so the main looper runs until the ImageView
		// has a drawable. The file check then shows the photo was saved as agz_4.jpg in the files
		// directory.
		Device.waitFor(() -> photo.getDrawable() != null);
		assertTrue(new File(agency.getFilesDir(), "agz_4.jpg").exists());

		agency.findViewById(R.id.BTNSendMail).performClick();
		Intent chooser = shadowOf(agency).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent, a SENDTO whose data is a mailto address carrying
		// the agency's email.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("ovest@agency.example", mail.getData().getSchemeSpecificPart());
		assertEquals(agency.getString(R.string.mailagencysubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(agency.getString(R.string.mailagencyobject), mail.getStringExtra(Intent.EXTRA_TEXT));

		agency.findViewById(R.id.BTNBack).performClick();
		// Back finishes the agency screen rather than starting another.
		assertTrue(agency.isFinishing());
	}
}
