/*
 * Covers the three ways TesientesActivity can end. A plain finish stores the rating in the
 * CardioCheck preferences and opens CardioPosicionActivity. A skip stores -1 and opens the same
 * screen. When a calling activity is set, the screen instead returns the rating as result extras,
 * starts nothing and leaves the preference alone.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.melvinia.fitlabcardiocheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FeelTest {

	@Before
	public void seed() {
		// Welcome seeds the database and the preferences before each test.
		Robolectric.buildActivity(Welcome.class).setup();
	}

	private static void click(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	private static int feelValue(Activity a) {
		// The default of -99 tells a missing key apart from the stored -1.
		return a.getSharedPreferences("CardioCheck", 0).getInt("feelValue", -99);
	}

	@Test
	public void plainStartStoresTheRatingAndOpensTheRecording() {
		TesientesActivity a = Robolectric.buildActivity(TesientesActivity.class).setup().get();
		click(a, R.id.b_start, R.id.b7);
		assertFalse(a.findViewById(R.id.b_finalizar).isEnabled()); // the word is still missing
		click(a, R.id.btn_yes, R.id.b_finalizar);
		assertEquals(7, feelValue(a));
		assertEquals(CardioPosicionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void skipStoresMinusOne() {
		TesientesActivity a = Robolectric.buildActivity(TesientesActivity.class).setup().get();
		// A prior value of 5 proves that skipping overwrites the rating rather than leaving it
		// alone.
		a.getSharedPreferences("CardioCheck", 0).edit().putInt("feelValue", 5).commit();
		click(a, R.id.b_skip);
		assertEquals(-1, feelValue(a));
		assertEquals(CardioPosicionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forResultReturnsTheThreeExtras() {
		TesientesActivity a = Robolectric.buildActivity(TesientesActivity.class).setup().get();
		ShadowActivity s = shadowOf(a);
		s.setCallingActivity(new ComponentName(a, CarasEvaluacionActivity.class));
		// Choosing no gives mal_bien 0, and the number button b3 gives value 3.
		click(a, R.id.b_start, R.id.btn_no, R.id.b3, R.id.b_finalizar);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		Intent result = s.getResultIntent();
		assertTrue(result.getBooleanExtra("ok", false));
		assertEquals(3, result.getIntExtra("value", -1));
		assertEquals(0, result.getIntExtra("mal_bien", -1));
		assertEquals(-1, feelValue(a)); // as Welcome left it
		assertEquals(null, s.getNextStartedActivity());
	}
}
