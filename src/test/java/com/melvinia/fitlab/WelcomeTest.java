/*
 * Checks Welcome's first-start seeding of the DBFitLabCardioCheck database and its bottom menu.
 * count returns the first column of the first row of a query, and database opens the file
 * read-only by path. The first test starts Welcome twice, to show that the second start neither
 * shows the dialog nor adds rows. opened clicks a button and reports which activity, if any, it
 * started.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	private static int count(SQLiteDatabase db, String sql) {
		try (Cursor c = db.rawQuery(sql, null)) {
			// Every query passed here returns one row, either a count or a single value.
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static SQLiteDatabase database() {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("DBFitLabCardioCheck").getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	@Test
	public void firstStartSeedsOnceAndShowsTheDialog() {
		Robolectric.buildActivity(Welcome.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first start must show WelcomeDialogClass.
		assertTrue(dialog instanceof WelcomeDialogClass && dialog.isShowing());

		SQLiteDatabase db = database();
		// The single seeded misdatos row has IdUsuario 0.
		assertEquals(0, count(db, "select IdUsuario from misdatos"));
		assertEquals(1, count(db, "select count(*) from misdatos"));
		assertEquals(17, count(db, "select count(*) from tiempo"));
		assertEquals(2, count(db, "select count(*) from momento"));
		assertEquals(2, count(db, "select count(*) from posicion"));
		assertEquals(7, count(db, "select count(*) from situacion"));
		assertEquals(1, count(db, "select count(*) from config_cardio"));
		// The default row's four ids must point, by rowid, at the rows whose texts are '5-10 min',
		// 'antes', 'tumbado' and 'entrenamiento'.
		assertEquals(1, count(db, "select count(*) from config_cardio c, tiempo t, momento m, posicion p, situacion s"
				+ " where c.tiempoPred = t.rowid and t.tiempoText = '5-10 min' and c.momentoPred = m.rowid and m.momentoText = 'antes'"
				+ " and c.posicionPred = p.rowid and p.posicionText = 'tumbado' and c.situacionPred = s.rowid and s.situacionText = 'entrenamiento'"));
		// Closed before the second start, which opens the same file.
		db.close();

		// Reset, so any dialog seen below can only come from the second start.
		ShadowDialog.reset();
		Robolectric.buildActivity(Welcome.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		db = database();
		// Counts unchanged: seeding is not repeated.
		assertEquals(1, count(db, "select count(*) from misdatos"));
		assertEquals(17, count(db, "select count(*) from tiempo"));
		assertEquals(1, count(db, "select count(*) from config_cardio"));
		db.close();
	}

	private static String opened(Activity activity, int button) {
		activity.findViewById(button).performClick();
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		// null when the click started nothing.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void bottomMenuOfAnUnregisteredUser() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// An unregistered user is sent to Login1Activity from evaluations and settings, while info
		// opens directly.
		assertEquals(Login1Activity.class.getName(), opened(welcome, R.id.b_evaluaciones));
		assertEquals(Login1Activity.class.getName(), opened(welcome, R.id.b_ajustes));
		assertEquals(InfoActivity.class.getName(), opened(welcome, R.id.b_info));

		// Once this stored flag is true, no bottom button starts anything, info and start
		// included.
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", true, welcome);
		for (int button : new int[] { R.id.b_inicio, R.id.b_evaluaciones, R.id.b_ajustes, R.id.b_login, R.id.b_info })
			assertNull(opened(welcome, button));
	}
}
