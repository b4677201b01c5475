/*
 * First step of the personal-data wizard. It opens the local database, starts Welcome if a
 * misdatos row already exists, and otherwise collects sex and birth date. Day, month and year
 * wheels supply the date, two toggle buttons supply the sex, and an intro popup is shown on entry.
 * Next passes "hombre_mujer" and "fecha_nacimiento" on to MisDatos2Activity. The static fields let
 * the final step finish this screen.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melvinia.fitlabcardiocheck.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MisDatosActivity extends Activity2 {

	/**
	 * Year range of the birth-date wheel. Index 0 is 1920, so the year is the index plus YEAR_INI.
	 */
	static int YEAR_INI = 1920;
	static int YEAR_END = 2010;
	WheelView fecha1;
	WheelView fecha2;
	WheelView fecha3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_mis_datos);
		act = this;
		activity=this;

		// A local helper that shadows any inherited field of the same name. Calls on db below, up
		// to the close at the end of onCreate, use this instance.
		TablasSQLiteHelper db;
		db = new TablasSQLiteHelper(this.getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase()); ///por si acaso no existe la db
		db.crearTablasInit();
		db.contSeguimientos();
		
		db();
		// With "1=1" as the condition, every row of misdatos is counted.
		int count = db.countRegs("misdatos","1=1");
		// When a profile already exists, Welcome is launched, but onCreate still goes on to build
		// this screen and stays beneath it.
		if(count>0){
			Intent intent = new Intent(this, Welcome.class);
			startActivity(intent);
		}
		
		fecha1 = (WheelView) findViewById(R.id.w_fecha1);
		fecha1.setVisibleItems(5);
		// Days 1 to 31 are offered for every month, and the day is the wheel index plus 1.
		NumericWheelAdapter fechaAdapter1 = new NumericWheelAdapter(this, 1, 31);
		fechaAdapter1.setItemResource(R.layout.wheel_item_generic);
		fechaAdapter1.setItemTextResource(R.id.wheel_item);
		fecha1.setViewAdapter(fechaAdapter1);
		fecha1.setBackgroundResource(R.drawable.fondo_wheel_interior);
		
		fecha2 = (WheelView) findViewById(R.id.w_fecha2);
		fecha2.setVisibleItems(5);
		ArrayWheelAdapter<String> fecha2Adapter = new ArrayWheelAdapter<String>(this, new String[] {
				getResources().getString(R.string.january), 
				getResources().getString(R.string.february),  
				getResources().getString(R.string.march),  
				getResources().getString(R.string.april),  
				getResources().getString(R.string.may),  
				getResources().getString(R.string.june),  
				getResources().getString(R.string.july),  
				getResources().getString(R.string.august),  
				getResources().getString(R.string.september),  
				getResources().getString(R.string.october),  
				getResources().getString(R.string.november),  
				getResources().getString(R.string.december)});
		fecha2Adapter.setItemResource(R.layout.wheel_item_generic);
		fecha2Adapter.setItemTextResource(R.id.wheel_item);
		fecha2.setViewAdapter(fecha2Adapter);
		fecha2.setBackgroundResource(R.drawable.fondo_wheel_interior);
		
		fecha3 = (WheelView) findViewById(R.id.w_fecha3);
		NumericWheelAdapter fechaAdapter3 = new NumericWheelAdapter(this, YEAR_INI, YEAR_END);
		fechaAdapter3.setItemResource(R.layout.wheel_item_generic);
		fechaAdapter3.setItemTextResource(R.id.wheel_item);
		fecha3.setViewAdapter(fechaAdapter3);
		fecha3.setBackgroundResource(R.drawable.fondo_wheel_interior);
		
		loadFonts();
		
		// The intro popup is shown every time this screen is created. It can only be closed from
		// its own button.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup1_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	dialog.dismiss();
		    }
		});
		
		findViewById(R.id.b_hombre).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Tapping the already selected button does nothing, so the choice can be switched
		    	// but not cleared. Selecting one side marks it and resets the other button's
		    	// background and text colour.
		    	if(!state_hombre) {
			    	state_hombre = !state_hombre;
			    	Button boto = (Button) findViewById(R.id.b_hombre);
			    	if(state_hombre) {
				    	boto.setBackgroundResource(R.drawable.boto_hombre_on);
				    	boto.setTextColor(Color.WHITE);
				    	state_mujer=false;
				    	
				    	boto = (Button) findViewById(R.id.b_mujer);
				    	boto.setBackgroundResource(R.drawable.boto_mujer_off);
				    	boto.setTextColor(Color.parseColor("#545554")); 
			    	}
			    }
			}
		});

		findViewById(R.id.b_mujer).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(!state_mujer) {
			    	state_mujer = !state_mujer;
		    		Button boto = (Button) findViewById(R.id.b_mujer);
		    		if(state_mujer) {
		    			boto.setBackgroundResource(R.drawable.boto_mujer_on);
			    		boto.setTextColor(Color.WHITE);
		    			state_hombre = false;
		    			
		    			boto = (Button) findViewById(R.id.b_hombre);
		    	    	boto.setBackgroundResource(R.drawable.boto_hombre_off);
	    				boto.setTextColor(Color.parseColor("#545554")); 
		    		}
		    	}
			}
		});
		
		db.close();		
	}
	
	public void click_aceptar(View v) {	
		dialog.dismiss();
	}

	public void click_atras(View v) {	
		Intent intent = new Intent(this, Welcome.class);
		startActivity(intent);	
	}
	
	public void click_siguiente(View v) {
		// Until a sex is chosen the click does nothing.
		if (!state_hombre && !state_mujer) {
			
		} else {
			Intent intent = new Intent(this, MisDatos2Activity.class);
			// 0 means the b_hombre button was chosen and 1 means b_mujer.
			intent.putExtra("hombre_mujer", state_hombre?0:1);
			// Builds "year-month-day" without zero padding. Year index 70, month index 2 and day
			// index 4 give "1990-3-5".
			intent.putExtra("fecha_nacimiento", 
					(fecha3.getCurrentItem()+YEAR_INI)+"-"+
					(fecha2.getCurrentItem()+1)+"-"+
					(fecha1.getCurrentItem()+1));
			startActivity(intent);	
		}
	}
	
    /**
     * Parses the input strictly as month/day/year with leniency off, so out-of-range parts fail.
     * "02/30/2001" returns false and "02/28/2001" returns true. A parse error or illegal argument
     * is caught, and the method returns false.
     */
    static boolean isValidDate(String input) {
		boolean valid = false;
		
		String formatString = "MM/dd/yyyy";
		
		try {

			SimpleDateFormat format = new SimpleDateFormat(formatString);
			format.setLenient(false);
			format.parse(input);

			valid = true;
			
		} catch (ParseException | IllegalArgumentException e) {
		}
		
		return valid;
	}
	
    boolean state_hombre = false;
    boolean state_mujer = false;
	/**
	 * Both static fields point at this screen. MisDatos4Activity finishes it through activity.
	 */
	public static Activity act;
    public static Activity activity;
    Dialog dialog;
}
