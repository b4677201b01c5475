/*
 * Shows the details of one evaluation, chosen by the IdSeguimiento extra, and offers actions on
 * it. It reads the evaluation row through a temporary database helper and builds the situation
 * line from the time, moment and situation values. It also collects every evaluation id and date
 * and passes them on when opening ResultsCardio. The share button starts PostTask2, and the delete
 * button confirms in a dialog before removing the row and finishing.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Enviar2Activity extends Activity2 {
	int idSeguimiento;
	String[] cols;
	ArrayList<Integer> IdsSeguimiento;
	ArrayList<String> fechasSeguimiento;
	String fechaEval;
	static String[] situaciones;
	Activity2 activity;
	public static String[] antes_despues = {"antes", "después"};
	int ie;
	String idSesion;
	int feelValue;
	String timeText;
	String momentoText;
	String situacionText;
	int situacionInt;
	String posicionText;
	int enviado = 0;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_enviar2);		generarPropaganda();
		loadFonts();

		//Menú
		title(getResources().getString(R.string.detalle));
		botonesMenuInferior(ENVIAR);


		// Seven Spanish defaults, each replaced by a resource string. This static array is kept
		// separate from Enviar1Activity_antic.situaciones.
		situaciones = new String[]{"Entrenamiento", "Competición", "Examen", "Entrevista de trabajo", "Concierto", "Actuación", "Otra"};
		situaciones[0] = getResources().getString(R.string.situationoption1);
		situaciones[1] = getResources().getString(R.string.situationoption2);
		situaciones[2] = getResources().getString(R.string.situationoptionother1);
		situaciones[3] = getResources().getString(R.string.situationoptionother2);
		situaciones[4] = getResources().getString(R.string.situationoptionother3);
		situaciones[5] = getResources().getString(R.string.situationoptionother4);
		situaciones[6] = getResources().getString(R.string.situationoptionother5);
		antes_despues[0] = getResources().getString(R.string.beforetitle);
		antes_despues[1] = getResources().getString(R.string.aftertitle);

		// Local helper used only for reading; it is closed before the inherited db() connection is
		// opened.
		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());

		Cursor c = db.queryHrvrr();
		if (c.moveToFirst()) {
			c.getColumnNames();
			while (c.moveToNext()) {}
		}
		c.close();
		IdsSeguimiento = new ArrayList<Integer>();
		fechasSeguimiento = new ArrayList<String>();
		// Defaults to 0 when the launching intent carries no id.
		idSeguimiento = getIntent().getIntExtra("IdSeguimiento", 0);
		c = db.getSeguimiento(idSeguimiento);
		int tiempoentero=0;
		// If several rows are returned, the fields keep the values from the last one.
		if (c.moveToFirst()) {
			cols = c.getColumnNames();
			do {
				enviado = c.getInt(stringIsIn("enviado", cols));
				ie = c.getInt(stringIsIn("ie", cols));
				idSesion = c.getString(stringIsIn("idSesion", cols));
				feelValue = c.getInt(stringIsIn("feelValue", cols));
				fechaEval = c.getString(stringIsIn("Fecha", cols));
				tiempoentero = c.getInt(stringIsIn("TiempoInt", cols));
				// A TiempoInt of -1 marks an evaluation without a time. Time, moment and position
				// texts are then blank, and the situation line uses "continuo" instead.
				if (c.getInt(stringIsIn("TiempoInt", cols)) == -1) timeText = "";
				else timeText = db.getTiempoSeguimiento(c.getInt(stringIsIn("TiempoInt", cols)));

				if (c.getInt(stringIsIn("TiempoInt", cols)) == -1) momentoText = "";
				else momentoText = db.getMomentoSeguimiento(c.getInt(stringIsIn("AntesDespuesInt", cols)));

				situacionInt = c.getInt(stringIsIn("SituacionInt", cols));
				situacionText = db.getSituacionSeguimiento(c.getInt(stringIsIn("SituacionInt", cols)));

				if (c.getInt(stringIsIn("TiempoInt", cols)) == -1) posicionText = "";
				else posicionText = db.getPosicionSeguimiento(c.getInt(stringIsIn("positionInt", cols)));


			} while (c.moveToNext());
		}
		c.close();

		final String situationValue;

		// Example: with TiempoInt -1 the result is the continuo label plus " / " plus the
		// situation. Otherwise it is time / moment / situation, and the moment and situation names
		// are resolved with getStringFromResource.
		if (tiempoentero==-1)
			situationValue = getStringFromResource("continuo") + " / " + getStringFromResource(situacionText);
		else
		 	situationValue = timeText + " / " + getStringFromResource(momentoText) + " / " + getStringFromResource(situacionText);

		// Lists of all evaluations, passed to ResultsCardio for navigation across evaluations.
		IdsSeguimiento = db.getAllIdsSeguimiento();
		fechasSeguimiento = db.getAllFechasSeguimiento();


		db.close();

		activity = this;
		db();

		((TextView)findViewById(R.id.t_evaluacion)).setText(" #" + fill0left(idSeguimiento + "", 2));
		((TextView)findViewById(R.id.t_enviada)).setText(enviado == 1 ? getResources().getString(R.string.lblEnviada) : getString(R.string.lblNoEnviada));
		((TextView)findViewById(R.id.sesionValue)).setText(idSesion);
		((TextView)findViewById(R.id.dateValue)).setText(fechaEval);
		// A feelValue of -1 leaves the field blank; any other value is formatted into
		// lblFeelValue.
		if (feelValue!=-1)
			((TextView)findViewById(R.id.feelValue)).setText(getResources().getString(R.string.lblFeelValue, feelValue));
		else((TextView)findViewById(R.id.feelValue)).setText("");
		((TextView)findViewById(R.id.situationValue)).setText(situationValue);
		((TextView)findViewById(R.id.positionValue)).setText(getStringFromResource(posicionText));

		// A sent evaluation hides the share button and turns its status frame green.
		if (enviado == 1) {
			findViewById(R.id.b_compartir).setVisibility(View.GONE);
			findViewById(R.id.fl_enviado).setBackgroundColor(Color.parseColor("#86B404"));
		}

		// Opens the results screen for this evaluation with request code 3. barraSuperior is set
		// to 0.
		findViewById(R.id.b_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ResultsCardio.class);
				intent.putExtra("situacionInt", situacionInt);
				intent.putExtra("situacion", situacionText);
				intent.putExtra("IdSeguimiento", idSeguimiento);
				intent.putExtra("fecha", fechaEval);
				intent.putExtra("ie", ie);
				intent.putExtra("barraSuperior", 0);
				intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
				intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
				startActivityForResult(intent, 3);
			}
		});

		findViewById(R.id.b_compartir).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A URL syntax error is only printed, so the tap then has no visible effect.
					new PostTask2(activity).execute(new URL("https://sharing.example"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		});

		// Confirmation dialog: cancel just dismisses it, and accept deletes the row. The dialog
		// window is centred vertically and its default background removed.
		findViewById(R.id.b_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(Enviar2Activity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popup_confirm1);
				dialog.setCanceledOnTouchOutside(false);
				((TextView) dialog.findViewById(R.id.t_msg)).setText(R.string.eliminardialog);
				dialog.show();
				dialog.findViewById(R.id.b_cancelar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// A new helper is opened here because the one from onCreate has already
						// been closed.
						TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
						db.onCreate(db.getWritableDatabase());
						db.remove(idSeguimiento);
						db.close();
						// Finishing returns to the list screen. Its onActivityResult restarts
						// itself, so the deleted card disappears.
						finish();
					}
				});
				final Window window = dialog.getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();
				wlp.gravity = Gravity.CENTER_VERTICAL;
				window.setBackgroundDrawable(null);
				window.setAttributes(wlp);
			}
		});

	}
}
