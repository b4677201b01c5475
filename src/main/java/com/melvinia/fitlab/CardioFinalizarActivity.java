/*
 * Final step of a tracking session (seguimiento): it loads the stored record named by the
 * idSeguimiento extra and shows its time, moment, situation and position choices together with the
 * session id and comments. The user can change any of the four choices through a list dialog.
 * alertSelector builds the dialog for one category, and recogerValorSelector writes the chosen id
 * into the matching *_ind field and refreshes its label. Those four fields and the two text boxes
 * are what both exit paths save through updateSeguimientoFinal before moving on to ResultsCardio
 * or Welcome. A tiempo_ind of -1 marks a continuous record, which hides or disables the time,
 * moment and position controls.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class CardioFinalizarActivity extends Activity2 {
	
	/**
	 * Row key of the record edited here; every save passes it to updateSeguimientoFinal.
	 */
	int idSeguimiento;
	Activity2 activity;
	
	EditText idSesionValue;
	EditText CommentsValue;
	
	TextView lb_time;
	TextView lb_moment;
	TextView lb_position;
	TextView lb_situation;
	
	String timeText;
	String momentoText;
	String posicionText;
	String situacionText;
	
	String idSesion;
	String descriptionSesion;
	
	/**
	 * Selected ids per category, loaded from the record and overwritten by recogerValorSelector;
	 * they are saved as they stand, so a selector the user never opens keeps the stored value.
	 */
	int situacion_ind;
	int tiempo_ind;
	int momento_ind;
	int posicion_ind;
	
	String fechaEval;
	String[] cols;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maximizeScreen();
        setContentView(R.layout.activity_cardio_finalizar);
        generarPropaganda();
        evaluaPropaganda();
        
        title(this.getResources().getString(R.string.tabinfo));
        
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, and getSeguimiento is then queried with -1.
        idSeguimiento = intent.getIntExtra("idSeguimiento", -1);
                
        activity = this;
        
        // condicion inicial
        SharedPreferences.Editor editor = getSharedPreferences("CardioCheck",  Context.MODE_PRIVATE).edit();
        // Resets the feelValue preference under "CardioCheck" to -1 each time this screen is
        // created; nothing in this class reads it back.
        editor.putInt("feelValue", -1);
		editor.apply();
        
		loadFonts();
        	
        idSesionValue = (EditText) findViewById(R.id.idSesionValue);
        CommentsValue = (EditText) findViewById(R.id.CommentsValue);
        
        lb_time = (TextView) findViewById(R.id.lb_time);
        lb_moment = (TextView) findViewById(R.id.lb_moment);
        lb_situation = (TextView) findViewById(R.id.lb_situation);
        lb_position = (TextView) findViewById(R.id.lb_position); 
        
        ((Button) findViewById(R.id.b_time)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertSelector(0); // TIME	
			}
		});
        
        ((Button) findViewById(R.id.b_moment)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertSelector(1); // MOMENT					
			}
		});
        
        ((Button) findViewById(R.id.b_situation)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertSelector(2); // SITUATION
			}
		});
        
        ((Button) findViewById(R.id.b_position)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertSelector(3); // POSITION
			}
		});
                 
        TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
        // The writable database is opened and handed to the helper's onCreate before any query
        // below runs.
        db.onCreate(db.getWritableDatabase());
		
        // set values from seguimiento data
        Cursor c = db.getSeguimiento(idSeguimiento); 
		// With several matching rows the last one wins; with none, the fields keep their defaults
		// (tiempo_ind 0, idSesion null), so the continuous layout is not applied.
		if(c.moveToFirst()) {
        	String[] cols = c.getColumnNames();
        	
		    do {
		    	// Each column position is looked up by name through stringIsIn against cols.
		    	idSesion = c.getString(stringIsIn("idSesion", cols)); 
		    	fechaEval = c.getString(stringIsIn("Fecha", cols));
        		descriptionSesion = c.getString(stringIsIn("descriptionSesion", cols));
				tiempo_ind = c.getInt(stringIsIn("TiempoInt", cols)); 
        		// For a continuous record (-1) the label shows the localized "continuo" text
        		// instead of a lookup in the time table.
        		if(tiempo_ind == -1) {
            		timeText = getResourceString("continuo", activity);
            		lb_time.setText(timeText);
            	} else {
            		timeText = db.getTiempoSeguimiento(tiempo_ind);
            		lb_time.setText(timeText);            		
            	}
        		
        		momento_ind = c.getInt(stringIsIn("AntesDespuesInt", cols));     
        		// The moment and position branches test tiempo_ind rather than their own index, so
        		// a continuous record shows "continuo" for both whatever AntesDespuesInt or
        		// positionInt hold.
        		if(tiempo_ind == -1) {
        			momentoText = getResourceString("continuo", activity);
            		// getResourceString turns the stored text into a localized string when a
            		// string resource of that name exists, and otherwise shows it unchanged.
            		lb_moment.setText(getResourceString(momentoText, activity));
            	} else {
            		momentoText = db.getMomentoSeguimiento(momento_ind);
            		lb_moment.setText(getResourceString(momentoText, activity));
            	} 
        		
            	situacion_ind = c.getInt(stringIsIn("SituacionInt", cols));
            	situacionText = db.getSituacionSeguimiento(situacion_ind);
            	lb_situation.setText(getResourceString(situacionText, activity));
            		
            	posicion_ind = c.getInt(stringIsIn("positionInt", cols));
            	if(tiempo_ind == -1) {
            		posicionText = getResourceString("continuo", activity);
            		lb_position.setText(getResourceString(posicionText, activity));
            	} else {
            		posicionText = db.getPosicionSeguimiento(posicion_ind);
            		lb_position.setText(getResourceString(posicionText, activity));            		
            	}
			} while (c.moveToNext());
		}
		c.close();
		
		
        // Continuous sessions hide the time and moment rows and disable the position button,
        // leaving only situation, session id and comments editable.
        if(tiempo_ind == -1) { // es continuo
        	((LinearLayout) findViewById(R.id.layout_time)).setVisibility(View.GONE);
        	((LinearLayout) findViewById(R.id.layout_moment)).setVisibility(View.GONE);
        	((Button) findViewById(R.id.b_position)).setEnabled(false);
        }
        
		// idSesion stays null here if no row was found.
		idSesionValue.setText(idSesion);
		CommentsValue.setText(descriptionSesion);   	
		
		// boton superior URL
		RelativeLayout r_acercaFitlab3 = (RelativeLayout) findViewById(R.id.r_acercaFitlab3);
		r_acercaFitlab3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.urlfitlabpro)));
				startActivity(browserIntent);
			}
		});
		
		// Loaded once here and forwarded unchanged to ResultsCardio as extras.
		IdsSeguimiento = db.getAllIdsSeguimiento();
		fechasSeguimiento = db.getAllFechasSeguimiento();
		
        // boton ver resultados
        RelativeLayout r_verResultados = (RelativeLayout) findViewById(R.id.r_verResultados);
        r_verResultados.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// update seguimiento
        		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
        		db.onCreate(db.getWritableDatabase());
                // Persists the current selections and text boxes before leaving;
                // click_finalizar_test performs the same write.
                db.updateSeguimientoFinal(idSeguimiento, situacion_ind, tiempo_ind, momento_ind, posicion_ind, idSesionValue.getText().toString(), CommentsValue.getText().toString());
        		              		
				Intent intent = new Intent(findViewById(android.R.id.content).getContext(), ResultsCardio.class);
				intent.putExtra("barraSuperior", 1);
				intent.putExtra("situacionInt", situacion_ind);
				intent.putExtra("situacion", situacionText);
				intent.putExtra("IdSeguimiento", idSeguimiento);
				intent.putExtra("fecha", fechaEval);
				intent.putStringArrayListExtra("fechasSeguimiento", fechasSeguimiento);
				intent.putIntegerArrayListExtra("IdsSeguimiento", IdsSeguimiento);
				
				// Closes any activities stacked above an existing ResultsCardio in the task
				// instead of piling a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 3);
			}
        });
       
        
    	CommentsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    	     @Override
    	     public void onFocusChange(View v, boolean hasFocus) {
    	    	 // On focus, the localized lblEditaDescriptionPH placeholder is cleared so the
    	    	 // user types into an empty box. On losing focus, an empty box gets the
    	    	 // placeholder back. As a result, an emptied comment is saved as the placeholder
    	    	 // text once focus has left the box.
    	    	 if (hasFocus) {
    	    		 if(CommentsValue.getText().toString().equals(getResourceString("lblEditaDescriptionPH", getBaseContext()))) {
    	    			 CommentsValue.setText("");
    	    		 }
    	    	 } else {
    	    		 if(CommentsValue.getText().toString().equals("")) {
    	    			 CommentsValue.setText(getResourceString("lblEditaDescriptionPH", getBaseContext())); 
    	    		 }
    	    	 }
    	     }
    	});
		
		if(PROPAGANDA) {
			LinearLayout linearL = (LinearLayout) findViewById(R.id.MainLinearLayout);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDAGRAN));
		}
    }
    
    ArrayList<String> fechasSeguimiento;
	ArrayList<Integer> IdsSeguimiento;

	private Dialog dialog2;
	/**
	 * Builds and shows a modal list for one category: 0 time, 1 moment, 2 situation, 3 position.
	 * Moment, situation and position texts are localized through getResourceString, while time
	 * texts are shown as stored. Tapping an item passes its id to recogerValorSelector and closes
	 * the dialog, and btn_no just closes it. Any other selector gives an empty list titled ERROR
	 * with tipo -1, which recogerValorSelector ignores. The return value is always 0.
	 */
	public int alertSelector(int selector) {
		db();

		dialog2 = new Dialog(this);
    	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	dialog2.setContentView(R.layout.selector_dialog);

    	// Touching outside does not dismiss, so the dialog closes only through btn_no or an item
    	// tap.
    	dialog2.setCanceledOnTouchOutside (false) ;
     	dialog2.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	        	dialog2.dismiss();				
			}
    	});
     	
		TextView titulo = (TextView) dialog2.findViewById(R.id.titleSelector);
		ListView lv = (ListView) dialog2.findViewById(R.id.lv);

		List<ObjectSelector> mItems = new ArrayList<ObjectSelector>();
		List<ObjectSelector> aux_list = new ArrayList<ObjectSelector>();
		int tipo;

		switch(selector) {
		case 0: tipo = 0;
				titulo.setText(R.string.timetitle);
				
			    aux_list = db.getAllTiempos();
			    for(int i = 0; i < aux_list.size(); i++)
			        mItems.add(aux_list.get(i));
				break;
		case 1:	tipo = 1;
			titulo.setText(R.string.momentoTitle);
			aux_list = db.getAllMomentos();
		    for(int i = 0; i < aux_list.size(); i++) {
	            long id = aux_list.get(i).getId();
	            String text = getResourceString(aux_list.get(i).getText(), activity);			
		        mItems.add(new ObjectSelector(id, text));
		    }
			break;
		case 2:	titulo.setText(R.string.situacionTitle);
				tipo = 2;
				aux_list = db.getAllSituaciones();
			    for(int i = 0; i < aux_list.size(); i++) {
		            long id = aux_list.get(i).getId();
		            String text = getResourceString(aux_list.get(i).getText(), activity);			
			        mItems.add(new ObjectSelector(id, text));
			    }
				break;
		case 3: titulo.setText(R.string.positionTitle);
				tipo = 3;
				aux_list = db.getAllPosiciones();
			    for(int i = 0; i < aux_list.size(); i++) {
		            long id = aux_list.get(i).getId();
		            String text = getResourceString(aux_list.get(i).getText(), activity);			
			        mItems.add(new ObjectSelector(id, text));
			    }
				break;
			default: 
				tipo = -1;
				titulo.setText("ERROR");
		}
		
		// ArrayAdapter renders each ObjectSelector through its toString.
		ArrayAdapter<ObjectSelector> adapter=new ArrayAdapter<ObjectSelector>(this, android.R.layout.simple_list_item_1, mItems);
		lv.setAdapter(adapter);
		
		final int finalTipo = tipo;
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mItems, the same list the adapter shows, so the id of the
				// tapped row is the one passed on.
				recogerValorSelector(finalTipo, mItems.get(position).getId());

				dialog2.dismiss();		
			}
		});

		dialog2.show();

		return 0;
	}
	
	/**
	 * Stores the selected id, narrowed from long to int, in the field for the category and rereads
	 * its text from db for the label; tipo -1 or any other unknown value changes nothing. Nothing
	 * is saved here; the values are written only when an exit path runs.
	 */
	void recogerValorSelector(int tipo, long id) {
		db();

		switch(tipo) {
		case 0: 	tiempo_ind = (int) id;
					lb_time.setText(db.getTiempoSeguimiento(tiempo_ind));
					break;
		case 1: 	momento_ind = (int) id;
					lb_moment.setText(getResourceString(db.getMomentoSeguimiento(momento_ind), activity));					
					break;
		case 2: 	situacion_ind = (int) id;
					lb_situation.setText(getResourceString(db.getSituacionSeguimiento(situacion_ind), activity));					
					break;
		case 3: 	posicion_ind = (int) id;
					lb_position.setText(getResourceString(db.getPosicionSeguimiento(posicion_ind), activity));					
					break;
		default: 	
		}	
	}
    
    void retorna(boolean s){
  		finish();
  	}

	/**
	 * Empty body swallows the back key, so the screen is left only through the results button or
	 * click_finalizar_test.
	 */
	@Override
    public void onBackPressed() {
    }
	
	/**
	 * Saves the record with the current selections and text, then goes to Welcome;
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing Welcome in the task forward and closes the
	 * activities above it.
	 */
	public void click_finalizar_test(View v) {
		   		
		// update seguimiento
		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
        db.updateSeguimientoFinal(idSeguimiento, situacion_ind, tiempo_ind, momento_ind, posicion_ind, idSesionValue.getText().toString(), CommentsValue.getText().toString());
		
		Intent intent = new Intent(getApplicationContext(), Welcome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);										
	}
			
	/**
	 * Treats name as a string resource name in the app package; for example, "continuo" yields its
	 * localized text when such a resource exists. getIdentifier returns 0 when nothing matches,
	 * and the name itself is returned then, so plain stored text passes through unchanged.
	 */
	public static String getResourceString(String name, Context c) {

		int nameResourceID = c.getResources().getIdentifier(name, "string", c.getApplicationInfo().packageName);
		if (nameResourceID==0) {
			return name;
		}
		else {
			return c.getString(nameResourceID);
		} 
	} 
	
	@Override
	protected void onDestroy() {
		   super.onDestroy();
		   // Detaches background drawables and empties view groups from mainLayout downward, so
		   // drawables no longer hold callbacks into the destroyed view tree.
		   unbindDrawables(findViewById(R.id.mainLayout));
		   System.gc();
	}

	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    // AdapterView is not recursed into because its removeAllViews throws
	    // UnsupportedOperationException, though its own background is still detached above;
	    // children are visited before their parent is emptied.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
}
