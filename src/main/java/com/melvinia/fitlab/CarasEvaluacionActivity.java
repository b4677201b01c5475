/*
 * Collects one evaluation session from up to five sub-screens and saves the results together as a
 * single follow-up record. Each button starts a sub-activity for result with its own request code
 * (10, 20, 30, 40, 50). onActivityResult stores the returned data, sets that section's state flag
 * and swaps its icon. The first accepted result also turns on state_guardar, which enables saving.
 * Both save and back show a confirm dialog only once state_guardar is set; accepting save runs
 * saveEvaluation and then opens EvaluacionesActivity.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

public class CarasEvaluacionActivity extends Activity2 {
	int antes_despues;
	String datetime;
	Dialog dialog;

	int situacion_ind, tiempo_ind;
	/**
	 * Stays false until a sub-screen returns an accepted result; while false the save button does
	 * nothing and back closes the screen without asking.
	 */
	boolean state_guardar = false;
	boolean state_sientes = false, state_animo = false, state_esfuerzo = false, state_cardio = false;
	boolean state_facial = false, state_banda = false;
	public String situacionTexto;
	byte[] fotoBytes = null;
	int tesientes_value, tesientes_malbien;
	int values_poms[];
	/**
	 * Stays null until request 40 returns ok, then holds {values1, values2} from that result.
	 */
	int values_tqr[][];		// valors primera i segona página d'esforç
	/**
	 * Start as empty strings; request 40 is not involved here, request 30 overwrites both from the
	 * RR and HR extras, which are null if those extras are absent.
	 */
	public String s_dades_rr="", s_dades_hr="";
	String rr, foto;
	int id;
	/**
	 * Kept so the anonymous help listener can hand the activity to ItemsAyuda.setHelpText.
	 */
	Activity2 activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_caras_evaluacion);
		generarPropaganda();
		loadFonts();
		title(getResources().getString(R.string.evalsession));
		botonesMenuInferior();
		
        activity = this;

		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		findViewById(R.id.b_atras).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing collected the screen just closes; otherwise the user must confirm
				// in a dialog before leaving.
				if (state_guardar) {
					dialog = new Dialog(CarasEvaluacionActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.popup_confirm1);
			        dialog.setCanceledOnTouchOutside(false);
			        ((Button) dialog.findViewById(R.id.b_aceptar)).setTypeface(TYPE_GOTHICB);
			        ((Button) dialog.findViewById(R.id.b_cancelar)).setTypeface(TYPE_GOTHICB);
			        ((TextView) dialog.findViewById(R.id.t_msg)).setTypeface(TYPE_GOTHICB);
			        ((TextView) dialog.findViewById(R.id.t_msg)).setText(R.string.backmsg);
			        dialog.show();
			        dialog.findViewById(R.id.b_cancelar).setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v2) {
	    					dialog.dismiss();
	    				}
	    			});
			        dialog.findViewById(R.id.b_aceptar).setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v2) {
	    					dialog.dismiss();
	    					finish();
	    					// Accepting here writes nothing: the collected data is dropped and
	    					// EvaluacionesActivity is opened.
	    					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), EvaluacionesActivity.class);
	    					startActivity(intent);
	    					finish();
	    				}
	    			});
			        // Window attributes are applied after show(); the null background drops the
			        // default frame and gravity centres the dialog vertically.
			        Window window = dialog.getWindow();
			        WindowManager.LayoutParams wlp = window.getAttributes();
			        wlp.gravity = Gravity.CENTER_VERTICAL;
			        window.setBackgroundDrawable(null);
			        window.setAttributes(wlp);
				}
				else
					finish();
			}
		});
		findViewById(R.id.b_ayuda).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView)findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen19, t_ayuda_superior);
			}
		});
		findViewById(R.id.b_cerrar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});
		// Session context from the starting intent; each int defaults to 1 when its extra is
		// missing, while datetime and situacionTexto are null when absent.
		situacion_ind = getIntent().getIntExtra("situacion", 1);			// .. llegir los datos por vistas seguintes
		tiempo_ind = getIntent().getIntExtra("tiempo", 1);
		antes_despues = getIntent().getIntExtra("antes_despues", 1);
		datetime = getIntent().getStringExtra("datetime");
		situacionTexto = getIntent().getStringExtra("situacionTexto");
		findViewById(R.id.b_guardar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike back, a click here is ignored while state_guardar is false.
				if (state_guardar) {
					dialog = new Dialog(CarasEvaluacionActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.popup_confirm1);
			        dialog.setCanceledOnTouchOutside(false);
			        ((Button) dialog.findViewById(R.id.b_aceptar)).setTypeface(TYPE_GOTHICB);
			        ((Button) dialog.findViewById(R.id.b_cancelar)).setTypeface(TYPE_GOTHICB);
			        ((TextView) dialog.findViewById(R.id.t_msg)).setTypeface(TYPE_GOTHICB);
			        dialog.show();
			        dialog.findViewById(R.id.b_cancelar).setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v2) {
	    					dialog.dismiss();
	    				}
	    			});
			        dialog.findViewById(R.id.b_aceptar).setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v2) {
	    					dialog.dismiss();
	    					// The save runs before EvaluacionesActivity is started, so the record
	    					// is already written when that screen opens.
	    					saveEvaluation();
	    					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), EvaluacionesActivity.class);
	    					startActivity(intent);
	    					finish();
	    				}
	    			});
			        Window window = dialog.getWindow();
			        WindowManager.LayoutParams wlp = window.getAttributes();
			        wlp.gravity = Gravity.CENTER_VERTICAL;
			        window.setBackgroundDrawable(null);
			        window.setAttributes(wlp);
				}
			}
		});
		// Each launch below uses its own request code, which onActivityResult matches to decide
		// where the returned data goes.
		findViewById(R.id.b_sientes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), TesientesActivity.class);
				startActivityForResult(intent, 10);
			}
		});
		findViewById(R.id.b_animo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Poms1Activity.class);
				startActivityForResult(intent, 20);
			}
		});
		findViewById(R.id.b_cardio).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), CardioMainActivity.class);
				startActivityForResult(intent, 30);
			}
		});
		findViewById(R.id.b_esfuerzo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Tqr1Activity.class);
				// This is the only sub-screen that is given the situation index from the starting
				// intent.
				intent.putExtra("situacion_ind", situacion_ind);
				startActivityForResult(intent, 40);
			}
		});
		findViewById(R.id.b_expresion).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), ExpresionFacial1Activity.class);
				startActivityForResult(intent, 50);
			}
		});
		// When PROPAGANDA is set, the main layout gets MARGINPROPAGANDA dp of bottom padding,
		// leaving room below the content.
		if (PROPAGANDA) {
			LinearLayout linearL = (LinearLayout) findViewById(R.id.MainLinearLayout);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
		}
	}

	/**
	 * Inserts the session row first, then uses its id to link each section row. Only sections
	 * whose state flag is set are inserted, and the connection is closed at the end.
	 * situacion_ind, tiempo_ind and antes_despues are each passed twice, filling both triples of
	 * arguments.
	 */
	void saveEvaluation() {
		db();
		db.insertSeguimiento(now(), situacion_ind, tiempo_ind, antes_despues, situacion_ind, tiempo_ind, antes_despues, situacionTexto);
		// Relies on the row inserted just above being the latest one, so its id ties every section
		// row below to this session.
		int idSeguimiento = db.getLastIdSeguimiento();
		if (state_sientes)
			db.insertMoodValues(idSeguimiento, tesientes_malbien, tesientes_value);
		if (state_animo)
			db.insertPoms(idSeguimiento, values_poms);
		if (state_esfuerzo)
			db.insertTqr(idSeguimiento, values_tqr);
		if (state_facial)
			db.insertFoto(idSeguimiento, fotoBytes);
		if (state_cardio)
    	    db.insertHrvrr(idSeguimiento, s_dades_rr, s_dades_hr, 3, 12);
		db.close();
	}
	
	@Override
	protected void onActivityResult(	int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == 10) {
			boolean ok = intent.getBooleanExtra("ok", false);
			if (ok) {
				state_sientes = true;
				// Both values fall back to 1 if the extra is missing.
				tesientes_value = intent.getIntExtra("value", 1);
				tesientes_malbien = intent.getIntExtra("mal_bien", 1);
				((ImageButton) findViewById(R.id.b_sientes)).setImageResource(R.drawable.icona_sientes_hoy_on);
				if (!state_guardar) {
					state_guardar = true;
					ImageButton bg = (ImageButton) findViewById(R.id.b_guardar);
					bg.setImageResource(R.drawable.icon_init_on_blue2);
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 20) {
			boolean ok = intent.getBooleanExtra("ok", false);
			// Read before the ok check but only kept when ok is true; it is null if the extra is
			// missing.
			int[] values = intent.getIntArrayExtra("values");
			if (ok) {
				state_animo = true;
				values_poms = values;
				((ImageButton) findViewById(R.id.b_animo)).setImageResource(R.drawable.icona_estado_animo_on);
				if (!state_guardar) {
					state_guardar = true;
					ImageButton bg = (ImageButton) findViewById(R.id.b_guardar);
					bg.setImageResource(R.drawable.icon_init_on_blue2);
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 30) {
			boolean ok = intent.getBooleanExtra("ok", false);
			if (ok) {
				state_cardio = true;
                s_dades_rr = intent.getStringExtra("RR");
                s_dades_hr = intent.getStringExtra("HR");
				((ImageButton) findViewById(R.id.b_cardio)).setImageResource(R.drawable.icona_cardio_on);
				if (!state_guardar) {
					state_guardar = true;
					ImageButton bg = (ImageButton) findViewById(R.id.b_guardar);
					bg.setImageResource(R.drawable.icon_init_on_blue2);
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 40) {
			boolean ok = intent.getBooleanExtra("ok", false);
			int[] values1 = intent.getIntArrayExtra("values1");
			int[] values2 = intent.getIntArrayExtra("values2");
			if (ok) {
				state_esfuerzo = true;
				// Stored as two rows in the order first page, second page, the form insertTqr
				// receives.
				values_tqr = new int[][]{values1, values2};
				((ImageButton) findViewById(R.id.b_esfuerzo)).setImageResource(R.drawable.icona_esfuerzo_recup_on);
				if (!state_guardar) {
					state_guardar = true;
					ImageButton bg = (ImageButton) findViewById(R.id.b_guardar);
					bg.setImageResource(R.drawable.icon_init_on_blue2);
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 50) {
			boolean ok = intent.getBooleanExtra("ok", false);
			if (ok) {
				// state_facial is set on any ok result, but the icon and state_guardar change only
				// when fotoBytes is non-null.
				state_facial = true;
				fotoBytes = intent.getByteArrayExtra("bytes");
				if (fotoBytes != null) {
					((ImageButton) findViewById(R.id.b_expresion)).setImageResource(R.drawable.icona_expresion_on);
					if (!state_guardar) {
						state_guardar = true;
						ImageButton bg = (ImageButton) findViewById(R.id.b_guardar);
						bg.setImageResource(R.drawable.icon_init_on_blue2);
					}
				}
			}
		}
	}

}
