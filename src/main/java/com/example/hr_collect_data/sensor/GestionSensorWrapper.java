/*
 * Routes a heart-rate sensor connection down one of two paths, chosen by its address: classic
 * Bluetooth devices go through a GestorComunicacionSensor that is created lazily and then reused,
 * and BLE devices go through a new BleWrapper with callbacks built by iniciarCallBack. On the BLE
 * path the callbacks look up the Heart Rate service and request its characteristics. From the
 * characteristic list they enable notifications on the measurement characteristic, then pass
 * values and RR lists to the IExternSensorData listener. Connection outcomes are posted as Bundles
 * with keys "res" and "add" to a Handler on the main looper, whose callback reports them to the
 * DeviceBluetoothUIHelper listener. addresConnect holds the last started address and decides which
 * path pararLectura stops.
 */
package com.example.hr_collect_data.sensor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.hr_collect_data.DeviceBluetoothUIHelper;
import com.example.hr_collect_data.bt.BleDefinedUUIDs;
import com.example.hr_collect_data.bt.BleWrapper;
import com.example.hr_collect_data.bt.BleWrapperUiCallbacks;

import java.util.ArrayList;
import java.util.List;

public class GestionSensorWrapper implements DeviceBluetoothUIHelper.ICheckConectividad {

	private static final String TAG = "GestionSensorWrapper.java";

	// Member fields
	BleWrapper mBleWrapper;
	/**
	 * Last address given to startConexion. It is read by the posted BLE connect, the connected
	 * callback and pararLectura.
	 */
	String addresConnect;
	/**
	 * Serves classic devices only. Whichever of startConexion, conectarDispositivo or
	 * isConectividadComprobado runs first creates it, and later calls reuse it.
	 */
	private GestorComunicacionSensor mGestorComunicacion;
	private DeviceBluetoothUIHelper mBluetoothListener;
	private Context mCtx;
	/**
	 * May be null; every forward to it checks for null first, so events are dropped while none is
	 * set.
	 */
	private IExternSensorData listenerLogicSensor;
	/**
	 * Bound to the context's main looper, so mHandlerCall runs on the main thread whichever thread
	 * sends the message.
	 */
	private Handler mHandler;

	public GestionSensorWrapper(Context ctx, IExternSensorData vista) {
		listenerLogicSensor = vista;
		mCtx = ctx;
		// mHandlerCall is a field initializer, so it is already set when the constructor body
		// runs, even though it is declared further down.
		mHandler = new Handler(mCtx.getMainLooper(), mHandlerCall);
	}

	public void setBluetoothListener(DeviceBluetoothUIHelper bluetoothListener) {
		mBluetoothListener = bluetoothListener;
	}

	public void setListener(IExternSensorData liSensorData) {
		listenerLogicSensor = liSensorData;
	}

	/**
	 * Shared end-of-connection path: the BLE disconnect callback and the classic manager's stop
	 * both come here. The listener is told first, then the UI receives
	 * onDispositivoConectable(null) on the main thread.
	 */
	public void avisarFinConexion() {
		if (listenerLogicSensor != null) {
			listenerLogicSensor.avisarFinConexion();
		}

		if (mHandler != null) {
			Bundle b = new Bundle();
			// A false "res" makes mHandlerCall pass null, whatever "add" holds.
			b.putBoolean("res", false);
			b.putString("add", null);
			Message msg = new Message();
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	public void salirSistema() {
		if (listenerLogicSensor != null) {
			listenerLogicSensor.cerrarApp();
		}
	}

	public void volcarDatosLog(byte[] buffer, int offset, int nbytes) {
		if (listenerLogicSensor != null) {
			listenerLogicSensor.guardarDatosRaw(buffer, offset, nbytes);
		}
	}

	/**
	 * Stops the reading of the last started address: the BLE wrapper for a BLE band, the classic
	 * reader otherwise (mBleWrapper is kept after a BLE start, so it alone does not tell).
	 */
	public void pararLectura() {
		if (mBleWrapper != null && BluetoothController.isBLEDevice(addresConnect)) {
			Log.d(TAG, "pararLectura");
			mBleWrapper.diconnect();
			Log.d(TAG, "uiDeviceDisconnected close2");
			mBleWrapper.close();
		} else if (mGestorComunicacion != null) {
			// For classic devices this only sets the stop flag and clears the connected state in
			// the manager. With the flag set, a later connectionFailed no longer calls stop.
			mGestorComunicacion.PararLectura();
		}
	}

	public void iniciarConexion(String deviceAddress) {
		startConexion(deviceAddress);
	}

	public boolean isBLEDevice(String deviceAddress) {
		return BluetoothController.isBLEDevice(deviceAddress);
	}

	/**
	 * Each BLE call builds a new wrapper and callback, which replace the previous ones. Each
	 * classic call reuses the manager, which cancels its earlier threads before starting a new
	 * one.
	 */
	public boolean startConexion(String deviceAddress) {
		// Stored before branching so that pararLectura and the BLE callbacks see this address.
		addresConnect = deviceAddress;

		if (!BluetoothController.isBLEDevice(deviceAddress)) {
			if (mGestorComunicacion == null) {
				mGestorComunicacion = new GestorComunicacionSensor(this);
			}
			// si entras por aqui es para un devices no BLE
			mGestorComunicacion.iniciarLectura(deviceAddress);
		} else {
			// si entras por aqui es para un devices BLE
			callback = iniciarCallBack();
			mBleWrapper = new BleWrapper(mCtx, callback);
			mBleWrapper.initialize();
			// The connect runs later on the main looper and reads addresConnect when it runs. If
			// startConexion is called again before then, the connect uses the newer address.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mBleWrapper.connect(addresConnect);
				}
			});
		}
		// Returns true on every path; outcomes arrive later through the handler and the listener.
		return true;
	}

	private BleWrapperUiCallbacks callback;

	/**
	 * Tells lint that the GATT types here are meant for API 18 (JELLY_BEAN_MR2) and above.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private BleWrapperUiCallbacks iniciarCallBack() {

		// Callbacks with empty bodies ignore their event. Only connection, disconnection, service
		// discovery, characteristic listing and the two value callbacks act.
		return new BleWrapperUiCallbacks() {
			@Override
			public void uiDeviceFound(final BluetoothDevice device,
					final int rssi, final byte[] record) {

			}

			@Override
			public void uiDeviceConnected(
					final BluetoothGatt gatt,
					final BluetoothDevice device) {

				Log.d(TAG, "uiDeviceConnected ");
				// Reports success with the stored address, not the device passed in, so the UI
				// gets the address that startConexion was given.
				Bundle b = new Bundle();
				b.putBoolean("res", true);
				b.putString("add", addresConnect);
				Message msg = new Message();
				msg.setData(b);
				mHandler.sendMessage(msg);
			}

			@Override
			public void uiDeviceDisconnected(
					final BluetoothGatt gatt,
					final BluetoothDevice device) {

				Log.d(TAG, "uiDeviceDisconnected close11");
				avisarFinConexion();
			}

			@Override
			public void uiAvailableServices(final BluetoothGatt gatt,
					final BluetoothDevice device, final List<BluetoothGattService> services) {
				Log.d(TAG, services.toString());
				// Looks the service up by the Heart Rate UUID and ignores the services list. A
				// device without that service gets no further requests, so no readings arrive.
				BluetoothGattService service = gatt.getService(BleDefinedUUIDs.Service.HEART_RATE);
				if (service == null) {
					Log.d(TAG, "Could not get Heart Rate Service");
					return;
				}

				Log.d(TAG, "Heart Rate Service successfully retrieved");

				// AHORA SACO LA CARACTERISTICAS DEL SERVICIO
				mBleWrapper.getCharacteristicsForService(service);
			}

			@Override
			public void uiCharacteristicsDetails(
					final BluetoothGatt gatt,
					final BluetoothDevice device,
					final BluetoothGattService service,
					final BluetoothGattCharacteristic characteristic) {

			}

			@Override
			public void uiNewValueForCharacteristic(
					final BluetoothGatt gatt,
					final BluetoothDevice device,
					final BluetoothGattService service,
					final BluetoothGattCharacteristic ch,
					final String strValue,
					final int intValue,
					final byte[] rawValue,
					final String timestamp) {

				// Only the integer value is forwarded; the string, raw bytes and timestamp are
				// dropped.
				if (listenerLogicSensor != null) {
					listenerLogicSensor.actualizarValor(intValue);
				}
			}

			@Override
			public void uiNewValueForCharacteristic(BluetoothGatt mBluetoothGatt,
					BluetoothDevice mBluetoothDevice, BluetoothGattService mBluetoothSelectedService,
					BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue,
					String timestamp, ArrayList<PolarData> listaRRData) {

				// One call per RR sample, each with the same heart rate. For example, samples
				// (800, t1) and (820, t2) with intValue 74 give calls (800, 74, t1) and (820, 74,
				// t2). An empty list gives no calls.
				for (PolarData aux : listaRRData) {
					if (listenerLogicSensor != null) {
						listenerLogicSensor.onNuevoRRObtenido(aux.getRR(), intValue, aux.getTime());
					}
				}
			}

			@Override
			public void uiGotNotification(final BluetoothGatt gatt,
					final BluetoothDevice device, final BluetoothGattService service,
					final BluetoothGattCharacteristic characteristic) {
			}

			@Override
			public void uiSuccessfulWrite(final BluetoothGatt gatt,
					final BluetoothDevice device, final BluetoothGattService service,
					final BluetoothGattCharacteristic ch, final String description) {
			}

			@Override
			public void uiFailedWrite(final BluetoothGatt gatt,
					final BluetoothDevice device, final BluetoothGattService service,
					final BluetoothGattCharacteristic ch, final String description) {
			}

			@Override
			public void uiNewRssiAvailable(final BluetoothGatt gatt,
					final BluetoothDevice device, final int rssi) {
			}

			@Override
			public void uiCharacteristicForService(BluetoothGatt gatt,
					BluetoothDevice device, BluetoothGattService service,
					List<BluetoothGattCharacteristic> chars) {

				// Looks the characteristic up by UUID on the service and ignores the chars list.
				BluetoothGattCharacteristic btch = service
						.getCharacteristic(BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT);

				if (btch == null) {
					Log.d(TAG, "Could not find Heart Rate Measurement Characteristic");
					return;
				}

				Log.d(TAG, "Heart Rate Measurement characteristic retrieved properly");

				// AHORA REGISTRO LAS NOTIFICACIONES DE LA CARACTERISTICA
				mBleWrapper.setNotificationForCharacteristic(btch, true);

			}
		};
	}

	@SuppressLint("InlinedApi")
	public boolean conectarDispositivo(String devAddress) {
		boolean bConectado = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&&
				BluetoothController.isBLEDevice(devAddress)) {
			if (!(mCtx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
				bConectado = false;
			} else {
				bConectado = true;
			}
		} else {
			if (mGestorComunicacion == null) {
				mGestorComunicacion = new GestorComunicacionSensor(this);
			}
			bConectado = mGestorComunicacion.conectarDispositivo(devAddress);
		}
		return bConectado;
	}

	@Override
	public boolean isConectividadComprobado(String devAddress) {
		if (mGestorComunicacion == null) {
			mGestorComunicacion = new GestorComunicacionSensor(this);
		}
		return mGestorComunicacion.isConnected(devAddress);
	}

	/**
	 * Classic-path counterpart of the BLE RR callback. Each sample is forwarded with the shared
	 * heart rate and also logged.
	 */
	public void guardarRRObtenido(ArrayList<PolarData> obtenerSerieRR, int hR) {
		for (PolarData valorMuestra : obtenerSerieRR) {
			if (listenerLogicSensor != null) {
				listenerLogicSensor.onNuevoRRObtenido(valorMuestra.getRR(), hR,
						valorMuestra.getTime());
			}
			Log.v(TAG, "RR:" + valorMuestra);
		}
	}

	public static boolean isDeviceBLE(String address) {
		return BluetoothController.isBLEDevice(address);
	}

	/**
	 * Stays true after any BLE start, even after later classic starts, because mBleWrapper is
	 * never cleared.
	 */
	public boolean isLastBLE() {
		return mBleWrapper != null;
	}

	/**
	 * Call only after a BLE start; mBleWrapper is null before that.
	 */
	public boolean isConnectedBLE() {
		return mBleWrapper.isConnected();
	}

	/**
	 * Call only after the classic manager exists; it is null until first use.
	 */
	public boolean isConnected() {
		return mGestorComunicacion.EstaConectado();
	}

	@Override
	public boolean comprobarConectividad(String devAddress) {
		boolean aux;
		Log.v(TAG, "comprobarConectividad" + devAddress);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			aux = conectarDispositivo(devAddress);
		} else {
			Log.v(TAG, "comprobarConectividad_1");
			if (!BluetoothController.isBLEDevice(devAddress)) {
				aux = conectarDispositivo(devAddress);
				Log.v(TAG, "comprobarConectividad_2" + aux);
			} else {
				aux = BluetoothController.comprobarConectividadBLE(mCtx, devAddress);
				Log.v(TAG, "comprobarConectividad_3" + aux);
			}
		}
		return aux;
	}

	private Handler.Callback mHandlerCall = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			boolean ok = b.getBoolean("res");
			String address = b.getString("add");
			if (ok) {
				mBluetoothListener.onDispositivoConectable(address);
			} else {
				mBluetoothListener.onDispositivoConectable(null);
			}
			return false;
		}
	};

	public interface IExternSensorData {

		void avisarFinConexion();

		void cerrarApp();

		void guardarDatosRaw(byte[] buffer, int offset, int nbytes);

		/**
		 * rRData and time come from one PolarData sample; hR is the heart rate that arrived with
		 * its batch.
		 */
		void onNuevoRRObtenido(int rRData, int hR, long time);

		void actualizarValor(int intValue);
	}
}
