/*
 * Opens the DBFitLabCardioCheck database for writing and creates its tables as soon as it is
 * constructed.
 */
package com.melvinia.fitlab;

import android.content.Context;

public class AndroidBaseDatos {
	
	public AndroidBaseDatos(Context contexto, String op) {
		
		TablasSQLiteHelper tdbh = new TablasSQLiteHelper(contexto, "DBFitLabCardioCheck", null, 1);
		tdbh.getWritableDatabase();
		tdbh.crearTablas();
	}
	
}
