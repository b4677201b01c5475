/*
 * Exercises the saved recordings: the list reached from Welcome's bottom menu, the detail screen
 * opened from it, sending a recording to the local ServiceStandIn HTTP service, and deleting. Each
 * test starts with two recordings of a signed-in user, written directly through
 * TablasSQLiteHelper. The service's base URL reaches the app through the fitlabtech.net system
 * property, which the error test changes between sends. Sends run off the main thread, so the
 * tests poll with AccountTest.waitFor until the row or the dialog shown changes.
 */
package com.melvinia.fitlab;

import static com.melvinia.fitlab.AccountTest.dialogShows;
import static com.melvinia.fitlab.AccountTest.idUsuario;
import static com.melvinia.fitlab.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.ServiceStandIn;

/** Records and sharing: the list, the detail screen, sending to the stand-in, deleting. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Both recordings share this RR string, and the service computes its stress index from it.
	 */
	static final String RR = "812 790 845 901 760 830 795 880";
	ServiceStandIn service;
	TablasSQLiteHelper db;
	int userId;

	@Before
	public void twoRecordingsOfASignedInUser() throws Exception {
		// A new service for each test, stopped in stopService, so accounts and received
		// evaluations do not carry over between tests.
		service = ServiceStandIn.start();
		System.setProperty("fitlabtech.net", service.baseUrl());
		// The account id the service returns is written to misdatos below, so the app sends as
		// this user.
		userId = service.addAccount("ana", "hash1");
		Robolectric.buildActivity(Welcome.class).setup(); // seeds the database
		db = new TablasSQLiteHelper(RuntimeEnvironment.getApplication(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		db.db.execSQL("update misdatos set usuario='ana', password='hash1', IdUsuario=?", new Object[] { userId });
		// The tests refer to these two recordings as ids 1 and 2, in insert order.
		for (int id = 1; id <= 2; id++) {
			db.insertSeguimientoCardioCheck("2024/05/0" + id + " 10:00:00", 0, 0, 0, 0, 7, "s" + id, "");
			db.insertHrvrr(id, RR, "74 76 71 67 79 72 75 68", 5, 6);
		}
	}

	@After
	public void stopService() {
		service.stop();
	}

	int count(String sql) {
		// Reads the first column of the first row as an int; each query used here returns exactly
		// one row.
		try (Cursor c = db.db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** Opens the records list from the bottom menu, then the detail of the recording at pos. */
	Enviar2Activity openRecord(int pos) {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.findViewById(R.id.b_evaluaciones).performClick();
		Intent list = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Enviar1Activity.class.getName(), list.getComponent().getClassName());
		Enviar1Activity enviar1 = Robolectric.buildActivity(Enviar1Activity.class, list).setup().get();
		ListView lv = enviar1.findViewById(R.id.listEvals);
		// The list is newest first: position 0 is #2 and position 1 is #1, and each row opens its
		// own id.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(pos, null, lv);
		assertEquals("#" + (2 - pos), ((TextView) row.findViewById(R.id.lblNum)).getText().toString());
		assertEquals("2024/05/0" + (2 - pos) + " 10:00:00", ((TextView) row.findViewById(R.id.dateValue)).getText().toString());
		// The click passes the adapter's item id, as a real row click does.
		lv.performItemClick(row, pos, lv.getAdapter().getItemId(pos));
		Intent detail = shadowOf(enviar1).getNextStartedActivity();
		assertEquals(2 - pos, detail.getIntExtra("IdSeguimiento", 0));
		return Robolectric.buildActivity(Enviar2Activity.class, detail).setup().get();
	}

	@Test
	public void sharingSendsTheRrValuesAndKeepsTheReturnedIndex() throws Exception {
		// Level 2 gives the account a subscription; without it, as in the next test, the service
		// answers that it has expired.
		service.setLevel("ana", 2);
		Enviar2Activity detail = openRecord(1);
		assertEquals(detail.getString(R.string.lblNoEnviada), ((TextView) detail.findViewById(R.id.t_enviada)).getText().toString());
		detail.findViewById(R.id.b_compartir).performClick();
		// enviado turns to 1 once the answer is stored; waitFor polls because the send runs on
		// another thread.
		waitFor(() -> count("select enviado from seguimiento where IdSeguimiento=1") == 1);

		assertEquals(1, service.evaluations().size());
		assertTrue(service.evaluations().get(0).contains(RR));
		// The ie stored in the row is the one the service computed from the RR values it received.
		int ie = ServiceStandIn.stressIndex(RR);
		assertEquals(ie, count("select ie from seguimiento where IdSeguimiento=1"));
		waitFor(() -> dialogShows(detail.getString(R.string.successendeval)));
		assertEquals(detail.getString(R.string.statussend), ((TextView) detail.findViewById(R.id.t_enviada)).getText().toString());
		// After success the share button is hidden, and only recording 1 is marked as sent.
		assertEquals(View.GONE, detail.findViewById(R.id.b_compartir).getVisibility());
		assertEquals(0, count("select enviado from seguimiento where IdSeguimiento=2"));
		detail.findViewById(R.id.b_details).performClick();
		// The details button passes the stored ie on to the screen it opens for a result.
		assertEquals(ie, shadowOf(detail).getNextStartedActivityForResult().intent.getIntExtra("ie", 0));
	}

	@Test
	public void sharingWithoutSubscriptionSignsOutAndKeepsTheRowUnsent() throws Exception {
		Enviar2Activity detail = openRecord(0);
		detail.findViewById(R.id.b_compartir).performClick();
		// An expired answer signs the user out, seen as idUsuario dropping to 0, and then shows
		// the popup.
		waitFor(() -> idUsuario() == 0);
		waitFor(() -> dialogShows(detail.getString(R.string.popup_validar_expired)));
		assertEquals(0, count("select enviado from seguimiento where IdSeguimiento=2"));
	}

	@Test
	public void sharingAnsweredWithAnErrorStatusOrNoJsonShowsTheErrorPopup() throws Exception {
		System.setProperty("fitlabtech.net", service.baseUrl() + "/gone"); // the service answers 404
		Enviar2Activity detail = openRecord(0);
		detail.findViewById(R.id.b_compartir).performClick();
		waitFor(() -> dialogShows(detail.getString(R.string.errortosendtoserver)));
		ShadowDialog.getLatestDialog().findViewById(R.id.b_aceptar).performClick();
		// A 200 answer whose body is not JSON leads to the same error popup.
		HttpServer busy = AccountTest.serviceAnswering(200, "<html>busy</html>");
		// The property is read again on this send, so the second click reaches the new server.
		System.setProperty("fitlabtech.net", "http://127.0.0.1:" + busy.getAddress().getPort());
		detail.findViewById(R.id.b_compartir).performClick();
		waitFor(() -> dialogShows(detail.getString(R.string.errortosendtoserver)));
		busy.stop(0);
		assertEquals(0, count("select enviado from seguimiento where IdSeguimiento=2"));
	}

	/** The helper's record, user and mood-photo methods, which no screen calls yet. */
	@Test
	public void helperBuildsTheRecordJsonCountsTheUserAndStoresAMoodPhoto() {
		// The JSON's datetime is the Fecha string exactly as inserted.
		assertEquals("2024/05/01 10:00:00", db.getJSonSeguimiento(1).optString("datetime"));
		assertEquals(1, db.contMisDatos());
		// getLastIdMisDatos gives the IdUsuario written in setUp.
		assertEquals(userId, db.getLastIdMisDatos());
		db.insertMoodFoto(1, "face.jpg");
		assertEquals(1, count("select count(*) from mood where IdSeguimiento=1 and Foto='face.jpg'"));
	}

	@Test
	public void deletingRemovesAllItsRows() {
		Enviar2Activity detail = openRecord(0);
		detail.findViewById(R.id.b_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Accepting the confirmation deletes the recording and closes the detail screen.
		confirm.findViewById(R.id.b_aceptar).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, count("select count(*) from seguimiento where IdSeguimiento=2"));
		assertEquals(0, count("select count(*) from hrvrr where IdSeguimiento=2"));
		// Recording 1 is left as it was.
		assertEquals(1, count("select count(*) from seguimiento where IdSeguimiento=1"));
	}

	@Test
	public void olderListShowsCardsThatOpenTheDetail() {
		Enviar1Activity_antic list = Robolectric.buildActivity(Enviar1Activity_antic.class).setup().get();
		// Card view ids are offset from BASE_ID; for the card at BASE_ID + STEP, the view at +3
		// shows the date with the month first, and the one at +10 opens the detail of recording 1.
		int base = Enviar1Activity_antic.BASE_ID + Enviar1Activity_antic.STEP;
		assertEquals("05/01/2024 10:00:00", ((TextView) list.findViewById(base + 3)).getText().toString());
		list.findViewById(base + 10).performClick();
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("IdSeguimiento", 0));
		// Enviar1Activity_direct is only built, so this checks that it sets up without throwing.
		Robolectric.buildActivity(Enviar1Activity_direct.class).setup();
	}
}
