package com.melvinia.fitlab;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;

/**
 * POMS results of one evaluation: the mood profile (Status), the basic emotions (Emociones) and
 * both over this and up to four earlier evaluations (StatusHist, EmocionesHist).
 */
public class ResultsStatus extends Activity2 {
	/** Tension, depression, anger, vigour, fatigue, confusion. */
	static final String[] STATUS = { "Tenso", "Triste", "Hostil", "Vigoroso", "Fatigado", "Confundido" };
	/** In the order of graphstatusbasicfactor1..7: joy, sadness, anger, fear, surprise, disgust, contempt. */
	static final String[] EMOCIONES = { "ConAlegria", "Triste", "Hostil", "ConMiedo", "ConSorpresa", "ConAsco", "ConDesprecio" };
	Activity2 activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_results_status);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.mnustatus));
		activity = this;
		header(this, R.string.helpscreen70);

		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		ArrayList<String> fechas = new ArrayList<String>();
		float[][] status = history(db, "poms", STATUS, getIntent(), fechas);
		float[][] emociones = history(db, "poms", EMOCIONES, getIntent(), new ArrayList<String>());
		db.close();

		chart(this, R.id.mySimpleXYPlot, new Status(this, this, status[status.length - 1]));
		chart(this, R.id.linearPlotStatusBar, new Emociones(this, this, emociones[emociones.length - 1]));
		chart(this, R.id.mySimpleXYPlotStatusHistory, new StatusHist(this, this, status, fechas));
		chart(this, R.id.linearPlotStatusBar_history, new EmocionesHist(this, this, emociones, fechas));

		if (PROPAGANDA) {
			LinearLayout linearL = (LinearLayout) findViewById(R.id.linearLayout_scroll);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
		}
	}

	/** Date, situation, back and help, as on every results screen. */
	static void header(final Activity2 act, final int help) {
		((TextView) act.findViewById(R.id.t_fechatexto)).setText(act.getIntent().getStringExtra("fecha"));
		((TextView) act.findViewById(R.id.t_situaciontexto)).setText(act.getIntent().getStringExtra("situacion"));
		act.findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		act.findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				ItemsAyuda.setHelpText(act, help, (TextView) act.findViewById(R.id.t_ayuda_superior));
			}
		});
		act.findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});
	}

	static void chart(Activity2 act, int container, View chart) {
		((LinearLayout) act.findViewById(container)).addView(chart,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, act.dp(380)));
	}

	/**
	 * The columns of table for the evaluation in the intent and for up to four evaluations shown
	 * before it in the list that have a row there, oldest first, so the last row is this
	 * evaluation. fechas gets their dates.
	 */
	static float[][] history(TablasSQLiteHelper db, String table, String[] columns, Intent in, ArrayList<String> fechas) {
		ArrayList<Integer> ids = in.getIntegerArrayListExtra("IdsSeguimiento");
		ArrayList<String> dates = in.getStringArrayListExtra("fechasSeguimiento");
		ArrayList<float[]> rows = new ArrayList<float[]>();
		for (int i = ids.indexOf(in.getIntExtra("IdSeguimiento", 0)); i >= 0 && rows.size() < 5; i--) {
			Cursor c = db.db.rawQuery("select " + TextUtils.join(",", columns) + " from " + table + " where IdSeguimiento=?",
					new String[] { "" + ids.get(i) });
			if (c.moveToFirst()) {
				float[] v = new float[columns.length];
				for (int j = 0; j < v.length; j++)
					v[j] = c.getFloat(j);
				rows.add(0, v);
				fechas.add(0, Grafica.convertDate(dates.get(i).split(" ")[0]));
			}
			c.close();
		}
		return rows.toArray(new float[rows.size()][]);
	}
}
