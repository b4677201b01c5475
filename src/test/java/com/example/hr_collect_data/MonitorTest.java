/*
 * Robolectric tests of the heart-rate screens against a shadow band. With Bluetooth on and a
 * remembered band, Start connects, shows the rate, plots RR and writes the RR file; Stop and
 * leaving the screen close the link and the file. Refusing Bluetooth, or having no remembered
 * band, must still leave the user a way on.
 */
package com.example.hr_collect_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.example.hr_collect_data.bt.BleDefinedUUIDs;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	private static final String BAND = "00:22:D0:12:34:56";

	/** Runs the main looper until cond holds (the band check runs on its own thread). */
	private static void esperar(BooleanSupplier cond) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
		// whatever other threads post to it gets run.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails here when the time runs out, so a wait that never holds ends the test at once.
		assertTrue(cond.getAsBoolean());
	}

	/**
	 * Tells whether this process holds f open by reading the links under /proc/self/fd, which
	 * exist on Linux; a link that can't be read counts as no match.
	 */
	private static boolean abierto(File f) throws Exception {
		try (java.util.stream.Stream<Path> fds = Files.list(new File("/proc/self/fd").toPath())) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(f.getAbsolutePath());
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	@Test
	public void startShowsHeartRatePlotsAndSavesRrAndStopClosesTheFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Stores the band as the last one connected, so Start goes straight to it instead of the
		// device list the last test expects.
		ControladorModelo.actualizarUltimoDispositivoConectado(app, BAND);
		BluetoothDevice band = adapter.getRemoteDevice(BAND);
		shadowOf(band).setType(BluetoothDevice.DEVICE_TYPE_LE);
		// The heart-rate service with its notifying measurement characteristic, the one whose
		// changes the test delivers later.
		BluetoothGattService servicio = new BluetoothGattService(BleDefinedUUIDs.Service.HEART_RATE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic medida = new BluetoothGattCharacteristic(
				BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		servicio.addCharacteristic(medida);
		// The band answers each connection, as the system does, on another turn of the main thread.
		shadowOf(band).setGattConnectionInterceptor(gatt -> {
			// Added before the connected callback is posted, so a discovery started from that
			// callback finds the service.
			shadowOf(gatt).addDiscoverableService(servicio);
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).getGattCallback()
					.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
		});

		ActivityController<MainActivity> pantalla = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = pantalla.get();
		TextView estado = activity.findViewById(R.id.textViewEstado);
		activity.findViewById(R.id.buttonStart).performClick();
		esperar(() -> "Conectado".equals(estado.getText().toString()));
		List<BluetoothGatt> gatts = shadowOf(band).getBluetoothGatts();
		// Each Start is expected to open two GATT connections; the second, index 1, is the one
		// whose callback drives the screen below.
		esperar(() -> gatts.size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, gatts.size());
		assertFalse(activity.findViewById(R.id.buttonStart).isEnabled());

		// Heart rate 72 with two RR intervals of 1024/1024 s and 512/1024 s.
		BluetoothGatt gatt = gatts.get(1);
		// Flags 0x10 mean RR values follow the 8-bit rate; each RR is two bytes, low byte first,
		// in 1/1024 s.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, medida,
				new byte[] {0x10, 72, 0x00, 0x04, 0x00, 0x02});
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("HR: 72", ((TextView) activity.findViewById(R.id.textViewHR)).getText().toString());
		// Reached through private fields of the activity's chart; the points are the intervals in
		// milliseconds, 1024/1024 s giving 1000.
		XYSeries rr = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mGraficaXY"), "xySeriesRR");
		assertEquals(2, rr.getItemCount());
		assertEquals(1000, rr.getY(0), 0);
		assertEquals(500, rr.getY(1), 0);
		File[] ficheros = new File(app.getExternalFilesDir(null), "/HR/Data").listFiles((d, n) -> n.endsWith(".txt"));
		assertEquals(1, ficheros.length);
		String datos = new String(Files.readAllBytes(ficheros[0].toPath()), "UTF-8");
		// One line per interval: a number, a semicolon and the milliseconds.
		assertTrue(datos, datos.matches("\\d+;1000\n\\d+;500\n"));
		assertTrue(abierto(ficheros[0]));

		activity.findViewById(R.id.buttonStop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(gatt).isClosed());
		// Stop has to release both the GATT link and the data file, and swap which button is
		// enabled.
		assertFalse(abierto(ficheros[0]));
		assertTrue(activity.findViewById(R.id.buttonStart).isEnabled());
		assertFalse(activity.findViewById(R.id.buttonStop).isEnabled());

		// A second reading on the same screen reads and writes again.
		activity.findViewById(R.id.buttonStart).performClick();
		// The second Start opens two more connections, so the new reading's one is index 3.
		esperar(() -> gatts.size() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.buttonStop).isEnabled());
		BluetoothGatt gatt2 = gatts.get(3);
		// Rate 60 with one RR of 1024/1024 s, which is 1000 ms.
		shadowOf(gatt2).getGattCallback().onCharacteristicChanged(gatt2, medida, new byte[] {0x10, 60, 0x00, 0x04});
		shadowOf(Looper.getMainLooper()).idle();
		// The plot keeps the first reading's two points and adds the new one.
		assertEquals(3, rr.getItemCount());
		boolean escrito = false;
		// Any file in the folder counts, as long as it is open and ends with the new interval.
		for (File f : new File(app.getExternalFilesDir(null), "/HR/Data").listFiles((d, n) -> n.endsWith(".txt")))
			escrito |= abierto(f) && new String(Files.readAllBytes(f.toPath()), "UTF-8").endsWith(";1000\n");
		assertTrue(escrito);

		// Leaving the screen ends the reading and closes its file.
		pantalla.destroy();
		assertTrue(shadowOf(gatt2).isClosed());
		// No data file of either reading may stay open.
		for (File f : new File(app.getExternalFilesDir(null), "/HR/Data").listFiles())
			assertFalse(abierto(f));
	}

	@Test
	public void refusingBluetoothLetsTheUserPressStartAgain() {
		// With Bluetooth off, Start asks the system to turn it on through a request for a result.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.buttonStart).performClick();
		Intent peticion = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, peticion.getAction());
		shadowOf(activity).receiveResult(peticion, Activity.RESULT_CANCELED, null);
		assertTrue(activity.findViewById(R.id.buttonStart).isEnabled());
	}

	@Test
	public void theTestMonitorShowsItsScreenAndTheConnectedBand() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		ControladorModelo.actualizarUltimoDispositivoConectado(RuntimeEnvironment.getApplication(), BAND);
		BluetoothDevice band = adapter.getRemoteDevice(BAND);
		shadowOf(band).setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowOf(band).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt)
				.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)));

		// The same connection flow on prueba.e.a.MainActivity, using the same view ids.
		prueba.e.a.MainActivity activity = Robolectric.buildActivity(prueba.e.a.MainActivity.class).setup().get();
		TextView estado = activity.findViewById(R.id.textViewEstado);
		activity.findViewById(R.id.buttonStart).performClick();
		esperar(() -> "Conectado".equals(estado.getText().toString()));
		esperar(() -> shadowOf(band).getBluetoothGatts().size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(band).getBluetoothGatts().size());
		assertTrue(activity.findViewById(R.id.buttonStop).isEnabled());
	}

	@Test
	public void startWithoutARememberedBandLetsTheUserPickOne() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.buttonStart).performClick();
		// Idled so the dialog shown after the click is in the fragment manager when it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialogListHRDevices")
				instanceof DialogListHRDevicesFragment);
	}
}
