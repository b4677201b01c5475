package com.example.hr_collect_data;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.example.hr_collect_data.sensor.BluetoothController;
import com.melvinia.fitlabcardiocheck.R;

/**
 * The screens' side of finding a band: switches Bluetooth on, tests the last band off the UI
 * thread, and for a new band shows DialogListHRDevicesFragment driven by a BluetoothController.
 * Results reach the screen on the UI thread through IDeviceBluetoothUIHelper.
 */
public class DeviceBluetoothUIHelper implements DialogListHRDevicesFragment.DevDialogListener,
		BluetoothController.IBluetoothController {

	public static final int REQUEST_ENABLE_BT = 2;
	private static final String TAG_DIALOG = "dialogListHRDevices";

	/** Tests whether a band answers; comprobarConectividad may block. */
	public interface ICheckConectividad {
		boolean isConectividadComprobado(String devAddress);

		boolean comprobarConectividad(String devAddress);
	}

	public interface IDeviceBluetoothUIHelper {
		void onDispositivoConectado(String deviceAddress);

		void onFinDialogPaired(boolean esRemoteDevice, String deviceAddress);
	}

	private final FragmentActivity mActivity;
	private final IDeviceBluetoothUIHelper mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mToast;
	private BluetoothController mBtController;
	private DialogListHRDevicesFragment mDialog;

	public DeviceBluetoothUIHelper(FragmentActivity activity, Toast toast, IDeviceBluetoothUIHelper listener) {
		mActivity = activity;
		mToast = toast;
		mListener = listener;
	}

	private void mostrarToast(int texto) {
		mToast = VistaUtils.mostrarToast(mActivity.getApplicationContext(), mToast,
				mActivity.getString(texto), false, true);
	}

	/**
	 * @return true when Bluetooth is on; otherwise the system is asked to switch it on (the
	 *         screen's onActivityResult gets request 2) and false is returned
	 */
	public boolean encenderBluetooth(Toast toast) {
		if (toast != null)
			mToast = toast;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			mostrarToast(R.string.vIniPdBT);
			return false;
		}
		if (!adapter.isEnabled()) {
			mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			return false;
		}
		return true;
	}

	/**
	 * @return the remembered band's address, or null after opening the search for a new band
	 */
	public String buscarUltimoDispositivoConectado(String address) {
		if (address != null && BluetoothAdapter.checkBluetoothAddress(address))
			return address;
		buscarNuevoDispositivo();
		return null;
	}

	/** Tests the band off the UI thread; then connects to it or searches for another. */
	public void intentarConexion(final String address, final ICheckConectividad check) {
		new Thread() {
			@Override
			public void run() {
				final boolean ok = check.isConectividadComprobado(address) || check.comprobarConectividad(address);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							onDispositivoConectable(address);
						} else {
							mostrarToast(R.string.polarbandnodetected);
							buscarNuevoDispositivo();
						}
					}
				});
			}
		}.start();
	}

	/** A null address means the link ended; the screen already heard it through its sensor listener. */
	public void onDispositivoConectable(String address) {
		if (address != null)
			mListener.onDispositivoConectado(address);
	}

	public void buscarNuevoDispositivo() {
		if (mDialog != null || !encenderBluetooth(null))
			return;
		if (mBtController == null)
			mBtController = new BluetoothController(mActivity, this);
		mDialog = new DialogListHRDevicesFragment();
		mDialog.setOnDiagListener(this);
		mDialog.show(mActivity.getSupportFragmentManager(), TAG_DIALOG);
	}

	public void dismissDialog() {
		if (mDialog != null) {
			pararDescubrimiento();
			if (mDialog.isAdded())
				mDialog.dismiss();
			mDialog = null;
		}
	}

	// DevDialogListener and IBluetoothController

	@Override
	public boolean esDispositivoRemoto(String address) {
		return BluetoothAdapter.checkBluetoothAddress(address) && mBtController.isRemoteDevice(address);
	}

	@Override
	public void iniciarDescubrimiento() {
		mBtController.descubrirDispositivos(mActivity);
	}

	@Override
	public void pararDescubrimiento() {
		if (mBtController != null)
			mBtController.pararDescubrimiento();
	}

	@Override
	public void iniciarEmparejarDispositivo(String address) {
		mostrarToast(R.string.vIniPairing);
		mBtController.esperarEmparejarDispositivo(address);
	}

	@Override
	public void onFinishDevDialog(String address, boolean emparejado) {
		pararDescubrimiento();
		mDialog = null;
		mListener.onFinDialogPaired(emparejado, address);
	}

	@Override
	public void showNewDevice(final String name, final String address) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isAdded())
					mDialog.addNewDevice(name, address);
			}
		});
	}

	@Override
	public void showPairedDevice(final String name, final String address) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isAdded())
					mDialog.addPairedDevice(name, address);
			}
		});
	}

	/** Comes from the pairing thread: 0 when the band answered. */
	@Override
	public void avisarFinPair(final int res, final String address) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBtController.stopRegistroProcesoEmparejamiento();
				if (res == 0) {
					dismissDialog();
					mListener.onFinDialogPaired(true, address);
				} else {
					mostrarToast(R.string.vIniNotPair);
				}
			}
		});
	}

	@Override
	public void avisarFinScan() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isAdded())
					mDialog.actualizarFinDiscover();
			}
		});
	}
}
