package com.melvinia.fitlab;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;

/**
 * TQR results of one evaluation: effort, recovery and recovery habits (EsfuerzoRecuperacion), the
 * four habit groups (Conductas), both over this and up to four earlier evaluations, the answers
 * and a comment for each habit group that scores under 5.
 */
public class ResultsEffort extends Activity2 {
	/** In question order: the two of Tqr1Activity, then the thirteen of Tqr2Activity. */
	static final String[] TQR = { "NivelEsfuerzo", "PercepcionRecuperacion", "Desayuno", "Almuerzo", "Cena", "Refrigerio",
			"RecargaCarbohidratos", "HidratacionEntreno", "HidratacionDia", "SuenoCalidad", "SiestaDiaria",
			"RelajacionEntreno", "EstadoRelajado", "Enfriamiento", "Estiramiento" };
	/** Weight of each Tqr2Activity answer (its punts_sport), 20 in all. */
	static final int[] PUNTS = { 2, 2, 2, 1, 1, 1, 1, 3, 1, 2, 1, 2, 1 };
	/** Habit groups end before these answers: food and drink, sleep, relaxation, active recovery. */
	static final int[] GROUP_END = { 7, 9, 11, 13 };
	Activity2 activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_results_effort);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.mnueffort));
		activity = this;
		ResultsStatus.header(this, R.string.helpscreen76);
		// Like Tqr1Activity and Tqr2Activity: training and competition get the sport texts.
		boolean isSport = getIntent().getIntExtra("situacionInt", 0) <= 1;

		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		ArrayList<String> fechas = new ArrayList<String>();
		float[][] tqr = ResultsStatus.history(db, "tqr", TQR, getIntent(), fechas);
		db.close();
		float[][] profiles = new float[tqr.length][];
		float[][] habits = new float[tqr.length][];
		for (int i = 0; i < tqr.length; i++) {
			profiles[i] = new float[] { tqr[i][0], tqr[i][1], weighted(tqr[i], 0, 13) };
			habits[i] = new float[GROUP_END.length];
			for (int g = 0, from = 0; g < GROUP_END.length; from = GROUP_END[g], g++)
				habits[i][g] = weighted(tqr[i], from, GROUP_END[g]);
		}
		float[] t = tqr[tqr.length - 1];

		ResultsStatus.chart(this, R.id.mySimpleXYPlot, new EsfuerzoRecuperacion(this, this, profiles[tqr.length - 1]));
		ResultsStatus.chart(this, R.id.linearPlotStatusBar, new Conductas(this, this, habits[tqr.length - 1]));
		ResultsStatus.chart(this, R.id.mySimpleXYPlot2, new EsfuerzoRecuperacionHist(this, this, profiles, fechas));
		ResultsStatus.chart(this, R.id.linearPlotStatusBar_history, new ConductasHist(this, this, habits, fechas));

		String other = isSport ? "" : "other";
		for (int i = 1; i <= TQR.length; i++) {
			String question = i <= 2 ? other + "effortquestion" + i : other + "effortlastquestion" + (i - 2);
			int view = getResources().getIdentifier(i <= 2 ? "t_tqr1_" + i : "t_tqr2_" + (i - 2), "id", getPackageName());
			// -1 marks the answers of a TQR saved without its second page.
			((TextView) findViewById(view)).setText(getStringFromResource(question) + " " + (t[i - 1] < 0 ? "-" : "" + (int) t[i - 1]));
		}
		String comments = "";
		for (int g = 0; g < GROUP_END.length && t[2] >= 0; g++)
			if (habits[tqr.length - 1][g] < 5)
				comments += getStringFromResource(other + "effortgroup" + (g + 1)) + "\n";
		((TextView) findViewById(R.id.CommentsValue)).setText(t[2] < 0 ? "-"
				: comments.equals("") ? getResources().getString(R.string.grapheffortnocomments) : comments.trim());

		if (PROPAGANDA) {
			LinearLayout linearL = (LinearLayout) findViewById(R.id.linearLayout_scroll);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
		}
	}

	/** The weighted mean (by PUNTS) of Tqr2Activity answers from..to-1, 0 to 10. */
	static float weighted(float[] tqr, int from, int to) {
		float sum = 0, weight = 0;
		for (int i = from; i < to; i++) {
			sum += tqr[i + 2] * PUNTS[i];
			weight += PUNTS[i];
		}
		return sum / weight;
	}
}
