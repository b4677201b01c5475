/*
 * Edits the default measurement situation: a time value, a before/after moment and a situation.
 * populateForm loads the three ids from the cardio config row, shows their database labels and
 * builds a combined summary line. Time is picked from a dialog of stored times, moment from two
 * buttons, and situation on SettingsNewSituation1Activity. Because onResume calls populateForm
 * again, the situation saved there shows on return, and any unsaved time or moment choice is
 * replaced by the stored values. guardar writes all three ids.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsSituationActivity extends Activity2 {
	
	TextView valueSituation;
	TextView valueTime;
	LinearLayout main;
	TextView valueSituacionResultado;
	
	String tiempoTextValue;
	String momentoTextValue;
	String situacionTextValue;

	TablasSQLiteHelper db;
	TextView situacionText; // Cambiar la situacion seleccionada
	TextView tiempoText; // Cambiar el tiempo seleccionado
	TextView momentoText; // Cambiar el momento seleccionado

	int tiempoPred;
	int momentoPred;
	int situacionPred;

	Button btnAntes;
	Button btnDespues;
	
	private Dialog dialog2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen(); // Recogemos el tamaño de la pantalla
		setContentView(R.layout.activity_settings_situation);
		generarPropaganda(); // Metemos el banner propio
		loadFonts(); // Configuramos las tipografías
		main = (LinearLayout)findViewById(R.id.MainLinearLayout); 
		botonesMenuInferior(AJUSTES); // Barra inferior permanente
		title(getResources().getString(R.string.tabsettings)); // Poner título
		
		db = new TablasSQLiteHelper(this.getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		valueSituation = (TextView)findViewById(R.id.valueSituation);
		valueTime = (TextView)findViewById(R.id.valueTime);
		valueSituacionResultado = (TextView)findViewById(R.id.valueSituacionResultado);
		btnAntes = (Button)findViewById(R.id.btnAntes);
		btnDespues = (Button)findViewById(R.id.btnDespues);

		populateForm();
		
		final RelativeLayout r_btnSituacionEscoger = (RelativeLayout) findViewById(R.id.r_btnSituacionEscoger);
		r_btnSituacionEscoger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), SettingsNewSituation1Activity.class);
				startActivity(intent);
			}
		});
		
		final RelativeLayout r_btnTiempoEscoger = (RelativeLayout) findViewById(R.id.r_btnTiempoEscoger);
		r_btnTiempoEscoger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertSelector(0); // Opcion 0: selector de tiempo
			}
		});
		
		btnAntes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// momentoPred 0 is the first button and 1 the second. The summary is rebuilt at
				// once so it reflects the unsaved choice.
				momentoPred = 0;
				btnAntes.setBackgroundColor(Color.parseColor("#3981AA"));
				btnDespues.setBackgroundColor(Color.parseColor("#A9E2F3"));
				showEvaluationText();
				}
		});
		btnDespues.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				momentoPred = 1;
				btnAntes.setBackgroundColor(Color.parseColor("#A9E2F3"));
				btnDespues.setBackgroundColor(Color.parseColor("#3981AA"));
				showEvaluationText();
				}	
		});
		
	}
	
	/**
	 * Opens a list dialog and returns 0 in every case. Only tipo 0 fills it, with the times from
	 * the database; any other value shows "ERROR" and an empty list. Tapping a row stores its id
	 * in tiempoPred, refreshes the time label and summary, then closes the dialog.
	 */
	public int alertSelector(int tipo){
		/** 
		 * Ventana emergente que muestra las distintas opciones
		 * 
		 */
		db();
		dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.selector_dialog);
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
		final List<ObjectSelector> auxList = new ArrayList<ObjectSelector>();
		ObjectSelector oaux;

		switch (tipo) {
		case 0:
			titulo.setText(R.string.timetitle);
			auxList.clear();
			auxList.addAll(db.getAllTiempos());
			
			// Times are added as the database returns them, without the string-resource
			// translation used for positions and situations.
			for(int j=0; j<auxList.size(); j++)
			{
				oaux = auxList.get(j);
				mItems.add(oaux);
			}
		break;
					
		default:
			titulo.setText("ERROR");
		break;
		}

		lv.setAdapter(new ArrayAdapter<ObjectSelector>(this, android.R.layout.simple_list_item_1, mItems));
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // Al seleccionar un tiempo, lo guardamos, actualizamos los textos y cerramos el selector
						
				tiempoPred = (int) mItems.get(position).getId();
				// The shown text is fetched again from the database by id rather than taken from
				// the tapped row.
				valueTime.setText(db.getTiempoSeguimiento(tiempoPred)+"");
			
				showEvaluationText();
				
				dialog2.dismiss();
			}
		});
		
		dialog2.show();
		
		return 0;
	}


	
	/**
	 * Runs from both onCreate and onResume, so at start-up the row is read twice. The three ids
	 * are read before showEvaluationText, which depends on them. The cursor is closed once they
	 * are read.
	 */
	void populateForm()
	{
		Cursor c = db.queryConfigCardio();  // Consulta donde está configurada la situación, momento y duración del registro.
		c.moveToFirst(); // Nos vamos a la primera fila seleccionada
		String[] cols = c.getColumnNames();
		tiempoPred = c.getInt(stringIsIn("tiempoPred", cols));
		momentoPred = c.getInt(stringIsIn("momentoPred", cols));
		situacionPred = c.getInt(stringIsIn("situacionPred", cols));
		c.close();
		showEvaluationText();
		valueSituation.setText(""+getResourceString(db.getSituacionSeguimiento(situacionPred),this));
		valueTime.setText(""+db.getTiempoSeguimiento(tiempoPred));
		
		if(momentoPred == 0){ 
			btnAntes.setBackgroundColor(Color.parseColor("#3981AA"));
			btnDespues.setBackgroundColor(Color.parseColor("#A9E2F3"));
		}else{
			btnAntes.setBackgroundColor(Color.parseColor("#A9E2F3"));
			btnDespues.setBackgroundColor(Color.parseColor("#3981AA"));
		}
	}
	
	public void guardar(View view){
		
		db.updateConfigCardioSit(situacionPred, tiempoPred, momentoPred);
		onDestroy();
	
	}
	
	/**
	 * The summary is the time text, then the moment and the situation, each translated when a
	 * string resource with that name exists, separated by single spaces. For a time text of 10 and
	 * names without resources, it shows the three raw database texts joined by spaces.
	 */
	public void showEvaluationText()
	{
		tiempoTextValue = db.getTiempoSeguimiento(tiempoPred);
		momentoTextValue = db.getMomentoSeguimiento(momentoPred);
		situacionTextValue = db.getSituacionSeguimiento(situacionPred);
		
		valueSituacionResultado.setText(tiempoTextValue + " " +  getResourceString(momentoTextValue,this) + " " + getResourceString(situacionTextValue,this));
	}
	

	/**
	 * getIdentifier returns 0 when no string resource has this name, and the raw name is then
	 * returned unchanged.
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
	public void onResume()
	{
		super.onResume();
		populateForm();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
}
