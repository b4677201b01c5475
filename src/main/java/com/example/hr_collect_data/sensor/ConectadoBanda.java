/*
 * Reads the sensor's byte stream from a connected Bluetooth socket, splits it into messages with
 * PolarMessageParser and passes each message's RR series and heart rate to
 * GestorComunicacionSensor. leerDatos loops until the manager reports it is no longer connected,
 * then calls salirSistema, or calls connectionLost if the stream throws. cancel drains pending
 * bytes and closes the stream and then the socket.
 */
package com.example.hr_collect_data.sensor;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ConectadoBanda {
	String TAG = (this.getClass().getName() + ".java");
	private BluetoothSocket mmSocket;
	private InputStream mmInStream;

	private GestorComunicacionSensor mLsp;
	private PolarMessageParser mPolarMessage;

	private static final int bufferSize = 4096;

	public ConectadoBanda(BluetoothSocket socket,
						  GestorComunicacionSensor lsp) {
		mmSocket = socket;
		mLsp = lsp;

		// If getInputStream fails the stream stays null, and cancel skips it.
		InputStream tmpIn = null;

		try {
			tmpIn = mmSocket.getInputStream();
		} catch (IOException e) {
		}

		mmInStream = tmpIn;
		mPolarMessage = new PolarMessageParser();

}
	byte[] mensaje = new byte[4];
	/**
	 * Uses a 16-byte window, reading until it is full and then parsing from its start. After a
	 * message of n bytes is consumed, the remaining 16 - n bytes move to the front and reading
	 * refills the window. Bytes that cannot be parsed are dropped 8 at a time.
	 */
	public void leerDatos() {

		byte buffer[] = new byte[16];


		int bytesleido = 0;
		int totalleido = 0;
		boolean salir = false;
		try {
			while (mLsp.EstaConectado() && !salir) {
				bytesleido = mmInStream.available();
				bytesleido = mmInStream.read(buffer, totalleido,
						buffer.length - totalleido);
				// Each chunk goes to the log as read, before any parsing.
				mLsp.volcarDatosLog(buffer,totalleido,bytesleido);
				totalleido = totalleido + bytesleido;
				Log.w(TAG, "Bytes leidos: "
						+ bytesleido);
				if (totalleido == buffer.length) {
					if(!mPolarMessage.isValid(buffer)){
						// With no message start in the window, the first 8 bytes are dropped, so
						// 16 kept bytes become 8.
						int index = mPolarMessage.findNextAlignment(buffer);
						if (index == -1) {
							Log.w(TAG, "Could not find any valid data. Drop data.");
							System.arraycopy(buffer, 8, buffer, 0, totalleido - 8);
							totalleido -= 8;
							continue;
						} else {
							Log.w(TAG, "Misaligned data. Found new message at " + index + ". Recovering...");
							// Bytes before the found start are discarded: for example, index 5
							// keeps 11 bytes, and a parsed 8-byte packet then leaves 3.
							totalleido = buffer.length - index;
							System.arraycopy(buffer, index, buffer, 0, totalleido);
							Log.w(TAG, "Misaligned data. Parsing");
							int lengthPacket = mPolarMessage.parseBuffer(buffer);

							// A packet longer than the kept bytes is parsed once the window is full
							// again; a failed parse drops at most the bytes kept.
							if (lengthPacket > 0 && lengthPacket <= totalleido) {
								Log.w(TAG, "Misaligned data. Parsing:"+lengthPacket);
								totalleido = totalleido - lengthPacket;
								System.arraycopy(buffer, lengthPacket, buffer, 0, totalleido);

								mLsp.tratarRRObtenido(mPolarMessage.obtenerSerieRR(), mPolarMessage.getHeartRate());
							}else if (lengthPacket < 0) {
								Log.w(TAG, "Misaligned data. Parsing Fail");
								// For example, 11 kept bytes become 3; the max stops the count
								// from going below zero.
								totalleido = Math.max(totalleido - 8, 0);
								System.arraycopy(buffer, 8, buffer, 0, totalleido);
							}
							continue;
						}
					} else {
						Log.w(TAG, "Aligned Data. Parsing");

						// A result of zero or less drops 8 bytes (16 become 8), and reading
						// resumes.
						int lengthPacket = mPolarMessage.parseBuffer(buffer);
						if (lengthPacket > 0) {
							Log.w(TAG, "Aligned Data. Parsing:"+lengthPacket);
							totalleido = totalleido - lengthPacket;
							System.arraycopy(buffer, lengthPacket, buffer, 0, totalleido);
							mLsp.tratarRRObtenido(mPolarMessage.obtenerSerieRR(), mPolarMessage.getHeartRate());
						} else {
							Log.w(TAG, "Aligned Data. Parsing Fail");

							totalleido = totalleido - 8;
							System.arraycopy(buffer, 8, buffer, 0, totalleido);
						}

					}
				}
			}
			mLsp.salirSistema();

		} catch (IOException e) {

			Log.e("ConectadoBanda.java", "Perdida Repentina:"+e.getMessage());
			mLsp.connectionLost();
		}

	}

	/**
	 * Reads and discards whatever is already available, at most bufferSize bytes per read, then
	 * closes the stream and the socket, setting each to null so a second call skips it.
	 */
	public void cancel() {

		try {
			if (mmInStream != null) {
				byte[] bufferResiduo = new byte[bufferSize];
				Log.d(TAG, "CANCELING");
				int cantLeida = 0;
				int cantResiduo = 0;

				cantResiduo = mmInStream.available();
				while (cantResiduo > 0) {
					if (cantResiduo <= bufferSize) {
						cantLeida = mmInStream.read(bufferResiduo, 0,
								cantResiduo);

					} else {
						cantLeida = mmInStream.read(bufferResiduo, 0, bufferSize);
					}
					cantResiduo = mmInStream.available();
				}

				mmInStream.close();
				mmInStream = null;
			}
			if (mmSocket != null) {
				mmSocket.close();
				mmSocket = null;
			}

		} catch (IOException e) {
			// The socket is closed even when draining or closing the stream failed.
			try {
				if (mmSocket != null)
					mmSocket.close();
			} catch (IOException e2) {
			}
		} catch (NullPointerException e) {
            Log.e(TAG, "Exception cancel");
        }

		Log.d(TAG, "Cancel ok");
	}

	/**
	 * The drain chunk size cancel uses, 4096 bytes.
	 */
	public int getValorSize() {
		return bufferSize;
	}

}
