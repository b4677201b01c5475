/*
 * Declares what a BleWrapper user must handle. BleWrapper calls these methods from its scan and
 * GATT callbacks, which run on system Bluetooth threads rather than on the UI thread, so
 * implementations that touch views must post to the main thread.
 */
package com.example.hr_collect_data.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.example.hr_collect_data.sensor.PolarData;

import java.util.ArrayList;
import java.util.List;

/**
 * What BleWrapper reports: scan results, connection changes, the steps of the heart-rate setup
 * and each measurement.
 */
public interface BleWrapperUiCallbacks {

	/**
	 * record is null when the scan result carries no scan record.
	 */
	void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record);

	/**
	 * Service discovery is started right after this call, so uiAvailableServices follows when it
	 * succeeds.
	 */
	void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device);

	void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device);

	/**
	 * Called only when discovery succeeds; a failed discovery is not reported here.
	 */
	void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

	/**
	 * gatt is null when getCharacteristicsForService runs without an open connection.
	 */
	void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			List<BluetoothGattCharacteristic> chars);

	void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic);

	/** intValue is the heart rate in bpm. */
	void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp);

	/** As above, with the RR intervals (ms) of the measurement. */
	void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp,
			ArrayList<PolarData> listaRRData);

	void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic);

	void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String description);

	void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String description);

	void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi);
}
