/*
 * Lets the user pick a recording duration from a wheel of minute labels and returns the chosen
 * position to the caller. The wheel starts at the index passed in the duracion_registro_ind extra,
 * or 0 if that extra is absent. Accept sends the current index back under the same key with
 * RESULT_OK, while back only finishes.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melvinia.fitlabcardiocheck.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DuracionRegistroActivity extends Activity2 {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_duracion_registro);

		generarPropaganda();

		loadFonts();

		botonesMenuInferior();
		title(getResources().getString(R.string.registerduration));

		// WHEEL
		String[] TIEMPOS = getMinutos();
		WheelView wheel = (WheelView) findViewById(R.id.w_tiempo);
		ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(
				this, TIEMPOS);
		txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		wheel.setViewAdapter(txtAdapter);
		wheel.setBackgroundResource(R.drawable.fondo_wheel_interior);
		wheel.setCurrentItem(getIntent().getIntExtra("duracion_registro_ind", 0));
		
		ImageButton ie = (ImageButton) findViewById(R.id.b_evaluaciones);
		ie.setImageResource(R.drawable.evaluaciones_off);
		
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WheelView wheel = (WheelView) findViewById(R.id.w_tiempo);
				retorna(wheel.getCurrentItem());
			}
		});


	}

	/**
	 * Reuses the launching intent as the result, so every extra it carried goes back too, with
	 * duracion_registro_ind replaced by the new index.
	 */
	void retorna(int ind){
		Intent returnIntent = getIntent();
		returnIntent.putExtra("duracion_registro_ind", ind);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
}
