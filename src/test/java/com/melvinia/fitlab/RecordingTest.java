/*
 * Covers heart rate recording from start to end on Robolectric's Bluetooth, media and looper
 * shadows. The band stored as the last device is reached through a shadow GATT link, and heart
 * rate notifications are pushed straight into the app's callback. The looper clock is then
 * advanced to run the recording's timers. The tests follow the screens from choosing a position
 * through the preview and the measurement to the end screen, the results and the stored rows. They
 * also cover the control panel's settings, the tone players and parsing by BleWrapper.leerMedida.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hr_collect_data.ControladorModelo;
import com.example.hr_collect_data.bt.BleDefinedUUIDs;
import com.example.hr_collect_data.bt.BleWrapper;
import com.example.hr_collect_data.sensor.PolarData;
import com.melvinia.fitlabcardiocheck.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	static final String BAND = "00:22:D0:AA:BB:CC";

	/**
	 * Set by connect() and read by measure(), so a test must connect before it measures.
	 */
	BluetoothGattCharacteristic measurement;

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The tones: the host's player needs to be told each sound lasts 0.1 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Welcome seeds the database, including the 3-minute recording duration the timings below
		// rely on.
		Robolectric.buildActivity(Welcome.class).setup();
		BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND);
		shadowOf(band).setName("Polar H7");
		shadowOf(band).setType(BluetoothDevice.DEVICE_TYPE_LE);
		// The band is stored as the last connected device, so CardioMedicionActivity connects to
		// it on start without a search.
		ControladorModelo.actualizarUltimoDispositivoConectado(RuntimeEnvironment.getApplication(), BAND);
		// polarConectado is static and outlives an activity, so it is cleared to make each test
		// start unconnected.
		CardioMedicionActivity.polarConectado = false;
	}

	static Intent next(Activity activity) {
		// Each call consumes one started intent, so it returns null when nothing was started since
		// the last call.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle(int seconds) {
		// Moves the main looper's clock ahead and runs every delayed task that falls inside the
		// span, such as the countdown and the end of the recording.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The band's link: connects, offers the heart rate service, and says the band connected. */
	BluetoothGatt connect() {
		// The idle lets the activity's connect request reach the device shadow, so get(0) finds
		// the GATT it opened; with no GATT, get(0) throws.
		ShadowLooper.idleMainLooper();
		BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND);
		BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
		// The service carries the heart rate measurement characteristic with its client
		// configuration descriptor, which is needed to turn notifications on.
		BluetoothGattService service = new BluetoothGattService(BleDefinedUUIDs.Service.HEART_RATE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		measurement = new BluetoothGattCharacteristic(BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		measurement.addDescriptor(new BluetoothGattDescriptor(BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(measurement);
		// The service is made discoverable and notifications are allowed before the connection is
		// reported, so the discovery and subscription that follow find them.
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(measurement);
		// Reporting the connection runs the app's connection callback, and the idle runs whatever
		// it posts to the main thread.
		shadowOf(gatt).notifyConnection(BAND);
		ShadowLooper.idleMainLooper();
		return gatt;
	}

	/** One Heart Rate Measurement: flags (8-bit bpm, RR present), bpm, RR in 1/1024 s. */
	void measure(BluetoothGatt gatt, int bpm, int rr1024) {
		// The casts keep the low 8 bits, so a bpm above 255 wraps. rr1024 goes out low byte first
		// and must fit in 16 bits: 819 is sent as 51 then 3.
		byte[] value = { 0x10, (byte) bpm, (byte) rr1024, (byte) (rr1024 >> 8) };
		// Calls the app's GATT callback directly, as the stack would on a notification, then idles
		// so work posted to the main thread runs.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
		ShadowLooper.idleMainLooper();
	}

	/** Connects medicion to the band, records 800 and 750 ms over the seeded duration and saves. */
	void record(CardioMedicionActivity medicion) {
		BluetoothGatt gatt = connect();

		measure(gatt, 75, 819); // 800 ms
		// A reading sent before start already shows its rate and enables the start button.
		assertEquals("75", ((TextView) medicion.findViewById(R.id.textView1)).getText().toString());
		assertTrue(medicion.findViewById(R.id.b_iniciar).isEnabled());

		medicion.findViewById(R.id.b_iniciar).performClick();
		measure(gatt, 60, 1024); // lead-in: not kept
		// The 12 s cover the countdown before recording begins; readings sent earlier are not kept
		// in the stored row.
		idle(12);
		measure(gatt, 75, 819);
		// 768 × 1000 / 1024 is exactly 750, while 819 gives 799.8 and is stored below as 800.
		measure(gatt, 80, 768); // 750 ms
		idle(3 * 60 + 1); // the seeded duration is 3 minutes
		// The timer reads 00:00 once the seeded duration has passed, and the end dialog is up.
		assertEquals("00:00", ((TextView) medicion.findViewById(R.id.l_time)).getText().toString());

		// Accepting the end dialog saves the recording and starts CardioFinalizarActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.b_aceptar2).performClick();
	}

	static String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("DBFitLabCardioCheck").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			// Returns the first column of the first row, or null when the query gives no rows.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	@Test
	public void recordsTheSetDurationAndSavesIt() {
		CardioPosicionActivity posicion = Robolectric.buildActivity(CardioPosicionActivity.class).setup().get();
		// Sitting is passed on and stored as position 0.
		posicion.findViewById(R.id.b_sentado).performClick();
		posicion.findViewById(R.id.b_continuar).performClick();
		Intent toPrev = next(posicion);
		assertEquals(0, toPrev.getIntExtra("posicion", -1));

		CardioPrevActivity prev = Robolectric.buildActivity(CardioPrevActivity.class, toPrev).setup().get();
		prev.findViewById(R.id.b_iniciar).performClick();
		CardioMedicionActivity medicion = Robolectric.buildActivity(CardioMedicionActivity.class, next(prev))
				.setup().get();
		record(medicion);
		Intent toFinal = next(medicion);
		assertEquals(CardioFinalizarActivity.class.getName(), toFinal.getComponent().getClassName());
		// The newest seguimiento row is the one just saved, and its id must match the one sent to
		// the end screen.
		String id = query("select max(IdSeguimiento) from seguimiento");
		assertEquals(id, String.valueOf(toFinal.getIntExtra("idSeguimiento", -1)));
		// The kept intervals are stored as one space-separated string in a single hrvrr row: 800
		// and 750, without the reading sent before start or the lead-in.
		assertEquals("800 750", query("select Rr from hrvrr where IdSeguimiento=" + id));
		assertEquals("1", query("select count(*) from hrvrr"));
		assertEquals("0", query("select positionInt from seguimiento where IdSeguimiento=" + id));
		// Fecha holds the current time, so only its yyyy/MM/dd HH:mm:ss shape is checked.
		assertTrue(query("select Fecha from seguimiento").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		CardioFinalizarActivity fin = Robolectric.buildActivity(CardioFinalizarActivity.class, toFinal).setup().get();
		((EditText) fin.findViewById(R.id.idSesionValue)).setText("Morning");
		((EditText) fin.findViewById(R.id.CommentsValue)).setText("Calm");
		// Called as the finish button's handler with a null view; it stores the session name and
		// comment, then goes to Welcome.
		fin.click_finalizar_test(null);
		assertEquals(Welcome.class.getName(), next(fin).getComponent().getClassName());
		assertEquals("Morning|Calm", query("select idSesion || '|' || descriptionSesion from seguimiento where IdSeguimiento=" + id));

		fin.findViewById(R.id.r_verResultados).performClick();
		ResultsCardio results = Robolectric.buildActivity(ResultsCardio.class, next(fin)).setup().get();
		// The lowest and highest rate come from the kept readings 75 and 80; the lead-in's 60 is
		// not among them.
		assertEquals("75", ((TextView) results.findViewById(R.id.cardiominfc_value)).getText().toString());
		assertEquals("80", ((TextView) results.findViewById(R.id.cardiomaxfc_value)).getText().toString());
	}

	@Test
	public void theBackKeyOnThePreviewClosesThePositionScreenWithNoRecording() {
		CardioPosicionActivity posicion = Robolectric.buildActivity(CardioPosicionActivity.class).setup().get();
		posicion.findViewById(R.id.b_tumbado).performClick();
		posicion.findViewById(R.id.b_continuar).performClick();
		Intent toPrev = next(posicion);
		CardioPrevActivity prev = Robolectric.buildActivity(CardioPrevActivity.class, toPrev).setup().get();
		prev.onBackPressed();
		// receiveResult passes the preview's result code and intent to the position screen, which
		// then finishes.
		shadowOf(posicion).receiveResult(toPrev, shadowOf(prev).getResultCode(), shadowOf(prev).getResultIntent());
		assertTrue(posicion.isFinishing());
		assertFalse(shadowOf(posicion).getResultIntent().getBooleanExtra("ok", false)); // as CardioMainActivity reads it
	}

	@Test
	public void scatteredZeroIntervalsDoNotStopTheRecording() {
		// Built with no intent, so it starts from the stored settings and band.
		CardioMedicionActivity medicion = Robolectric.buildActivity(CardioMedicionActivity.class).setup().get();
		BluetoothGatt gatt = connect();
		measure(gatt, 75, 819);
		medicion.findViewById(R.id.b_iniciar).performClick();
		idle(12);
		for (int i = 0; i < 5; i++) {
			// A reading with both rate and interval at 0 follows each normal one.
			measure(gatt, 0, 0);
			measure(gatt, 75, 819);
		}
		// The recording still runs its full 3 minutes and ends at 00:00.
		idle(3 * 60 + 1);
		assertEquals("00:00", ((TextView) medicion.findViewById(R.id.l_time)).getText().toString());
	}

	@Test
	public void eachToneIsReleasedOnceItHasPlayed() {
		List<ShadowMediaPlayer> tones = new ArrayList<ShadowMediaPlayer>();
		// From here on, the listener sees every MediaPlayer the app creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(shadow));
		record(Robolectric.buildActivity(CardioMedicionActivity.class).setup().get());
		// One more second lets the last tone play its 100 ms and be released.
		idle(1);
		assertTrue(tones.size() >= 4); // 3, 2, 1 and the end
		// Each player must be in END, the state a player reaches after release.
		for (ShadowMediaPlayer tone : tones)
			assertEquals(ShadowMediaPlayer.State.END, tone.getState());
	}

	/** Picks item on the wheel of a picker started by panel, and hands the picker's answer back. */
	static void pick(CardioPanel1_2Activity panel, int button, Class<? extends Activity> picker, int wheel, int item) {
		panel.findViewById(button).performClick();
		// The picker is built from the intent the panel started, so it opens on the current
		// choice.
		Intent toPicker = next(panel);
		Activity screen = Robolectric.buildActivity(picker, toPicker).setup().get();
		((WheelView) screen.findViewById(wheel)).setCurrentItem(item);
		screen.findViewById(R.id.b_aceptar).performClick();
		// The picker's answer is handed to the panel as RESULT_OK, the way it arrives after
		// startActivityForResult.
		shadowOf(panel).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	@Test
	public void panelChoicesAreSavedAndUsedByTheNextRecording() {
		CardioMedicionActivity medicion = Robolectric.buildActivity(CardioMedicionActivity.class).setup().get();
		medicion.findViewById(R.id.b_panelcontrol).performClick();
		Intent toPanel = next(medicion);
		// The panel opens with the seeded 3 minutes and 12 rpm.
		assertEquals(3, toPanel.getIntExtra("duracion_registro_ind", -1));
		CardioPanel1_2Activity panel = Robolectric.buildActivity(CardioPanel1_2Activity.class, toPanel).setup().get();
		assertEquals("3 minutes", ((TextView) panel.findViewById(R.id.t_duracion)).getText().toString());
		assertEquals("12 rpm", ((TextView) panel.findViewById(R.id.t_rpm)).getText().toString());

		pick(panel, R.id.b_duracion, DuracionRegistroActivity.class, R.id.w_tiempo, 2); // 5 minutes
		pick(panel, R.id.b_rpm, MetronomoRpmActivity.class, R.id.w_rpm, 16); // 20 rpm
		// Item 16 giving 20 puts the rpm wheel's start at 4; the metronome is then switched on
		// with the audible type, both stored as 1.
		panel.findViewById(R.id.b_metronomo).performClick();
		panel.findViewById(R.id.b_auditivo).performClick();
		panel.findViewById(R.id.b_finalizar).performClick();
		// Finishing the panel writes the four choices to config_cardio before it returns.
		assertEquals("5 20 1 1", query("select duracion_registro_ind||' '||rpm_ind||' '||metronomo||' '||tipo_metronomo from config_cardio"));

		// Once the panel's result reaches the measurement screen, its timer shows 05:00 at once.
		shadowOf(medicion).receiveResult(toPanel, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
		assertEquals("05:00", ((TextView) medicion.findViewById(R.id.l_time)).getText().toString());

		CardioMedicionActivity.polarConectado = false;
		// A new measurement screen reads the stored choices back: 5 minutes on the timer and the
		// metronome icon shown.
		CardioMedicionActivity again = Robolectric.buildActivity(CardioMedicionActivity.class).setup().get();
		assertEquals("05:00", ((TextView) again.findViewById(R.id.l_time)).getText().toString());
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.i_metronomo).getVisibility());
		assertEquals(5, TablasSQLiteHelper.getTiempoRegistro(again));

		// A duration of 999 is shown as Continuous instead of a number of minutes.
		Intent continuous = new Intent().putExtra("duracion_registro_ind", 999).putExtra("rpm_ind", 4);
		panel = Robolectric.buildActivity(CardioPanel1_2Activity.class, continuous).setup().get();
		assertEquals("Continuous", ((TextView) panel.findViewById(R.id.t_duracion)).getText().toString());
	}

	@Test
	public void aMeasurementWith16BitRateSkipsTheEnergyFieldAndConvertsRr() {
		ArrayList<PolarData> rr = new ArrayList<PolarData>();
		byte[] value = { 0x19, 0x2C, 0x01, 0x10, 0x00, 0x00, 0x04, 0x00, 0x02 };
		// leerMedida returns the rate and appends each RR interval converted from 1/1024 s to
		// milliseconds, so 1024 gives 1000 and 512 gives 500; the flags here mark a 16-bit rate
		// and an energy field that is skipped.
		assertEquals(300, BleWrapper.leerMedida(value, 0, rr));
		assertEquals(2, rr.size());
		assertEquals(1000, rr.get(0).getRR());
		assertEquals(500, rr.get(1).getRR());
	}
}
