/*
 * Shows the stored evaluation sessions as a scrolling list of cards built in code, with buttons to
 * open one, delete one or start SesionEvaluacionActivity. onCreate reads the session rows through
 * TablasSQLiteHelper and builds one card per row with creaEvaluacion2. It then marks which tests
 * each session has and wires each card's buttons by computed view ids. Parallel lists filled in
 * the same loop (ids, test_evals rows, situacionesIntArray, IdsSeguimiento, fechasSeguimiento)
 * carry each row's data to the click handlers and on to Evaluacion1Activity. Deletion goes through
 * the static mostraDialog, which removes the row and restarts the activity to rebuild the list,
 * and the database is closed in onPause and reopened in onResume.
 */
package com.melvinia.fitlab;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EvaluacionesActivity extends Activity2 {

	
	/**
	 * Evaluation ids in the order their cards were added. Position i here matches row i of
	 * test_evals and entry i of situacionesIntArray, which lets the click handler turn an id back
	 * into a position with isIn.
	 */
	Vector<Integer> ids;
	
	/**
	 * Display names for situation codes. Indices 0 to 7 are fixed resource strings, and any
	 * further entries are appended from Situacion2Activity.getSituaciones, so a stored Situacion
	 * of 8 or more points at one of those. It is public and static, so it is rebuilt on every
	 * onCreate and outlives the instance.
	 */
	public static String[] situaciones;
	/**
	 * Indexed by the AntesDespues column (0 or 1). onCreate overwrites both entries with localized
	 * strings, and because the array is static that change stays for later readers.
	 */
	public static String[] antes_despues = {"antes","después"};
	
	

	/**
	 * Labels indexed by the Tiempo column of each session row.
	 */
	private String[] tiempos;
	
	/**
	 * Each card's views get ids BASE_ID + STEP*id + offset, with offsets 1 to 12, so STEP must
	 * stay above 12 to keep cards apart. For id 3 the base is 2000 + 90 = 2090, so the tap area is
	 * 2100, the arrow 2101 and the delete button 2102.
	 */
	static int BASE_ID = 2000;
	static int STEP = 30; //MARGE D'ID

	LinearLayout main;
	
	
	/**
	 * True while the delete mode toggled by b_borrar is on. It decides whether a card tap opens
	 * the evaluation or a delete button tap opens the confirm dialog.
	 */
	boolean borrarActive = false;
	
	/**
	 * Closes the helper each time the activity leaves the foreground, so onResume must reopen it
	 * before any query or the delete dialog runs.
	 */
	protected void onPause() {
		super.onPause();
		db.close();
	}

	/**
	 * cont and id are loop state of onCreate that the anonymous listeners copy into their own
	 * fields when created. fecha_evaluacion holds the column index found for Tiempo and is sent as
	 * the fecha_evaluacion extra.
	 */
	int cont,id,fecha_evaluacion;
	TablasSQLiteHelper db;
	
	int[] buttons_id;
	/**
	 * One row of four flags per shown card, in card order, for the poms, tqr, hrvrr and
	 * mood-or-fotos tests.
	 */
	boolean[][] test_evals;
	/**
	 * Dates and ids of every shown session, in card order; each tap sends the whole lists to
	 * Evaluacion1Activity.
	 */
	ArrayList<String> fechasSeguimiento;

	ArrayList<Integer> IdsSeguimiento;

	/**
	 * Raw Situacion code of each shown card, kept apart because the card text holds only the
	 * resolved label; sent as situacionInt.
	 */
	ArrayList<Integer> situacionesIntArray;

	private static final String ALGORITM = "Blowfish";
	private static final String KEY = "YOUR_BLOWFISH_KEY";
	private static final String PLAIN_TEXT = "El 1605, Miguel de Cervantes publicà la primera part de la seva obra principal: El ingenioso hidalgo Don Quijote de la Mancha, coneguda popularment com El Quijote en castellà i El Quixot en català. La segona part es publicà el 1615 amb el títol El ingenioso caballero don Quijote de la Mancha. Un any abans, apareix publicada una continuació apòcrifa signada amb el nom d'Alonso Fernández de Avellaneda. Una novel·la escrita, segons sembla, per un deixeble i amic de Lope de Vega, d'origen aragonès o per un grup d'amics de Lope. ";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		maximizeScreen();
		
		setContentView(R.layout.activity_evaluaciones);
		
		generarPropaganda();
		
		main = (LinearLayout) findViewById(R.id.MainLinearLayout);
		
		title(getResources().getString(R.string.tabevaluations));
		
		situacionesIntArray = new ArrayList<Integer>();
		
		tiempos = getTiemposArray();
		
		// Stores false under the flag_menu_inferior_desactivado key on each creation; onResume
		// repeats this.
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", false, this);
		
		ImageButton b_evaluaciones;
		b_evaluaciones = (ImageButton) findViewById(R.id.b_evaluaciones);				
		b_evaluaciones.setImageResource(R.drawable.evaluaciones_on);
		
		activity = this;
		
		// The helper's onCreate is called on the writable database here, and crearTablas runs
		// before the first query below.
		db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck",null, 1);
		db.onCreate(db.getWritableDatabase());
		
		// The eight fixed labels come first so stored codes 0 to 7 keep their meaning; custom
		// situations follow in the order getSituaciones returns them.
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
		
		for(String sit: sits){
			situaciones = addString(situaciones, sit);
		}
		
		antes_despues[0] = getResources().getString(R.string.beforetitle);
		antes_despues[1] = getResources().getString(R.string.aftertitle);
		
		
		db.crearTablas();

		
		// Reads IdUsuario from the first misdatos row. A value above 0 sets PROPAGANDA false, and
		// a value of exactly 0 also caps the list below to five sessions.
		String sql1 = "select * from misdatos";
				
		Cursor cmisdatos = db.db.rawQuery(sql1, null);
		cmisdatos.moveToFirst();
		int userid = cmisdatos.getInt(cmisdatos.getColumnIndex("IdUsuario"));
		cmisdatos.close();
		
		if(userid > 0) {PROPAGANDA=false;}
		else {PROPAGANDA=true;}
		
		//Si no ha fet login mostra les 5 últimes
		int numSeguimientos = db.contSeguimientos();
		// Keeps the full row count, because numSeguimientos may be lowered to 5 while the skip
		// test in the loop needs the original total.
		int numSeguimientosBBDD = numSeguimientos;
		
		if(userid ==0 && numSeguimientos>5){
			numSeguimientos = 5;				
		}
		
		// Sized to the number of cards built below, which relies on contSeguimientos matching the
		// rows querySeguimientos returns.
		buttons_id = new int[numSeguimientos];
		test_evals = new boolean[numSeguimientos][4];
		set(test_evals, false);
		
		
		ids = new Vector<Integer>(0);
		
		Cursor c = db.querySeguimientos();
		
		IdsSeguimiento = new ArrayList<Integer>();
		fechasSeguimiento = new ArrayList<String>();
		
		if (c.moveToFirst()) {
			
			int i;
			
			cont=0;
			
			String[] cols = c.getColumnNames();
			int counter = 0;
			do {
				// Skips rows while more than five remain, and only when userid is 0. With 8 rows,
				// counters 0, 1 and 2 leave 8, 7 and 6 rows and are skipped; counters 3 to 7 leave
				// 5 down to 1 and become cards, so the last five rows in cursor order are shown.
				if(!(userid ==0 && (numSeguimientosBBDD - counter) > 5)){						            
					String[] txt = new String[3];          
		              
					// This id is also the base of every view id on the card.
					id = c.getInt(stringIsIn("IdSeguimiento", cols));
					
					IdsSeguimiento.add(id);

					
		            txt[0] = id+"";
		            txt[1] = c.getString(stringIsIn("Fecha", cols));	            
		            
		            for (i = 0; i < cols.length; i++) {
		            }
		            
		            fechasSeguimiento.add(c.getString(stringIsIn("Fecha", cols)));
		            
		            fecha_evaluacion = stringIsIn("Tiempo", cols);
		            
		            // A Situacion of 0 or more indexes situaciones; a negative code means a
		            // free-text situation read from SituacionTexto. For Tiempo 1, AntesDespues 0
		            // and Situacion 2 the line is tiempos[1] / antes_despues[0] / situaciones[2].
		            if(c.getInt(stringIsIn("Situacion", cols)) >= 0){
		            	txt[2] = tiempos[c.getInt(stringIsIn("Tiempo", cols))] + " / "+ antes_despues[c.getInt(stringIsIn("AntesDespues", cols))] + " / " +  situaciones[c.getInt(stringIsIn("Situacion", cols))];
		            }
		            else{
		            	txt[2] = tiempos[c.getInt(stringIsIn("Tiempo", cols))] + " / "+ antes_despues[c.getInt(stringIsIn("AntesDespues", cols))] + " / " +  c.getString(stringIsIn("SituacionTexto", cols));
		            }
		            
		            situacionesIntArray.add(c.getInt(stringIsIn("Situacion", cols)));
		            
		            
		            // creaEvaluacion2 reads txt[1] as the raw date and txt[2] as the combined
		            // situation line.
		            View v = creaEvaluacion2(main, id, txt);
		            
		                        	            			
		            main.addView(v);
		            
		            // Appended in the same pass as situacionesIntArray, so their positions line
		            // up.
		            ids.addElement(id);		            	    
		            
		            	// Delete button listener. id1 copies the loop's id now because the id
		            	// field keeps changing as later rows are read; the listener only acts
		            	// while delete mode is on.
		            	findViewById(BASE_ID + STEP*id+12).setOnClickListener(
		            			new View.OnClickListener() {	    
		            		            
					            int id1 =id;		    		            	
		            		    public void onClick(View v) {		    
					            	if(borrarActive){
					            		mostraDialog(EvaluacionesActivity.this,db,id1, EvaluacionesActivity.this,R.layout.popup_confirm1,R.string.eliminardialog);
					            		
					            	}
					            	
		            		    }
		            		});
		            	
		            	
					    // Tap area listener. c and id1 freeze this card's position and id at
					    // creation, since cont and id move on with the loop; taps are ignored in
					    // delete mode.
					    findViewById(BASE_ID + STEP*id+10).setOnClickListener(
					    			new View.OnClickListener() {
		            		    		            
				    		    	int c=cont;    		    
				    		    	int id1=id;
		            		
		            		    public void onClick(View v) {
		            		    
		            		    	if(!borrarActive){
		            		    		View content = EvaluacionesActivity.this
		            		    				.findViewById(android.R.id.content);
			    						Context currentContext = content.getContext();

			    						Intent intent = new Intent(currentContext,Evaluacion1Activity.class);
				    					// test_evals is filled only after this loop, but it is
				    					// read at tap time, so the intent gets the final flags.
				    					intent.putExtra("tests", test_evals[c]);
				    					// Date and situation are read back from this card's own
				    					// TextViews at offsets 3 and 5, so they carry the
				    					// displayed text rather than the raw columns.
				    					intent.putExtra("fecha", ((TextView)findViewById(BASE_ID + STEP*id1+3)).getText().toString());
				    					intent.putExtra("situacion", ((TextView)findViewById(BASE_ID +STEP* id1+5)).getText().toString() );
				    					
				    					
				    					// Position of this id in ids, which is also its index in
				    					// situacionesIntArray.
				    					int ind = Activity2.isIn(id1, ids);
				    					
				    					
				    					
				    					intent.putExtra("situacionInt",  situacionesIntArray.get(ind));
				    					
				    					intent.putExtra("IdSeguimiento", id1);
				    					
				    					intent.putExtra("fecha_evaluacion", fecha_evaluacion);
				    					
				    					intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
				    					intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
	
				    					startActivity(intent);
		            		    	}
		            		    	
		            		    }
		            		});	    
		            // cont advances only for rows that become cards, so it stays equal to the
		            // card's index in ids and test_evals.
		            cont++;
		            
		            
		            
		            counter++;
		            
		           
		                       
				}
				else{
					counter++;
				}
				
	            
	        } while(c.moveToNext());
	    }	
		c.close();
		
		
		// Spacer after the cards. When PROPAGANDA is false its weight makes it take the leftover
		// height; otherwise it adds a 60dp top margin instead.
		View v1 = new View(this);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0, dp(1));
		if(PROPAGANDA==false){vp.weight = 1;}
		else{vp.setMargins(dp(0),  dp(60), 0, 0);}
		v1.setLayoutParams(vp);
		main.addView(v1);
		
		
		// Second pass over the cards in the same order as the first, so cont again matches each
		// card's row in test_evals. A found test lights its icon and sets its flag, and the fourth
		// flag is set when either mood or fotos exists.
		cont=0;
		for(int id:ids){		    		             
	        
			if(db.existsTest(getApplicationContext(), id, "poms")){			
				((ImageView)findViewById(BASE_ID + STEP*id+6)).setImageResource(R.drawable.icona_testpoms_on);
				test_evals[cont][0]=true;
			}
			
			if(db.existsTest(getApplicationContext(), id, "tqr")){			
				((ImageView)findViewById(BASE_ID + STEP*id+7)).setImageResource(R.drawable.icona_testesfuerzo_on);
				test_evals[cont][1]=true;
			}
			
			if(db.existsTest(getApplicationContext(), id, "hrvrr")){		
				((ImageView)findViewById(BASE_ID + STEP*id+8)).setImageResource(R.drawable.icona_testcardio_on);
				test_evals[cont][2]=true; 
			}
			
			if(db.existsTest(getApplicationContext(), id, "mood") ||
					db.existsTest(getApplicationContext(), id, "fotos")){			
				((ImageView)findViewById(BASE_ID + STEP*id+9)).setImageResource(R.drawable.icona_testcamara_on);
				test_evals[cont][3]=true;
			}
			
			cont++;
			
		}
		
		
		
		 // The plus button starts SesionEvaluacionActivity with no extras.
		 findViewById(R.id.b_mas).setOnClickListener(			            		
 	    		new View.OnClickListener() {	
 	    			public void onClick(View v) { 	    				
 	    				
						View content = EvaluacionesActivity.this
								.findViewById(android.R.id.content);
						Context currentContext = content.getContext();

						Intent intent = new Intent(currentContext,SesionEvaluacionActivity.class);

						
						startActivity(intent);
						
 	    			}

 	    		});
	        
		 
		 // Toggles delete mode for every card. In delete mode the delete button (offset 12) shows
		 // while the arrow (11) and the full-card tap area (10) are hidden, so taps reach the
		 // delete button instead of the overlay that covers the card.
		 findViewById(R.id.b_borrar).setOnClickListener(			            		
	    		new View.OnClickListener() {	
	    			public void onClick(View v) { 	    				
	    				
	    					borrarActive = !borrarActive;
						
							for(int id:ids){		    		             
						        
						        if(borrarActive){
						        	
						        	main.findViewById(BASE_ID + STEP*id+12).setVisibility(View.VISIBLE);
						        	main.findViewById(BASE_ID + STEP*id+11).setVisibility(View.INVISIBLE);
						        	main.findViewById(BASE_ID + STEP*id+10).setVisibility(View.INVISIBLE);
						        }
						        else{
						        	main.findViewById(BASE_ID + STEP*id+12).setVisibility(View.INVISIBLE);
						        	main.findViewById(BASE_ID + STEP*id+11).setVisibility(View.VISIBLE);
						        	main.findViewById(BASE_ID + STEP*id+10).setVisibility(View.VISIBLE);
						        }
							}
						
	    			}

	    		});
		 
		
		 
		 
		loadFonts();
		botonesMenuInferior();
		
		// Posted so it runs after layout, when the ScrollView knows its content height. Scrolling
		// to the bottom brings the last-added cards into view.
		findViewById(R.id.scrollView1).post(new Runnable() {
            public void run() {
                ((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
		 
		 
		// The help button shows the included popup and fills its top text from helpscreen80;
		// b_cerrar hides it again with GONE.
		findViewById(R.id.b_ayuda).setOnClickListener(
				new View.OnClickListener() {
    		    	
    		    			
    		    		    public void onClick(View v) {   
    		    		    		    		    		    	
    		    		    	findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
    		    		    	TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior);
    		    		    	
    		    		    	ItemsAyuda.setHelpText(activity, R.string.helpscreen80, t_ayuda_superior);
    		    		    	
    		    		    	
    		    		    }
    		    		});	   
		 
		 
		 findViewById(R.id.b_cerrar).setOnClickListener(
    		 
    		    			new View.OnClickListener() {    		        		            
    		    		    public void onClick(View v) {
    		    		    	

    		    		    	findViewById(R.id.include_popup_help).setVisibility(View.GONE);    		    		    		
    		    		    }
    		    		});   
		
		 
	}

	
	/**
	 * Builds one card for session numEval: a 140dp FrameLayout holding a vertical column (title,
	 * date line, situation line, test icon row), an arrow on the right and a transparent full-size
	 * Button. Each view the activity looks up later gets id BASE_ID + STEP*numEval + offset. The
	 * fixed R.id values on the containers repeat on every card and are not used for lookups in
	 * this file.
	 */
	View creaEvaluacion2(LinearLayout main, int numEval, String[] txt){
		
		FrameLayout layout = new FrameLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(140));			            
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lp.setMargins(dp(20), dp(10), dp(20), 0);	
		
		
		layout.setBackgroundResource(R.drawable.contenidor_sliders);
		
		layout.setId(R.id.frame_02);
		layout.setLayoutParams(lp);
				
		
		
		
		LinearLayout lin1 = new LinearLayout(this);
		FrameLayout.LayoutParams lin1p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lin1.setOrientation(LinearLayout.VERTICAL);
		lin1.setId(R.id.slider_0_10_1);
		
		lin1p.gravity = Gravity.CENTER_VERTICAL;
		lin1p.setMargins(dp(10), 0, 0, 0);
		lin1.setLayoutParams(lin1p);
		
		TextView tv1 = new TextView(this);
		LinearLayout.LayoutParams tv1p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv1p.setMargins(0, 0, 0, 0);
		tv1.setText(getResources().getString(R.string.evaluationtitle)+" #"+fill0left(numEval+"", 2));
		tv1.setTextColor(Color.parseColor("#000000"));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tv1.setTypeface(null,Typeface.BOLD);
		tv1.setLayoutParams(tv1p);
		tv1.setId(BASE_ID + STEP*numEval+1);
		
		
		
		
		LinearLayout lin2 = new LinearLayout(this);
		LinearLayout.LayoutParams lin2p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lin2.setOrientation(LinearLayout.HORIZONTAL);
		lin2.setGravity(Gravity.CENTER_VERTICAL);
		lin2.setId(R.id.l_1_);
		lin2p.setMargins(0, dp(5), 0, 0);
		lin2p.gravity = Gravity.CENTER_VERTICAL;
		lin2.setLayoutParams(lin2p);
		
		TextView tv2 = new TextView(this);
		LinearLayout.LayoutParams tv2p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv2.setText(getResources().getString(R.string.datetitle)+": ");
		tv2.setTextColor(Color.parseColor("#000000"));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv2.setTypeface(null,Typeface.BOLD);
		tv2.setId(BASE_ID + STEP*numEval+2);
		
		TextView tv3 = new TextView(this);
		LinearLayout.LayoutParams tv3p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The displayed date, not the raw Fecha, is what the tap handler later reads back and
		// sends as fecha.
		tv3.setText(convertDateTime(txt[1]));
		tv3.setTextColor(Color.parseColor("#000000"));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv3.setId(BASE_ID + STEP*numEval+3);
		
		lin2.addView(tv2);
		lin2.addView(tv3);
		
		
		
		
		LinearLayout lin3 = new LinearLayout(this);
		LinearLayout.LayoutParams lin3p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lin3.setOrientation(LinearLayout.HORIZONTAL);
		lin3.setGravity(Gravity.CENTER_VERTICAL);
		lin3.setId(R.id.l_2_);
		lin3p.setMargins(0, 0, 0, 0);
		lin3p.gravity = Gravity.CENTER_VERTICAL;
		lin3.setLayoutParams(lin3p);		
		
		TextView tv4 = new TextView(this);
		LinearLayout.LayoutParams tv4p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv4.setText(getResources().getString(R.string.situationtitle)+": ");
		tv4.setTextColor(Color.parseColor("#000000"));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv4.setTypeface(null,Typeface.BOLD);
		tv4.setId(BASE_ID + STEP*numEval+4);
		
		TextView tv5 = new TextView(this);
		LinearLayout.LayoutParams tv5p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv5.setText(txt[2]);
		tv5.setTextColor(Color.parseColor("#000000"));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv5.setId(BASE_ID + STEP*numEval+5);
		
		lin3.addView(tv4);
		lin3.addView(tv5);
		
		
		
		
		LinearLayout lin4 = new LinearLayout(this);
		LinearLayout.LayoutParams lin4p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lin4.setOrientation(LinearLayout.HORIZONTAL);
		lin4.setGravity(Gravity.CENTER_VERTICAL);
		lin4.setId(R.id.l_tests_01_);
		lin4p.setMargins(0, dp(10), 0, 0);
		lin4p.gravity = Gravity.CENTER_VERTICAL;
		lin4.setLayoutParams(lin4p);			
		
		
		// Four test icons start with their off image at offsets 6 to 9; onCreate swaps in the on
		// image for each test found in the database.
		ImageView im1 = new ImageView(this);
		LinearLayout.LayoutParams im1p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(50));
		im1p.setMargins(0, 0, 0, 0);
		im1.setAdjustViewBounds(true);
		im1.setImageResource(R.drawable.icona_testpoms_off);
		im1.setId(BASE_ID + STEP*numEval+6);
		
		lin4.addView(im1, im1p);
		
		
		ImageView im2 = new ImageView(this);
		LinearLayout.LayoutParams im2p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(50));
		im2p.setMargins(dp(7), 0, 0, 0);
		im2.setAdjustViewBounds(true);
		im2.setImageResource(R.drawable.icona_testesfuerzo_off);
		im2.setId(BASE_ID + STEP*numEval+7);
		
		lin4.addView(im2, im2p);
		

		ImageView im3 = new ImageView(this);
		LinearLayout.LayoutParams im3p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(50));
		im3p.setMargins(dp(7), 0, 0, 0);
		im3.setAdjustViewBounds(true);
		im3.setImageResource(R.drawable.icona_testcardio_off);
		im3.setId(BASE_ID + STEP*numEval+8);
		
		lin4.addView(im3, im3p);
		
		
		
		ImageView im4 = new ImageView(this);
		LinearLayout.LayoutParams im4p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(50));
		im4p.setMargins(dp(7), 0, 0, 0);
		im4.setAdjustViewBounds(true);
		im4.setImageResource(R.drawable.icona_testcamara_off);
		im4.setId(BASE_ID + STEP*numEval+9);
		
		lin4.addView(im4, im4p);		
		
		
		// Weighted empty view pushes the delete button to the right end of the icon row.
		View v = new View(this);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0, 0);
		vp.weight = 1;
		lin4.addView(v, vp);
		
				
		
		// The delete button starts INVISIBLE rather than GONE, so it still takes its space and the
		// icon row keeps the same layout when delete mode toggles it.
		Button elim = new Button(this);
		LinearLayout.LayoutParams elimp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(30));
		elimp.setMargins(0,0, dp(10), 0);
		elim.setText("Eliminar");
		elim.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		elim.setTextColor(Color.WHITE);
		elim.setTypeface(null,Typeface.BOLD);
		elim.setBackgroundResource(R.drawable.boto_eliminar);
		elim.setId(BASE_ID + STEP*numEval+12);
		elim.setVisibility(View.INVISIBLE);
		
		lin4.addView(elim, elimp);

		
				
		lin1.addView(tv1, tv1p);
		lin1.addView(lin2, lin2p);
		lin1.addView(lin3, lin3p);
		lin1.addView(lin4, lin4p);
		
				
		
		ImageButton mayor = new ImageButton(this);
		FrameLayout.LayoutParams mayorp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mayorp.setMargins(0, 0, dp(0), 0);
		mayorp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mayor.setImageResource(R.drawable.mayor_blau_clar);
		mayor.setBackgroundColor(Color.TRANSPARENT);
		mayor.setId(BASE_ID + STEP*numEval+11);
		
		// Transparent Button over the whole card, added last so it sits above the column and the
		// arrow and takes the card tap (offset 10).
		Button bb = new Button(this);
		FrameLayout.LayoutParams bbp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bbp.setMargins(0, 0, dp(0), 0);
		bb.setBackgroundColor(Color.TRANSPARENT);		
		bb.setId(BASE_ID + STEP*numEval+10);
		
		layout.addView(lin1, lin1p);
		layout.addView(mayor, mayorp);
		layout.addView(bb, bbp);

		return layout;
		
	}
	
	/**
	 * Shows a confirm dialog built from layout with message msg. Accepting deletes session
	 * idSeguimiento1 through db1 and restarts act1 so the list is rebuilt. act1 is cast to
	 * EvaluacionesActivity, so any other Activity type throws ClassCastException. The layout must
	 * contain b_aceptar, b_cancelar and t_msg.
	 */
	public static void mostraDialog(final Activity act1, final TablasSQLiteHelper db1, final int idSeguimiento1, final Context ctx, int layout, int msg) {
		
		
		final Dialog dialog = new Dialog(ctx);
		final TablasSQLiteHelper db = db1;
		final int idSeguimiento = idSeguimiento1;
		final EvaluacionesActivity act = (EvaluacionesActivity) act1;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// A touch outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		
		
		((Button)dialog.findViewById(R.id.b_aceptar)).setTypeface(TYPE_GOTHICB);
		((Button)dialog.findViewById(R.id.b_cancelar)).setTypeface(TYPE_GOTHICB);	
		((TextView)dialog.findViewById(R.id.t_msg)).setTypeface(TYPE_GOTHICB);	
		((TextView)dialog.findViewById(R.id.t_msg)).setText(msg);	
		
		dialog.show();
				

		dialog.findViewById(R.id.b_cancelar).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {												
						dialog.dismiss();
						
					}
				});
		
		
		dialog.findViewById(R.id.b_aceptar).setOnClickListener(			            		
	    		new View.OnClickListener() {	
			
					EvaluacionesActivity e = act;
					int ids = idSeguimiento;
	    			public void onClick(View v) {
	    				
	    				
	    				dialog.dismiss();
	    				
	    				// Deletes before restarting: finish followed by startActivity with the
	    				// same intent runs onCreate again, which rereads the rows without the
	    				// deleted one.
	    				db.remove(idSeguimiento);
	    				act.finish();
	    				act.startActivity(act.getIntent());
	    				
	    				
	    			}

	    		});
		
				
		
		
		// Window settings applied after show: centered vertically, with no window background
		// drawable.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		
		wlp.gravity = Gravity.CENTER_VERTICAL;
		window.setBackgroundDrawable(null);
		window.setAttributes(wlp);

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back ends this activity directly and consumes the event, so super never handles it.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	
	private byte[] encrypt(String key, String plainText)
            throws GeneralSecurityException {
    SecretKey secret_key = new SecretKeySpec(key.getBytes(), ALGORITM);
    Cipher cipher = Cipher.getInstance(ALGORITM);
    cipher.init(Cipher.ENCRYPT_MODE, secret_key);
    byte[] encrypted = cipher.doFinal(plainText.getBytes());
    return encrypted;
}

private String decrypt(String key, byte[] encryptedText)
        throws GeneralSecurityException {

    SecretKey secret_key = new SecretKeySpec(key.getBytes(), ALGORITM);
    Cipher cipher = Cipher.getInstance(ALGORITM);
    cipher.init(Cipher.DECRYPT_MODE, secret_key);
    byte[] decrypted = cipher.doFinal(encryptedText);
    return new String(decrypted);
}

/**
 * Returns lowercase hex, two characters per byte; null gives null and an empty array gives an
 * empty string. Each byte is masked with 0xFF to read it as 0 to 255, and values below 16 get a
 * leading 0, so byte 10 becomes 0a and byte -1 becomes ff.
 */
public static String bytesToHex(byte[] data) 
{ 
    if (data==null) 
    { 
        return null; 
    } 
    else 
    { 
        String buffer = ""; 
        for (int i=0; i < data.length; i++) 
        { 
            if ((data[i]&0xFF)<16) 
            	buffer=buffer+"0"+java.lang.Integer.toHexString(data[i]&0xFF); 
            else 
            	buffer+=java.lang.Integer.toHexString(data[i]&0xFF); 
        } 
        return buffer; 
    } 
} 
	
	
	
	
	/**
	 * Runs after onCreate and on each return to this screen, restoring the flag and the
	 * highlighted tab icon.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onPause closed the database; the delete dialog needs it open again.
		db.onCreate(db.getWritableDatabase());
		
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", false, this);
		
		ImageButton b_evaluaciones = (ImageButton) findViewById(R.id.b_evaluaciones);		
		b_evaluaciones.setImageResource(R.drawable.evaluaciones_on);
	}

}
