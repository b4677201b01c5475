/*
 * Drives sign-in and sign-out on Login1Activity and Ajustes1Activity against a local HTTP service,
 * then checks the screens and the stored user id. Each test starts a fresh ServiceStandIn, points
 * both URL system properties at it and seeds the database through Welcome. Accounts are registered
 * on that service with hashes made by the activity's own bCryptUser. Failure cases instead aim one
 * property at a one-off HttpServer that gives a fixed answer. Outcomes are read from the message
 * label, the latest dialog and the IdUsuario column.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.ServiceStandIn;

/** Sign-in against the service stand-in: Login1Activity + PostTask, Ajustes1Activity + PostTaskAjustes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Recreated before every test and stopped after it, so accounts and levels never carry over
	 * between tests.
	 */
	ServiceStandIn service;

	@Before
	public void startService() throws Exception {
		service = ServiceStandIn.start();
		// Both properties get the same base URL; failedReplyShowsTheErrorPopup later overrides one
		// of them for the length of a single call.
		System.setProperty("server.example", service.baseUrl());
		System.setProperty("fitlabtech.net", service.baseUrl());
		Robolectric.buildActivity(Welcome.class).setup(); // seeds the database
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * Polls up to 300 times with 50 ms sleeps, about 15 seconds in all. Each pass idles the main
	 * looper so work posted back to the UI thread actually runs. The final assertion turns a
	 * timeout into a test failure instead of a silent return.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns IdUsuario from the first row of misdatos; the tests read 0 as signed out and the
	 * service's account id as signed in.
	 */
	static int idUsuario() {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("DBFitLabCardioCheck").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select IdUsuario from misdatos", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** Whether the latest dialog is showing with the given text. */
	static boolean dialogShows(String text) {
		// Only the most recent dialog is inspected, so an older popup left open behind a newer one
		// never counts.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			return false;
		for (TextView t : Activity2.getViewsFromViewGroup(d.getWindow().getDecorView(), TextView.class))
			if (t.getText().toString().equals(text))
				return true;
		return false;
	}

	/** Whether a progress spinner is still showing. */
	static boolean spinnerShows() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	/** A service that answers every request with this status and body. */
	static HttpServer serviceAnswering(int status, String body) throws Exception {
		// Port 0 lets the system pick a free loopback port; callers read it back through
		// getAddress().getPort().
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			// Drains the request before replying. The length passed to sendResponseHeaders is the
			// body's byte count, so an empty body gets length 0, which HttpServer sends as a
			// chunked, empty reply.
			ex.getRequestBody().readAllBytes();
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		s.start();
		return s;
	}

	/** Signs in against a service giving this answer: the error popup shows and the spinner closes. */
	static void failedReplyShowsTheErrorPopup(Activity a, String property, int status, String body) throws Exception {
		HttpServer service = serviceAnswering(status, body);
		System.setProperty(property, "http://127.0.0.1:" + service.getAddress().getPort());
		signIn(a, "ana", "secret1");
		// Waits for both the popup and the spinner to be gone, so a spinner left open after a
		// failure also fails the test.
		waitFor(() -> dialogShows(a.getString(R.string.errortosendtoserver)) && !spinnerShows());
		service.stop(0);
		// Dismissing the popup matters when the same activity is used for a second call: otherwise
		// the old popup would still be the latest showing dialog and could satisfy the next wait
		// before the new reply arrives.
		ShadowDialog.getLatestDialog().findViewById(R.id.b_aceptar).performClick();
		assertEquals(0, idUsuario());
	}

	static void signIn(Activity a, String user, String password) {
		((EditText) a.findViewById(R.id.e_user)).setText(user);
		((EditText) a.findViewById(R.id.e_pswd)).setText(password);
		a.findViewById(R.id.b_validar).performClick();
	}

	static String label(Activity a) {
		return ((TextView) a.findViewById(R.id.lblMessageServer)).getText().toString();
	}

	@Test
	public void emptyFieldAsksForBoth() {
		Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		signIn(login, "ana", "");
		// No wait is needed, because the incomplete-field message is set as soon as the button is
		// clicked and no request is made.
		assertEquals(login.getString(R.string.userDataIncomplete), label(login));
		assertEquals(0, idUsuario());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		service.addAccount("ana", login.bCryptUser("secret1", 11, "ana"));
		signIn(login, "ana", "secret2");
		waitFor(() -> label(login).equals(login.getString(R.string.loginMessageError)));
		assertEquals(0, idUsuario());
	}

	@Test
	public void accountWithoutSubscriptionShowsExpired() throws Exception {
		Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		// No setLevel call is made, so the account has no level, and the expired popup shows
		// instead of a sign-in. The validate button stays visible.
		service.addAccount("ana", login.bCryptUser("secret1", 11, "ana"));
		signIn(login, "ana", "secret1");
		waitFor(() -> dialogShows(login.getString(R.string.popup_validar_expired)));
		assertEquals(0, idUsuario());
		assertEquals(View.VISIBLE, login.findViewById(R.id.b_validar).getVisibility());
	}

	@Test
	public void subscribedAccountSignsInAndOut() throws Exception {
		Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		int id = service.addAccount("ana", login.bCryptUser("secret1", 11, "ana"));
		// Level 1 is what turns the same account into a successful sign-in, as the expired test
		// shows without it.
		service.setLevel("ana", 1);
		signIn(login, "ana", "secret1");
		waitFor(() -> label(login).equals(login.getString(R.string.loginMessageOK)));
		assertEquals(id, idUsuario());
		assertNull(login.getSharedPreferences("CardioCheck", Context.MODE_PRIVATE).getString("password", null));
		assertEquals(View.VISIBLE, login.findViewById(R.id.b_salir).getVisibility());

		login.findViewById(R.id.b_salir).performClick();
		assertEquals(0, idUsuario());
		assertEquals(View.VISIBLE, login.findViewById(R.id.b_validar).getVisibility());
		assertEquals("", label(login));
	}

	@Test
	public void unreachableServiceShowsTheErrorPopup() throws Exception {
		// Nothing listens on loopback port 1, so the connection itself fails rather than the
		// reply.
		System.setProperty("server.example", "http://127.0.0.1:1");
		Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		signIn(login, "ana", "secret1");
		waitFor(() -> dialogShows(login.getString(R.string.errortosendtoserver)));
		assertEquals(0, idUsuario());
	}

	@Test
	public void errorStatusOrUnreadableReplyShowsTheErrorPopup() throws Exception {
		Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		failedReplyShowsTheErrorPopup(login, "server.example", 500, "");
		failedReplyShowsTheErrorPopup(login, "server.example", 200, "<html>busy</html>");
	}

	@Test
	public void olderSettingsScreenShowsTheErrorPopupOnAFailedReply() throws Exception {
		Ajustes1Activity ajustes = Robolectric.buildActivity(Ajustes1Activity.class).setup().get();
		failedReplyShowsTheErrorPopup(ajustes, "fitlabtech.net", 503, "");
		failedReplyShowsTheErrorPopup(ajustes, "fitlabtech.net", 200, "{\"success\":true}");
	}

	@Test
	public void olderSettingsScreenSignsIn() throws Exception {
		Ajustes1Activity ajustes = Robolectric.buildActivity(Ajustes1Activity.class).setup().get();
		int id = service.addAccount("ana", ajustes.bCryptUser("secret1", 11, "ana"));
		// The wrong password shows errortosendtoserver2 here and leaves the user signed out. The
		// same account then succeeds once its level is set and the right password is sent.
		signIn(ajustes, "ana", "secret2");
		waitFor(() -> dialogShows(ajustes.getString(R.string.errortosendtoserver2)));
		assertEquals(0, idUsuario());

		service.setLevel("ana", 1);
		signIn(ajustes, "ana", "secret1");
		waitFor(() -> dialogShows(ajustes.getString(R.string.subscripcionaceptada)));
		assertEquals(id, idUsuario());
	}
}
