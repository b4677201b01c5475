/*
 * Second step of the settings flow: a weight picker built from three wheels (whole kilograms, one
 * tenths digit, and a fixed "Kg" label). The wheels are pre-set from the stored weight, read once
 * in onCreate from the first row of queryMisDatos. Moving on forwards the gender and birth-date
 * extras from the first step, plus the chosen weight, to the height step.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.melvinia.fitlabcardiocheck.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * My data activities. Weight selector.
 */
public class MisDatosAjustes2Activity extends Activity2 {
	
	/**
	 * Index 0 of the kilogram wheel is WEIGHT_INI, so index = kilograms - 40 and only 40 to 120 kg
	 * can be shown.
	 */
	static int WEIGHT_INI = 40;
	static int WEIGHT_END = 120;
	/**
	 * Static handle to the live instance, so the final step can finish this screen after saving.
	 */
	public static Activity activity;
	WheelView peso1;
	WheelView peso2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_mis_datos2);
		
		peso1 = (WheelView) findViewById(R.id.w_peso1);
		peso1.setVisibleItems(5);
		NumericWheelAdapter pesoAdapter = new NumericWheelAdapter(this, WEIGHT_INI, WEIGHT_END);
		pesoAdapter.setItemResource(R.layout.wheel_item_generic);
		pesoAdapter.setItemTextResource(R.id.wheel_item);
	    peso1.setViewAdapter(pesoAdapter);
	    peso1.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    
	    activity = this;
	    
	    peso2 = (WheelView) findViewById(R.id.w_peso2);
	    peso2.setVisibleItems(5);
	    // Each item's index equals its tenths digit, so getCurrentItem() is the digit itself.
	    ArrayWheelAdapter<String> peso2Adapter = new ArrayWheelAdapter<String>(this,new String[] {".0",".1",".2",".3",".4",".5",".6",".7",".8",".9"});
	    peso2Adapter.setItemResource(R.layout.wheel_item_generic);
		peso2Adapter.setItemTextResource(R.id.wheel_item);
	    peso2.setViewAdapter(peso2Adapter);
	    peso2.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    
	    WheelView peso3 = (WheelView) findViewById(R.id.w_peso3);
	    ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(this,new String[] {"Kg"});
	    txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		peso3.setViewAdapter(txtAdapter);
	    peso3.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    
	    loadFonts();
	    
	    db();
	    Cursor c = db.queryMisDatos();
	    c.moveToFirst();
	    String[] cols = c.getColumnNames();
	    float peso = c.getFloat(stringIsIn("peso",cols));
	    c.close();
	    int peso_int = (int) peso;
	    // Example: a stored 72.4 gives peso_int 72 and peso_decimales close to 4 (float error may
	    // give 3.9999), so the round on the next lines picks index 4, and the kilogram wheel gets
	    // 72 - 40 = 32.
	    float peso_decimales = (peso-peso_int)*10;
	    peso1.setCurrentItem(peso_int-WEIGHT_INI);
	    peso2.setCurrentItem(Math.round(peso_decimales));
	}

	public void click_atras(View v){
		finish();
	}
	
	public void click_siguiente(View v){
		Intent intent = new Intent(this, MisDatosAjustes3Activity.class);
		intent.putExtra("hombre_mujer", getIntent().getIntExtra("hombre_mujer", 0));
		intent.putExtra("fecha_nacimiento", getIntent().getStringExtra("fecha_nacimiento"));
		// Sent as a string such as "72.4", made from index + 40 and the tenths index; the final
		// step places this text into its SQL as a number.
		intent.putExtra("peso",peso1.getCurrentItem()+WEIGHT_INI+"."+peso2.getCurrentItem());
		startActivity(intent);
	}
	
}
