/*
 * Final step of the wizard, where the user chooses one of two mutually exclusive options and sets
 * a seek bar. Save does nothing until an option is chosen. It then shows a confirmation popup, and
 * on accept the screen inserts one misdatos row, stores the "mis_datos_saved" flag and opens
 * EvaluacionesActivity. Finally it closes itself and the three earlier wizard screens through
 * their static activity fields.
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
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

public class MisDatos4Activity extends Activity2 {

	/**
	 * Text colours for the chosen and the unchosen option button.
	 */
	String colorLetraActiva = "#008dbd";
	String colorLetraNormal = "#1c1c1b";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		
		// Each option button sets its own flag and clears the other, and swaps colour and
		// check-mark visibility to match, so at most one option is marked.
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
		    	// With neither option chosen the save click is ignored.
		    	if(state_deporte || state_otrasituacion){			
		    		dialog = new Dialog(findViewById(R.id.mainLayout).getContext());
		    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		dialog.setContentView(R.layout.popup4_layout);
		    		dialog.setCanceledOnTouchOutside(false);
		    		dialog.show();
		    		dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	dialog.dismiss();
					    	saveData();
					    	new Utils();
							// The flag is written only after saveData returns, so a failed insert
							// leaves it unset.
							Utils.saveBoolVariable("mis_datos_saved", true, act);
					    	
							Intent intent = new Intent(findViewById(android.R.id.content).getContext() , EvaluacionesActivity.class);
							// CLEAR_TOP removes any activities that sit above an
							// EvaluacionesActivity already in the task.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							// A static handle is null if that screen was never created in this
							// process. The resulting exception is swallowed so the remaining
							// screens are still finished.
							try {
								MisDatosActivity.activity.finish();
							} catch( Exception e ) {}
							try {
								MisDatos2Activity.activity.finish();
							} catch( Exception e ) {}
							try {
								MisDatos3Activity.activity.finish();
							} catch( Exception e ) {}
		    		}});		    		
		    	}
			}
		});

	}
	
	/**
	 * Inserts one misdatos row built from the extras gathered across the wizard and from this
	 * screen's state, then closes the helper.
	 */
	void saveData(){
		Intent intent = getIntent();
		TablasSQLiteHelper db = getDB();
		int d_minRMSSD = 15;
		int d_maxRMSSD = 160;
		int d_maxRRmean = 1000;
		int d_minRRmean = 375;
		int d_maxSDNN = 140;
		int d_minSDNN = 10;
		// Picks one of two sets of default limits. A progress of 6 or more selects the higher set
		// (for example RMSSD 20 to 180), and 5 or less keeps the lower set.
		if(seekBar1.getProgress() > 5){
			d_minRMSSD = 20;
			d_maxRMSSD = 180;
			d_maxRRmean = 1200;
			d_minRRmean = 500;
			d_maxSDNN = 150;
			d_minSDNN = 15;
		}
		// objetivo is 0 when the first option was chosen and 1 otherwise, and actitud stores the
		// raw seek-bar progress. Only the birth date and weight are bound as "?" parameters; every
		// other value is concatenated as a number.
		String sql="insert into misdatos (IdUsuario,hombre_mujer, fecha_nacimiento, peso, altura, objetivo, actitud, enviado, tiempoRegistro, mac, maxRMSSD, maxHRmean, minHRmean, minSDNN, minRRmean, maxRRmean, minRMSSD, maxSDNN   ) "
				+ "values(0," +
				intent.getIntExtra("hombre_mujer", 0)+","+
				"?,"+
				"?,"+
				intent.getIntExtra("altura", 0)+","+
				(this.state_deporte==true ? 0:1)+","+
				seekBar1.getProgress()+","+
				0+","+//enviado
				1+","+//tiempoRegistro
				0+","+//mac
				d_maxRMSSD+","+//DEFAULT
				d_maxRRmean+","+//DEFAULT
				d_minRRmean+","+//DEFAULT
				d_minSDNN+","+//DEFAULT
				d_minRRmean+","+//DEFAULT
				d_maxRRmean+","+//DEFAULT
				d_minRMSSD+","+//DEFAULT
				d_maxSDNN+
				");";
		// Parameters bind in placeholder order: birth date first, then weight.
		db.db.execSQL(sql, new Object[] {
				intent.getStringExtra("fecha_nacimiento"),
				intent.getStringExtra("peso")});
		db.close();
	}

	public void click_atras(View v) {	
		Intent intent = new Intent(this, MisDatos3Activity.class);
		startActivity(intent);	
	}
	
	/**
	 * Static handle to this screen, used as the context when saving the flag.
	 */
	public static Activity act;
	
	Dialog dialog;
	Button b_dep;
	Button b_otra;
	ImageView i_dep;
	ImageView i_otra;
	/**
	 * Neither option starts chosen, which keeps Save inactive until the user taps one.
	 */
	boolean state_deporte = false;
	boolean state_otrasituacion = false;
	SeekBar seekBar1;
}
