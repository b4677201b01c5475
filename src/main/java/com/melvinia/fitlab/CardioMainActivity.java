/*
 * Cardio entry menu: the band button starts CardioPosicionActivity with device 0 under request
 * code 100, and a successful result is relayed to this screen's own caller. The back button
 * returns ok false without launching anything. The help button shows a popup with the helpscreen29
 * text, which b_cerrar hides again. Results go back by writing extras onto the intent that
 * launched this activity and passing it to setResult before finish.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

public class CardioMainActivity extends Activity2 {
	boolean state_posicion = false;
	boolean state_complete = false;
	
	Activity2 activity;
	TextView t_posicion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_cardio_main);
		generarPropaganda();
       
        // mostramos info
        title(this.getResources().getString(R.string.mnucardio));
        activity = this;
        
        // imagenes
        ((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
       
        // volver main menu
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { retorna(false, null); }
		});	
        			
        findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				
				TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior); 
				ItemsAyuda.setHelpText(activity, R.string.helpscreen29, t_ayuda_superior);
				}
		});		

		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
				}
		});
        
        loadFonts();
        botonesMenuInferior();       
	    
		// ========================================= BANDA =========================================
		findViewById(R.id.b_banda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(findViewById(android.R.id.content).getContext(), CardioPosicionActivity.class);
				intent.putExtra("device", 0);
				startActivityForResult(intent, 100);
			}
		});
	}
	
	/**
	 * state_complete latches to true the first time this runs with state_posicion set, and it is
	 * never reset here.
	 */
	public void checkComplete() {
		if(!state_complete)
			if(state_posicion)
				state_complete = true;
	}
			
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Only a RESULT_OK reply to request 100 whose ok extra is true is relayed; any other reply
		// leaves this screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				boolean ok = data.getBooleanExtra("ok", false);
				if(ok) {
					// rellenamos intent original y enviamos los datos de nuevo a la anterior actividad
					Intent intent = getIntent(); 
					
					// Missing int extras default to -1 and missing strings to null, and these
					// defaults are what the caller receives.
					intent.putExtra("ok", data.getBooleanExtra("ok", false));
					intent.putExtra("RR", data.getStringExtra("RR"));
					intent.putExtra("HR", data.getStringExtra("HR"));
					intent.putExtra("device", data.getIntExtra("device", -1));
					intent.putExtra("posicion", data.getIntExtra("posicion", -1));
					
					setResult(RESULT_OK, intent);
					finish();
				}
			}		
		}
	}    
	
	
	/**
	 * Unlike retorna, adds no bytes extra; both report RESULT_OK, with the outcome carried in ok.
	 */
	void retorna2(boolean s){
		Intent intent = getIntent();
		intent.putExtra("ok", s);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * From the back button bytes is null, so the caller gets ok false and a null bytes extra.
	 */
	void retorna(boolean s, byte [] bytes){
		Intent intent = getIntent();
		intent.putExtra("ok", s);
		intent.putExtra("bytes", bytes);
		setResult(RESULT_OK, intent);
		finish();
	}
}
