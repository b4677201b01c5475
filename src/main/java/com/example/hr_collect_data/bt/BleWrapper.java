/*
 * Wraps one Bluetooth LE link to a heart-rate band and reports each step through
 * BleWrapperUiCallbacks. initialize must run first, because every other instance method does
 * nothing without an adapter. startScanning reports each advertiser through uiDeviceFound. connect
 * opens GATT, and on the connected state the callback reports the link and starts service
 * discovery, whose result arrives through uiAvailableServices. The caller then picks a service and
 * a characteristic and calls setNotificationForCharacteristic. From then on each notification is
 * decoded by leerMedida and reported with its bpm and RR list. mConnected is written from the GATT
 * callback and read through isConnected. The static helpers work without an instance.
 */
package com.example.hr_collect_data.bt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.example.hr_collect_data.sensor.PolarData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth LE link to a heart-rate band: scan, connect, discover services, switch on the
 * measurement notifications, and turn each measurement into bpm and RR intervals (ms).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleWrapper {

	private static final String TAG = "BleWrapper.java";
	/** How long tryConnectionGatt waits for the band to answer. */
	private static final long TIMEOUT_GATT_MS = 10000;

	private final Context mCtx;
	private final BleWrapperUiCallbacks mUiCallback;
	private BluetoothAdapter mAdapter;
	private BluetoothLeScanner mScanner;
	private BluetoothDevice mDevice;
	private BluetoothGatt mGatt;
	private boolean mConnected = false;

	public BleWrapper(Context ctx, BleWrapperUiCallbacks callback) {
		mCtx = ctx;
		mUiCallback = callback;
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) mCtx.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null)
			mAdapter = manager.getAdapter();
		if (mAdapter == null)
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		// false means no Bluetooth hardware; scanning and connecting then return at once.
		return mAdapter != null;
	}

	/**
	 * @param todos false to look only for devices offering the heart rate service
	 */
	public void startScanning(boolean todos) {
		if (mAdapter == null || !mAdapter.isEnabled())
			return;
		// getBluetoothLeScanner returns null while Bluetooth is off, so no scan starts.
		mScanner = mAdapter.getBluetoothLeScanner();
		if (mScanner == null)
			return;
		// A null filter list makes startScan report every advertiser.
		List<ScanFilter> filtros = null;
		if (!todos) {
			filtros = Collections.singletonList(new ScanFilter.Builder()
					.setServiceUuid(new ParcelUuid(BleDefinedUUIDs.Service.HEART_RATE)).build());
		}
		mScanner.startScan(filtros, new ScanSettings.Builder().build(), mScanCallback);
	}

	public void stopScanning() {
		// stopScan must get the same callback object given to startScan, which is why
		// mScanCallback is a single field.
		if (mScanner != null && mAdapter != null && mAdapter.isEnabled())
			mScanner.stopScan(mScanCallback);
		mScanner = null;
	}

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// Results can come without a scan record, so uiDeviceFound may receive a null record.
			byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
			mUiCallback.uiDeviceFound(result.getDevice(), result.getRssi(), record);
		}
	};

	public boolean connect(String address) {
		if (mAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		mDevice = mAdapter.getRemoteDevice(address);
		// On Android 6 and later the LE transport is forced, so a dual-mode band is not reached
		// over classic Bluetooth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			mGatt = mDevice.connectGatt(mCtx, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
		else
			mGatt = mDevice.connectGatt(mCtx, false, mGattCallback);
		// true only means that the connection was requested; the outcome arrives later in
		// onConnectionStateChange.
		return mGatt != null;
	}

	/**
	 * Only asks the band to drop the link; mGatt is kept until close, and the disconnected state
	 * is reported through the GATT callback.
	 */
	public void diconnect() {
		if (mGatt != null)
			mGatt.disconnect();
	}

	public void close() {
		if (mGatt != null)
			mGatt.close();
		// mConnected is cleared at once here, without waiting for a state-change callback.
		mGatt = null;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void getCharacteristicsForService(BluetoothGattService service) {
		if (service == null)
			return;
		// mGatt is passed as it stands, so it is null when no connection was made.
		mUiCallback.uiCharacteristicForService(mGatt, mDevice, service, service.getCharacteristics());
	}

	/** Switches notifications on or off, also on the band (descriptor 0x2902). */
	@SuppressWarnings("deprecation")
	public void setNotificationForCharacteristic(BluetoothGattCharacteristic ch, boolean enabled) {
		if (mGatt == null || ch == null)
			return;
		// This only lets the phone deliver notifications; the write to the band's descriptor below
		// is what makes the band start or stop sending them.
		mGatt.setCharacteristicNotification(ch, enabled);
		BluetoothGattDescriptor descriptor = ch.getDescriptor(BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mGatt.writeDescriptor(descriptor);
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				mUiCallback.uiDeviceConnected(gatt, mDevice);
				// Discovery starts only once the link is up; its result arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnected = false;
				mUiCallback.uiDeviceDisconnected(gatt, mDevice);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery is not reported, so the caller receives no service list at all.
			if (status == BluetoothGatt.GATT_SUCCESS)
				mUiCallback.uiAvailableServices(gatt, mDevice, gatt.getServices());
		}

		// Older Android versions call this form, which reads the value from the characteristic;
		// newer ones call the form with the value. Both end in nuevoValor.
		@SuppressWarnings("deprecation")
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
			nuevoValor(gatt, ch, ch.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
			nuevoValor(gatt, ch, value);
		}
	};

	private void nuevoValor(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
		// Two bytes is the smallest measurement (flags and an 8-bit rate), and only the heart-rate
		// measurement characteristic is decoded.
		if (value == null || value.length < 2
				|| !BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT.equals(ch.getUuid()))
			return;
		long ahora = System.currentTimeMillis();
		ArrayList<PolarData> listaRR = new ArrayList<PolarData>();
		int hr = leerMedida(value, ahora, listaRR);
		// The same ahora stamps the RR intervals and this text, so both describe the same instant.
		String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(ahora));
		// Both overloads are called for every measurement, so a listener that implements both
		// hears each measurement twice.
		mUiCallback.uiNewValueForCharacteristic(gatt, mDevice, ch.getService(), ch, hr + " bpm", hr, value, timestamp);
		mUiCallback.uiNewValueForCharacteristic(gatt, mDevice, ch.getService(), ch, hr + " bpm", hr, value, timestamp,
				listaRR);
	}

	/**
	 * Reads a Heart Rate Measurement: flags, bpm (8 or 16 bits), optional energy expended, then the
	 * RR intervals (16 bits each, 1/1024 s) which are added to listaRR in ms.
	 *
	 * @return the heart rate in bpm
	 */
	public static int leerMedida(byte[] value, long time, ArrayList<PolarData> listaRR) {
		// Example {0x10, 0x48, 0x2C, 0x03}: flag bit 0 is clear, so the rate is the 8-bit 0x48 =
		// 72 and idx becomes 2. Bit 0x10 is set, so the interval is 0x2C | 0x03<<8 = 812 in 1/1024
		// s, and Math.round(812*1000/1024) = 793 ms.
		int flags = value[0] & 0xFF;
		int idx = 1;
		int hr;
		if ((flags & 0x01) != 0) {
			// A 16-bit rate needs three bytes; a shorter value gives 0 and adds no RR intervals.
			if (value.length < 3)
				return 0;
			hr = (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
			idx = 3;
		} else {
			hr = value[1] & 0xFF;
			idx = 2;
		}
		// Bit 0x08 marks the 2-byte energy-expended field, which is skipped.
		if ((flags & 0x08) != 0)
			idx += 2;
		if ((flags & 0x10) != 0) {
			// The loop needs two bytes per interval, so an odd trailing byte is ignored.
			for (; idx + 1 < value.length; idx += 2) {
				int rr = (value[idx] & 0xFF) | ((value[idx + 1] & 0xFF) << 8);
				listaRR.add(new PolarData(Math.round(rr * 1000f / 1024f), time));
			}
		}
		return hr;
	}

	public static boolean isBLEDevice(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		// A device the system has not seen yet can report DEVICE_TYPE_UNKNOWN, which gives false.
		int type = adapter.getRemoteDevice(address).getType();
		return type == BluetoothDevice.DEVICE_TYPE_LE || type == BluetoothDevice.DEVICE_TYPE_DUAL;
	}

	/**
	 * Connects to the device and waits (at most 10 s) for the link; closes it again. Must not run
	 * on the UI thread.
	 */
	public static boolean tryConnectionGatt(BluetoothDevice device, Context ctx) {
		final CountDownLatch latch = new CountDownLatch(1);
		// The flag is an array so that the callback, which runs on another thread, can set it.
		final boolean[] conectado = {false};
		BluetoothGatt gatt = device.connectGatt(ctx, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				// The first state change of any kind releases the wait, so a disconnected state
				// arriving first gives false.
				conectado[0] = newState == BluetoothProfile.STATE_CONNECTED;
				latch.countDown();
			}
		});
		if (gatt == null)
			return false;
		try {
			// The result of await is ignored: on timeout the flag is still false unless a
			// connected state arrived.
			latch.await(TIMEOUT_GATT_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.d(TAG, "tryConnectionGatt interrupted");
		}
		// Kept before disconnecting, whose own state change would overwrite it.
		boolean respondio = conectado[0];
		// The GATT object is closed after disconnecting, so no client is left open whatever the
		// result.
		gatt.disconnect();
		gatt.close();
		return respondio;
	}
}
