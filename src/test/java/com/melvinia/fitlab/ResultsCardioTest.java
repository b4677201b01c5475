/*
 * Robolectric tests that write cardio recordings into the app's SQLite database through
 * TablasSQLiteHelper, open ResultsCardio on one of them, then read its text views and its history
 * chart. seed first runs Welcome so the database file exists, then opens the same file by name.
 * record writes a session row and then the RR row under the id that getLastIdSeguimiento returns,
 * so the two inserts must stay in that order. show builds the intent with the extras the screen
 * reads, lays the window out 480 pixels wide and draws it before any assertion. It adds "ie" only
 * when it is positive.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsCardioTest {
	/**
	 * Helper on the database file that Welcome has just created; seed makes a new one before each
	 * test.
	 */
	TablasSQLiteHelper db;

	@Before
	public void seed() {
		Robolectric.buildActivity(Welcome.class).setup();
		db = new TablasSQLiteHelper(RuntimeEnvironment.getApplication(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
	}

	/** Writes a recording as CardioMedicionActivity.saveEvaluation does; returns its id. */
	int record(String fecha, int situacion, int tiempo, int momento, int posicion, String rr) {
		// The session title is "Session " followed by the date string, so each recording can be
		// told apart.
		db.insertSeguimientoCardioCheck(fecha, situacion, tiempo, momento, posicion, -1, "Session " + fecha, "");
		// Takes the id of the newest session row, so no other insert may come between this line
		// and the one above.
		int id = db.getLastIdSeguimiento();
		// The test expects the screen to show this heart-rate string as min 73, max 76 and mean
		// 75, since (75+73+76)/3 = 74.67.
		db.insertHrvrr(id, rr, "75 73 76", 3, 12);
		return id;
	}

	/** Starts the screen with the extras CardioFinalizarActivity passes, and draws it. */
	ResultsCardio show(int id, int ie) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsCardio.class)
				.putExtra("barraSuperior", 1).putExtra("situacionInt", 0).putExtra("IdSeguimiento", id)
				.putStringArrayListExtra("fechasSeguimiento", db.getAllFechasSeguimiento())
				.putIntegerArrayListExtra("IdsSeguimiento", db.getAllIdsSeguimiento());
		// show(id, 0) leaves the extra out, so the screen gets no index from the intent.
		if (ie > 0)
			intent.putExtra("ie", ie);
		ResultsCardio a = Robolectric.buildActivity(ResultsCardio.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		// Exact width, unspecified height: the whole content gets its natural height instead of
		// being cut to a screen size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		// The draw pass runs every view's onDraw under native graphics mode before the test reads
		// anything.
		root.draw(new Canvas(Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
		return a;
	}

	static String text(ResultsCardio a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStressIndexHeartRatesAndHistory() {
		record("2024/01/01 10:00:00", 0, 0, 0, 0, "900 950 920 940");
		// A session with no cardio rows between the two recordings; the history asserted below
		// lists only the two recordings, so this one must be left out.
		db.insertSeguimiento("2024/01/02 10:00:00", 0, 0, 0, 0, 0, 0, "entrenamiento"); // no cardio test
		int id = record("2024/01/03 10:00:00", 0, 1, 1, 1, "800 820 790");

		ResultsCardio a = show(id, 0);
		// Expected stress index of the later recording, with RR "800 820 790".
		assertEquals("84", text(a, R.id.t_IndexStres));
		assertEquals("73", text(a, R.id.cardiominfc_value));
		assertEquals("75", text(a, R.id.cardiomeanfc_value));
		assertEquals("76", text(a, R.id.cardiomaxfc_value));
		assertEquals("2024/01/03 10:00:00", text(a, R.id.t_fechatexto));
		// tiempo 1, momento 1 and situacion 0 are expected to read as "30 min / despues /
		// entrenamiento", joined by " / ".
		assertEquals("30 min / " + a.getStringFromResource("despues") + " / " + a.getStringFromResource("entrenamiento"),
				text(a, R.id.t_situaciontexto));
		// posicion 1 is expected to show the "tumbado" string.
		assertEquals(a.getStringFromResource("tumbado"), text(a, R.id.lblPosicionValue));

		CardioHist hist = (CardioHist) ((ViewGroup) a.findViewById(R.id.lay_tab3_cardio_results)).getChildAt(0);
		assertArrayEquals(new String[] { "2024/01/01 10:00:00", "2024/01/03 10:00:00" }, hist.dateTime);
		// A tolerance of 0.5 lets any stored index from 83.5 to 84.5 pass.
		assertEquals(84, hist.indexStress[1], 0.5);
	}

	@Test
	public void continuousRecordingWithTheServersIndex() {
		// With tiempo, momento and posicion all -1, the situation text drops time and moment and
		// the position label stays empty.
		int id = record("2024/01/03 10:00:00", 0, -1, -1, -1, "800 820 790");
		// The index passed as "ie" (42) is the one the screen must show.
		ResultsCardio a = show(id, 42);
		assertEquals("42", text(a, R.id.t_IndexStres));
		assertEquals(a.getStringFromResource("continuo") + " / " + a.getStringFromResource("entrenamiento"),
				text(a, R.id.t_situaciontexto));
		assertEquals("", text(a, R.id.lblPosicionValue));

		// The help popup starts hidden, b_ayuda opens it with helpscreen79, and b_cerrar hides it
		// again.
		assertEquals(View.GONE, a.findViewById(R.id.include_popup_help).getVisibility());
		a.findViewById(R.id.b_ayuda).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_popup_help).getVisibility());
		assertEquals(a.getString(R.string.helpscreen79), text(a, R.id.t_ayuda_superior));
		a.findViewById(R.id.b_cerrar).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.include_popup_help).getVisibility());
	}
}
