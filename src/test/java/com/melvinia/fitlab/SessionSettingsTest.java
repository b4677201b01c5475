/*
 * Robolectric tests of the session settings screens, driven through ProfileTest's click, next,
 * pick and row helpers. Each test acts on the screens as a user would, checks the values shown,
 * then reads back the single config_cardio row through config(). seed runs Welcome first so the
 * database and its default row exist. The second test also passes a result between the situation
 * screens by hand and pauses and resumes a screen so that it reloads the new default.
 */
package com.melvinia.fitlab;

import static com.melvinia.fitlab.ProfileTest.click;
import static com.melvinia.fitlab.ProfileTest.next;
import static com.melvinia.fitlab.ProfileTest.pick;
import static com.melvinia.fitlab.ProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionSettingsTest {

	/**
	 * Nine columns separated by spaces, in this order: metronomo, tipo_metronomo, rpm_ind,
	 * evitar_bloqueo, duracion_registro_ind, tiempoPred, momentoPred, posicionPred, situacionPred.
	 * The other tests read it as "0 0 12 1 3 ..." when the first five are left alone.
	 */
	private static String config() {
		return row("select metronomo, tipo_metronomo, rpm_ind, evitar_bloqueo, duracion_registro_ind,"
				+ " tiempoPred, momentoPred, posicionPred, situacionPred from config_cardio");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Before
	public void seed() {
		Robolectric.buildActivity(Welcome.class).setup();
	}

	@Test
	public void sessionSettingsStoreTheirChoices() {
		Activity s = Robolectric.buildActivity(SettingsSessionActivity.class).setup().get();
		// The starting values match rpm_ind 12 and duracion_registro_ind 3 in the seeded row.
		assertEquals("12", text(s, R.id.valueRM));
		assertEquals("3 min", text(s, R.id.valueRegister));
		// Each button must start the matching screen; next is given the expected class.
		s.findViewById(R.id.r_btnDefinirSituacion).performClick();
		next(s, SettingsSituationActivity.class);
		s.findViewById(R.id.r_btnDefinirPosicion).performClick();
		next(s, SettingsPositionActivity.class);

		// The metronome switch, the lock switch and the audio button change the first, fourth and
		// second columns: 0 to 1, 1 to 0 and 0 to 1.
		s.findViewById(R.id.switchMetronomo).performClick();
		s.findViewById(R.id.switchLock).performClick();
		s.findViewById(R.id.btnAuditivo).performClick();
		s.findViewById(R.id.r_btnRespiracionesMinuto).performClick();
		// Item 2 of the breaths list shows 6, and item 3 of the duration list shows "Continuous",
		// which is stored as 0.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), 2);
		s.findViewById(R.id.r_btnDuracion).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), 3);
		assertEquals("6", text(s, R.id.valueRM));
		assertEquals("Continuous", text(s, R.id.valueRegister));
		click(s, "Save");
		assertTrue(s.isFinishing());
		// Traced from "0 0 12 1 3 0 0 1 0": metronomo 1, tipo 1, rpm 6, lock 0, duration 0, and
		// the four defaults unchanged.
		assertEquals("1 1 6 0 0 0 0 1 0", config());
	}

	@Test
	public void aNewSituationBecomesTheDefaultAndShowsInTheLists() {
		// The controller is kept so the screen can be paused and resumed later to reload its
		// value.
		ActivityController<SettingsSituationActivity> situation = Robolectric.buildActivity(SettingsSituationActivity.class).setup();
		assertEquals("Training", text(situation.get(), R.id.valueSituation));
		situation.get().findViewById(R.id.r_btnSituacionEscoger).performClick();
		Activity list = Robolectric.buildActivity(SettingsNewSituation1Activity.class,
				next(situation.get(), SettingsNewSituation1Activity.class)).setup().get();
		// The seven seeded situations are listed.
		assertEquals(7, ((ListView) list.findViewById(R.id.lv)).getCount());
		list.findViewById(R.id.r_btnOtraSituacion).performClick();

		Activity add = Robolectric.buildActivity(SettingsNewSituation2Activity.class,
				next(list, SettingsNewSituation2Activity.class)).setup().get();
		// Saving an empty name keeps result code 0 and stores nothing.
		click(add, "Save"); // empty: nothing is stored
		assertEquals(0, shadowOf(add).getResultCode());
		// A fresh activity, because the first one has already run Save.
		add = Robolectric.buildActivity(SettingsNewSituation2Activity.class).setup().get();
		((EditText) add.findViewById(R.id.newSituationValue)).setText("Yoga");
		click(add, "Save");
		// 100 is the result code of a saved situation.
		assertEquals(100, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		// Hands the list the result as Android would; on 100 the list finishes too.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 100, null);
		assertTrue(list.isFinishing());

		situation.pause().resume();
		assertEquals("Yoga", text(situation.get(), R.id.valueSituation));
		ListView lv = (ListView) Robolectric.buildActivity(SettingsNewSituation1Activity.class).setup().get().findViewById(R.id.lv);
		// The new situation is appended at position 7, after the seven seeded ones.
		assertEquals("Yoga", lv.getAdapter().getItem(7).toString());
		// situacionPred becomes 8 now that an eighth situation exists; every other column keeps
		// its start value.
		assertEquals("0 0 12 1 3 0 0 1 8", config());
	}

	@Test
	public void positionAndSituationStoreTheirs() {
		Activity p = Robolectric.buildActivity(SettingsPositionActivity.class).setup().get();
		assertEquals("Default position: lying", text(p, R.id.lblPosicionValue));
		// Item 0 of the position list is "sitting" and is stored as posicionPred 0.
		pick((ListView) p.findViewById(R.id.lv), 0);
		assertEquals("Default position: sitting", text(p, R.id.lblPosicionValue));
		click(p, "Save");

		Activity s = Robolectric.buildActivity(SettingsSituationActivity.class).setup().get();
		// btnDespues sets momentoPred 1, and item 2 of the time dialog is "45 min", stored as
		// tiempoPred 2.
		s.findViewById(R.id.btnDespues).performClick();
		s.findViewById(R.id.r_btnTiempoEscoger).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), 2);
		assertEquals("45 min", text(s, R.id.valueTime));
		assertEquals("45 min after Training", text(s, R.id.valueSituacionResultado));
		click(s, "Save");
		assertTrue(s.isFinishing());
		// The row holds both screens' choices, since each Save writes its own columns only.
		assertEquals("0 0 12 1 3 2 1 0 0", config());
	}
}
