/*
 * Third step of the wizard, where the user picks a height in centimetres on one wheel beside a
 * fixed "cm" label. Next copies the sex, birth date and weight extras it received and adds
 * "altura" as an int before starting MisDatos4Activity. The static activity field is set so the
 * final step can close this screen.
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

public class MisDatos3Activity extends Activity2 {

	/**
	 * Height range in centimetres. Wheel index 0 is 140, so the height is the index plus
	 * HEIGHT_INI.
	 */
	static int HEIGHT_INI = 140 ;
	static int HEIGHT_END = 230;
	WheelView alt1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_mis_datos3);

		alt1 = (WheelView) findViewById(R.id.w_alt1);
		alt1.setVisibleItems(5);
		NumericWheelAdapter altAdapter = new NumericWheelAdapter(this, HEIGHT_INI, HEIGHT_END);
		altAdapter.setItemResource(R.layout.wheel_item_generic);
		altAdapter.setItemTextResource(R.id.wheel_item);
		alt1.setViewAdapter(altAdapter);
		alt1.setBackgroundResource(R.drawable.fondo_wheel_interior);
		// Index 20 preselects 160 cm.
		alt1.setCurrentItem(20);
		// Static handle that MisDatos4Activity uses to finish this screen once the data is saved.
		activity=this;
		
		WheelView alt3 = (WheelView) findViewById(R.id.w_alt3);
		ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(this, new String[] {"cm"});
		txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		alt3.setViewAdapter(txtAdapter);
		alt3.setBackgroundResource(R.drawable.fondo_wheel_interior);
		
		loadFonts();
	}
	
	/**
	 * Going back starts a fresh MisDatos2Activity. That screen clears the misdatos table again
	 * when it is created.
	 */
	public void click_atras(View v) {	
		Intent intent = new Intent(this, MisDatos2Activity.class);
		startActivity(intent);	
	}

	public void click_siguiente(View v) {
		Intent intent = new Intent(this, MisDatos4Activity.class);
		intent.putExtra("hombre_mujer", getIntent().getIntExtra("hombre_mujer", 0));
		intent.putExtra("fecha_nacimiento", getIntent().getStringExtra("fecha_nacimiento"));
		intent.putExtra("peso", getIntent().getStringExtra("peso"));
		// Unlike weight, height is sent as an int. Index 35 gives 175.
		intent.putExtra("altura", alt1.getCurrentItem()+HEIGHT_INI);
		startActivity(intent);
	}

	public static Activity activity;
}
