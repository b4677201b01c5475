/*
 * Third step of the settings flow: a whole-centimetre height wheel (140 to 230) beside a fixed
 * "cm" label wheel, pre-set from the stored altura. Moving on forwards the gender, birth date and
 * weight extras unchanged, and adds the chosen height as an int, to the goal step.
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
 * My data activities. Height selector.
 */
public class MisDatosAjustes3Activity extends Activity2 {
	
	/**
	 * Index 0 is HEIGHT_INI, so index = centimetres - 140; for example, 175 cm is index 35.
	 */
	static int HEIGHT_INI = 140;
	static int HEIGHT_END = 230;
	/**
	 * Static handle to the live instance, finished by the final step after saving.
	 */
	public static Activity activity;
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
	    
	    activity = this;
	    
	    WheelView alt3 = (WheelView) findViewById(R.id.w_alt3);
	    ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(this,new String[] {"cm"});
	    txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		alt3.setViewAdapter(txtAdapter);
	    alt3.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    
	    loadFonts();
	    
	    db();
	    Cursor c = db.queryMisDatos();
	    c.moveToFirst();
	    String[] cols = c.getColumnNames();
	    int altura = c.getInt(stringIsIn("altura",cols));
	    c.close();
	    // A stored height outside 140 to 230 gives an index outside the wheel's 0 to 90 range.
	    alt1.setCurrentItem(altura-HEIGHT_INI);
	}

	public void click_atras(View v){
		finish();
	}
	
	public void click_siguiente(View v){
		Intent intent = new Intent(this, MisDatosAjustes4Activity.class);
		intent.putExtra("hombre_mujer", getIntent().getIntExtra("hombre_mujer", 0));
		intent.putExtra("fecha_nacimiento", getIntent().getStringExtra("fecha_nacimiento"));
		intent.putExtra("peso",getIntent().getStringExtra("peso"));
		// Height travels as an int extra, while weight stays the string built by the weight step.
		intent.putExtra("altura",alt1.getCurrentItem()+HEIGHT_INI);
		startActivity(intent);
	}
	
}
