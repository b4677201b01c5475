/*
 * Tests WelcomeBT's Bluetooth flow on Robolectric's shadow adapter. Starting the activity must
 * switch discovery on, and a broadcast that Bluetooth is on must start it again. Found-device
 * broadcasts followed by discovery-finished make the activity keep one device and finish. A
 * background connection then fills the static WelcomeBT.miSocket, and the AsyncTask in field
 * miLeerDispositivo reads what is fed into that socket until the stream closes. Because these run
 * off the test thread, the test polls up to 500 times with 10 ms pauses. The second test starts
 * the layout-only screens and the test monitor.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.melvinia.fitlabcardiocheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WelcomeBTTest {

	private static void encontrado(Application app, BluetoothDevice device) {
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	@Test
	public void connectsToThePolarBandDiscoveryFindsAndReadsItsFrames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		WelcomeBT activity = Robolectric.buildActivity(WelcomeBT.class).setup().get();
		// setup alone must leave the adapter enabled and discovering.
		assertTrue(adapter.isEnabled() && adapter.isDiscovering());
		// Where switching Bluetooth on takes a while, the discovery starts once it is on.
		adapter.cancelDiscovery();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		// Runs the broadcast receiver on the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isDiscovering());

		ArrayList<View> empezar = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(empezar, activity.getString(R.string.btnEmpezar),
				View.FIND_VIEWS_WITH_TEXT);
		// The first view with the btnEmpezar text must open EvaluacionesActivity.
		empezar.get(0).performClick();
		assertEquals(EvaluacionesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		BluetoothDevice otra = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(otra).setName("Polar H7");
		BluetoothDevice polar = adapter.getRemoteDevice("00:22:D0:AA:BB:CC");
		shadowOf(polar).setName("Polar iWL");
		// The two devices are reported in this order, then discovery ends.
		encontrado(app, polar);
		encontrado(app, otra);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// The RFCOMM connection is made off the UI thread.
		for (int i = 0; i < 500 && (WelcomeBT.miSocket == null || !WelcomeBT.miSocket.isConnected()); i++)
			Thread.sleep(10);
		// The device the activity kept must be the one reported first.
		assertEquals(polar, WelcomeBT.devicePolar);
		assertTrue(WelcomeBT.miSocket.isConnected());

		// The band sends one frame (STX, 0x26, 0x37, 55 bytes, checksum, ETX) and goes away.
		byte[] trama = new byte[60];
		// Bytes 3 to 58 stay zero, checksum included.
		trama[0] = 2;
		trama[1] = 0x26;
		trama[2] = 0x37;
		trama[59] = 3;
		OutputStream banda = shadowOf(WelcomeBT.miSocket).getInputStreamFeeder();
		Thread emisor = new Thread(() -> {
			try {
				banda.write(trama);
				banda.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// join makes sure all 60 bytes are written and the stream closed before the waits below.
		emisor.start();
		emisor.join();
		InputStream entrada = WelcomeBT.miSocket.getInputStream();
		// Idles the main looper each round, so anything the reader posts to it can run while the
		// input drains.
		for (int i = 0; i < 500 && entrada.available() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(0, entrada.available());

		// The band has closed the link: the reading ends.
		AsyncTask<?, ?, ?> lectura = ReflectionHelpers.getField(activity, "miLeerDispositivo");
		for (int i = 0; i < 500 && lectura.getStatus() != AsyncTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(AsyncTask.Status.FINISHED, lectura.getStatus());
	}

	@Test
	public void layoutScreensAndTheTestMonitorStart() {
		// Each of these four must have a content view once visible and start no other activity.
		for (Class<? extends Activity> c : new Class[] {ProvaMainActivity.class, Cardio_PanelActivity.class,
				CardioPanel2Activity.class, prueba.e.a.MainActivity.class}) {
			Activity a = Robolectric.buildActivity(c).setup().visible().get();
			assertNotNull(a.findViewById(android.R.id.content));
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		// onCreateOptionsMenu must return true and inflate action_settings.
		assertTrue(Robolectric.buildActivity(prueba.e.a.MainActivity.class).setup().get().onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
