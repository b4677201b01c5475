package com.melvinia.fitlab;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.melvinia.fitlabcardiocheck.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Scans for an unpaired device named "Polar iWL", opens an RFCOMM connection to it, then reads
 * fixed-format frames from it.
 */
public class WelcomeBT extends Activity2 {

	String TAG = "WelcomeBT";
	static BluetoothAdapter miAdaptadorBT;
	static BluetoothDevice devicePolar;
	static BluetoothSocket miSocket = null;
	conectarDispositivo miConectarDispositivo = new conectarDispositivo();
	leerDispositivo miLeerDispositivo = new leerDispositivo();

	String MAC_DISPOSITIVO;
	/**
	 * Well-known Serial Port Profile UUID used for RFCOMM connections.
	 */
	UUID miUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		maximizeScreen();
		
		setContentView(R.layout.activity_welcome);

		generarPropaganda();

		loadFonts();

		miAdaptadorBT = BluetoothAdapter.getDefaultAdapter();
		miAdaptadorBT.enable();
		

		if (miAdaptadorBT.isDiscovering()) {
			miAdaptadorBT.cancelDiscovery();
		}
		 // Any scan already running is cancelled first, so this call always starts a fresh one.
		 miAdaptadorBT.startDiscovery();

		// Se registra el evento Descubrimiento de dispositivo remoto
		IntentFilter intentFilter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		// The same receiver handles both device-found and discovery-finished. It unregisters
		// itself when discovery finishes.
		this.registerReceiver(mReceiver, intentFilter);

		// Se registra el evento Cambio de estado del descubrimiento
		intentFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// enable() is asynchronous: when Bluetooth was off, discovery starts once it is on.
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		this.registerReceiver(mReceiver, intentFilter);

		miAdaptadorBT = BluetoothAdapter.getDefaultAdapter();

	}

	// Create a BroadcastReceiver for ACTION_FOUND
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Cuando se encuentra un nuevo dispositivo
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Se recupera el objeto BluetoothDevice del intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped. If several matching devices are found, the last one
				// seen is kept.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if("Polar iWL".equals(device.getName()))
					{   
						devicePolar=device;
						MAC_DISPOSITIVO=devicePolar.getAddress();
					
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
			
				// Discovery has ended: this stops listening, closes the screen and starts the
				// connection attempt. An AsyncTask can be executed only once, and unregistering
				// here keeps a second finished event from calling execute again.
				unregisterReceiver(this);
				finish();
				miAdaptadorBT = BluetoothAdapter.getDefaultAdapter();
				// Without a "Polar iWL" found there is no address to connect to.
				if (MAC_DISPOSITIVO != null)
			miConectarDispositivo.execute();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
				miAdaptadorBT.startDiscovery();
			}
		}
	};

	public void click_iniciar_test(View v) {
		Intent intent = new Intent(this, EvaluacionesActivity.class);
		startActivity(intent);

	}

	/**
	 * Returns "finalizada" if cancelled, "fallida" if the socket cannot be created or connected,
	 * and null on success.
	 */
	private class conectarDispositivo extends AsyncTask<Void, String, String> {
		private BluetoothSocket SKtemporal;
		private String conexion;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... arg0) {

			if (isCancelled()) {
				conexion = "finalizada";
				return "finalizada";
			} else {
				miAdaptadorBT = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice dispositivo = miAdaptadorBT
						.getRemoteDevice(MAC_DISPOSITIVO);
				SKtemporal = null; // Por si salta una execpción al crear el
				// socket
				try {
					SKtemporal = dispositivo
							.createRfcommSocketToServiceRecord(miUUID);
				} catch (IOException e) {
				}
				miSocket = SKtemporal; // Si se ha creado bien, se le asigna el
				// socket a la variable global
				if (miSocket != null) {
					miAdaptadorBT.cancelDiscovery(); // Nos aseguramos de que
					// el adaptador
					// Bluetooth ya no
					// está más en
					// modo descubrimiento

					try {
						miSocket.connect();
					} catch (IOException e) {
						SKtemporal = null; // Anulamos el socket al haber
						// excepción
						if (miSocket != null) { // Se cierra el socket tras
							// el fallo de conexión
							try {
								miSocket.close();
								miSocket = null;
							} catch (IOException e1) {
							}
						}
						conexion = "fallida";
						return "fallida";
					}
					conexion = null;
					// Si el socket por algún casual no se ha creado bien, se
					// cancela la conexión
				} else {
					conexion = "fallida";
					return "fallida";
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... arg0) {
		}

		@Override
		protected void onPostExecute(String result) {

			// Reading starts only after a successful connection, when conexion is null.
			if (conexion != "finalizada" && conexion != "fallida") {
				miLeerDispositivo.execute();

			}

		}

		protected void onCancelled() {
			super.onCancelled();

			SKtemporal = null;
			if (miSocket != null) {
				try {
					miSocket.close();
					miSocket = null;
				} catch (IOException e1) {
				}
			}
			miConectarDispositivo = null;

		}

	}

	private class leerDispositivo extends AsyncTask<Void, byte[], String> {
		private String conexion;

		private InputStream miInStream;

		private InputStream temporalIn = null;
		private boolean ejecutandose = true;

		/**
		 * Frame layout: STX(2), message id 0x26, DLC 0x37, 0x37 = 55 payload bytes, checksum,
		 * ETX(3). That totals 60 bytes, which fits in the 1024-byte buffer.
		 */
		private int STX = 2, MSGID = 0x26, DLC = 0x37, ETX = 3;

		private byte[] buffer = new byte[1024];

		private int currentByte = 0, bufferIndex = 0, payloadBytesRemaining;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				temporalIn = miSocket.getInputStream();
			} catch (IOException e) {
			}
			miInStream = temporalIn;

			while (ejecutandose) {
				if (isCancelled()) {
					ejecutandose = false;
					conexion = "finalizada";
					return "finalizada";
				} else {
					// Se lee un carácter del socket de Bluetooth
					try {
						// Each frame is assembled from index 0. A header or ETX mismatch discards
						// the partial frame and resumes the search for STX.
						bufferIndex = 0;

						// Bytes are discarded until STX arrives; the end of the stream ends the
						// reading as a read error does.
						while ((currentByte = miInStream.read()) != STX) {
							if (currentByte == -1)
								throw new IOException("end of stream");
						} // Read until Start Of TeXt.
						buffer[bufferIndex++] = (byte) currentByte;

						// Read the MessageID
						if ((currentByte = miInStream.read()) != MSGID)
							continue;
						buffer[bufferIndex++] = (byte) currentByte;

						// Read the DLC
						if ((currentByte = miInStream.read()) != DLC)
							continue;
						buffer[bufferIndex++] = (byte) currentByte;

						// Read as many bytes as there are in the payload of
						// the message.
						payloadBytesRemaining = currentByte; // DLC indicates
						// the number of
						// bytes in the
						// message's
						// payload.
						while (payloadBytesRemaining-- > 0)
							buffer[bufferIndex++] = (byte) (currentByte = miInStream
									.read());

						// Read the checksum
						buffer[bufferIndex++] = (byte) (currentByte = miInStream
								.read());

						// Read the End Of TeXt.
						if ((currentByte = miInStream.read()) != ETX)
							continue;
						buffer[bufferIndex++] = (byte) currentByte;

						// The same array is published for every frame, and the next frame
						// overwrites it. Consumers must copy it before the next read.
						publishProgress(buffer);

					} catch (IOException e) {
						// A read error ends the loop and reports "Perdida".
						ejecutandose = false;
						conexion = "Perdida";
						return "Perdida";
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(byte[]... buff) {
			super.onProgressUpdate(buff);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (conexion != "finalizada") {

			}

		}

		/**
		 * Stops the read loop and closes the shared static socket.
		 */
		protected void onCancelled() {
			super.onCancelled();
			ejecutandose = false;
			miInStream = null;
			temporalIn = null;
			if (miSocket != null) {
				try {
					miSocket.close();
					miSocket = null;
				} catch (IOException e1) {
				}
			}
			miLeerDispositivo = null;

		}
	}

}
