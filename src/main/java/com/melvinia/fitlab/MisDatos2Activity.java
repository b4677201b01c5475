/*
 * Second step of the personal-data wizard, where the user picks a weight from an integer wheel, a
 * one-decimal wheel and a fixed "Kg" label. When the screen is created it deletes every row of the
 * misdatos table. Next carries the sex and birth-date extras forward and adds "peso" as text
 * before starting MisDatos3Activity. The static activity field lets the last step close this
 * screen.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvinia.fitlabcardiocheck.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MisDatos2Activity extends Activity2 {

	/**
	 * Weight range in kilograms for the integer wheel. Index 0 shows 40, so a wheel index is
	 * turned back into kilograms by adding WEIGHT_INI.
	 */
	static int WEIGHT_INI = 40;
	static int WEIGHT_END = 120;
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
		// Index 30 plus WEIGHT_INI 40 preselects 70 kg.
		peso1.setCurrentItem(30);
		// Keeps a static handle so MisDatos4Activity can finish this screen after saving.
		activity=this;
		
		peso2 = (WheelView) findViewById(R.id.w_peso2);
		peso2.setVisibleItems(5);
		ArrayWheelAdapter<String> peso2Adapter = new ArrayWheelAdapter<String>(this, 
				new String[] {".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"});
		peso2Adapter.setItemResource(R.layout.wheel_item_generic);
		peso2Adapter.setItemTextResource(R.id.wheel_item);
		peso2.setViewAdapter(peso2Adapter);
		peso2.setBackgroundResource(R.drawable.fondo_wheel_interior);
		
		WheelView peso3 = (WheelView) findViewById(R.id.w_peso3);
		ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(this, new String[] {"Kg"});
		txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		peso3.setViewAdapter(txtAdapter);
		peso3.setBackgroundResource(R.drawable.fondo_wheel_interior);
		
		loadFonts();
		
		// Every visit to this screen removes all stored misdatos rows, so the wizard has to reach
		// the save step to leave a profile behind.
		db();
		String sql="delete from misdatos";
		db.db.execSQL(sql);
	}
	
	/**
	 * Back starts the first step as a new activity instead of finishing this one.
	 */
	public void click_atras(View v) {	
		Intent intent = new Intent(this, MisDatosActivity.class);
		startActivity(intent);	
	}
	
	public void click_siguiente(View v) {
		Intent intent = new Intent(this, MisDatos3Activity.class);
		intent.putExtra("hombre_mujer", getIntent().getIntExtra("hombre_mujer", 0));
		intent.putExtra("fecha_nacimiento", getIntent().getStringExtra("fecha_nacimiento"));
		// Builds the weight as text. With integer index 30 and decimal index 5 it gives "70.5".
		intent.putExtra("peso", (peso1.getCurrentItem()+WEIGHT_INI)+"."+peso2.getCurrentItem());
		startActivity(intent);
	}
	
	public static Activity activity;

	
}
