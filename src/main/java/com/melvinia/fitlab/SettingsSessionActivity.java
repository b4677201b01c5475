/*
 * Edits the session settings: metronome on/off and type, breaths-per-minute value, recording
 * duration and the auto-lock flag. populateForm loads all five from the cardio config row into int
 * fields and mirrors them in the views. The switches, the two type buttons and the pop-up
 * selectors change only those fields. guardar writes them back in one update. Two rows open the
 * situation and position settings screens, which save their own values.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsSessionActivity extends Activity2 {
	
	TextView valueRM;
	TextView valueRegister;
	Button bntVisual;
	Button btnAuditivo;
	LinearLayout main;
	
	TablasSQLiteHelper db;
	Switch switchMetronomo;
	Switch switchLock;
	int metronomo;
	int rpm_ind;
	int autolock;
	int duracion_registro;
	int tipo_metronomo;	
	
	private Dialog dialog2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen(); // Recogemos el tamaño de la pantalla
		setContentView(R.layout.activity_settings_session);
		generarPropaganda(); // Metemos el banner propio
		loadFonts(); // Configuramos las tipografías
		main = (LinearLayout)findViewById(R.id.MainLinearLayout); 
		botonesMenuInferior(AJUSTES); // Barra inferior permanente
		title(getResources().getString(R.string.tabsettings)); // Poner título
		
		db = new TablasSQLiteHelper(this.getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		valueRM = (TextView)findViewById(R.id.valueRM);
		valueRegister = (TextView)findViewById(R.id.valueRegister);
		switchMetronomo = (Switch) findViewById(R.id.switchMetronomo);
		switchLock = (Switch) findViewById(R.id.switchLock);
		bntVisual = (Button)findViewById(R.id.bntVisual);
		btnAuditivo = (Button)findViewById(R.id.btnAuditivo);
		
		populateForm();
		
		final RelativeLayout r_userProfile = (RelativeLayout) findViewById(R.id.r_btnDefinirSituacion);
		r_userProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent's context is taken from the mainLayout view rather than from the
				// activity reference.
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), SettingsSituationActivity.class);
				startActivity(intent);
			}
		});
		
		final RelativeLayout r_sessionSettings = (RelativeLayout) findViewById(R.id.r_btnDefinirPosicion);
		r_sessionSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), SettingsPositionActivity.class);
				startActivity(intent);
			}
		});
		
		switchMetronomo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch state is kept as 1 or 0 to match the integer column it is saved to.
				if (isChecked) 
					metronomo = 1;
				else
					metronomo = 0;
			}
		});
		
		final RelativeLayout r_btnRespiracionesMinuto = (RelativeLayout) findViewById(R.id.r_btnRespiracionesMinuto);
		r_btnRespiracionesMinuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertSelector(0);
			}
		});
		
		bntVisual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// tipo_metronomo 0 is the visual type and 1 the audible one. The chosen button
				// gets #3981AA and the other #A9E2F3, as in populateForm.
				tipo_metronomo = 0;
				bntVisual.setBackgroundColor(Color.parseColor("#3981AA"));
				btnAuditivo.setBackgroundColor(Color.parseColor("#A9E2F3"));
				}
		});
		btnAuditivo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tipo_metronomo = 1;
				bntVisual.setBackgroundColor(Color.parseColor("#A9E2F3"));
				btnAuditivo.setBackgroundColor(Color.parseColor("#3981AA"));		
				}
		});		
		
		final RelativeLayout r_btnDuracion = (RelativeLayout) findViewById(R.id.r_btnDuracion);
		r_btnDuracion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertSelector(1);
			}
		});
		
		switchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) 
					autolock = 1;
				else
					autolock = 0;
			}
		});
	}
	
	/**
	 * Builds a fresh list dialog for one of two selectors and returns 0 in every case. Tipo 0
	 * offers breath rates and tipo 1 offers durations. Any other value shows the title "ERROR"
	 * with an empty list and selector type -1, which recogerValorSelector ignores. A tapped item
	 * passes its id, not its row position, to recogerValorSelector and then closes the dialog.
	 */
	public int alertSelector(int tipo){
		/** 
		 * Ventana emergente que muestra las distintas opciones del RM y la duración del registro
		 * 
		 */
		db();
		int tipoSelector;
		// dialog2 is replaced on every call, so only the most recent selector is referenced by the
		// field.
		dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.selector_dialog);
		// With outside touches disabled, the dialog closes only through btn_no, which keeps the
		// old value, or through a list tap.
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		final TextView titulo = (TextView) dialog2.findViewById(R.id.titleSelector);
		final ListView lv = (ListView) dialog2.findViewById(R.id.lv);
		final List<ObjectSelector> mItems = new ArrayList<ObjectSelector>();
		final List<ObjectSelector> checkedItems = new ArrayList<ObjectSelector>();
		ObjectSelector o;
		
		switch (tipo) {
		
		case 0:  // Selector de RPM
			titulo.setText(R.string.rpm);	
			// The loop runs inclusive from 4 to 30, giving 27 rows whose id equals the shown
			// number. Tapping "12" stores 12 in rpm_ind.
			for(int j=4; j<=30; j++)
				{
					o = new ObjectSelector(j, Integer.toString(j));
					mItems.add(o);
				}
			tipoSelector = 0;
			
		break;
					
		case 1: // Selector del valor de la duración del registro
			titulo.setText(R.string.btnDuracion);

			o = new ObjectSelector(3,3 + " " + getText(R.string.minutes));
			mItems.add(o);
			o = new ObjectSelector(5,5 + " " + getText(R.string.minutes));
			mItems.add(o);
			o = new ObjectSelector(10,10+ " " + getText(R.string.minutes));
			mItems.add(o);
			// Id 0 stands for continuous recording. recogerValorSelector and populateForm both
			// show the continuo text when duracion_registro is 0 instead of a minute count.
			o = new ObjectSelector(0,""+ getText(R.string.continuo) + "");
			mItems.add(o);
			tipoSelector = 1;
		break;
		
		
		default:
			titulo.setText("ERROR");
			tipoSelector = -1;
		break;
		}

		lv.setAdapter(new ArrayAdapter<ObjectSelector>(this, android.R.layout.simple_list_item_1, mItems));
		// The listener reads this final copy of the selector type chosen in the switch.
		final int tipoSelectorFinal = tipoSelector;
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // Al seleccionar un elemento, guardamos su valor y cerramos el selector

				recogerValorSelector(tipoSelectorFinal,mItems.get(position).getId());
				dialog2.dismiss();
			}
		});
		
		dialog2.show();
		
		return 0;
	}
	
	/**
	 * Routes a picked id to the field named by the selector type and refreshes its label. For
	 * example, type 1 with id 5 sets duracion_registro to 5 and shows 5 followed by the minutes
	 * text. Type -1 matches no case and changes nothing.
	 */
	void recogerValorSelector(int tipo, long id){
		
		switch(tipo){
		
		case 0:
			rpm_ind = (int)id;
			valueRM.setText(""+rpm_ind);
			break;
		case 1:
			duracion_registro = (int)id;
			if(duracion_registro == 0)
				valueRegister.setText(getText(R.string.continuo));
			else
				valueRegister.setText(duracion_registro + " " + getText(R.string.minutes));
			break;
		}		
	}
	
	/**
	 * Reads the first row of the config query. Database column names differ from the fields:
	 * evitar_bloqueo fills autolock and duracion_registro_ind fills duracion_registro. The cursor
	 * is closed before any view is touched.
	 */
	void populateForm()
	{
		Cursor c = db.queryConfigCardio();  // Consulta donde está configurada la situación, momento y duración del registro.
		c.moveToFirst(); // Nos vamos a la primera fila seleccionada
		String[] cols = c.getColumnNames();
		
		metronomo = c.getInt(stringIsIn("metronomo", cols));
		rpm_ind = c.getInt(stringIsIn("rpm_ind", cols));
		tipo_metronomo = c.getInt(stringIsIn("tipo_metronomo", cols));
		autolock = c.getInt(stringIsIn("evitar_bloqueo", cols));
		duracion_registro = c.getInt(stringIsIn("duracion_registro_ind", cols));
		c.close();
		
		valueRM.setText(""+rpm_ind);
		if(duracion_registro == 0)
			valueRegister.setText(getText(R.string.continuo));
		else
			valueRegister.setText(duracion_registro +" min");
		
		/* Recoger el estado del switch */
		if (metronomo == 0)
			switchMetronomo.setChecked(false);
		else
			switchMetronomo.setChecked(true);
		
		if (autolock == 0)
			switchLock.setChecked(false);
		else
			switchLock.setChecked(true);
		
		/* Recoger el estado de los botones */
		if(tipo_metronomo == 0){ 
			bntVisual.setBackgroundColor(Color.parseColor("#3981AA"));
			btnAuditivo.setBackgroundColor(Color.parseColor("#A9E2F3"));
		}else{
			bntVisual.setBackgroundColor(Color.parseColor("#A9E2F3"));
			btnAuditivo.setBackgroundColor(Color.parseColor("#3981AA"));
		}
	}
	
	public void guardar(View view){
		
		// All five session fields are written together. The fifth argument is passed as the
		// constant 0.
		db.updateConfigCardio(metronomo,tipo_metronomo,rpm_ind,autolock,0,duracion_registro);
		onDestroy();
	
	}

	/**
	 * Returns the string resource whose name equals the given text, or the text itself when
	 * getIdentifier finds none and returns 0.
	 */
	public static String getResourceString(String name, Context context) // Funcion para cargar Strings del R de manera dinamica
	{
	    int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
	    if (nameResourceID==0) {
	        return name;
	    }
	    else {
	        return context.getString(nameResourceID);
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
}
