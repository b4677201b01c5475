/*
 * Final step of the settings flow: picks a goal (sport or other situation) and an attitude level
 * on a seek bar, both pre-set from the stored objetivo and actitud. Pressing save opens a popup.
 * Accepting it writes every value gathered across the four steps in one UPDATE, sets the
 * "mis_datos_saved" flag, and opens EvaluacionesActivity with FLAG_ACTIVITY_CLEAR_TOP. It then
 * finishes this screen and the earlier steps through their static references.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

public class MisDatosAjustes4Activity extends Activity2 {
	
	/**
	 * Static self-reference, used as the context when the saved flag is stored.
	 */
	public static Activity act;
	Button b_dep;
	Button b_otra;
	ImageView i_dep;
	ImageView i_otra;
	String colorLetraActiva = "#008dbd";
	String colorLetraNormal = "#1c1c1b";
	/**
	 * After onCreate exactly one of the two flags is true, because both branches below set one of
	 * them and the two buttons swap them together; so the save check always passes.
	 */
	boolean state_deporte = false;
	boolean state_otrasituacion = false;
	SeekBar seekBar1;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		maximizeScreen();
	    setContentView(R.layout.activity_mis_datos4);
	    	    
	    act = this;
		b_dep = (Button) findViewById(R.id.b_deporte);
		b_otra = (Button) findViewById(R.id.b_otrasituacion);
		i_dep = (ImageView) findViewById(R.id.imageVistoDeporte);
		i_otra = (ImageView) findViewById(R.id.imageVistoOtraSituacion);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		
		loadFonts();
		
		db();
		Cursor c = db.queryMisDatos();
	    c.moveToFirst();
	    String[] cols = c.getColumnNames();
	    int objetivo = c.getInt(stringIsIn("objetivo",cols));
	    int actitud = c.getInt(stringIsIn("actitud",cols));
	    c.close();
	    // objetivo 0 selects sport and any other stored value selects the other situation,
	    // matching the 0/1 mapping written by saveData.
	    if(objetivo==0)
	    {
	    	state_deporte = true;
	    	state_otrasituacion = false;
	    	b_dep.setTextColor(Color.parseColor(colorLetraActiva));
	    	i_dep.setVisibility(View.VISIBLE);
	    	b_otra.setTextColor(Color.parseColor(colorLetraNormal));
	    	i_otra.setVisibility(View.INVISIBLE);
	    }
	    else
	    {
	    	state_deporte = false;
	    	state_otrasituacion = true;
	    	b_dep.setTextColor(Color.parseColor(colorLetraNormal));
	    	i_dep.setVisibility(View.INVISIBLE);
	    	b_otra.setTextColor(Color.parseColor(colorLetraActiva));
	    	i_otra.setVisibility(View.VISIBLE);
	    }
	    // The stored attitude is used directly as the bar's progress; ProgressBar clamps values
	    // outside 0 to its max.
	    seekBar1.setProgress(actitud);
	    
		findViewById(R.id.b_deporte).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	state_deporte = true;
	        	state_otrasituacion = false;
		    	b_dep.setTextColor(Color.parseColor(colorLetraActiva));
		    	i_dep.setVisibility(View.VISIBLE);
		    	b_otra.setTextColor(Color.parseColor(colorLetraNormal));
		    	i_otra.setVisibility(View.INVISIBLE);
	        }
	    });
		
		findViewById(R.id.b_otrasituacion).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	state_deporte = false;
	        	state_otrasituacion = true;
		    	b_dep.setTextColor(Color.parseColor(colorLetraNormal));
		    	i_dep.setVisibility(View.INVISIBLE);
		    	b_otra.setTextColor(Color.parseColor(colorLetraActiva));
		    	i_otra.setVisibility(View.VISIBLE);
	        }
	    });
		
		findViewById(R.id.b_guardar).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if(state_deporte||state_otrasituacion)
	        	{
	        		// Touches outside the popup do not close it; accepting is what continues.
	        		dialog = new Dialog(findViewById(R.id.mainLayout).getContext());
	            	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            	dialog.setContentView(R.layout.popup4_layout);
	            	dialog.setCanceledOnTouchOutside(false);
	            	dialog.show();
	            	dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
	            		@Override
	            		public void onClick(View v) 
	            		{
	            			dialog.dismiss();
	            			// saveData reads this activity's intent and seek bar, so it runs
	            			// before finish() below.
	            			saveData();
	            			new Utils();
	        				Utils.saveBoolVariable("mis_datos_saved", true, act);
	            			Intent intent = new Intent(findViewById(android.R.id.content).getContext(), EvaluacionesActivity.class);
	            			// If an EvaluacionesActivity is already on the back stack, the
	            			// activities above it are removed and it is brought forward.
	            			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    					startActivity(intent);
	            			finish();
	            			// Closes the MisDatosAjustes screens through their static references. Any
	            			// exception, such as from a null reference, is ignored.
	            			try{ MisDatosAjustesActivity.activity.finish();} catch(Exception e){};
	            			try{ MisDatosAjustes2Activity.activity.finish();} catch(Exception e){};
	            			try{ MisDatosAjustes3Activity.activity.finish();} catch(Exception e){};
	                    }
	            	});
	        	}
	        }
		});
	}
	
	/**
	 * Builds one UPDATE with no WHERE clause, so every row of misdatos receives the values. Gender
	 * and height are ints from the extras, the birth date is quoted, the weight string goes in
	 * unquoted as a number, the goal is 0 for sport and 1 otherwise, and attitude is the bar's
	 * progress. Example: extras 1, "1985-3-7", "72.4", 175, sport and progress 3 give "update
	 * misdatos set hombre_mujer=1, fecha_nacimiento='1985-3-7', peso=72.4, altura=175, objetivo=0,
	 * actitud=3 ;".
	 */
	void saveData()
	{
		Intent intent = getIntent();
		TablasSQLiteHelper db = getDB();
		String sql = "update misdatos set " +
				"hombre_mujer="+intent.getIntExtra("hombre_mujer", 0)+", "+
				"fecha_nacimiento='"+intent.getStringExtra("fecha_nacimiento")+"', "+
				"peso="+intent.getStringExtra("peso")+", "+
				"altura="+intent.getIntExtra("altura",0)+", "+
				"objetivo="+(state_deporte?0:1)+", "+
				"actitud="+seekBar1.getProgress()+" ;";
		db.db.execSQL(sql);
		db.close();
	}	
	
	public void click_atras(View v){
		finish();
	}
}
