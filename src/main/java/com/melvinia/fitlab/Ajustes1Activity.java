/*
 * Settings screen that loads the stored user and password columns into two fields. On validation
 * it either clears the stored credentials, or saves the user with a bcrypt hash and starts
 * PostTaskAjustes. The profile button opens MisDatosAjustesActivity with request code 2. A
 * successful return from it forwards its situacion extra to this screen's caller and closes this
 * screen.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import org.mindrot.jbcrypt.BCrypt;
import com.melvinia.fitlabcardiocheck.R;

import java.net.MalformedURLException;
import java.net.URL;

public class Ajustes1Activity extends Activity2{
	public static final boolean connect_ok = false;
	Activity2 activity;
	private EditText e_user, e_pswd, e_mac;
	static Activity Act; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_ajustes1);


		
		
		loadFonts();
		botonesMenuInferior(activity.AJUSTES);
		title(getResources().getString(R.string.tabsettings));
		generarPropaganda();
		findViewById(R.id.b_atras).setVisibility(View.INVISIBLE);
		
		// The help listener uses activity, which is assigned further down in onCreate before any
		// click can run.
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
		    	TextView t_ayuda_superior = (TextView)findViewById(R.id.t_ayuda_superior);
		    	ItemsAyuda.setHelpText(activity, R.string.helpscreen75, t_ayuda_superior);			}
		});		
		
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
				
				
			}
		});	
		
		e_user = (EditText)findViewById(R.id.e_user);
		e_pswd = (EditText)findViewById(R.id.e_pswd);
		db();
		String sql = "select usuario,password, mac from "
				+"misdatos";
		// Fills the fields from the misdatos rows; when there are several rows, the last one wins.
		Cursor c = db.db.rawQuery(sql, null);
		c.moveToFirst();
			
		if (c.moveToFirst()) {
     		do {
     		e_user.setText(c.getString(0));
     		e_pswd.setText(c.getString(1));
     	} while(c.moveToNext());
			}
		
		activity = this;
		Act = this;
		
		View v_perfilusuario = findViewById(R.id.b_perfilusuario);
		v_perfilusuario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), MisDatosAjustesActivity.class);
				startActivityForResult(intent, 2);
			}
		});	
	
		View v_validar = findViewById(R.id.b_validar);
		v_validar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					
					// An empty user or password wipes the stored credentials and resets IdUsuario
					// to 0, which makes the bottom menu route to login.
					if (e_pswd.getText().toString().equals("") || e_user.getText().toString().equals("")) {
						String sql = "update "
								+"misdatos set usuario='', password='', IdUsuario=0" ;
		            	db.db.execSQL(sql);
					} else {
					String pswd = e_pswd.getText().toString();
					// Cost 11 produces the prefix $2a$11$, which bCryptUser strips together with
					// the salt.
					String hash = bCryptUser(pswd, 11, e_user.getText().toString());
					

					
					
						
							String sql = "update "
									+"misdatos set usuario=?, password=?" ;
			            	db.db.execSQL(sql, new Object[]{e_user.getText().toString(), hash});
			           
			            	new PostTaskAjustes(activity).execute(new URL("https://app.example"));
						
					}
					
				
				} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			}
		});		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 2, the profile screen, is handled, and results other than RESULT_OK are
		// ignored.
		if (resultCode != RESULT_OK) return;
		if (requestCode == 2) {
			String situacion = intent.getStringExtra("situacion");
			retorna(situacion);
		}
	}
	
	void retorna(String situacion){
		Intent intent = getIntent();
		intent.putExtra("situacion", situacion);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Builds a fixed salt from the user name, so the same user and password always give the same
	 * hash. Each pass appends one fixed character and one user character, cycling through both;
	 * for user "ana" the salt continues sa, en, ba, 1a. substring(29) removes the 7-character
	 * $2a$11$ prefix and the 22 salt characters, leaving only the hash part.
	 */
	String bCryptUser(String pass, int cost, String user){
		String chars = "seb1althp4otlra2";
		String salt = "$2a" + "$" + cost + "$";
		// 22 salt characters, interleaving the fixed chars with the user name
		for (int i = 0, cont_user = 0, cont_chars = 0;  i < 22; i++ ){
			salt += chars.charAt(cont_chars++) + "" + user.charAt(cont_user++);
			if (cont_chars == chars.length()) cont_chars = 0;
			if (cont_user == user.length()) cont_user = 0;
		}
		return BCrypt.hashpw(pass, salt).substring(29);

	}
	
}
