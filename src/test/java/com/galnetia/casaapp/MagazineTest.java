/*
 * Checks the magazine screen against the issues that a splash run stores. The list shows one row
 * per issue, and each row's download button saves the issue's PDF under Download and then turns
 * into an open button. Opening the PDF needs an installed app that views PDFs. The second test
 * opens the screen with no splash run first and expects the no-connection dialog and an empty
 * list.
 */
package com.galnetia.casaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** J18: the magazine (MagazineActivity), with the issues the splash stored. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

	@Test
	public void downloadsAnIssueThenOpensItsPdf() throws Exception {
		Device.prepare();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash must finish first, because the list is built from the issues it stored; two
		// are expected below.
		Device.waitFor(() -> splash.isFinishing());
		Intent intent = Views.fromMenu(R.id.btnMagazine);
		assertEquals(MagazineActivity.class.getName(), intent.getComponent().getClassName());
		MagazineActivity a = Robolectric.buildActivity(MagazineActivity.class, intent).setup().get();

		LinearLayout list = (LinearLayout) a.findViewById(R.id.LLContenitore);
		assertEquals(2, list.getChildCount());
		// Each row holds a cover image, the issue title and a button, in that order.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		ImageView cover = (ImageView) row.getChildAt(0);
		// A cover not created from the fotobg drawable shows that a fetched cover was used.
		assertNotEquals(R.drawable.fotobg, shadowOf(cover.getDrawable()).getCreatedFromResId());
		assertEquals("CasaApp Magazine - Gennaio 2014", ((TextView) row.getChildAt(1)).getText().toString());
		Button button = (Button) row.getChildAt(2);
		assertEquals(a.getString(R.string.download), button.getText().toString());
		assertEquals(a.getString(R.string.download), ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(2)).getText().toString());

		button.performClick();
		// The button reads APRI once the download has completed.
		Device.waitFor(() -> button.getText().toString().equals("APRI"));
		File pdf = new File(Environment.getExternalStorageDirectory(), "Download/casaapp_2014_01.pdf");
		assertTrue(Files.readString(pdf.toPath()).startsWith("%PDF"));
		// The saved file must match the served file's length, not just start with the PDF header.
		assertEquals(new File("stubs/data/media/magazine/casaapp_2014_01.pdf").length(), pdf.length());

		// with no app for PDFs nothing is opened; with one, the issue opens in it
		shadowOf(a).clearNextStartedActivities();
		button.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "com.example.pdfviewer";
		viewer.activityInfo.name = "com.example.pdfviewer.View";
		// A resolver entry for ACTION_VIEW of application/pdf lets the next tap start the viewer
		// intent, which points at the saved file's path.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
		button.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(pdf).getPath(), view.getData().getPath());
	}

	@Test
	public void withNoIssuesStoredItSaysThereIsNoConnection() {
		// Neither a splash run nor Device.prepare() comes before this screen opens.
		MagazineActivity a = Robolectric.buildActivity(MagazineActivity.class).setup().get();
		ProposeHomeTest.assertDialog(a.getString(R.string.noInternetConn));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.LLContenitore)).getChildCount());
	}
}
