/*
 * Remembers the last band's address in private shared preferences and writes each session to two
 * files created in the same folder at the first write. One file holds text lines and the other
 * holds raw bytes, and both share a name taken from the local time to the second. cerrarFichero
 * closes both streams and nulls them, so the next write starts a new pair of files. The write
 * methods and cerrarFichero are synchronized, so writes from different threads take turns on the
 * shared streams. Failures are logged and never thrown to the caller.
 */
package com.example.hr_collect_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers the last band's address and writes the data file of a session (RR values as
 * "time;rr" lines, raw bytes beside it) under a folder of the app's storage.
 */
public class ControladorModelo {

	private static final String TAG = "ControladorModelo.java";
	private static final String PREFS = "hr_collect_data";
	private static final String KEY_ULTIMO = "ultimoDispositivo";

	private File carpeta;
	private FileOutputStream ficheroRR;
	private FileOutputStream ficheroRaw;

	public ControladorModelo(Context ctx, String directorio) {
		// getExternalFilesDir returns null when shared storage is not available, so the app's
		// internal files directory is used instead.
		File base = ctx.getExternalFilesDir(null);
		if (base == null)
			base = ctx.getFilesDir();
		carpeta = new File(base, directorio);
	}

	public static String obtenerUltimoDispostivoConectado(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ULTIMO, null);
	}

	public static void actualizarUltimoDispositivoConectado(Context ctx, String address) {
		// commit() writes at once and blocks, so a read straight after this call sees the new
		// address; its boolean result is ignored.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ULTIMO, address).commit();
	}

	public static void borrarUltimoDispostivoConectado(Context ctx) {
		SharedPreferences.Editor ed = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		ed.remove(KEY_ULTIMO).commit();
	}

	/** The files of a session are opened at its first value; cerrarFichero ends the session. */
	private void abrirFicheros() throws IOException {
		if (ficheroRR == null) {
			carpeta.mkdirs();
			String nombre = "HR_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			ficheroRR = new FileOutputStream(new File(carpeta, nombre + ".txt"));
			ficheroRaw = new FileOutputStream(new File(carpeta, nombre + ".raw"));
		}
	}

	public synchronized void volcarDatosRaw(byte[] buffer, int offset, int nbytes) {
		try {
			abrirFicheros();
			// abrirFicheros runs before this check, so even a call with nbytes 0 opens the
			// session's files.
			if (nbytes > 0)
				ficheroRaw.write(buffer, offset, nbytes);
		} catch (IOException e) {
			Log.e(TAG, "volcarDatosRaw: " + e.getMessage());
		}
	}

	public synchronized void guardarRRObtenido(int rr, long time) {
		try {
			abrirFicheros();
			// A value of 812 ms at time 1700 is written as the line "1700;812".
			ficheroRR.write((time + ";" + rr + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "guardarRRObtenido: " + e.getMessage());
		}
	}

	public synchronized void cerrarFichero() {
		try {
			if (ficheroRR != null)
				ficheroRR.close();
			if (ficheroRaw != null)
				ficheroRaw.close();
		} catch (IOException e) {
			Log.e(TAG, "cerrarFichero: " + e.getMessage());
		}
		// The streams are nulled even when a close throws, so the next write always opens a fresh
		// pair of files.
		ficheroRR = null;
		ficheroRaw = null;
	}
}
