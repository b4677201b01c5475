/*
 * Walks two profile flows by clicking their controls and building each next activity from the
 * intent the previous one started. One flow is the UserProfile1 and UserProfile2 screens reached
 * from settings; the other is the four-step MisDatos wizards. Each flow ends by reading the single
 * misdatos row back with SQL, so the asserts check what was stored, not what was shown. A second
 * pass then reopens a screen to see that it reads the row back. The expected values follow from
 * the picked items and the seeded profile.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Joins the row count and the profile columns into one string, with the height cast to an
	 * integer so it compares without a fraction; a count of 1 shows that the flows update or
	 * insert a single row.
	 */
	static String misdatos() {
		return row("select count(*), hombre_mujer, fecha_nacimiento, peso, cast(altura as int), objetivo, actitud,"
				+ " maxRMSSD, minRRmean, maxSDNN from misdatos");
	}

	/** The first row the query gives, its values separated by spaces. */
	static String row(String sql) {
		// Opens the app's database file read-only from the test side and closes it in finally. A
		// query with no rows makes getString throw, since moveToFirst's result is not checked.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("DBFitLabCardioCheck").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			String s = c.getString(0);
			// Columns after the first are appended with a single space, and a null column becomes
			// the text null.
			for (int i = 1; i < c.getColumnCount(); i++)
				s += " " + c.getString(i);
			return s;
		} finally {
			db.close();
		}
	}

	/** Clicks the view of the screen (or of the dialog shown on it) that shows this text. */
	static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the given text, ignoring case;
		// found.get(0) throws if no view shows it.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static void pick(ListView lv, int position) {
		// Picks a row through the list's item click listener, passing a fresh row view and the
		// position as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static Intent next(Activity a, Class<?> expected) {
		// Takes the intent the activity started next and checks its target; the caller builds that
		// activity from it, so its extras carry over.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void wheel(Activity a, int id, int item) {
		((WheelView) a.findViewById(id)).setCurrentItem(item);
	}

	@Test
	public void userProfileStoresTheProfileWithTheRangesOfItsLevel() {
		Robolectric.buildActivity(Welcome.class).setup();
		Activity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
		settings.findViewById(R.id.r_userProfile).performClick();
		UserProfile1Activity p1 = Robolectric.buildActivity(UserProfile1Activity.class,
				next(settings, UserProfile1Activity.class)).setup().get();
		// The date button shows the seeded birth date as day/month/year without zero padding.
		assertEquals("29/4/1985", ((Button) p1.findViewById(R.id.btnDateValue)).getText().toString());

		p1.findViewById(R.id.genFem).performClick();
		p1.findViewById(R.id.btnDateValue).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is stored below as month 3.
		date.updateDate(1990, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle lets the date-set callback update the button before the next step.
		ShadowLooper.idleMainLooper();
		p1.findViewById(R.id.btnHeightValue).performClick();
		// Position 30 of the height list is stored as 180 in the expected row.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), 30);
		p1.findViewById(R.id.btnWeightValue).performClick();
		Dialog weight = ShadowDialog.getLatestDialog();
		// Positions 80 and 5 of the whole and fraction lists give the 80.5 weight, which btn_yes
		// accepts.
		pick((ListView) weight.findViewById(R.id.lv), 80);
		pick((ListView) weight.findViewById(R.id.lv2), 5);
		weight.findViewById(R.id.btn_yes).performClick();
		p1.findViewById(R.id.btnWeightValue).performClick(); // 99 picked, then Back: 80.5 stays
		weight = ShadowDialog.getLatestDialog();
		pick((ListView) weight.findViewById(R.id.lv), 99);
		weight.findViewById(R.id.btn_no).performClick();
		click(p1, "Next");

		UserProfile2Activity p2 = Robolectric.buildActivity(UserProfile2Activity.class,
				next(p1, UserProfile2Activity.class)).setup().get();
		// Level 7 with goal2 shows up in the row as actitud 7 and objetivo 1.
		p2.findViewById(R.id.b7).performClick();
		assertNotNull(p2.findViewById(R.id.b7).getBackground()); // the level buttons show their images
		p2.findViewById(R.id.goal2).performClick();
		click(p2, "Save");
		next(p2, Welcome.class);
		// One row, female, the picked date in yyyy-m-d form, 80.5 and 180, objetivo 1, actitud 7,
		// then the three range columns for a level above 5.
		assertEquals("1 1 1990-3-7 80.5 180 1 7 180 500 150", misdatos());

		// The date it wrote reads back; a level of 5 or less gets the narrower ranges.
		p1 = Robolectric.buildActivity(UserProfile1Activity.class).setup().get();
		assertEquals("7/3/1990", ((Button) p1.findViewById(R.id.btnDateValue)).getText().toString());
		click(p1, "Next");
		p2 = Robolectric.buildActivity(UserProfile2Activity.class, next(p1, UserProfile2Activity.class)).setup().get();
		// Only the level changes on this pass; the row keeps everything else and gets 160, 375 and
		// 140 for level 5.
		p2.findViewById(R.id.b5).performClick();
		click(p2, "Save");
		assertEquals("1 1 1990-3-7 80.5 180 1 5 160 375 140", misdatos());
	}

	@Test
	public void misDatosWizardInsertsTheProfileAndOpensEvaluaciones() {
		MisDatosActivity m1 = Robolectric.buildActivity(MisDatosActivity.class).setup().get();
		// The first step shows a dialog on start, and accepting it leaves the wizard screen in
		// front.
		ShadowDialog.getLatestDialog().findViewById(R.id.b_aceptar).performClick();
		click(m1, "Next");
		assertEquals(null, shadowOf(m1).getNextStartedActivity()); // no sex chosen yet
		m1.findViewById(R.id.b_mujer).performClick();
		// The day and month wheels count from item 0 for 1, so items 6 and 2 give day 7 and month
		// 3; year item 70 gives the year seen in the row.
		wheel(m1, R.id.w_fecha1, 6);
		wheel(m1, R.id.w_fecha2, 2);
		wheel(m1, R.id.w_fecha3, 70);
		click(m1, "Next");

		Activity m2 = Robolectric.buildActivity(MisDatos2Activity.class, next(m1, MisDatos2Activity.class)).setup().get();
		// Items 35 and 4 give 75.4, so the kilo wheel starts at 40 and the second wheel holds
		// tenths.
		wheel(m2, R.id.w_peso1, 35);
		wheel(m2, R.id.w_peso2, 4);
		click(m2, "Next");
		Activity m3 = Robolectric.buildActivity(MisDatos3Activity.class, next(m2, MisDatos3Activity.class)).setup().get();
		// Item 35 gives 175, so the height wheel starts at 140.
		wheel(m3, R.id.w_alt1, 35);
		click(m3, "Next");
		Activity m4 = Robolectric.buildActivity(MisDatos4Activity.class, next(m3, MisDatos4Activity.class)).setup().get();
		// b_deporte is stored as objetivo 0, and a seek bar progress of 8 becomes actitud 8.
		m4.findViewById(R.id.b_deporte).performClick();
		((SeekBar) m4.findViewById(R.id.seekBar1)).setProgress(8);
		m4.findViewById(R.id.b_guardar).performClick();
		// Saving shows a confirmation dialog, and accepting it starts EvaluacionesActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.b_aceptar).performClick();
		next(m4, EvaluacionesActivity.class);
		// At level 8 the range columns match the ones the profile screen gave for level 7.
		assertEquals("1 1 1990-3-7 75.4 175 0 8 180 500 150", misdatos());

		// With a profile stored, the first step sends the user to Welcome.
		m1 = Robolectric.buildActivity(MisDatosActivity.class).setup().get();
		next(m1, Welcome.class);
	}

	@Test
	public void misDatosAjustesOpensOnTheStoredProfileAndUpdatesIt() {
		Robolectric.buildActivity(Welcome.class).setup();
		Activity ajustes = Robolectric.buildActivity(Ajustes1Activity.class).setup().get();
		ajustes.findViewById(R.id.b_perfilusuario).performClick();
		Activity a1 = Robolectric.buildActivity(MisDatosAjustesActivity.class,
				next(ajustes, MisDatosAjustesActivity.class)).setup().get();
		// The wheels open on the seeded profile; items 28, 3 and 65 are its day, month and year,
		// with the same offsets as the MisDatos wheels.
		assertEquals(28, ((WheelView) a1.findViewById(R.id.w_fecha1)).getCurrentItem());
		assertEquals(3, ((WheelView) a1.findViewById(R.id.w_fecha2)).getCurrentItem());
		assertEquals(65, ((WheelView) a1.findViewById(R.id.w_fecha3)).getCurrentItem());
		a1.findViewById(R.id.b_mujer).performClick();
		// Item 0 is day 1, which is the only change to the date.
		wheel(a1, R.id.w_fecha1, 0);
		click(a1, "Next");

		Activity a2 = Robolectric.buildActivity(MisDatosAjustes2Activity.class,
				next(a1, MisDatosAjustes2Activity.class)).setup().get();
		// Items 30 and 8 are the seeded weight, 30 being 70 kilos on a wheel that starts at 40;
		// moving the tenths wheel to 2 gives 70.2.
		assertEquals(30, ((WheelView) a2.findViewById(R.id.w_peso1)).getCurrentItem());
		assertEquals(8, ((WheelView) a2.findViewById(R.id.w_peso2)).getCurrentItem());
		wheel(a2, R.id.w_peso2, 2);
		click(a2, "Next");
		Activity a3 = Robolectric.buildActivity(MisDatosAjustes3Activity.class,
				next(a2, MisDatosAjustes3Activity.class)).setup().get();
		// Item 30 is 170 on a wheel that starts at 140.
		assertEquals(30, ((WheelView) a3.findViewById(R.id.w_alt1)).getCurrentItem());
		click(a3, "Next");
		Activity a4 = Robolectric.buildActivity(MisDatosAjustes4Activity.class,
				next(a3, MisDatosAjustes4Activity.class)).setup().get();
		// The seeded objetivo 0 shows as the sport tick, and the seeded actitud 5 as the seek
		// bar's progress.
		assertEquals(View.VISIBLE, a4.findViewById(R.id.imageVistoDeporte).getVisibility());
		assertEquals(5, ((SeekBar) a4.findViewById(R.id.seekBar1)).getProgress());
		// b_otrasituacion switches objetivo to 1 while actitud stays at 5.
		a4.findViewById(R.id.b_otrasituacion).performClick();
		a4.findViewById(R.id.b_guardar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_aceptar).performClick();
		next(a4, EvaluacionesActivity.class);
		// Saving finishes every step of the wizard, not only the last one.
		for (Activity step : new Activity[] { a1, a2, a3, a4 })
			assertTrue(step.isFinishing());
		// The range columns read 180, 500 and 150 after this save.
		assertEquals("1 1 1985-4-1 70.2 170 1 5 180 500 150", misdatos());

		// The profile screen reads the date this wizard wrote.
		Activity p1 = Robolectric.buildActivity(UserProfile1Activity.class).setup().get();
		// The yyyy-m-d value this wizard stored shows as d/m/yyyy on the profile screen.
		assertEquals("1/4/1985", ((Button) p1.findViewById(R.id.btnDateValue)).getText().toString());
	}
}
