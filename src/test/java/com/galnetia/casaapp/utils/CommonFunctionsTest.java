/*
 * Robolectric tests of CommonFunctions: label lookup in the tipologia resource array, map zoom
 * from view width and radius, and thousands formatting of an EditText.
 */
package com.galnetia.casaapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;

import com.galnetia.casaapp.R;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

	@Test
	public void indexOfStringFindsTheLabelOrFallsBackToTheEmptyEntry() {
		String[] tipologia = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tipologia);
		assertEquals("Terreno", tipologia[CommonFunctions.indexOfString("Terreno", tipologia)]);
		// A label not in the array gives index 0.
		assertEquals(0, CommonFunctions.indexOfString("Castello", tipologia));
	}

	/**
	 * At zoom 16 a pixel is about 2.39 m, so 1080 px cover about 2580 m, which is at least 2000 m;
	 * at zoom 17 they cover about 1290 m, which falls short.
	 */
	@Test
	public void zoomLevelFitsTheRadiusAcrossTheWidth() {
		// 156543.03 m/px at zoom 0: 1080 px across 2 km fit at zoom 16, across 200 m at 19.
		assertEquals(16, CommonFunctions.zoomLevel(1080, 1000));
		// At zoom 19, 1080 px cover about 322 m, at least 200 m; at zoom 20, about 161 m.
		assertEquals(19, CommonFunctions.zoomLevel(1080, 100));
	}

	@Test
	public void checkNumberTextPutsThousandsDotsAndKeepsTheCursorAtTheEnd() {
		EditText amount = new EditText(RuntimeEnvironment.getApplication());
		amount.setText("1.2345678");
		CommonFunctions.checkNumberText(amount);
		assertEquals("12.345.678", amount.getText().toString());
		// "12.345.678" has 10 characters, so the cursor sits at the end.
		assertEquals(10, amount.getSelectionStart());
		assertFalse(CommonFunctions.statoTextChange);
	}
}
