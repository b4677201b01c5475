/*
 * Lists every stored evaluation as a tappable card and opens the detail screen for the one tapped.
 * onCreate loads localized situation and before/after labels, then walks the evaluation cursor.
 * For each row it builds a card with creaEvaluacion2 and wires the card's overlay button. It then
 * fills a per-row array of which tests exist, and the click handler passes that array to
 * Enviar2Activity. Card views get computed ids of the form BASE_ID + STEP * evaluationId + offset,
 * and the click handler uses them to read back the date and situation text. Any result from the
 * detail screen makes the list recreate itself.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import java.util.Vector;

/**
 * Evaluation list screen built on Activity2, which supplies db, dp, title, the menu helpers and
 * the date converters used here.
 */
public class Enviar1Activity_antic extends Activity2 {
	TextView e_user, e_pswd;
	LinearLayout main;
	String [] cols;
	Cursor c;
	int cont;
	Vector<Integer> ids;
	int id, enviado;
	/**
	 * Static, so each onCreate overwrites the arrays for every user of this class, including the
	 * initializer values of antes_despues.
	 */
	public static String[] situaciones, antes_despues={"antes", "después"};

	/**
	 * Each evaluation owns a block of 30 view ids. For evaluation 3 the block starts at 2000 +
	 * 30*3 = 2090, so the date text is 2093, the situation text 2095 and the overlay button 2100.
	 * The offsets used (1 to 6, 10, 11) stay below STEP, so blocks never overlap.
	 */
	static int BASE_ID=2000, STEP=30;
	/**
	 * One row per evaluation in list order, and one column per test group: poms, tqr, hrvrr, and
	 * mood-or-fotos.
	 */
	boolean[][] test_evals;
	String [] tiempos;
	Activity2 activity;
	int[] buttons_id;

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_enviar1);		generarPropaganda();
		loadFonts();

		//Menú
		botonesMenuInferior(ENVIAR);
		title(getResources().getString(R.string.tituloListEvaluations));

		// Indexes 0 to 7 are fixed resource labels, and custom situations from Situacion2Activity
		// are appended after them. A stored Situacion value is used directly as an index into this
		// array.
		situaciones = new String[8];
		situaciones[0] = getResources().getString(R.string.situationoption1);
		situaciones[1] = getResources().getString(R.string.situationoption2);
		situaciones[2] = getResources().getString(R.string.situationoptionother1);
		situaciones[3] = getResources().getString(R.string.situationoptionother2);
		situaciones[4] = getResources().getString(R.string.situationoptionother3);
		situaciones[5] = getResources().getString(R.string.situationoptionother4);
		situaciones[6] = getResources().getString(R.string.situationoptionother5);
		situaciones[7] = getResources().getString(R.string.lesion);
		Vector<String> sits = Situacion2Activity.getSituaciones(this);
		for (String sit : sits)
			situaciones = addString(situaciones, sit);
		// The resource strings replace the initializer values, so the before/after labels follow
		// the device language.
		antes_despues[0] = getResources().getString(R.string.beforetitle);
		antes_despues[1] = getResources().getString(R.string.aftertitle);

		db();

		activity = this;

		// Indexed by the row's Tiempo column when the situation text is built below.
		tiempos = getTiemposArray();


		//BUTTONS
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView)findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen69, t_ayuda_superior);
			}
		});
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});


		main = (LinearLayout)findViewById(R.id.MainLinearLayout);
		String	sql = "select * from misdatos";
		final Cursor cmisdatos = db.db.rawQuery(sql, null);
		cmisdatos.moveToFirst();
		cmisdatos.getInt(cmisdatos.getColumnIndex("IdUsuario"));
		cmisdatos.close();

		// Arrays are sized from the count, so querySeguimientos must not return more rows than
		// contSeguimientos reports, or test_evals[cont] would be out of range.
		int numSeguimientos = db.contSeguimientos();
		buttons_id = new int[numSeguimientos];
		test_evals = new boolean[numSeguimientos][4];
		set(test_evals, false);
		ids = new Vector<Integer>(0);

		c = db.querySeguimientos();
		int counter=0;
		if (c.moveToFirst()) {
			cont = 0;
			cols=c.getColumnNames();
			do {
				// txt holds the id, the raw Fecha, and "time / before-after / situation". A
				// non-negative Situacion indexes situaciones; a negative one falls back to the
				// free text in SituacionTexto.
				String[] txt = new String[3];
				id = c.getInt(stringIsIn("IdSeguimiento", cols));
				txt[0] = id + "";
				txt[1] = c.getString(stringIsIn("Fecha", cols));

				//SITUACIÓN---------------------------------
				if (c.getInt(stringIsIn("Situacion", cols)) >= 0)
						txt[2] = tiempos[c.getInt(stringIsIn("Tiempo", cols))] + " / " + antes_despues[c.getInt(stringIsIn("AntesDespues", cols))] + " / " + situaciones[c.getInt(stringIsIn("Situacion", cols))];
				else
					txt[2] = tiempos[c.getInt(stringIsIn("Tiempo", cols))] + " / " + antes_despues[c.getInt(stringIsIn("AntesDespues", cols))] + " / "
							+ c.getString(stringIsIn("SituacionTexto", cols));

				// ids is filled in the same order as cont, so position n in ids matches row n of
				// test_evals in the loop after this one.
				ids.addElement(id);
				enviado = c.getInt(stringIsIn("enviado", cols));

				// The card must be added to main before findViewById can locate its overlay
				// button.
				View v = creaEvaluacion2(main, id, txt, enviado);
				main.addView(v);

				// Offset 10 is the transparent overlay Button created in creaEvaluacion2, so a tap
				// anywhere on the card lands here.
				findViewById(BASE_ID + STEP * id + 10).setOnClickListener(new View.OnClickListener() {
					// Copies the loop fields at creation time. The fields themselves keep changing
					// on later rows, so reading them at click time would give the last row's
					// values.
					int cont1 = cont, id1 = id, enviado1 = enviado;

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(findViewById(android.R.id.content).getContext(), Enviar2Activity.class);
						intent.putExtra("IdSeguimiento", id1);
						// The date is taken from the card's displayed text (offset 3) and
						// converted back with convertDateTimeReverse. It reverses the formatting
						// that creaEvaluacion2 applied with convertDateTime.
						intent.putExtra("fecha", convertDateTimeReverse(((TextView) findViewById(BASE_ID + id1 * STEP + 3)).getText().toString()));
						intent.putExtra("situacion", ((TextView) findViewById(BASE_ID + id1 * STEP + 5)).getText().toString());
						intent.putExtra("enviado", enviado1);
						// The row is read at click time, so it already holds the flags set by the
						// existence loop that runs after this one.
						intent.putExtra("tests", test_evals[cont1]);
						startActivityForResult(intent, 1);
					}
				});
				cont++;
				counter++;
			} while (c.moveToNext());
		}
		c.close();
		View v1 = new View(this);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0, dp(1));
		// Trailing 1dp spacer. Without PROPAGANDA it takes leftover space through its weight; with
		// PROPAGANDA it instead adds a 60dp top margin.
		if (!PROPAGANDA) vp.weight = 1; else vp.setMargins(dp(0), dp(60), 0, 0);
		v1.setLayoutParams(vp);
		main.addView(v1);

		// Sets the test flags for each evaluation. The fourth column is set if either a mood or a
		// fotos test exists.
		cont = 0; for (int id:ids) {
			if (db.existsTest(getApplicationContext(), id, "poms")) test_evals[cont][0] = true;
			if (db.existsTest(getApplicationContext(), id, "tqr")) test_evals[cont][1] = true;
			if (db.existsTest(getApplicationContext(), id, "hrvrr")) test_evals[cont][2] = true;
			if (db.existsTest(getApplicationContext(), id, "mood") || db.existsTest(getApplicationContext(), id, "fotos")) test_evals[cont][3] = true;
			cont++;
		}

		// Posted so the scroll runs after layout; fullScroll then sees the final content height
		// and shows the last cards.
		findViewById(R.id.scrollView1).post(new Runnable()
		{
			@Override public void run()
			{
				((ScrollView)findViewById(R.id.scrollView1)).fullScroll(View.FOCUS_DOWN);
			}
		});

	}//OnCreate


	/**
	 * Builds one card: a FrameLayout holding a vertical text column, a right-aligned arrow image
	 * and a full-size transparent button on top. Text views get ids BASE_ID + STEP * numEval +
	 * offset. The main parameter is not used; the caller adds the returned view.
	 */
	View creaEvaluacion2(LinearLayout main, int numEval, String[] txt, int enviado){
		//frame
		FrameLayout layout = new FrameLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(80));
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lp.setMargins(dp(20), dp(10), dp(20), 0);
		layout.setBackgroundResource(R.drawable.contenidor_sliders);
		layout.setId(R.id.frame_02);
		layout.setLayoutParams(lp);

		//lin1
		final LinearLayout lin1 = new LinearLayout(this);
		FrameLayout.LayoutParams lin1p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lin1.setOrientation(LinearLayout.VERTICAL);
		lin1.setId(R.id.slider_0_10_1);
		lin1p.gravity = Gravity.CENTER_VERTICAL;
		lin1p.setMargins(dp(10), 0, 0, 0);
		lin1.setLayoutParams(lin1p);

		//TextView nºEval
		final TextView tv1 = new TextView(this);
		LinearLayout.LayoutParams tv1p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1p.setMargins(0, 0, 0, 0);
		tv1.setText(getResources().getString(R.string.evaluationtitle) + " #" + fill0left(numEval+"", 2));
		tv1.setTextColor(Color.parseColor("#000000"));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv1.setTypeface(null, Typeface.BOLD);
		tv1.setLayoutParams(tv1p);
		// Offset 1 is the title. fill0left is given width 2 for the evaluation number.
		tv1.setId(BASE_ID + STEP * numEval + 1);


		//lin2
		final LinearLayout lin2 = new LinearLayout(this);
		LinearLayout.LayoutParams lin2p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lin2.setOrientation(LinearLayout.HORIZONTAL);
		lin2.setGravity(Gravity.CENTER_VERTICAL);
		lin2.setId(R.id.l_1_);
		lin2p.setMargins(0, dp(5), 0, 0);
		lin2p.gravity = Gravity.CENTER_VERTICAL;
		lin2.setLayoutParams(lin2p);

		//tv2
		TextView tv2 = new TextView(this);
		LinearLayout.LayoutParams tv2p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv2.setText(getResources().getString(R.string.datetitle) + " :");
		tv2.setTextColor(Color.parseColor("#000000"));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv2.setTypeface(null, Typeface.BOLD);
		tv2.setId(BASE_ID + STEP * numEval + 2);

		//tv3
		TextView tv3 = new TextView(this);
		LinearLayout.LayoutParams tv3p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The display form of txt[1]; the click handler reverses this conversion.
		tv3.setText(convertDateTime(txt[1]));
		tv3.setTextColor(Color.parseColor("#000000"));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv3.setId(BASE_ID + STEP * numEval + 3);

		lin2.addView(tv2); lin2.addView(tv3);

		//lin3
		final LinearLayout lin3 = new LinearLayout(this);
		LinearLayout.LayoutParams lin3p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lin3.setOrientation(LinearLayout.HORIZONTAL);
		lin3.setGravity(Gravity.CENTER_VERTICAL);
		lin3.setId(R.id.l_2_);
		lin3p.setMargins(0, 0, 0, 0);
		lin3p.gravity = Gravity.CENTER_VERTICAL;
		lin3.setLayoutParams(lin3p);

		//tv4
		TextView tv4 = new TextView(this);
		LinearLayout.LayoutParams tv4p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv4.setText(getResources().getString(R.string.situationtitle) + ": ");
		tv4.setTextColor(Color.parseColor("#000000"));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv4.setTypeface(null, Typeface.BOLD);
		tv4.setId(BASE_ID + STEP * numEval + 4);

		//tv5
		TextView tv5 = new TextView(this);
		LinearLayout.LayoutParams tv5p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv5.setText(txt[2]);
		tv5.setTextColor(Color.parseColor("#000000"));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv5.setId(BASE_ID + STEP * numEval + 5);

		lin3.addView(tv4); lin3.addView(tv5);


		//TextView ENVIADO
		final TextView tvEnviado = new TextView(this);
		LinearLayout.LayoutParams tvEnviadop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lin1.addView(tv1, tv1p);
		// The sent badge (offset 6) exists only when enviado is 1, and it sits between the title
		// and the date row.
		if (enviado==1){
			tvEnviado.setText(getResources().getString(R.string.statussend));
			tvEnviado.setTextColor(Color.parseColor("#ffffff"));
			tvEnviado.setBackgroundColor(Color.parseColor("#86B404"));
			tvEnviado.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tvEnviado.setId(BASE_ID + STEP * numEval + 6);
			lin1.addView(tvEnviado, tvEnviadop);
		}
		lin1.addView(lin2, lin2p); lin1.addView(lin3, lin3p);



		//img mayor
		final ImageButton mayor = new ImageButton(this);
		FrameLayout.LayoutParams mayorp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mayorp.setMargins(0, 0, dp(0), 0);
		mayorp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mayor.setImageResource(R.drawable.mayor_blau_clar);
		mayor.setBackgroundColor(Color.TRANSPARENT);
		mayor.setId(BASE_ID + STEP * numEval + 11);

		//un Button para capturar los eventos y que no se propaguen
		Button bb = new Button(this);
		FrameLayout.LayoutParams bbp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		bbp.setMargins(0, 0, dp(0), 0);
		bb.setBackgroundColor(Color.TRANSPARENT);
		bb.setId(BASE_ID + STEP * numEval + 10);

		layout.addView(lin1, lin1p);
		layout.addView(mayor, mayorp);
		layout.addView(bb, bbp);
		return layout;
	}



	/**
	 * Any return from the detail screen, including after a delete, restarts this activity and
	 * finishes the old one. The list, sent badges and test flags are then rebuilt from the
	 * database.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Intent refresh = new Intent(this, Enviar1Activity_antic.class);
		startActivity(refresh);
		finish();
	}

	}
