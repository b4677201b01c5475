/*
 * Lists the stored follow-up evaluations as tappable cards so the user can pick one to compare
 * against the reference chosen on the previous screen. onCreate reads the user id and the
 * follow-up rows from the SQLite helper and turns each row into a date plus a "time / before-after
 * / situation" line. creaEvaluacion2 builds a card from that line, and onCreate wires the card's
 * overlay button to open ComparateActivity3 with that row's data. Card view ids are computed from
 * the row id, and the click handler reads the date and situation back through the same ids, so
 * both sides must use the same offsets. The "boto" extra is forwarded untouched, and mostraDialog
 * is a separate static helper that asks before deleting a follow-up.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Extends Activity2
 */
public class ComparateActivity2 extends Activity2 {

	/**
	 * Localized situation names indexed by the Situacion column: eight built-in entries followed
	 * by any custom ones. Being static, it is replaced on every onCreate.
	 */
	public static String[] situaciones;
	/** Antes-Despues */
	public static String[] antes_despues = {"antes","después"};	

	/**
	 * Reference to this activity for listeners that need the Activity2 instance rather than the
	 * anonymous class.
	 */
	Activity2 activity;
	/**
	 * Each card reserves STEP consecutive view ids starting at BASE_ID + STEP * row id: offsets 1
	 * to 5 are the text views, 10 the overlay button and 11 the arrow. Row id 3 starts at 2090, so
	 * its date is 2093 and its button 2100. Offsets stay below 30, so consecutive row ids never
	 * share a view id.
	 */
	static int 		BASE_ID = 2000;
	static int 		STEP	= 30;
	int[] buttons_id;

	/**
	 * Row ids in display order; isIn maps a clicked id back to its position here.
	 */
	Vector<Integer>	ids;

	/**
	 * Raw Situacion values in the same order as ids; a negative value means the situation is
	 * stored as free text.
	 */
	ArrayList<Integer> situacionesIntArray;

	TablasSQLiteHelper db;
	
	LinearLayout main;
	private String[] 		tiempos;
	/**
	 * Number of cards created so far; each click listener copies it to pick its own row of
	 * test_evals.
	 */
	int cont;
	/**
	 * Row id of the cursor row being processed; listeners copy it when constructed because the
	 * field keeps changing through the loop.
	 */
	int id;
	int fecha_evaluacion;

	String botoClickat1;

	/**
	 * One row of four flags per shown card, all false, sent as the "tests" extra.
	 */
	boolean test_evals[][];

	/**
	 * Ids and dates of every shown follow-up in display order, passed as whole lists to the next
	 * screen.
	 */
	ArrayList<Integer> IdsSeguimiento;
	ArrayList<String> fechasSeguimiento;

	/**
	 * Creates the view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		
		setContentView(R.layout.activity_comparate2);

		generarPropaganda();
		
		this.main = (LinearLayout)findViewById(R.id.MainLinearLayout);

		//TITLE
		TextView t = (TextView)findViewById(R.id.t_header);
		t.setText(R.string.tabcompare);

		botonesMenuInferior(Activity2.COMPARATE);

		activity  = this;

		situacionesIntArray = new ArrayList<Integer>();

		tiempos = getTiemposArray();

		// Clears the flag that disables the bottom menu so its buttons respond here; onResume
		// repeats this.
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", false, this);

		botoClickat1 = getIntent().getStringExtra("boto");

		this.db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck",null, 1);
		this.db.onCreate(db.getWritableDatabase());		

		// Stored Situacion values index this array, so the eight built-in entries keep positions 0
		// to 7 and custom situations from Situacion2Activity are appended from index 8 on.
		this.situaciones =  new String[8];
		this.situaciones[0] = getResources().getString(R.string.situationoption1);
		this.situaciones[1] = getResources().getString(R.string.situationoption2);
		this.situaciones[2] = getResources().getString(R.string.situationoptionother1);
		this.situaciones[3] = getResources().getString(R.string.situationoptionother2);
		this.situaciones[4] = getResources().getString(R.string.situationoptionother3);
		this.situaciones[5] = getResources().getString(R.string.situationoptionother4);
		this.situaciones[6] = getResources().getString(R.string.situationoptionother5);
		this.situaciones[7] = getResources().getString(R.string.lesion);
		Vector<String> sits = Situacion2Activity.getSituaciones(this);
		for(String sit : sits)	this.situaciones = addString(this.situaciones, sit);
		
		// Replaces the static defaults with localized text; index 0 is "before" and 1 is "after",
		// matching the AntesDespues column.
		this.antes_despues[0] = getResources().getString(R.string.beforeof);
		this.antes_despues[1] = getResources().getString(R.string.afterof);
		
		
		//filas de comparaciones
		this.db.crearTablas();
		String sql = "select * from misdatos";
		// Only the first misdatos row is read; its IdUsuario decides whether the list is limited
		// to five entries.
		Cursor cmisdatos = db.db.rawQuery(sql,null);
		cmisdatos.moveToFirst();
		int userid = cmisdatos.getInt(cmisdatos.getColumnIndex("IdUsuario"));
		cmisdatos.close();
		int numSeguimientos = db.contSeguimientos();

		// Keeps the full total, since numSeguimientos may be cut to 5 and the loop needs the
		// original count to find the last five rows.
		int numSeguimientosBBDD = numSeguimientos;

		// without a user id only the last 5 evaluations are shown
		if(userid == 0 && numSeguimientos>5) numSeguimientos = 5;

		// Sized to the number of cards that will actually be shown.
		this.buttons_id = new int[numSeguimientos];
		test_evals = new boolean[numSeguimientos][4];
		set(test_evals,false);
		this.ids = new Vector<Integer>(0);
		Cursor c = db.querySeguimientos();

		IdsSeguimiento = new ArrayList<Integer>();
		fechasSeguimiento = new ArrayList<String>();

		int counter = 0;
		if(c.moveToFirst())
		{
			this.cont = 0;

			String[] cols = c.getColumnNames();

			do
			{
				// With no user id only the final five cursor rows pass: with 8 rows, 8 - counter
				// <= 5 holds for counter 3 to 7. counter advances on every row, cont only on shown
				// ones.
				if(userid!=0 || numSeguimientosBBDD - counter <= 5)
				{
					String[] txt = new String[3];

					this.id = c.getInt(stringIsIn("IdSeguimiento", cols));

					IdsSeguimiento.add(id);

					txt[0] = "" + this.id;
					txt[1] = c.getString(stringIsIn("Fecha", cols));

					for(int i=0;i<cols.length;i++)
					{
					}

					fechasSeguimiento.add(c.getString(stringIsIn("Fecha", cols)));

					this.fecha_evaluacion = stringIsIn("Tiempo", cols);

					// A non-negative Situacion indexes situaciones; a negative one takes the text
					// from SituacionTexto. Tiempo and AntesDespues index tiempos and
					// antes_despues, so any value outside those arrays throws.
					if(c.getInt(stringIsIn("Situacion", cols)) >= 0)
					{
						txt[2] = tiempos[c.getInt(stringIsIn("Tiempo", cols))] 	+ " / " + antes_despues[c.getInt(stringIsIn("AntesDespues", cols))] + " / " + situaciones[c.getInt(stringIsIn("Situacion", cols))];
					}
					else
					{
						txt[2] = tiempos[c.getInt(stringIsIn("Tiempo", cols))]	+ " / " + antes_despues[c.getInt(stringIsIn("AntesDespues", cols))] + " / " + c.getString(stringIsIn("SituacionTexto", cols));
					}

					situacionesIntArray.add(c.getInt(stringIsIn("Situacion", cols)));

					// creaEvaluacion2 assigns the ids the listener below relies on, and the card
					// must be added to main before findViewById can reach its button.
					View v = creaEvaluacion2(main,id,txt);

					main.addView(v);

					ids.addElement(this.id);

					// The offset-10 view is the transparent button that covers the whole card.
					findViewById(BASE_ID + STEP * this.id + 10).setOnClickListener(new View.OnClickListener() {

						// These initializers run when the listener is created, freezing this
						// card's cont and id; reading the outer fields at click time would give
						// the last row's values.
						int c = cont;
						int id = ComparateActivity2.this.id;

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ComparateActivity3.class);

							intent.putExtra("tests", test_evals[c]);
							// Date and situation come back from the card's offset-3 and offset-5
							// text views, so these offsets must match creaEvaluacion2.
							intent.putExtra("fecha", ((TextView)findViewById(BASE_ID + id * STEP + 3)).getText().toString());
							intent.putExtra("situacion", ((TextView)findViewById(BASE_ID + id * STEP + 5)).getText().toString());

							// The position of id in ids is also its position in
							// situacionesIntArray, because the same loop fills both lists.
							int ind = isIn(id,ids);	

							intent.putExtra("situacionInt", situacionesIntArray.get(ind));	//situacion		
							intent.putExtra("IdSeguimiento", id); // idSeguimiento de la comparacion	
							intent.putExtra("fecha_evaluacion", fecha_evaluacion);

							intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento); // todos los id de seguimiento
							intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);  // todas las fechas de cada seguimiento
							// The reference choice made on the earlier screen is passed on so
							// ComparateActivity3 can select the athlete and before/after state.
							intent.putExtra("boto", botoClickat1);	//boto clickat

							startActivity(intent);
						}
					});
					cont++;
					counter++;
				}
				else
					counter++;
			}while(c.moveToNext());
		}
		c.close();

		//spacer
		View spacer = new View(this);
		// Without ads, the 1dp spacer absorbs leftover height through its weight; with ads, it
		// gets a 60dp top margin instead.
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0,dp(1));
		if(!PROPAGANDA)
			vp.weight	= 1;
		else
			vp.setMargins(dp(0), dp(60), 0, 0);

		spacer.setLayoutParams(vp);
		main.addView(spacer);
		
		loadFonts();
		
		botonesMenuInferior();
				
		///////////////////////////////
		//BOTONES SUPERIORES
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts ComparateActivity1 as a new activity and does not finish this one.
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
											ComparateActivity1.class);
				startActivity(intent);
			}
		});
		//////////////////////////////////
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the included help popup and fills it with this screen's help text.
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView)findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen78, t_ayuda_superior);				
			}
		});

		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);				
			}
		});

		// Posting defers the scroll until after layout has measured the cards, so the list opens
		// scrolled to its last card.
		findViewById(R.id.scrollView1).post(new Runnable() {
			@Override
			public void run() {
				((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		
		
		
		if(PROPAGANDA)
		{
			//sumar margen inferior para propaganda
		    LinearLayout linearL = (LinearLayout)findViewById(R.id.MainLinearLayout);
		    // Bottom padding keeps the last card clear of the ad area.
		    linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
		}
	}

	/**
	 * Create the evaluation, called from oncreate
	 * @param main	Layout linara
	 * @param numEval	number evaluation
	 * @return frame layout with evaluation
	 */
	View creaEvaluacion2(LinearLayout main, int numEval, String[] txt)
	{
		// Builds a 90dp card holding a vertical column (title, date row, situation row), an arrow
		// on the right and a transparent full-size button on top. numEval appears in the title and
		// sets every per-row view id, so it must be the row id the caller later looks up. txt[1]
		// supplies the date and txt[2] the situation line.
		FrameLayout 		layout;

		LinearLayout		lin1;
		LinearLayout		lin2;
		LinearLayout		lin3;

		FrameLayout.LayoutParams	lin1p;
		LinearLayout.LayoutParams	lin2p;
		LinearLayout.LayoutParams	lin3p;

		ImageButton			mayor;
		FrameLayout.LayoutParams	mayorp;

		Button				bb;
		FrameLayout.LayoutParams	bbp;

		layout = new FrameLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dp(90));
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lp.setMargins(dp(20), dp(10), dp(20), 0);
		layout.setBackgroundResource(R.drawable.contenidor_sliders);
		// Every card reuses the same resource ids for its frame and inner layouts; only the text
		// views and buttons get per-row ids.
		layout.setId(R.id.frame_02);
		layout.setLayoutParams(lp);

		lin1 = new LinearLayout(this);
		lin1p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lin1.setOrientation(LinearLayout.VERTICAL);
		lin1.setId(R.id.slider_0_10_1);
		lin1p.gravity = Gravity.CENTER_VERTICAL;
		lin1p.setMargins(dp(10), 0, 0, 0);
		lin1.setLayoutParams(lin1p);

		TextView tv1 = new TextView(this);
		LinearLayout.LayoutParams tv1p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv1p.setMargins(0, 0, 0, 0);
		tv1.setText( getResources().getString(R.string.evaluationtitle) + " #" + fill0left("" + numEval,2));
		tv1.setTextColor(Color.parseColor("#000000"));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tv1.setTypeface(null,Typeface.BOLD);
		tv1.setLayoutParams(tv1p);
		tv1.setId(BASE_ID + STEP * numEval + 1);

		//2a linea
		lin2 = new LinearLayout(this);
		lin2p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lin2.setOrientation(LinearLayout.HORIZONTAL);
		lin2.setGravity(Gravity.CENTER_VERTICAL);

		lin2.setId(R.id.l_1_);
		lin2p.setMargins(0, dp(5), 0, 0);
		lin2p.gravity = Gravity.CENTER_VERTICAL;
		lin2.setLayoutParams(lin2p);

		TextView tv2 = new TextView(this);
		LinearLayout.LayoutParams tv2p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv2.setText( getResources().getString(R.string.datetitle) + ": ");
		tv2.setTextColor(Color.parseColor("#000000"));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv2.setTypeface(null,Typeface.BOLD);
		tv2.setId(BASE_ID + STEP * numEval + 2);

		TextView tv3 = new TextView(this);
		LinearLayout.LayoutParams tv3p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv3.setText( txt[1]);
		tv3.setTextColor(Color.parseColor("#000000"));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv3.setId(BASE_ID + STEP * numEval + 3);

		lin2.addView(tv2);
		lin2.addView(tv3);

		//3a linea
		lin3 = new LinearLayout(this);
		lin3p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lin3.setOrientation(LinearLayout.HORIZONTAL);
		lin3.setGravity(Gravity.CENTER_VERTICAL);

		lin3.setId(R.id.l_2_);
		lin3p.setMargins(0, 0, 0, 0);
		lin3p.gravity = Gravity.CENTER_VERTICAL;
		lin3.setLayoutParams(lin3p);

		TextView tv4 = new TextView(this);
		LinearLayout.LayoutParams tv4p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv4.setText( getResources().getString(R.string.situationtitle) + ": ");
		tv4.setTextColor(Color.parseColor("#000000"));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv4.setTypeface(null,Typeface.BOLD);
		tv4.setId(BASE_ID + STEP * numEval + 4);

		TextView tv5 = new TextView(this);
		LinearLayout.LayoutParams tv5p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv5.setText(txt[2]);
		tv5.setTextColor(Color.parseColor("#000000"));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv5.setId(BASE_ID + STEP * numEval + 5);

		lin3.addView(tv4);
		lin3.addView(tv5);

		lin1.addView(tv1,tv1p);
		lin1.addView(lin2,lin2p);
		lin1.addView(lin3,lin3p);

		mayor = new ImageButton(this);
		mayorp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mayorp.setMargins(0, 0, dp(00), 0);
		mayorp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mayor.setImageResource(R.drawable.mayor_blau_clar);

		mayor.setBackgroundColor(Color.TRANSPARENT);
		mayor.setId(BASE_ID + STEP * numEval + 11);

		// Added last to the FrameLayout, this MATCH_PARENT button sits above the text and arrow
		// and receives a tap anywhere on the card.
		bb = new Button(this);
		bbp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		bbp.setMargins(0, 0, dp(0), 0);
		bb.setBackgroundColor(Color.TRANSPARENT);
		bb.setId(BASE_ID + STEP * numEval + 10);

		layout.addView(lin1, lin1p);
		layout.addView(mayor, mayorp);
		layout.addView(bb, bbp);

		return layout;
	}	

	/**
	 * Open dialog to confirmate
	 * @param db DB
	 * @param idSeguimiento id seguimiento
	 * @param ctx context view
	 * @param layout layout dialog
	 * @param msg mensaje dialog
	 */
	static public void mostraDialog(final TablasSQLiteHelper db, int idSeguimiento, Context ctx, int layout, int msg)
	{
		// Builds a modal, untitled dialog from the given layout, which must contain b_aceptar,
		// b_cancelar and t_msg; touching outside does not close it. Accept dismisses the dialog
		// and then calls db.remove with idSeguimiento, while cancel only dismisses.
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);

		((Button)dialog.findViewById(R.id.b_aceptar)).setTypeface(TYPE_GOTHICB);
		((Button)dialog.findViewById(R.id.b_cancelar)).setTypeface(TYPE_GOTHICB);
		((TextView)dialog.findViewById(R.id.t_msg)).setTypeface(TYPE_GOTHICB);

		((TextView)dialog.findViewById(R.id.t_msg)).setText(msg);

		dialog.show();

		dialog.findViewById(R.id.b_cancelar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//borro la evaluacion uwu
		dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {

			int ids = idSeguimiento;

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				db.remove(idSeguimiento);
			}
		});

		// Clearing the window background leaves only the layout's own drawing, centred vertically.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER_VERTICAL;
		window.setBackgroundDrawable(null);
		window.setAttributes(wlp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Back finishes this screen and reports the key as consumed; every other key goes to the
		// superclass.
		boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        finish();
	        handled = true;
	    }
	    else handled =  super.onKeyDown(keyCode, event);
	    
	    return handled;
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the bottom menu each time the screen returns to the foreground, such as after
		// leaving ComparateActivity3 with the system back key.
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", false, this);
	}
}
