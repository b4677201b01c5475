/*
 * Manages classic Bluetooth reading from a heart-rate band on behalf of GestionSensorWrapper.
 * conectarDispositivo obtains a socket for an address through BluetoothController and keeps it.
 * iniciarLectura cancels the earlier threads and starts a ConnectThread that hands that socket to
 * connected(), which starts a ConectadoBanda reader when the device name contains a fixed marker.
 * Raw bytes, RR series and the end of a connection are passed back to the owning wrapper.
 * estaConectado tracks the current link, bConexionAnterior whether any link succeeded, and
 * bPararLectura stops a failed connection from triggering stop.
 */
package com.example.hr_collect_data.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class GestorComunicacionSensor {

	private GestionSensorWrapper mGestorLogica;

	// Debugging
	private static final String TAG_CONTROLADOR_COMUNICACION_JAVA = "ControladorComunicacion.java";

	// Member fields
	private BluetoothAdapter mAdapter;
	private ConnectThread mConnectThread;
	private ConectadoBanda mConnectedBanda;
	private BluetoothDevice mDevice;
	/**
	 * Set by conectarDispositivo and handed to each new ConnectThread. The thread replaces it when
	 * it has to reopen the connection.
	 */
	private BluetoothSocket mSocket;
	/**
	 * Set by iniciarLectura and by a successful conectarDispositivo; isConnected and
	 * conectarDispositivo compare against it.
	 */
	private String deviceAdress;
	private Timer mTimerTry;

	// conectado desde este dispositivo
	private boolean estaConectado = false;
	// conectado alguna vez
	private boolean bConexionAnterior = false;
	/**
	 * Set true by PararLectura or stop(true), and cleared only by stop(false). While it is true,
	 * connectionFailed does not call stop.
	 */
	private boolean bPararLectura = false;

	public GestorComunicacionSensor(GestionSensorWrapper pulsometro) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mGestorLogica = pulsometro;
	}

	/**
	 * If conectarDispositivo has produced no socket, mSocket is null and the new thread reports
	 * connectionFailed straight away.
	 */
	public synchronized void iniciarLectura(String deviceAddress) {

		Log.d(TAG_CONTROLADOR_COMUNICACION_JAVA, "Contectando a:" + deviceAddress);

		deviceAdress = deviceAddress;
		// Get the BLuetoothDevice object for the Polar bank
		BluetoothDevice device = mAdapter.getRemoteDevice(deviceAdress);

		if (mConnectThread != null) {
			// The old thread's cancel closes the socket it shares with mSocket. The new thread
			// then finds it not connected and reopens it.
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// Cancel any thread currently running a connection
		if (mConnectedBanda != null) {
			mConnectedBanda.cancel();
			mConnectedBanda = null;
		}

		// Start the thread to manage the connection and perform transmissions
		mConnectThread = new ConnectThread(device, mSocket);
		mConnectThread.start();
	}

	// CONECTADO A LA BANDA
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {

		// The state is marked before the name check, so a device without the marker counts as
		// connected but no reader starts. An exception here is caught in ConnectThread.run, which
		// reports a failure and closes the socket.
		mDevice = device;
		bConexionAnterior = true;
		estaConectado = true;

		// ESTA CONECTADO A LA BANDA
		if (mDevice.getName().contains("Polar")) {
			Log.d(TAG_CONTROLADOR_COMUNICACION_JAVA, "Contectado leer");

			mConnectedBanda = new ConectadoBanda(socket, this);
			mConnectedBanda.leerDatos();

		}
	}

	/**
	 * Stop all threads
	 */
	public synchronized void stop() {

		// Cancel any thread currently running a connection
		if (mConnectedBanda != null) {
			mConnectedBanda.cancel();
			mConnectedBanda = null;
		}

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		mGestorLogica.avisarFinConexion();
	}

	private void connectionFailed() {
		Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, "connectionFailed");

		// After PararLectura or stop(true), failures are only logged: no end notice is sent and
		// estaConectado keeps its value.
		if (!bPararLectura) {
			stop();
			estaConectado = false;
		}

	}

	/**
	 * Unlike connectionFailed, this stops and notifies whatever the value of bPararLectura.
	 */
	void connectionLost() {
		Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, "connectionLost");
		estaConectado = false;
		stop();
	}

	private class ConnectThread extends Thread {

		private BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device, BluetoothSocket mSocket) {
			mmDevice = device;
			mmSocket = mSocket;
		}

		/**
		 * Hands the prepared socket to connected(). It opens a connection itself only when an
		 * earlier cancel or stop has closed that socket. A SecurityException from cancelDiscovery
		 * also counts as a failure.
		 */
		public void run() {

			try {
				Log.d(TAG_CONTROLADOR_COMUNICACION_JAVA, "New Connecting");
				// Canceling discovery as it may slow down connection
				mAdapter.cancelDiscovery();

				if (mmSocket != null && !mmSocket.isConnected()) {
					mmSocket = BluetoothController.comprobarConectividadClassic(mmDevice.getAddress());
					// Writes the reopened socket back, so that conectarDispositivo and isConnected
					// see it.
					mSocket = mmSocket;
				}
				if (mmSocket == null) {
					Log.d(TAG_CONTROLADOR_COMUNICACION_JAVA, "New conection fail");

					connectionFailed();
				} else {
					try {
						Log.d(TAG_CONTROLADOR_COMUNICACION_JAVA, "Conected");
						connected(mmSocket, mmDevice);
					} catch (Exception e) {
						Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, "error:" + e.getMessage());
						Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, "error:"
								+ e.getLocalizedMessage());
						connectionFailed();
						// Close the socket
						try {
							mmSocket.close();
						} catch (IOException e2) {
							Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, "error:"
									+ e2.getLocalizedMessage());
						}
					}
				}

			} catch (SecurityException e) {
				Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, e.getMessage());
				connectionFailed();
			}
		}

		public void cancel() {
			Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA,
					"Thread IS NUL?" + (mmSocket == null));
			// mmSocket is cleared only if close succeeds. The manager's mSocket still refers to
			// the closed socket.
			if (mmSocket != null) {
				try {
					mmSocket.close();
					mmSocket = null;
				} catch (IOException e) {
					Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, e.getMessage());
				}
			}
		}

	}

	/**
	 * Marks the reading as stopped; returns whether a connection was active.
	 */
	public boolean PararLectura() {
		bPararLectura = true;
		if (estaConectado) {
			estaConectado = false;
			return true;
		} else {
			return false;
		}
	}

	public boolean EstaConectado() {
		return estaConectado;
	}

	public boolean haHabidoConexionAnterior() {
		return bConexionAnterior;
	}

	/**
	 * Cancels the same threads as stop() but sets the flag and sends no end notice.
	 */
	public void stop(boolean pararLectura) {
		bPararLectura = pararLectura;

		// Cancel any thread currently running a connection
		if (mConnectedBanda != null) {
			mConnectedBanda.cancel();
			mConnectedBanda = null;
		}

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

	}

	public void salirSistema() {
		// Setting the flag first keeps a later failure from sending an end notice while the app
		// closes.
		stop(true);
		mGestorLogica.salirSistema();
	}

	public void pararTimerIntento() {
		if (mTimerTry != null) {
			Log.e(TAG_CONTROLADOR_COMUNICACION_JAVA, "StopTimer");
			mTimerTry.cancel();
			mTimerTry = null;
		}
	}

	// DATOS BANDA

	public void volcarDatosLog(byte[] buffer, int offset, int nbytes) {

		mGestorLogica.volcarDatosLog(buffer, offset, nbytes);
	}

	public boolean conectarDispositivo(String devAddress) {
		// Opens a new socket when the address differs or nothing is connected. A repeat call for
		// the connected address reuses mSocket. A failed open leaves mSocket null, so isConnected
		// is false for every address, while deviceAdress keeps its old value.
		if (!TextUtils.equals(devAddress, deviceAdress) || (!estaConectado)) {
			Log.d(TAG_CONTROLADOR_COMUNICACION_JAVA, "entra aqui conectarDispositivo yuju");
			mSocket = BluetoothController.comprobarConectividadClassic(devAddress);
		}
		if (mSocket != null) {
			deviceAdress = devAddress;
			return true;
		} else {
			return false;
		}
	}

	public boolean isConnected(String devAddress) {
		// devAddress must be non-null, because equals is called on it.
		return devAddress.equals(deviceAdress) && mSocket != null;
	}

	public void tratarRRObtenido(ArrayList<PolarData> obtenerSerieRR, int HR) {
		mGestorLogica.guardarRRObtenido(obtenerSerieRR, HR);
	}

}
