/*
 * Walks a whole evaluation through its chain of screens and checks what gets saved, listed and
 * shown. The helper next replays each started intent, and for screens started for a result it
 * records the opener and request code in two maps. The helper back then feeds the finished
 * screen's result into its opener, innermost screen first, as Android would. Stored values are
 * read back with raw SQL through the helper's open database. Other tests cover history chart
 * redraws, a situation passed as an extra, deletion across all tables, and a custom situation
 * added through Situacion3.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

	/**
	 * Filled only by next, and only for screens started for a result; back looks up a child's
	 * opener and request code here.
	 */
	private final Map<Activity, Activity> parents = new HashMap<Activity, Activity>();
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();
	private TablasSQLiteHelper db;

	@Before
	public void seed() {
		Robolectric.buildActivity(Welcome.class).setup();
		db = new TablasSQLiteHelper(RuntimeEnvironment.getApplication(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
	}

	/** Starts the screen that from opened last, as Android would. */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// The for-result queue is checked first. Screens opened with a plain startActivity fall
		// back to getNextStartedActivity and are never registered for back.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Intent intent = started != null ? started.intent : shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		if (started != null) {
			parents.put(activity, from);
			requests.put(activity, started.requestCode);
		}
		return activity;
	}

	/** Hands the result of a finished screen back to the screen that opened it. */
	private void back(Activity child) {
		// A screen that has not finished would not have set its final result, so handing it back
		// early is rejected.
		assertTrue(child.isFinishing());
		shadowOf(parents.get(child)).callOnActivityResult(requests.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void slide(Activity activity, int... progress) {
		// Slider i fills the view named seekBar(i+1), looked up by resource name. For example,
		// slide(tqr1, 80, 30) sets seekBar1 to 80 and seekBar2 to 30, which later read back from
		// the database as 8 and 3.
		for (int i = 0; i < progress.length; i++)
			((SeekBar) activity.findViewById(activity.getResources().getIdentifier("seekBar" + (i + 1), "id",
					activity.getPackageName()))).setProgress(progress[i]);
	}

	private static void accept() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.b_aceptar).performClick();
		// Resetting the shadow keeps this accepted dialog from being returned as the latest one by
		// a later accept.
		ShadowDialog.reset();
	}

	private int[] row(String sql) {
		// Only the first row is read, as ints; the SQL is used as the assertion message so an
		// empty result names the query that failed.
		Cursor c = db.db.rawQuery(sql, null);
		assertTrue(sql, c.moveToFirst());
		int[] v = new int[c.getColumnCount()];
		for (int i = 0; i < v.length; i++)
			v[i] = c.getInt(i);
		c.close();
		return v;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aWholeEvaluationIsSavedListedAndShown() {
		EvaluacionesActivity list = Robolectric.buildActivity(EvaluacionesActivity.class).setup().get();
		click(list, R.id.b_mas);
		SesionEvaluacionActivity session = next(list, SesionEvaluacionActivity.class);
		click(session, R.id.b_antes);
		click(session, R.id.b_situacion);
		Situacion1Activity situation = next(session, Situacion1Activity.class);
		click(situation, R.id.b_situacion1);
		back(situation);
		click(session, R.id.b_tiempo);
		Tiempo1Activity time = next(session, Tiempo1Activity.class);
		click(time, R.id.b_aceptar);
		back(time);
		click(session, R.id.b_comenzarevaluacion);
		CarasEvaluacionActivity caras = next(session, CarasEvaluacionActivity.class);

		// Feel: good, 7.
		click(caras, R.id.b_sientes);
		TesientesActivity feel = next(caras, TesientesActivity.class);
		// Setting a calling activity makes TesientesActivity return its rating as a result,
		// instead of opening the recording screen as it does when started plainly.
		shadowOf(feel).setCallingActivity(caras.getComponentName());
		click(feel, R.id.b_start);
		click(feel, R.id.b7);
		click(feel, R.id.btn_yes);
		click(feel, R.id.b_finalizar);
		back(feel);

		// POMS: finish does nothing until every slider is moved; each value is (progress+1)/10 rounded.
		click(caras, R.id.b_animo);
		Poms1Activity poms1 = next(caras, Poms1Activity.class);
		click(poms1, R.id.b_iniciar);
		Poms2Activity poms2 = next(poms1, Poms2Activity.class);
		// Ten values leave the eleventh slider untouched, so finishing is refused. Passing all
		// eleven values sets the counter to 11/11.
		slide(poms2, 10, 20, 30, 40, 60, 70, 80, 90, 100, 0);
		click(poms2, R.id.b_finalizar);
		assertFalse(poms2.isFinishing());
		// Worked example: the last slider's progress of 4 gives (4+1)/10 = 0.5, which is stored as
		// 1, as the poms row below shows.
		slide(poms2, 10, 20, 30, 40, 60, 70, 80, 90, 100, 0, 4);
		assertEquals("11/11", text(poms2, R.id.t_counter));
		click(poms2, R.id.b_finalizar);
		back(poms2);
		back(poms1);

		// TQR: two questions, then thirteen.
		click(caras, R.id.b_esfuerzo);
		Tqr1Activity tqr1 = next(caras, Tqr1Activity.class);
		slide(tqr1, 80, 30);
		click(tqr1, R.id.b_siguiente);
		Tqr2Activity tqr2 = next(tqr1, Tqr2Activity.class);
		// Thirteen values fill the second TQR page. Here 94 is stored as 10 and each 90 as 9, as
		// the tqr row asserts.
		slide(tqr2, 90, 90, 90, 90, 90, 90, 90, 20, 20, 90, 94, 30, 30);
		click(tqr2, R.id.b_finalizar);
		back(tqr2);
		back(tqr1);

		// Cardio: a band's beats recorded through the Bluetooth shadows go back to the evaluation.
		click(caras, R.id.b_cardio);
		CardioMainActivity cardio = next(caras, CardioMainActivity.class);
		click(cardio, R.id.b_banda);
		CardioPosicionActivity posicion = next(cardio, CardioPosicionActivity.class);
		click(posicion, R.id.b_sentado);
		click(posicion, R.id.b_continuar);
		CardioPrevActivity prev = next(posicion, CardioPrevActivity.class);
		// The band's Bluetooth shadows are prepared before CardioMedicionActivity starts. The
		// recorded beats surface later as the Rr text 800 750.
		RecordingTest band = new RecordingTest();
		band.setUp();
		click(prev, R.id.b_iniciar);
		CardioMedicionActivity medicion = next(prev, CardioMedicionActivity.class);
		band.record(medicion);
		// Four nested screens are handed back from the innermost outwards, so each opener receives
		// its child's result before it finishes itself.
		back(medicion);
		back(prev);
		back(posicion);
		back(cardio);

		// Photo: the camera shadow takes it, ExpresionFacial3 keeps it.
		click(caras, R.id.b_expresion);
		ExpresionFacial1Activity face1 = next(caras, ExpresionFacial1Activity.class);
		click(face1, R.id.b_dispararfoto);
		ExpresionFacial2Activity face2 = next(face1, ExpresionFacial2Activity.class);
		click(face2, R.id.b_camara);
		ExpresionFacial3Activity face3 = next(face2, ExpresionFacial3Activity.class);
		// The camera path delivers an empty byte array, yet saving it still creates one fotos row.
		assertEquals(0, face3.getIntent().getByteArrayExtra("foto").length);
		click(face3, R.id.b_guardar);
		back(face3);
		back(face2);
		back(face1);

		click(caras, R.id.b_guardar);
		accept();
		// After the save dialog is accepted, CarasEvaluacionActivity opens a fresh
		// EvaluacionesActivity, and the test checks that exactly one seguimiento row exists.
		EvaluacionesActivity list2 = next(caras, EvaluacionesActivity.class);

		int id = row("select max(IdSeguimiento) from seguimiento")[0];
		assertArrayEquals(new int[] { 0, 0, 0 }, row("select Situacion, Tiempo, AntesDespues from seguimiento where IdSeguimiento=" + id));
		assertArrayEquals(new int[] { 1, 7 }, row("select EstadoAnimo, NivelEstadoAnimo from mood where IdSeguimiento=" + id));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 6, 7, 8, 9, 10, 0, 1 }, row("select Tenso, Triste, Hostil, Vigoroso, Fatigado,"
				+ " Confundido, ConAlegria, ConSorpresa, ConMiedo, ConDesprecio, ConAsco from poms where IdSeguimiento=" + id));
		int[] tqr = row("select " + android.text.TextUtils.join(",", ResultsEffort.TQR) + " from tqr where IdSeguimiento=" + id);
		assertArrayEquals(new int[] { 8, 3, 9, 9, 9, 9, 9, 9, 9, 2, 2, 9, 10, 3, 3 }, tqr);
		assertEquals(1, row("select count(*) from fotos where IdSeguimiento=" + id)[0]);
		assertEquals("800 750", RecordingTest.query("select Rr from hrvrr where IdSeguimiento=" + id));
		assertEquals(1, row("select count(*) from seguimiento")[0]);

		// The list shows it, with the three tests it has.
		int base = EvaluacionesActivity.BASE_ID + EvaluacionesActivity.STEP * id;
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.time1) + " / Before / Training", text(list2, base + 5));
		click(list2, base + 10);
		Evaluacion1Activity results = next(list2, Evaluacion1Activity.class);
		assertArrayEquals(new boolean[] { true, true, true, true }, results.getIntent().getBooleanArrayExtra("tests"));

		click(results, R.id.b_poms);
		ResultsStatus status = next(results, ResultsStatus.class);
		// The status chart shows the first six stored POMS values unchanged and in the same order.
		assertArrayEquals(new float[] { 1, 2, 3, 4, 6, 7 }, chart(status, R.id.mySimpleXYPlot, Status.class).values, 0);
		assertArrayEquals(new float[] { 8, 2, 3, 10, 9, 1, 0 }, chart(status, R.id.linearPlotStatusBar, Emociones.class).values, 0);

		click(results, R.id.b_tqr);
		ResultsEffort effort = next(results, ResultsEffort.class);
		// Habits: food and drink 9, sleep 2, relaxation (9*2+10)/3, active recovery 3; all weighted: 135/20.
		assertArrayEquals(new float[] { 8, 3, 6.75f }, chart(effort, R.id.mySimpleXYPlot, EsfuerzoRecuperacion.class).values, 0.001f);
		assertArrayEquals(new float[] { 9, 2, 28 / 3f, 3 }, chart(effort, R.id.linearPlotStatusBar, Conductas.class).values, 0.001f);
		assertTrue(text(effort, R.id.t_tqr1_1).endsWith(" 8"));
		assertTrue(text(effort, R.id.t_tqr2_8).endsWith(" 2"));
		assertEquals(effort.getString(R.string.effortgroup2) + "\n" + effort.getString(R.string.effortgroup4), text(effort, R.id.CommentsValue));

		click(results, R.id.b_sientes);
		ResultsFeel feelResults = next(results, ResultsFeel.class);
		assertEquals("7", text(feelResults, R.id.puntuacion));
		assertEquals(feelResults.getString(R.string.good), text(feelResults, R.id.palabra_escogida));
		click(results, R.id.b_cardio);
		next(results, ResultsCardio.class);
	}

	private static <T> T chart(Activity activity, int container, Class<T> cls) {
		// The chart is taken as the container's second child, index 1, and the cast fails if
		// another view type sits there.
		View chart = ((ViewGroup) activity.findViewById(container)).getChildAt(1);
		return cls.cast(chart);
	}

	/** Draws the chart on a new canvas twice, as a redraw does, and checks both pictures match. */
	private static void redrawsAlike(View chart) {
		// Both bitmaps take the chart's laid-out size, and each is drawn on its own new canvas so
		// the first draw cannot leave marks on the second.
		Bitmap first = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(first));
		Bitmap second = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(second));
		assertTrue(first.sameAs(second));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void historyChartsDrawTheirLinesOnEveryRedraw() {
		// Two evaluations are inserted so each history chart has more than one point to join; the
		// list then opens the latest one.
		for (int k = 0; k < 2; k++) {
			db.insertSeguimiento(Activity2.now(), 0, 0, 0, 0, 0, 0, null);
			int id = db.getLastIdSeguimiento();
			db.insertPoms(id, new int[] { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 });
			db.insertTqr(id, new int[][] { { 5, 5 }, { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 } });
		}
		EvaluacionesActivity list = Robolectric.buildActivity(EvaluacionesActivity.class).setup().get();
		click(list, EvaluacionesActivity.BASE_ID + EvaluacionesActivity.STEP * db.getLastIdSeguimiento() + 10);
		Evaluacion1Activity results = next(list, Evaluacion1Activity.class);
		click(results, R.id.b_poms);
		ResultsStatus status = next(results, ResultsStatus.class);
		redrawsAlike(chart(status, R.id.linearPlotStatusBar_history, EmocionesHist.class));
		redrawsAlike(chart(status, R.id.mySimpleXYPlotStatusHistory, StatusHist.class));
		click(results, R.id.b_tqr);
		ResultsEffort effort = next(results, ResultsEffort.class);
		redrawsAlike(chart(effort, R.id.linearPlotStatusBar_history, ConductasHist.class));
		redrawsAlike(chart(effort, R.id.mySimpleXYPlot2, EsfuerzoRecuperacionHist.class));
	}

	@Test
	public void aSituationGivenOnStartIsShownInTheSummary() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SesionEvaluacionActivity.class).putExtra("situacion", "Marathon");
		SesionEvaluacionActivity session = Robolectric.buildActivity(SesionEvaluacionActivity.class, intent).setup().get();
		assertEquals("Marathon", text(session, R.id.t_resumen));
	}

	@Test
	public void deletingAnEvaluationRemovesAllItsRows() {
		db.insertSeguimiento(Activity2.now(), 1, 2, 1, 1, 2, 1, null);
		int id = db.getLastIdSeguimiento();
		db.insertMoodValues(id, 0, 3);
		db.insertPoms(id, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 });
		// A null second TQR group is accepted, so this evaluation has only the first TQR part.
		db.insertTqr(id, new int[][] { { 5, 5 }, null });
		db.insertFoto(id, new byte[] { 1, 2 });
		db.insertHrvrr(id, "800 900", "75 67", 3, 12);

		EvaluacionesActivity list = Robolectric.buildActivity(EvaluacionesActivity.class).setup().get();
		int base = EvaluacionesActivity.BASE_ID + EvaluacionesActivity.STEP * id;
		// The delete control at offset 12 starts invisible; b_borrar is pressed before it is
		// clicked.
		assertEquals(View.INVISIBLE, list.findViewById(base + 12).getVisibility());
		click(list, R.id.b_borrar);
		click(list, base + 12);
		accept();
		// Rows of every table tied to the evaluation must be gone, and the list finishes and
		// restarts itself.
		for (String table : new String[] { "seguimiento", "mood", "poms", "tqr", "fotos", "hrvrr" })
			assertEquals(table, 0, row("select count(*) from " + table)[0]);
		assertTrue(list.isFinishing());
		assertEquals(EvaluacionesActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewSituationIsOfferedBySituacion2AndStoredAsItsIndex() {
		SesionEvaluacionActivity session = Robolectric.buildActivity(SesionEvaluacionActivity.class).setup().get();
		click(session, R.id.b_situacion);
		Situacion1Activity situation1 = next(session, Situacion1Activity.class);
		click(situation1, R.id.b_situacion3);
		Situacion2Activity situation2 = next(situation1, Situacion2Activity.class);
		// View 2001 only exists once a custom situation has been saved, so before Situacion3 is
		// used it is absent.
		assertNull(situation2.findViewById(2001));
		click(situation2, R.id.b_situacion5);
		Situacion3Activity situation3 = next(situation2, Situacion3Activity.class);
		((EditText) situation3.findViewById(R.id.editText1)).setText("Marathon");
		click(situation3, R.id.b_guardar);
		back(situation3);
		back(situation2);
		back(situation1);
		assertEquals("Marathon", text(session, R.id.t_opcionesSituacion));

		// A fresh Situacion2 rebuilt from the database lists Marathon at id 2001, and clicking it
		// returns the text as the situacion extra.
		Situacion2Activity again = Robolectric.buildActivity(Situacion2Activity.class, new Intent()).setup().get();
		assertEquals("Marathon", text(again, 2001));
		click(again, 2001);
		assertEquals("Marathon", shadowOf(again).getResultIntent().getStringExtra("situacion"));

		click(session, R.id.b_despues);
		click(session, R.id.b_tiempo);
		Tiempo1Activity time = next(session, Tiempo1Activity.class);
		click(time, R.id.b_aceptar);
		back(time);
		click(session, R.id.b_comenzarevaluacion);
		Intent caras = shadowOf(session).getNextStartedActivity();
		// The custom situation travels to the evaluation as index 8 together with its text.
		// b_despues makes antes_despues 1.
		assertEquals(8, caras.getIntExtra("situacion", -1));
		assertEquals("Marathon", caras.getStringExtra("situacionTexto"));
		assertEquals(1, caras.getIntExtra("antes_despues", -1));
	}
}
