/*
 * Lets the user pick a time from a wheel filled with getTiemposArray and returns the chosen string
 * as the extra "tiempo" with RESULT_OK. Back finishes without a result, and the help button opens
 * the shared popup with its own help text.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class Tiempo1Activity extends Activity2{
	Activity2 activity;
	WheelView tiempo;
	String[] tiempos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_tiempo1);
		
		generarPropaganda();
		title(getResources().getString(R.string.timetitle));
		botonesMenuInferior();
		activity= this;
		
		// Kept in a field because the accept listener indexes it with the wheel's current item, so
		// the adapter and that lookup must use this same array.
		tiempos = getTiemposArray();
		tiempo = (WheelView)findViewById(R.id.w_tiempo);
		ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(this, tiempos);
		// Each wheel row inflates wheel_item_generic and puts its text into the view wheel_item.
		txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		tiempo.setViewAdapter(txtAdapter);
		tiempo.setBackgroundResource(R.drawable.fondo_wheel_interior);  
		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		loadFonts();
		
		findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// getCurrentItem is a position in the adapter's array, which is tiempos itself, so
				// the index maps straight to the shown string.
				retorna(tiempos[tiempo.getCurrentItem()]);
			}
		});
		
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView)findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen18, t_ayuda_superior);
			}
		});
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});
	}
	
	void retorna(String s) {
		// Reuses the launching intent, so the caller gets back its own extras alongside "tiempo".
		Intent intent = getIntent();
		intent.putExtra("tiempo", s);
		setResult(RESULT_OK, intent);
		finish();
	}
}
