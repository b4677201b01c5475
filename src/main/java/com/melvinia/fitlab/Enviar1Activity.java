/*
 * Lists every stored follow-up as Eval rows in a ListView, in the order querySeguimientosInversa
 * returns them, and opens Enviar2Activity for the tapped one. onCreate opens the database, fills
 * arrayEval from the cursor with the id, date, a situation label and the sent flag, and hands the
 * list to EvalAdapter. The help button shows a popup, which the close button hides. When
 * Enviar2Activity returns, whatever its result, the activity relaunches itself and finishes, so
 * the list is rebuilt from the database.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.Vector;

public class Enviar1Activity extends Activity2 implements AdapterView.OnItemClickListener {
	
	TextView e_user;
	TextView e_pswd;
	LinearLayout main;
	int id;

	Vector<Integer> ids;
	int cont;
	static int BASE_ID = 2000;
	static int STEP = 30;
	String[] tiempos;
	public static String[] situaciones; 
	/**
	 * This array is static and shared, so each onCreate overwrites both entries with the localized
	 * strings for every user of the array.
	 */
	public static String[] antes_despues = { "antes", "después" };
	Cursor cursor;
	String[] cols;
	int enviado;
	int[] buttons_id;
	boolean[][] test_evals;

	Activity2 activity;
	
	ListView listViewEval;
	ArrayList<Eval> arrayEval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		maximizeScreen();

		setContentView(R.layout.activity_enviar1);
		generarPropaganda();
		loadFonts();


		botonesMenuInferior(ENVIAR);
		title(getResources().getString(R.string.tituloListEvaluations));
		antes_despues[0] = getResources().getString(R.string.beforetitle);
		antes_despues[1] = getResources().getString(R.string.aftertitle);

		db(); // obre
		activity = this;
		tiempos = getTiemposArray();
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen69, t_ayuda_superior);
			}
		});
		
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});

		main = (LinearLayout) findViewById(R.id.MainLinearLayout);

		String sql = "select * from misdatos";
		Cursor cmisdatos = db.db.rawQuery(sql, null);
		cmisdatos.moveToFirst();
		cmisdatos.getInt(cmisdatos.getColumnIndex("IdUsuario"));
		cmisdatos.close();

		int numSeguimientos = db.contSeguimientos();
		buttons_id = new int[numSeguimientos];
		test_evals = new boolean[numSeguimientos][4];
		set(test_evals, false);

		ids = new Vector<Integer>(0);
		cursor = db.querySeguimientosInversa();
		int counter = 0;
		arrayEval = new ArrayList<Eval>();
		// The do/while runs only when moveToFirst found a row, so an empty result leaves arrayEval
		// empty and the list blank.
		if (cursor.moveToFirst()) {
			cont = 0;
			cols = cursor.getColumnNames();

			do {
				ids.addElement(id);

				enviado = cursor.getInt(
						stringIsIn("enviado", cols));

				cont++;
				counter++;
				String textoTiempo;
				// A TiempoInt of -1 marks a record without a time. In that case the time text and
				// the moment text both stay empty.
				if (cursor.getInt(
						stringIsIn("TiempoInt", cols)) == -1)
					textoTiempo = "";
				else
					textoTiempo = db.getTiempoSeguimiento(cursor.getInt(
							stringIsIn("TiempoInt", cols)));

				String textoMomento;
				if (cursor.getInt(
						stringIsIn("TiempoInt", cols)) == -1)
					textoMomento = "";
				else
					textoMomento = db.getMomentoSeguimiento(cursor
							.getInt(stringIsIn("AntesDespuesInt",
									cols)));

				String textoSituacion = db
						.getSituacionSeguimiento(cursor.getInt(stringIsIn("SituacionInt", cols)));
				
				String textoSit;

				// A timed record reads tiempo / momento / situación, joined by " / ". A record
				// with TiempoInt -1 reads the continuo string followed by the situation.
				if (cursor.getInt(stringIsIn("TiempoInt", cols)) == -1)
					textoSit = getStringFromResource("continuo") + " / " + getStringFromResource(textoSituacion);
				else
					textoSit = textoTiempo + " / " + getStringFromResource(textoMomento) + " / "  + getStringFromResource(textoSituacion);
				
				
				// The value returned by stringIsIn serves as the column index within cols. The
				// Eval keeps IdSeguimiento, which onItemClick later passes on.
				Eval ev = new Eval(cursor.getInt(cursor.getColumnIndex("IdSeguimiento")),
						cursor.getString(stringIsIn("Fecha", cols)),
						textoSit,
						cursor.getInt(stringIsIn("enviado", cols))
						);
				arrayEval.add(ev);
			} while (cursor.moveToNext());
		}
		cursor.close();

		View v = new View(Enviar1Activity.this);
		// A spacer one dp high and zero wide. Without ads it takes the remaining weight; with ads
		// it gets a 60 dp top margin instead.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(1));
		if (!PROPAGANDA) {
			params.weight = 1.0f;
		} else {
			params.setMargins(dp(0), dp(60), 0, 0);
		}
		v.setLayoutParams(params);

		main.addView(v);
		
		// Queued with post, so the scroll runs after onCreate returns and the content is laid out,
		// letting fullScroll reach the real bottom.
		findViewById(R.id.scrollView1).post(new Runnable() {

			@Override
			public void run() {
				((ScrollView) findViewById(R.id.scrollView1)).fullScroll(View.FOCUS_DOWN);
				
			}
		});
		listViewEval=(ListView) findViewById(R.id.listEvals);
		EvalAdapter adapter= new EvalAdapter(this,arrayEval);
		listViewEval.setAdapter(adapter);
		listViewEval.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// pos indexes arrayEval directly because the adapter was built on that same list. Request
		// code 1 routes the reply to onActivityResult.
		Eval ev = arrayEval.get(pos);
		Intent i = new Intent(findViewById(android.R.id.content).getContext(),	Enviar2Activity.class);
		i.putExtra("IdSeguimiento", ev.getNumber());
		startActivityForResult(i, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request and result codes are ignored. Restarting this activity re-runs onCreate,
		// which re-reads the follow-ups, and finish removes the old copy from the back stack.
		Intent i = new Intent(this,
				Enviar1Activity.class);
		startActivity(i);
		finish();
	}

	
	
}
