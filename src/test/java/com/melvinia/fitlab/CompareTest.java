/*
 * Checks the similarity percentages that ComparateActivity3 shows for one evaluation compared with
 * two reference profiles. The evaluation's HRV, POMS and TQR rows are written directly through
 * TablasSQLiteHelper. Each comparison walks ComparateActivity1, then ComparateActivity2, then
 * ComparateActivity3 by replaying the intent each screen started, so the extras reach the next
 * screen as on a device.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent the previous screen actually started and builds the asserted class from
		// it, so a screen opening the wrong class fails at once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A fresh ComparateActivity1 is built per call, so the two comparisons share no screen state,
	 * only the database.
	 */
	private static ComparateActivity3 compare(int button, int id) {
		ComparateActivity1 profiles = Robolectric.buildActivity(ComparateActivity1.class).setup().get();
		profiles.findViewById(button).performClick();
		ComparateActivity2 evaluations = next(profiles, ComparateActivity2.class);
		// Row views are numbered BASE_ID + STEP * evaluation id + offset; offset 10 is the control
		// that opens the comparison for that evaluation.
		evaluations.findViewById(ComparateActivity2.BASE_ID + ComparateActivity2.STEP * id + 10).performClick();
		return next(evaluations, ComparateActivity3.class);
	}

	/**
	 * RR 800 1000 800 1000 against the seeded ranges: RMSSD 200 (range widened to 20..200),
	 * SDNN 115.47 (15..150), RR mean 900 (500..1200) give stress 22.81; mean heart rate 67.5; POMS
	 * status (10+2+1+1+1-1)*10/5 = 28; TQR fifteen 10s give 150/13 = 11.
	 */
	@Test
	public void comparate3ShowsTheSimilarityCompareCalculationGives() {
		Robolectric.buildActivity(Welcome.class).setup();
		// The helper is opened on the same database file Welcome seeded. The child rows below are
		// keyed by the id that getLastIdSeguimiento returns right after the insert.
		TablasSQLiteHelper db = new TablasSQLiteHelper(RuntimeEnvironment.getApplication(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		db.insertSeguimiento("2024/05/01 10:00:00", 0, 0, 0, 0, 0, 0, null);
		int id = db.getLastIdSeguimiento();
		db.insertHrvrr(id, "800 1000 800 1000", "75 60 75 60", 3, 12);
		db.insertPoms(id, new int[] { 2, 1, 1, 1, 1, 5, 5, 5, 5, 5, 5 });
		db.insertTqr(id, new int[][] { { 10, 10 }, { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 } });

		// Athlete A before: stress 49, heart rate 45, status 26, effort 57.
		ComparateActivity3 a = compare(R.id.b_before1, id);
		assertEquals("Stress 46%", text(a, R.id.t_stress));
		assertEquals("Heart rate 50%", text(a, R.id.t_avg_hr));
		assertEquals("Mood 92%", text(a, R.id.t_moodstate));
		assertEquals("Recovery 19%", text(a, R.id.t_recovery));
		assertEquals("Overall 51%", text(a, R.id.t_global));
		// For profile A, the second-person labels carry the compareperson1 strings, and the date
		// label shows the stored evaluation time verbatim.
		assertEquals(a.getString(R.string.compareperson1), text(a, R.id.t_user2_comp));
		assertEquals(a.getString(R.string.compareperson1situation), text(a, R.id.t_situacio2_comp));
		assertEquals("2024/05/01 10:00:00", text(a, R.id.t_data1_comp));

		// Athlete B after: stress 76, heart rate 50, status 12 (too far: 0), effort 57.
		ComparateActivity3 b = compare(R.id.b_after2, id);
		assertEquals("Stress 30%", text(b, R.id.t_stress));
		assertEquals("Heart rate 65%", text(b, R.id.t_avg_hr));
		assertEquals("Mood 0%", text(b, R.id.t_moodstate));
		assertEquals("Overall 28%", text(b, R.id.t_global));
		assertEquals(b.getString(R.string.compareperson2situation2), text(b, R.id.t_situacio2_comp));
	}
}
