/*
 * First step of the settings flow: gender is chosen with two buttons and the birth date with day,
 * month and year wheels, all pre-set from the stored misdatos row. The gender buttons act as a
 * radio pair: selecting one clears the other, and pressing the selected one does nothing. Moving
 * on passes gender (0 or 1) and the date as "year-month-day" to the weight step; the later steps
 * carry these values forward to the final save.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvinia.fitlabcardiocheck.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * My data activities. Birth date selector.
 */
public class MisDatosAjustesActivity extends Activity2 {
	
	/**
	 * Index 0 of the year wheel is YEAR_INI; for example, 1985 is index 65.
	 */
	static int YEAR_INI = 1920;
	static int YEAR_END = 2010;
	/**
	 * act and activity both point at this instance; the final step finishes it through activity.
	 */
	public static Activity act;
	public static Activity activity;
	WheelView fecha1;
	WheelView fecha2;
	WheelView fecha3;
	boolean state_hombre = false;
	boolean state_mujer = false;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_mis_datos);
		
		act = this;
		activity = this;
		
		// This local db shadows the inherited name, so the query and close below use this helper.
		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		db();
		Cursor c = db.queryMisDatos();
	    c.moveToFirst();
	    String[] cols = c.getColumnNames();
	    // Gender is read as text and parsed; a non-numeric value throws NumberFormatException.
	    int hombre_mujer = Integer.parseInt(c.getString(stringIsIn("hombre_mujer",cols)));
	    String fecha_nacimiento = c.getString(stringIsIn("fecha_nacimiento",cols));
	    c.close();
	    db.close();
	    // Expects year-month-day separated by dashes: "1985-3-7" gives dia 7, mes 3, any 1985;
	    // fewer than three parts throws ArrayIndexOutOfBoundsException.
	    String [] fecha_nacimiento_array = fecha_nacimiento.split("-");
	    int dia = Integer.parseInt(fecha_nacimiento_array[2]);
	    int mes = Integer.parseInt(fecha_nacimiento_array[1]);
	    int any = Integer.parseInt(fecha_nacimiento_array[0]);
	    
	    Button boto;
		// Both flags start false, so the toggle always sets the chosen one true and its inner
		// branch runs; 0 selects the male button and any other value the female one.
		if(hombre_mujer == 0)
		{
			state_hombre = !state_hombre;
			boto = (Button) findViewById(R.id.b_hombre);
			if(state_hombre){
				boto.setBackgroundResource(R.drawable.boto_hombre_on);
				boto.setTextColor(Color.WHITE);
				state_mujer=false;
				Button boto1 = (Button) findViewById(R.id.b_mujer);
				boto1.setBackgroundResource(R.drawable.boto_mujer_off);
				boto1.setTextColor(Color.parseColor("#545554"));
			}
		}
		else
		{
			state_mujer = !state_mujer;
			boto = (Button) findViewById(R.id.b_mujer);
			if(state_mujer)
			{
				boto.setBackgroundResource(R.drawable.boto_mujer_on);
				boto.setTextColor(Color.WHITE);
				state_hombre=false;
				Button boto1 = (Button) findViewById(R.id.b_hombre);
				boto1.setBackgroundResource(R.drawable.boto_hombre_off);
				boto1.setTextColor(Color.parseColor("#545554"));
			}
		}
		
		fecha1 = (WheelView) findViewById(R.id.w_fecha1);
		fecha1.setVisibleItems(5);
		// The day wheel offers 1 to 31 for every month; index = day - 1.
		NumericWheelAdapter fechaAdapter1 = new NumericWheelAdapter(this, 1,31);
		fechaAdapter1.setItemResource(R.layout.wheel_item_generic);
		fechaAdapter1.setItemTextResource(R.id.wheel_item);
	    fecha1.setViewAdapter(fechaAdapter1);
	    fecha1.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    fecha1.setCurrentItem(dia-1);
	    
	    fecha2 = (WheelView) findViewById(R.id.w_fecha2);
	    fecha2.setVisibleItems(5);
	    // Twelve localized month names; index = month - 1.
	    ArrayWheelAdapter<String> fecha2Adapter = new ArrayWheelAdapter<String>(this,new String[] {getResources().getString(R.string.january), getResources().getString(R.string.february), getResources().getString(R.string.march), getResources().getString(R.string.april), getResources().getString(R.string.may), getResources().getString(R.string.june), getResources().getString(R.string.july), getResources().getString(R.string.august), getResources().getString(R.string.september), getResources().getString(R.string.october), getResources().getString(R.string.november), getResources().getString(R.string.december)});
	    fecha2Adapter.setItemResource(R.layout.wheel_item_generic);
	    fecha2Adapter.setItemTextResource(R.id.wheel_item);
	    fecha2.setViewAdapter(fecha2Adapter);
	    fecha2.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    fecha2.setCurrentItem(mes-1);
	    
	    fecha3 = (WheelView) findViewById(R.id.w_fecha3);
	    NumericWheelAdapter fechaAdapter3 = new NumericWheelAdapter(this, YEAR_INI, YEAR_END);
	    fechaAdapter3.setItemResource(R.layout.wheel_item_generic);
	    fechaAdapter3.setItemTextResource(R.id.wheel_item);
	    fecha3.setViewAdapter(fechaAdapter3);
	    fecha3.setBackgroundResource(R.drawable.fondo_wheel_interior);
	    fecha3.setCurrentItem(any-YEAR_INI);

		loadFonts();
		
		findViewById(R.id.b_hombre).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Pressing the already selected button leaves both states unchanged.
	        	if(!state_hombre)
	        	{
	        		state_hombre = !state_hombre;
	        		Button boto = (Button) findViewById(R.id.b_hombre);
	        		if(state_hombre){
	        			boto.setBackgroundResource(R.drawable.boto_hombre_on);
	        			boto.setTextColor(Color.WHITE);
	        			state_mujer=false;
	        			Button boto1 = (Button) findViewById(R.id.b_mujer);
	        			boto1.setBackgroundResource(R.drawable.boto_mujer_off);
	        			boto1.setTextColor(Color.parseColor("#545554"));
        			}
	        	}
	        }
	    });
		findViewById(R.id.b_mujer).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if(!state_mujer)
	        	{
	        		state_mujer = !state_mujer;
	        		Button boto = (Button) findViewById(R.id.b_mujer);
	        		if(state_mujer){
	        			boto.setBackgroundResource(R.drawable.boto_mujer_on);
	        			boto.setTextColor(Color.WHITE);
	        			state_hombre=false;
	        			Button boto1 = (Button) findViewById(R.id.b_hombre);
	        			boto1.setBackgroundResource(R.drawable.boto_hombre_off);
	        			boto1.setTextColor(Color.parseColor("#545554"));
        			}
	        	}
	        }
	    });
	}
	
	public void click_aceptar(View v){
		dialog.dismiss();
	}

	public void click_atras(View v){
		finish();
	}
	
	public void click_siguiente(View v){
		// onCreate always selects one gender, so this check passes once onCreate has run.
		if(state_hombre||state_mujer)
		{	
			Intent intent = new Intent(this, MisDatosAjustes2Activity.class);
			intent.putExtra("hombre_mujer", (state_hombre?0:1));
			// Example: day, month and year indexes 6, 2 and 65 give "1985-3-7"; month and day are
			// not zero-padded, in the same form onCreate splits.
			intent.putExtra("fecha_nacimiento",(fecha3.getCurrentItem()+YEAR_INI)+"-"+(fecha2.getCurrentItem()+1)+"-"+(fecha1.getCurrentItem()+1));
			startActivity(intent);
		}
	}
	
	/**
	 * Parses s strictly as MM/dd/yyyy; with leniency off, out-of-range fields such as month 13 or
	 * day 32 are rejected. A ParseException or IllegalArgumentException gives false.
	 */
	static boolean isValidDate(String s) {
		  boolean valid = false;
		  String formatString = "MM/dd/yyyy";
		  try {
			  SimpleDateFormat format = new SimpleDateFormat(formatString);
			  format.setLenient(false);
			  format.parse(s);
			  valid = true;
		  } catch (ParseException e) {
		    valid = false;
		  } catch (IllegalArgumentException iae) {
		    valid = false;
		  }
		  return valid;
	}
	
}
