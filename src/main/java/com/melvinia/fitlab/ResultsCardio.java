/*
 * Loads the recording from the database and shows its date, situation and, for timed recordings,
 * the time, moment and position. It then reads the recording's RR string to compute the stress
 * index and the heart rates, and fills three tabs: the index, the RR curve and the history. The
 * history walks the given ids and dates in step, computes each recording's index against the
 * ranges in misdatos, and stops after five entries. If the recording row or its RR values are
 * missing, the screen stops early and leaves the remaining views as the layout defines them.
 */
package com.melvinia.fitlab;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.EvaluationCardio;
import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;

/**
 * Results of the recording given by the "IdSeguimiento" extra: its stress index (the server's "ie"
 * when one is passed), minimum, mean and maximum heart rate, the heart-rate curve and the stress
 * index of up to the five latest recordings ("IdsSeguimiento"/"fechasSeguimiento", newest first).
 */
public class ResultsCardio extends Activity2 {
	int IdSeguimiento;
	/**
	 * Holds this screen for the help listener, where "this" would be the listener itself.
	 */
	Activity2 activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_results_cardio_view_controller);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.title_activity_results_cardio));
		// 0 when the extra is missing.
		IdSeguimiento = getIntent().getIntExtra("IdSeguimiento", 0);
		activity = this;
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen79, t_ayuda_superior);
			}
		});
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});
		if (PROPAGANDA) {
			LinearLayout linearL = (LinearLayout) findViewById(R.id.linearLayout_scroll);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
		}

		db();
		Cursor c = db.getSeguimiento(IdSeguimiento);
		// No matching row leaves the header empty, and no graphs are drawn.
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		String[] cols = c.getColumnNames();
		int tiempoInt = c.getInt(stringIsIn("TiempoInt", cols));
		int situacionInt = c.getInt(stringIsIn("SituacionInt", cols));
		String situacion = getStringFromResource(db.getSituacionSeguimiento(situacionInt));
		// A continuous recording (TiempoInt -1) has no time, moment or position row.
		if (tiempoInt == -1)
			situacion = getStringFromResource("continuo") + " / " + situacion;
		else {
			situacion = db.getTiempoSeguimiento(tiempoInt) + " / "
					+ getStringFromResource(db.getMomentoSeguimiento(c.getInt(stringIsIn("AntesDespuesInt", cols)))) + " / " + situacion;
			((TextView) findViewById(R.id.lblPosicionValue)).setText(
					getStringFromResource(db.getPosicionSeguimiento(c.getInt(stringIsIn("positionInt", cols)))));
		}
		((TextView) findViewById(R.id.t_fechatexto)).setText(c.getString(stringIsIn("Fecha", cols)));
		((TextView) findViewById(R.id.t_situaciontexto)).setText(situacion);
		c.close();

		// Example RR {800, 750, 1000}: the minimum shown is 60000/1000 = 60, the mean is 60000/850
		// = 70.6, shown as 71, and the maximum is 60000/750 = 80.
		double[] rr = leerRR(IdSeguimiento);
		if (rr == null)
			return;
		// The extra is read as an int; a missing value, 0 or a negative value makes the screen
		// compute the index itself.
		float ie = getIntent().getIntExtra("ie", 0);
		if (ie <= 0)
			ie = (float) indiceEstres(rr, situacionInt);
		((TextView) findViewById(R.id.t_IndexStres)).setText("" + Math.round(ie));
		// The shortest interval gives the highest rate and the longest the lowest.
		((TextView) findViewById(R.id.cardiominfc_value)).setText("" + Math.round(60000 / EvaluationCardio.getRRMaxValue(rr)));
		((TextView) findViewById(R.id.cardiomeanfc_value)).setText("" + Math.round(60000 / EvaluationCardio.getRRMeanValue(rr)));
		((TextView) findViewById(R.id.cardiomaxfc_value)).setText("" + Math.round(60000 / EvaluationCardio.getRRMinValue(rr)));
		// Cardio draws the index that was just chosen, and CardioPlot draws the raw RR series.
		grafica(R.id.lay_tab1_cardio_results, new Cardio(this, this, ie));
		grafica(R.id.lay_tab2_cardio_results, new CardioPlot(this, this, rr));

		// Both lists are read by the same index i, so they must be the same length and in the same
		// order.
		ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("IdsSeguimiento");
		ArrayList<String> fechas = getIntent().getStringArrayListExtra("fechasSeguimiento");
		if (ids == null || fechas == null) {
			ids = db.getAllIdsSeguimiento();
			fechas = db.getAllFechasSeguimiento();
		}
		ArrayList<Float> indices = new ArrayList<Float>();
		ArrayList<String> fechasHist = new ArrayList<String>();
		// Recordings without RR values (evaluations without the cardio test) are left out.
		for (int i = 0; i < ids.size() && indices.size() < 5; i++) {
			// The current recording reuses ie, so a value passed by the server also appears in the
			// history.
			if (ids.get(i) == IdSeguimiento)
				indices.add(ie);
			else {
				// Skipping also leaves out the date, which keeps indices and fechasHist aligned.
				// With ids [9, 7, 5, 3, 2, 1] and no RR values for 7, the history shows 9, 5, 3, 2
				// and 1.
				double[] rrHist = leerRR(ids.get(i));
				if (rrHist == null)
					continue;
				indices.add((float) indiceEstres(rrHist, situacionDe(ids.get(i))));
			}
			fechasHist.add(fechas.get(i));
		}
		grafica(R.id.lay_tab3_cardio_results, new CardioHist(this, this, indices, fechasHist));
	}

	void grafica(int id, View v) {
		((ViewGroup) findViewById(id)).addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The RR intervals (ms) of a recording, or null when it has fewer than two. */
	double[] leerRR(int idSeguimiento) {
		// Only the first matching row is read.
		Cursor c = db.db.rawQuery("select Rr from hrvrr where IdSeguimiento=?", new String[]{"" + idSeguimiento});
		// trim drops leading spaces that would give an empty first token; with no row, "" splits
		// to one empty token, so the method returns null.
		String rr = c.moveToFirst() ? c.getString(0).trim() : "";
		c.close();
		String[] rr_v = rr.split("\\s+");
		if (rr_v.length < 2)
			return null;
		double[] array = new double[rr_v.length];
		// Any token that is not an integer makes parseInt throw NumberFormatException.
		for (int i = 0; i < rr_v.length; i++)
			array[i] = Integer.parseInt(rr_v[i]);
		return array;
	}

	int situacionDe(int idSeguimiento) {
		Cursor c = db.db.rawQuery("select SituacionInt from seguimiento where IdSeguimiento=?", new String[]{"" + idSeguimiento});
		// A missing row gives situation 0.
		int situacionInt = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return situacionInt;
	}

	/** Stress index against the user's ranges in misdatos (which getStressIndexValue widens). */
	double indiceEstres(double[] rr, int situacionInt) {
		Cursor c = db.db.rawQuery("select * from misdatos", null);
		c.moveToFirst();
		String[] cols = c.getColumnNames();
		// The argument order is min then max for RMSSD but max then min for RRmean and SDNN; it
		// must match getStressIndexValue's parameters.
		double ie = EvaluationCardio.getStressIndexValue(this, rr,
				c.getInt(stringIsIn("minRMSSD", cols)), c.getInt(stringIsIn("maxRMSSD", cols)),
				c.getInt(stringIsIn("maxRRmean", cols)), c.getInt(stringIsIn("minRRmean", cols)),
				c.getInt(stringIsIn("maxSDNN", cols)), c.getInt(stringIsIn("minSDNN", cols)), db.db, situacionInt);
		c.close();
		return ie;
	}
}
