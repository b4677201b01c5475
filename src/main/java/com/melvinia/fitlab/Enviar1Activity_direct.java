/*
 * Sets up the shared send layout with the share title and a database connection. When a RESULT_OK
 * with request code 2 comes back, it returns the received "situacion" string to its own caller and
 * closes.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

public class Enviar1Activity_direct extends Activity2 {
	TextView e_user, e_pswd;
	Activity2 activity;

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_enviar1);		generarPropaganda();
		loadFonts();

		//Menú
		botonesMenuInferior();
		title(getResources().getString(R.string.shareevaluation));

		db();

		final String sql = "select * from seguimiento where IdSeguimiento=1";
		final Cursor c = db.db.rawQuery(sql, null);
		c.moveToFirst();
		c.close();


		activity = this;

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 2 with RESULT_OK is forwarded; any other result leaves the screen
		// open.
		if (resultCode == RESULT_OK && requestCode==2) {
			final String s = intent.getStringExtra("situacion");
			retorna(s);
		}
	}

	/**
	 * Puts the string on the intent that started this activity and returns that intent as the OK
	 * result.
	 */
	void retorna(String s){
		final Intent intent = getIntent();
		intent.putExtra("situacion", s);
		setResult(RESULT_OK, intent);
		finish();
	}


}
