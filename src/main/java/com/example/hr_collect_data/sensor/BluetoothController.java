/*
 * Finds, pairs and checks heart-rate sensors on behalf of the listener given to the constructor.
 * Discovery registers mReceiver for the classic inquiry and reports only devices named NAME_DEVICE
 * or NAME_DEVICE_CETEMMSA. When the inquiry ends on API 18+ with BLE available and on, a 10-second
 * BleWrapper scan runs before the end of scan is signalled. Pairing registers mReceiverBond and,
 * on a worker thread, opens and then closes an RFCOMM socket to currentAdress, reporting the
 * outcome through avisarFinPair. currentAdress is shared by pairing, the bond receiver and
 * estaEmparejado(), while the static helpers use the default adapter and need no instance.
 */
package com.example.hr_collect_data.sensor;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.example.hr_collect_data.bt.BleWrapper;
import com.example.hr_collect_data.bt.BleWrapperUiCallbacks;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BluetoothController {

	private IBluetoothController listener;
	private BluetoothAdapter mBtAdapter;
	private Context mCtx;
	protected static final String TAG = "BluetoothController.java";
	/**
	 * True while mReceiver is registered; it stops descubrirDispositivos from registering again
	 * and pararDescubrimiento from unregistering a receiver that is not registered.
	 */
	private boolean bBluetoothRegistrando;
	/**
	 * True while mReceiverBond is registered; the receiver also checks it and ignores broadcasts
	 * that arrive once pairing has ended.
	 */
	private boolean bRegistrandoPair;
	/**
	 * Address of the device being paired; set by esperarEmparejarDispositivo and by the bond
	 * receiver on BOND_BONDED, and read by the pairing thread and estaEmparejado().
	 */
	private String currentAdress;
	/**
	 * Bound to the Looper of the thread that constructs this object, so the scan-timeout task runs
	 * on that thread and construction needs a thread with a Looper.
	 */
	Handler mHandler = new Handler();
	private BleWrapper mBleWrapper;
	public static final String NAME_DEVICE_CETEMMSA = "Healing_Drop";
	public static final String NAME_DEVICE = "Polar iWL";

	/**
	 * Receives scan and GATT events from the BleWrapper built in startSearchingForHr; only
	 * uiDeviceFound forwards anything, and it reports every scanned device to the listener as a
	 * paired device.
	 */
	private BleWrapperUiCallbacks callback = new BleWrapperUiCallbacks() {
		@Override
		public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
		}

		@Override
		public void uiNewValueForCharacteristic(BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice, BluetoothGattService mBluetoothSelectedService, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp, ArrayList<PolarData> listaRRData) {
			Log.d(TAG, "uiNewValueForCharacteristic");
		}

		@Override
		public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
			Log.d(TAG, "uiNewValueForCharacteristic2");
		}

		@Override
		public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
			Log.d(tag, "Device FOund with Heart Rate service discovered. HW Address: ");
			listener.showPairedDevice(device.getName(), device.getAddress());
		}

		@Override
		public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
			Log.d(tag, "uiDeviceDisconnected ");
		}

		@Override
		public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
			Log.d(tag, "uiDeviceConnected ");
		}

		@Override
		public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {
		}

		@Override
		public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
		}

		@Override
		public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
		}

		@Override
		public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
		}
	};
	String tag= (this.getClass().getName() + ".java");
	/**
	 * Handles the classic inquiry: ACTION_FOUND results are filtered by name, and
	 * ACTION_DISCOVERY_FINISHED either starts the BLE scan or ends the search.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// The name match ignores case, so a device advertising "polar iwl" is still
				// listed; devices with no known name are skipped.
				if (device != null &&
						device.getName() != null &&
							(device.getName().equalsIgnoreCase(NAME_DEVICE)
									||device.getName().equalsIgnoreCase(NAME_DEVICE_CETEMMSA))) {
					// Unbonded devices go to showNewDevice so they can be paired; bonded ones go
					// to showPairedDevice.
					if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
						listener.showNewDevice(device.getName(), device.getAddress());
					} else {
						listener.showPairedDevice(device.getName(), device.getAddress());
					}
				}
			}
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Log.d(tag, "ok version");
					// initBleEnabled also replaces mBtAdapter with the BluetoothManager's adapter.
					// When it returns true, avisarFinScan is not called here but by
					// stopSearchingForHr once the 10-second BLE scan ends; otherwise the end of
					// scan is reported immediately.
					if (!initBleEnabled(context)) {
						listener.avisarFinScan();
					} else {
						Log.d(tag, "ok version2");
						startSearchingForHr();
					}
				} else {
					listener.avisarFinScan();
				}
			}
		}
	};

	/**
	 * Follows the bond started by esperarEmparejarDispositivo and unregisters itself once the bond
	 * settles as BONDED or NONE, or when the broadcast carries no device; BONDING is only logged,
	 * so the receiver stays registered for the final state.
	 */
	private BroadcastReceiver mReceiverBond = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d(TAG, "Action");
			if (bRegistrandoPair) {
				if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
						.equals(action)) {
					final BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device == null) {
						Log.d(TAG, " ReceiverBond Device Null");
						stopRegistroProcesoEmparejamiento();
						return;
					}
					switch (device.getBondState()) {
						case BluetoothDevice.BOND_BONDED: // 12
							// Stores the address that actually bonded, which estaEmparejado() then
							// checks.
							currentAdress = device.getAddress();
							Log.d(TAG, "Bonded: "+currentAdress);
							stopRegistroProcesoEmparejamiento();
							break;
						case BluetoothDevice.BOND_BONDING: // 11
							Log.d(TAG, "Bonding: " + device.getAddress().toString());
							break;
						case BluetoothDevice.BOND_NONE: // 10
							Log.d(TAG, "Bond none");
							stopRegistroProcesoEmparejamiento();
							break;
					}
				}
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean initBleEnabled(Context ctx) {
		final BluetoothManager mBTManager;
		boolean enab = false;

		mBTManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBTManager != null) {
			mBtAdapter = mBTManager.getAdapter();
			if (mBtAdapter != null) {
				boolean hasBle = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
				if (hasBle) {
					if (mBtAdapter.isEnabled()) {
						enab = true;
					}
				}
			}
		}
		return enab;
	}

	/**El teléfono trata de descubrir los dispositivos remotos.
	 * @param ctx contexto de la activity que lo llama
	 */
	public void descubrirDispositivos(Context ctx) {
		// Both actions go to the same receiver, and the flag keeps a repeated call from
		// registering it again.
		if (!bBluetoothRegistrando) {
			IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			ctx.registerReceiver(mReceiver, filterFound);
			IntentFilter filterFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			ctx.registerReceiver(mReceiver, filterFinished);
			bBluetoothRegistrando = true;
		}
		if (mBtAdapter != null) {
			// A running inquiry is cancelled first, so each call starts the inquiry over.
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
			}
			mBtAdapter.startDiscovery();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void startSearchingForHr() {
		mBleWrapper = new BleWrapper(mCtx, callback);
		mBleWrapper.initialize();
		mBleWrapper.startScanning(false);
		Log.d(tag, "Search for devices providing Heart Rate service started");

		// to stop scanning after 10 sec. we can use a Handler and the Runable below
		Runnable stopSearchTask = new Runnable() {
			@Override
			public void run() {
				Log.d(tag, "Search finish");
				stopSearchingForHr();
			}
		};
		// 10000 ms is the 10-second scan window.
		mHandler.postDelayed(stopSearchTask, 10000);
	}

	/**
	 * Called by the timeout task or directly; it needs startSearchingForHr to have created
	 * mBleWrapper.
	 */
	public void stopSearchingForHr() {
		mBleWrapper.stopScanning();
		listener.avisarFinScan();
	}
	/**
	 * Unregisters mReceiverBond only while it is registered, so calls after the first one do
	 * nothing.
	 */
	public void stopRegistroProcesoEmparejamiento() {
		if (bRegistrandoPair) {
			mCtx.unregisterReceiver(mReceiverBond);
			bRegistrandoPair = false;
		}
	}

	private void registrarProcesoEmparejamiento() {
		Log.d(TAG, "Regitrando??"+bRegistrandoPair);
		if (!bRegistrandoPair) {
			Log.d(TAG, "Regitrando...");
			IntentFilter filterBond = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			mCtx.registerReceiver(mReceiverBond, filterBond);
			bRegistrandoPair = true;
		}
	}

	/**
	 * El teléfono trata de emparejar con el dispositivo remoto indicado por su dirección.
	 *
	 * @param address dirección del dispositivo remoto con el que se trata de emparejar.
	 */
	public void esperarEmparejarDispositivo(String address) {
		// Stored before the thread starts because the thread reads the field, not the parameter; a
		// bond broadcast or a later call can change the field before avisarFinPair reports it.
		currentAdress = address;
		registrarProcesoEmparejamiento();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Success is judged only by whether an RFCOMM connection to channel 1 opens: res
				// is 0 if it does and -1 otherwise. avisarFinPair is called on this worker thread,
				// not on the caller's thread.
				BluetoothDevice btDev = mBtAdapter.getRemoteDevice(currentAdress);
				int res = -1;
				if (btDev != null) {
					Log.d(TAG, "New Connection BT posible fallo");
					BluetoothSocket socket = obtenerConexion(btDev,true,mBtAdapter);

					if (socket == null) {
						res= -1;
					}else{
						res=0;
						// Pairing is all this socket was for; left open, it would block the
						// recording's own connection to channel 1.
						try { socket.close(); } catch (IOException e) { }
					}
				}

				listener.avisarFinPair(res, currentAdress);
			}
		};
		thread.start();
	}

	/**
	 * Cancels this app's notification whose id is the stat_sys_data_bluetooth resource id; the
	 * manager is fetched once and kept, and any failure is ignored.
	 */
	public void clearSystemNotification(){
		try{
			if(notificationManager==null){
				notificationManager = (NotificationManager)mCtx.getSystemService(mCtx.NOTIFICATION_SERVICE);
			}
			notificationManager.cancel(android.R.drawable.stat_sys_data_bluetooth);
		}catch (Exception e) {
		}
	}

	private NotificationManager notificationManager =null;

	/**
	 * mBtAdapter starts as the default adapter, which is null on hardware without Bluetooth;
	 * descubrirDispositivos and pararDescubrimiento check for that.
	 */
	public BluetoothController(Context ctx, IBluetoothController act) {
		listener = act;
		mCtx = ctx;
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		bBluetoothRegistrando = false;
		bRegistrandoPair = false;
		currentAdress = new String();


	}

	/**
	 * Stops both the classic inquiry and any BLE scan and unregisters mReceiver, so no more found
	 * or finished events are delivered.
	 */
	public void pararDescubrimiento() {
		if (mBtAdapter != null) {
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
			}
		}
		if (bBluetoothRegistrando && mReceiver != null) {
			mCtx.unregisterReceiver(mReceiver);
			bBluetoothRegistrando = false;
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (mBleWrapper != null) {
				mBleWrapper.stopScanning();
			}
			// The scan's timed end is not reported after this stop.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * True only when the system has a name for the device at this address; getRemoteDevice throws
	 * IllegalArgumentException for a malformed address.
	 */
	public boolean isRemoteDevice(String address) {
		BluetoothDevice auxDev;
		auxDev = mBtAdapter.getRemoteDevice(address);
		if(auxDev!=null){
			if(auxDev.getName()!=null){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}
	}
	/**
	 * Verifica si el dispoitivo está emparejado.
	 *
	 * @return la dirección actual si está emparejado o es BLE, null en otro caso
	 */
	public String estaEmparejado() {

		BluetoothDevice auxDev;
		auxDev = mBtAdapter.getRemoteDevice(currentAdress);
		if (auxDev != null) {

			// A BLE device is accepted without checking its bond state; a classic one needs
			// BOND_BONDED.
			if (isBLEDevice(currentAdress)) {
				return currentAdress;
			} else {
				if (auxDev.getBondState() == BluetoothDevice.BOND_BONDED) {

					return currentAdress;
				}else{

					return null;
				}
			}
		} else {

			return null;
		}

	}

	/**
	 * Static form of the check for any address, using the default adapter: false with no adapter,
	 * true for a BLE device, otherwise true only when bonded.
	 */
	public static boolean estaEmparejado(String devAddress) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}else{
			BluetoothDevice auxDev = bluetoothAdapter.getRemoteDevice(devAddress);

			if (auxDev != null) {
				if (isBLEDevice(devAddress)) {
					return true;
				} else {
					if (auxDev.getBondState() == BluetoothDevice.BOND_BONDED) {

						return true;
					}else{

						return false;
					}
				}
			} else {

				return false;
			}
		}
	}
	/**
	 * Returns the system's name for the address, or null when there is no adapter or no name is
	 * known.
	 */
	public static String obtenerName(String devAddress){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return null;
		}else{
			BluetoothDevice auxDev = bluetoothAdapter.getRemoteDevice(devAddress);
			if (auxDev != null) {
				return auxDev.getName();
			}else{
				return null;
			}
		}
	}

	/**
	 * Tests whether a device can really be reached. A classic device must take an RFCOMM link,
	 * opened and closed at once; a device of unknown type is rejected; any other type is tried
	 * over GATT through BleWrapper. The calling thread blocks during the attempt.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean comprobarConectividadBLE(Context ctx, String adress) {
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Log.d(TAG, "Trying: to connect...1:bluetoothAdapter == null");
			return false;
		}
		BluetoothDevice auxDev;
		auxDev = mBtAdapter.getRemoteDevice(adress);
		if (auxDev == null) {
			Log.d(TAG, "Trying: to connect...2:auxDev == null");
			return false;
		}
		Log.d(TAG, "Trying: comprobarConectividadBLE"+auxDev.getType());
		if(auxDev.getType()==BluetoothDevice.DEVICE_TYPE_CLASSIC){
            Log.e(TAG, "Trying: comprobarConectividadClassic:"+adress);
			BluetoothSocket bSocket= comprobarConectividadClassic(adress);
			// Only the answer is wanted: the link is not kept open.
			if (bSocket != null)
				try { bSocket.close(); } catch (IOException e) { }
            return bSocket!=null;
		}

		if(auxDev.getType()==BluetoothDevice.DEVICE_TYPE_UNKNOWN){
            Log.d(TAG, "Trying: comprobarConectividadBLE"+auxDev.getType());
            return false;
        }
		return BleWrapper.tryConnectionGatt(auxDev, ctx);

	}

	/**
	 * Returns a connected socket only for a bonded device, and null while bonding, when unbonded
	 * or on any connection failure; the caller owns the returned socket and must close it.
	 */
	public static BluetoothSocket comprobarConectividadClassic(String adress) {

		BluetoothSocket aux;
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Log.d(TAG, "Trying: to connect...1:bluetoothAdapter == null");
			return null;
		}
		BluetoothDevice auxDev;
		auxDev = mBtAdapter.getRemoteDevice(adress);
		if (auxDev == null) {
			Log.d(TAG, "Trying: to connect...2:auxDev == null");
			return null;
		}
		if (auxDev.getBondState() == BluetoothDevice.BOND_BONDING) {
			Log.d(TAG, "Trying: to connect...3:bonding");
			return null;
		}
		if (auxDev.getBondState() != BluetoothDevice.BOND_BONDED) {
			Log.d(TAG, "Trying: to connect...4:" + adress
					+ ":getBondState(): " + auxDev.getBondState());
			return null;
		}
		Log.d(TAG, "Trying: to connect...");
			aux = obtenerConexion(auxDev, false, mBtAdapter);
			if (aux == null) {
				return null;
			}else{
				return aux;
			}

	}

	/**
	 * Gets the int-channel createInsecureRfcommSocket (createRfcommSocket below Honeycomb) by
	 * reflection, opens channel 1 and connects, blocking until this succeeds or fails. Discovery
	 * is cancelled first because a running inquiry slows connections. isClose is only logged. On
	 * failure the socket is closed and null returned.
	 */
	public static BluetoothSocket obtenerConexion(BluetoothDevice dev, Boolean isClose, BluetoothAdapter mBtAdapter) {
		BluetoothSocket bSocket;
        Log.e(TAG,"obtenerConexionisclose?:"+isClose);
		try {
			mBtAdapter.cancelDiscovery();

			Method m;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				m = dev.getClass().getMethod("createInsecureRfcommSocket",
						new Class[] { int.class });
			} else {
				m = dev.getClass().getMethod("createRfcommSocket",
						new Class[] { int.class });
			}

			bSocket = (BluetoothSocket) m.invoke(dev, Integer.valueOf(1));

			if (bSocket == null) {
				return null;
			}
		} catch (Exception e1) {
			Log.d(TAG, "No se pudo obtener el socket:" + e1.getMessage());
			return null;
		}
		try {
			bSocket.connect();
		} catch (IOException e1) {
			Log.d(TAG, "No se puedo conectar " + e1.getMessage());
			try { bSocket.close(); } catch (IOException e2) { }
			return null;
		}
		Log.d(TAG, "Static obtenidoConex  4.0 OKisclose:"+isClose);
		return bSocket;
	}
	/**
	 * Below API 18 every address is treated as a classic device.
	 */
	public static boolean isBLEDevice(String devAddress) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return false;
		}
		return BleWrapper.isBLEDevice(devAddress);
	}
	/**
	 * Callbacks to the UI; this class itself calls showNewDevice, showPairedDevice, avisarFinPair
	 * and avisarFinScan.
	 */
	public interface IBluetoothController {
		void iniciarDescubrimiento();
		void showNewDevice(String strDeviceName, String strMacAddressm );
		void showPairedDevice(String strDeviceName, String strMacAddressm);
		void pararDescubrimiento();
		void iniciarEmparejarDispositivo(String address);
		void avisarFinPair(int res, String address);
		void avisarFinScan();
		boolean esDispositivoRemoto(String address);
		void onFinishDevDialog(String devName, boolean lv2days);
	}

}
