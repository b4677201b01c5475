/*
 * Drives the band pairing screens with Robolectric's Bluetooth shadows. SettingsMainActivity's
 * search dialog is fed classic discovery broadcasts and then a BLE scan result, and the row the
 * user clicks becomes the device that ControladorModelo remembers. The helpers build shadowed
 * devices and read or click rows of the dialog shown last. After each step they idle the main
 * looper, so posted work and broadcast receivers run before the asserts. A third test checks that
 * CardioMedicionActivity opens the search dialog when the remembered band does not answer.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hr_collect_data.ControladorModelo;
import com.melvinia.fitlabcardiocheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

	static final String BLE_BAND = "00:22:D0:AA:BB:CC";
	static final String CLASSIC_BAND = "00:22:D0:11:22:33";

	/** Advertising data: flags, then the complete list of 16-bit services holding 0x180D. */
	static final byte[] HR_ADVERT = { 2, 0x01, 0x06, 3, 0x03, 0x0D, 0x18 };

	BluetoothAdapter adapter;
	SettingsMainActivity settings;

	@Before
	public void setUp() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is enabled and the LE feature declared before any activity is built, so the
		// screens see Bluetooth as available when they start.
		shadowOf(adapter).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Welcome is set up first, as in the other tests of this package, so its start-up work has
		// run before the settings screen opens.
		Robolectric.buildActivity(Welcome.class).setup();
		settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
	}

	/**
	 * Sets the shadow's name, type and bond state, which decide in these tests whether the device
	 * is listed and how its row reads.
	 */
	BluetoothDevice band(String address, String name, int type, int bond) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setType(type);
		shadowOf(device).setBondState(bond);
		return device;
	}

	/**
	 * Looks the list up in whichever dialog was shown last, so it must be called while the pairing
	 * dialog is still the latest one.
	 */
	ListView list(int id) {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Asks the adapter for a fresh row view and reads its text; each row is a plain TextView
	 * holding the name, a line break and the address.
	 */
	static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	/**
	 * Passes a fresh row view with the position as both position and id, then idles so work the
	 * click posts has run before the caller asserts.
	 */
	static void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sends ACTION_FOUND with the device, as the system does during classic discovery; the idle
	 * delivers it to the screen's receiver.
	 */
	void discoveryFinds(BluetoothDevice device) {
		settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void registerListsTheScannedBandStoresItAndDesvincularForgetsIt() {
		// The register button opens the search dialog; the idle lets it appear before list() looks
		// for it.
		settings.findViewById(R.id.r_btnRegistrar).performClick();
		ShadowLooper.idleMainLooper();

		// Classic discovery: only a bonded band with the Polar name is listed as paired.
		discoveryFinds(band(CLASSIC_BAND, "Polar iWL", BluetoothDevice.DEVICE_TYPE_CLASSIC,
				BluetoothDevice.BOND_BONDED));
		discoveryFinds(band("00:22:D0:99:99:99", "Headset", BluetoothDevice.DEVICE_TYPE_CLASSIC,
				BluetoothDevice.BOND_NONE));
		ListView paired = list(R.id.paired_devices);
		// One row only: the unbonded headset found second is not added.
		assertEquals(1, paired.getAdapter().getCount());
		assertEquals("Polar iWL\n" + CLASSIC_BAND, row(paired, 0));

		// Then the BLE scan for the heart rate service finds the band.
		BluetoothDevice ble = band(BLE_BAND, "Polar H7", BluetoothDevice.DEVICE_TYPE_LE, BluetoothDevice.BOND_NONE);
		// The result is queued on the shadow scanner before discovery is reported finished, so it
		// is there when the scan runs; -60 is the RSSI and 0 the timestamp.
		shadowOf(adapter.getBluetoothLeScanner())
				.addScanResult(new ScanResult(ble, ScanRecord.parseFromBytes(HR_ADVERT), -60, 0));
		settings.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		// The LE band is added after the classic one, at position 1.
		assertEquals("Polar H7\n" + BLE_BAND, row(paired, 1));

		// Clicking the row stores its address as the last connected device and shows the ID, here
		// the last three octets of the address without colons.
		click(paired, 1);
		assertEquals(BLE_BAND, ControladorModelo.obtenerUltimoDispostivoConectado(settings));
		TextView id = (TextView) settings.findViewById(R.id.valueDeviceID);
		assertEquals("AABBCC", id.getText().toString());

		// Called as a click handler with a null view; it clears the stored device and puts the
		// placeholder back in the ID field.
		settings.desvincular(null);
		assertNull(ControladorModelo.obtenerUltimoDispostivoConectado(settings));
		assertEquals(" - ", id.getText().toString());
	}

	@Test
	public void cancellingTheSearchKeepsTheRegisteredBand() {
		// A band is stored first, so the test can see that dismissing the search leaves it in
		// place.
		ControladorModelo.actualizarUltimoDispositivoConectado(settings, BLE_BAND);
		// The second register button also opens a search dialog, which is cancelled without
		// picking a row.
		settings.findViewById(R.id.r_btnRegistrar1).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(BLE_BAND, ControladorModelo.obtenerUltimoDispostivoConectado(settings));
	}

	@Test
	public void aRememberedBandThatDoesNotAnswerOpensTheSearch() throws InterruptedException {
		// The band is known but not bonded, and it is stored as the last device, so
		// CardioMedicionActivity tries it on start.
		band(CLASSIC_BAND, "Polar iWL", BluetoothDevice.DEVICE_TYPE_CLASSIC, BluetoothDevice.BOND_NONE);
		ControladorModelo.actualizarUltimoDispositivoConectado(settings, CLASSIC_BAND);
		// polarConectado is static, so it is cleared to make the activity treat the band as not
		// yet connected.
		CardioMedicionActivity.polarConectado = false;
		// Clearing the shadow's dialogs keeps getLatestDialog null until the activity opens the
		// search, which is what the loop below waits for.
		ShadowDialog.reset();
		Robolectric.buildActivity(CardioMedicionActivity.class).setup();
		// The band is tried on a worker thread; its answer comes back through the main looper.
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
			// At most 250 rounds of 20 ms, about 5 s: the sleep lets the worker thread finish, and
			// the idle runs what it posted.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The search dialog is up, and a toast says the band was not detected.
		assertNotNull(list(R.id.paired_devices));
		assertEquals(settings.getString(R.string.polarbandnodetected), ShadowToast.getTextOfLatestToast());
	}
}
