/*
 * Shows the four evaluation options for one tracking entry. onCreate reads the intent extras: the
 * tests flags, the date, the situation, the tracking id and the lists of dates and ids. It greys
 * out the button and icon of each disabled test and clears that test's flag. Only buttons whose
 * flag is still set get a listener, which opens ResultsStatus, ResultsEffort, ResultsCardio or
 * ResultsFeel and forwards the same extras. The back button opens EvaluacionesActivity, and two
 * buttons show and hide a help popup.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;


/**
 * The Class Evaluacion1Activity.
 */
public class Evaluacion1Activity extends Activity2 

{
	// Control de si el botón de cada evaluación está activo
	/** The is cardio eval. */
	boolean isCardioEval = true;
	
	/** The is fell eval. */
	boolean isFellEval = true;
	
	/** The is effort eval. */
	boolean isEffortEval = true;
	
	/** The is status eval. */
	boolean isStatusEval = true;
	
	/** The b_cardio. */
	Button b_cardio;
	
	/** The tests. */
	boolean tests[];
	
	/** The id seguimiento. */
	int IdSeguimiento = 0;	
	
	/** The fechas seguimiento. */
	ArrayList<String> fechasSeguimiento;
	
	/** The Ids seguimiento. */
	ArrayList<Integer> IdsSeguimiento;
	
	/** The fecha. */
	String fecha = "";
	
	/** The situacion. */
	String situacion = "";
	
	/** The situacion int. */
	int situacionInt = 0;
	
	/** The activity. */
	Activity2 activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.maximizeScreen();
		// The layout must be set before the findViewById lookups below, which would otherwise
		// return null.
		setContentView(R.layout.activity_evaluacion1);

		generarPropaganda();
		
		this.loadFonts();
		
		this.title(getResources().getString(R.string.tabevaluations));
		
		this.botonesMenuInferior();
		
		// Recuperamos las tablas que puede ver o no el usuario
		tests = getIntent().getBooleanArrayExtra("tests");
		
		
		// These arrays run parallel to tests by index: 0 is poms (status), 1 is tqr (effort), 2 is
		// cardio and 3 is sientes (feel). The caller must supply a tests extra of at most four
		// entries, because tests.length is read directly.
		int res_b[] = new int[]{R.id.b_poms,R.id.b_tqr,R.id.b_cardio,R.id.b_sientes};
		int res_i[] = new int[]{R.id.i_poms,R.id.i_tqr,R.id.i_cardio,R.id.i_sientes};
		
		int res_bg[] = new int[]{
				R.drawable.icona_perfil_estado_animo_off,
				R.drawable.icona_perfil_esfuerzo_off,
				R.drawable.icona_perfil_cardio_off,
				R.drawable.icona_perfil_camara_off,};
		
		
		// Obtenemos Situación y fecha
		fecha = getIntent().getStringExtra("fecha");
		situacion = getIntent().getStringExtra("situacion");
		// Falls back to 0 when the extra is absent; situacionInt below does the same.
		IdSeguimiento = getIntent().getIntExtra("IdSeguimiento", 0);
		
		// Guardamos tb los Ids y situaciones asociados a las fechas para luego poder pasarlo a las activities que muestran graficas historicas
		IdsSeguimiento = getIntent().getIntegerArrayListExtra("IdsSeguimiento");
		situacionInt = getIntent().getIntExtra("situacionInt", 0);
		fechasSeguimiento = getIntent().getStringArrayListExtra("fechasSeguimiento");
		
		((TextView)findViewById(R.id.t_fechatexto)).setText(fecha);
		((TextView)findViewById(R.id.t_situaciontexto)).setText(situacion);

		// Desactivamos los botones de las tablas que no deben verse
		for(int i=0; i < tests.length; i++){
			// Clearing the flag here means the matching block below never attaches a listener, so
			// this method leaves the greyed button without a click action.
			if(!tests[i]){

				Button b = (Button)findViewById(res_b[i]);
				b.setBackgroundResource(R.drawable.contenidor_perfil_off);
				ImageView im = (ImageView)findViewById(res_i[i]);
				im.setImageResource(res_bg[i]);
				
				if(i==2) isCardioEval = false;
				if(i==3) isFellEval = false;
				if(i==0) isStatusEval = false;
				if(i==1) isEffortEval = false;

			}

		}



		// Request codes are 1 for status, 2 for effort, 3 for cardio and 4 for feel.
		// onActivityResult does not act on any of them.
		if (isStatusEval) {
			findViewById(R.id.b_poms).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ResultsStatus.class);
					intent.putExtra("situacionInt", situacionInt);
					intent.putExtra("situacion", situacion);
					intent.putExtra("IdSeguimiento", IdSeguimiento);
					intent.putExtra("fecha",fecha);
					intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
					intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
					// The tests flags are forwarded so the results screen receives the same set of
					// visible tests.
					intent.putExtra("tests", tests);
					
					startActivityForResult(intent, 1);
				}

			});
		}

		
		if (isFellEval) {
			findViewById(R.id.b_sientes).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ResultsFeel.class);
					intent.putExtra("situacionInt", situacionInt);
					intent.putExtra("situacion", situacion);
					intent.putExtra("IdSeguimiento", IdSeguimiento);
					intent.putExtra("fecha",fecha);
					intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
					intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
					intent.putExtra("tests", tests);
					
					startActivityForResult(intent, 4);
				}

			});
		}


		if (isCardioEval) {
			findViewById(R.id.b_cardio).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ResultsCardio.class);
					intent.putExtra("situacionInt", situacionInt);
					intent.putExtra("situacion", situacion);
					intent.putExtra("IdSeguimiento", IdSeguimiento);
					intent.putExtra("fecha",fecha);
					intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
					intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
					intent.putExtra("tests", tests);
					
					startActivityForResult(intent, 3);
				}

			});
		}

		if (isEffortEval) {
			findViewById(R.id.b_tqr).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ResultsEffort.class);
					intent.putExtra("situacionInt", situacionInt);
					intent.putExtra("situacion", situacion);
					intent.putExtra("IdSeguimiento", IdSeguimiento);
					intent.putExtra("fecha",fecha);
					intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
					intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
					intent.putExtra("tests", tests);
					
					startActivityForResult(intent, 2);
				}

			});
		}

		// Back starts EvaluacionesActivity as a new activity; this one is not finished here.
		findViewById(R.id.b_atras).setOnClickListener(

				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(findViewById(
								android.R.id.content).getContext(),
								EvaluacionesActivity.class);
						startActivity(intent);
					}
				});
		
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the included popup and fills its upper text from helpscreen53 through
				// ItemsAyuda.
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen53, t_ayuda_superior);

			}
		});
		
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GONE, unlike INVISIBLE, also frees the popup's space in the layout.
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);

			}
		});

		// When the inherited PROPAGANDA flag is set, the main layout gets bottom padding of
		// this.dp(MARGINPROPAGANDA).
		if (PROPAGANDA) {
			LinearLayout linearL = (LinearLayout)findViewById(R.id.MainLinearLayout);
			linearL.setPadding(0, 0, 0, this.dp(MARGINPROPAGANDA));
		}

	}

	
	 /**
	  * Only the superclass runs; results from the four screens are not used.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	     super.onActivityResult(requestCode, resultCode, intent);
	     
		 
	 }

}
