/*
 * Robolectric tests of the classic Bluetooth reading in GestionSensorWrapper. A bonded band's
 * socket is fed packets through the shadow's input feeder, and a Screen records each hr/rr pair
 * and writes the data file through ControladorModelo. The tests cover a damaged packet, stopping
 * after a BLE start, reading again after a lost link and a packet split across reads.
 */
package com.example.hr_collect_data.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.example.hr_collect_data.ControladorModelo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassicBandTest {

	static final String BAND = "00:22:D0:11:22:33";

	/** A Polar packet: 0xFE, length, 0xFF - length, sequence, status, bpm, RR (ms, big-endian). */
	static byte[] packet(int seq, int bpm, int rr) {
		// For example length 8 gives 0xF7 as the third byte, and rr 800 splits into 0x03 and 0x20.
		return new byte[] { (byte) 0xFE, 8, (byte) 0xF7, (byte) seq, (byte) 0xF1, (byte) bpm, (byte) (rr >> 8), (byte) rr };
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so fields a superclass declares
		// can't be reached this way.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** What a screen does with the band's values: keeps them and writes the session's data file. */
	static class Screen implements GestionSensorWrapper.IExternSensorData {
		/**
		 * Synchronized because the callbacks come on the reading thread while the test reads the
		 * list.
		 */
		final List<String> valores = Collections.synchronizedList(new ArrayList<String>());
		final ControladorModelo modelo;
		/**
		 * Volatile so the test thread sees the flag set on the reading thread.
		 */
		volatile boolean cerrada;

		Screen(Context ctx) {
			modelo = new ControladorModelo(ctx, "/HR/Data");
		}

		public void avisarFinConexion() {
		}

		public void cerrarApp() {
			// Closing the file here is what lets the tests read it whole once cerrada is set.
			modelo.cerrarFichero();
			cerrada = true;
		}

		public void guardarDatosRaw(byte[] buffer, int offset, int nbytes) {
			modelo.volcarDatosRaw(buffer, offset, nbytes);
		}

		public void onNuevoRRObtenido(int rr, int hr, long time) {
			valores.add(hr + "/" + rr);
			modelo.guardarRRObtenido(rr, time);
		}

		public void actualizarValor(int hr) {
		}
	}

	/** A classic Polar band, bonded, as the pairing leaves it. */
	static void classicBand() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice band = adapter.getRemoteDevice(BAND);
		// The tests expect comprobarConectividad to accept a band set up with this name, type and
		// bond state.
		shadowOf(band).setName("Polar iWL");
		shadowOf(band).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
		shadowOf(band).setBondState(BluetoothDevice.BOND_BONDED);
	}

	/** Checks the band as the pairing does and starts its reading; gives the socket it reads. */
	static BluetoothSocket startReading(GestionSensorWrapper wrapper) throws Exception {
		assertTrue(wrapper.comprobarConectividad(BAND));
		// Taken after the check and before iniciarConexion, so the check must already have made
		// the socket that the reading then uses.
		BluetoothSocket socket = socketOf(field(wrapper, "mGestorComunicacion"));
		wrapper.iniciarConexion(BAND);
		return socket;
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Unlike MonitorTest's wait it asserts nothing; the assertions that follow report a
		// timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
	}

	@Test
	public void packetsReachTheListenerAndADamagedOneIsSkipped() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		classicBand();

		Screen screen = new Screen(ctx);
		GestionSensorWrapper wrapper = new GestionSensorWrapper(ctx, screen);
		BluetoothSocket socket = startReading(wrapper);

		byte[] damaged = packet(1, 90, 700);
		// The third byte no longer equals 0xFF minus the length, so this packet is expected to be
		// dropped.
		damaged[2] = (byte) 0xF0;
		OutputStream band2phone = shadowOf(socket).getInputStreamFeeder();
		band2phone.write(packet(0, 75, 800));
		band2phone.write(damaged);
		band2phone.write(packet(2, 80, 750));
		band2phone.flush();
		// Only the two good packets, in the order sent.
		waitFor(() -> screen.valores.size() >= 2);
		assertEquals("[75/800, 80/750]", screen.valores.toString());

		wrapper.pararLectura();
		// Closing the feeder ends the socket's input stream; the test then waits for cerrarApp.
		band2phone.close();
		waitFor(() -> screen.cerrada);
		assertTrue(screen.cerrada);
		File[] files = new File(ctx.getExternalFilesDir(null), "/HR/Data").listFiles((d, n) -> n.endsWith(".txt"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		// Two lines: the damaged packet was neither shown nor written.
		assertEquals(2, lines.size());
		assertTrue(lines.get(1).endsWith(";750"));
	}

	@Test
	public void stopEndsTheClassicReadingAfterABleBandWasStarted() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		classicBand();
		// A BLE band at another address is started first on the same wrapper, before the classic
		// reading begins.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:22:D0:AA:BB:CC"))
				.setType(BluetoothDevice.DEVICE_TYPE_LE);
		Screen screen = new Screen(ctx);
		GestionSensorWrapper wrapper = new GestionSensorWrapper(ctx, screen);
		wrapper.iniciarConexion("00:22:D0:AA:BB:CC");

		BluetoothSocket socket = startReading(wrapper);
		OutputStream band2phone = shadowOf(socket).getInputStreamFeeder();
		band2phone.write(packet(0, 75, 800));
		band2phone.write(packet(1, 80, 750));
		waitFor(() -> screen.valores.size() >= 1);
		wrapper.pararLectura();
		// Written after the stop with the feeder left open, so the stop alone must end the reading
		// and disconnect the socket.
		band2phone.write(packet(2, 82, 700));
		waitFor(() -> screen.cerrada);
		assertTrue(screen.cerrada);
		assertFalse(socket.isConnected());
	}

	@Test
	public void aBandReadAfterALostConnectionGetsANewSocket() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		classicBand();
		Screen screen = new Screen(ctx);
		GestionSensorWrapper wrapper = new GestionSensorWrapper(ctx, screen);
		BluetoothSocket socket = startReading(wrapper);
		Object gestor = field(wrapper, "mGestorComunicacion");

		// The band sends from its own side and goes away: the reading ends as a lost link.
		Thread band = new Thread(() -> {
			try {
				shadowOf(socket).getInputStreamFeeder().write(concat(packet(0, 75, 800), packet(1, 80, 750)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		band.start();
		band.join();
		waitFor(() -> !socket.isConnected());
		// Only the first of the two packets is expected before the link drops.
		assertEquals("[75/800]", screen.valores.toString());

		// The screen's next Start finds the band checked and reads it again.
		assertTrue(wrapper.isConectividadComprobado(BAND));
		wrapper.iniciarConexion(BAND);
		// gestor was taken earlier, so the same manager object is expected to get a new socket.
		waitFor(() -> socketOf(gestor) != socket);
		BluetoothSocket nuevo = socketOf(gestor);
		assertNotSame(socket, nuevo);
		shadowOf(nuevo).getInputStreamFeeder().write(concat(packet(2, 82, 700), packet(3, 84, 650)));
		waitFor(() -> screen.valores.size() >= 2);
		// The earlier value stays, and only the first of the new pair is expected.
		assertEquals("[75/800, 82/700]", screen.valores.toString());
		wrapper.pararLectura();
		shadowOf(nuevo).getInputStreamFeeder().close();
		waitFor(() -> screen.cerrada);
	}

	@Test
	public void aPacketFoundLateInTheWindowIsReadWhenItsRestArrives() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		classicBand();
		Screen screen = new Screen(ctx);
		GestionSensorWrapper wrapper = new GestionSensorWrapper(ctx, screen);
		BluetoothSocket socket = startReading(wrapper);

		// Nine stray bytes put the first packet's start at position 9 of the 16-byte window.
		OutputStream band2phone = shadowOf(socket).getInputStreamFeeder();
		// Packet one takes positions 9 to 16, so its last byte lies outside the window and comes
		// with a later read.
		band2phone.write(concat(new byte[9], packet(0, 75, 800), packet(1, 80, 750), packet(2, 82, 700)));
		waitFor(() -> screen.valores.size() >= 2);
		assertEquals("[75/800, 80/750]", screen.valores.toString());
		wrapper.pararLectura();
		band2phone.close();
		waitFor(() -> screen.cerrada);
	}

	/**
	 * Rethrows unchecked so it can be called inside waitFor's lambda.
	 */
	static BluetoothSocket socketOf(Object gestor) {
		try {
			return (BluetoothSocket) field(gestor, "mSocket");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Joined so the packets reach the feeder in a single write.
	 */
	static byte[] concat(byte[]... partes) {
		java.io.ByteArrayOutputStream todo = new java.io.ByteArrayOutputStream();
		for (byte[] p : partes)
			todo.write(p, 0, p.length);
		return todo.toByteArray();
	}
}
