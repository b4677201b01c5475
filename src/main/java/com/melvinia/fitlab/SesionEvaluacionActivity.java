/*
 * Screen where the user builds an evaluation session from three choices. The choices are before or
 * after, a situation picked in Situacion1Activity (request 1), and a time picked in
 * Tiempo1Activity (request 10). Each choice sets a state flag and calls checkComplete, which
 * rebuilds the summary line and unlocks the start button once all three are set. The start button
 * turns the shown situation and time texts back into positions in the static situaciones and
 * tiempos arrays. It then opens CarasEvaluacionActivity with those positions, a 0/1 before/after
 * flag and a timestamp.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import java.util.Vector;

public class SesionEvaluacionActivity extends Activity2
{	
	// Variables
	Button b_antes, b_despues, b_comenzarevaluacion;
	TextView t_situacion, t_tiempo, t_resumen;
	Activity2 activity;

	
	String colorLetraad1 = "#545554";
	String colorLetraad2 = "#ffffff";

	String colorLetracom1 = "#545554";
	String colorLetracom2 = "#ffffff";

	/**
	 * Once state_complete is true, nothing in this class sets it back to false.
	 */
	boolean state_antes = false, state_despues = false, state_situacion = false, state_tiempo = false, state_complete = false;
	int cur_situacion = 0, cur_tiempo = 0;
	/**
	 * This array is rebuilt in onCreate from 8 fixed strings and then grows with the user-defined
	 * situations. Its positions are the indices sent to the next screen.
	 */
	public static String [] situaciones;
	static String [] tiempos;
	/**
	 * These defaults are overwritten with localized titles in onCreate. Because the array is
	 * static, the overwrite is shared by every instance.
	 */
	static String [] antes_despues = {"antes", "después"};
	
	private TablasSQLiteHelper tdbh;

	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        maximizeScreen(); // Maximizar la pantalla
        setContentView(R.layout.activity_sesion_evaluacion);
        generarPropaganda();
        title(getResources().getString(R.string.evalsession));
        botonesMenuInferior();
        
        // Times must be loaded before the start button searches this array for the shown time.
        tiempos = getTiemposArray();
        
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", true, this); 
		ImageButton ib = (ImageButton) findViewById(R.id.b_evaluaciones);
		ib.setImageResource(R.drawable.evaluaciones_off);
        
		situaciones = new String[8];
        situaciones[0] = getResources().getString(R.string.situationoption1);
        situaciones[1] = getResources().getString(R.string.situationoption2);
        situaciones[2] = getResources().getString(R.string.situationoptionother1);
        situaciones[3] = getResources().getString(R.string.situationoptionother2);
        situaciones[4] = getResources().getString(R.string.situationoptionother3);
        situaciones[5] = getResources().getString(R.string.situationoptionother4);
        situaciones[6] = getResources().getString(R.string.situationoptionother5);
        situaciones[7] = getResources().getString(R.string.lesion);
        
        antes_despues[0] = getResources().getString(R.string.beforetitle);
        antes_despues[1] = getResources().getString(R.string.aftertitle);
        activity = this;
        
        b_antes = (Button) findViewById(R.id.b_antes);
        b_despues = (Button) findViewById(R.id.b_despues);
        b_comenzarevaluacion = (Button) findViewById(R.id.b_comenzarevaluacion);
        
        TextView tvSessioEval = (TextView) findViewById(R.id.tvSessioEval);
        tvSessioEval.setText(getResources().getString(R.string.evalsession));
        
        t_resumen = (TextView) findViewById(R.id.t_resumen);
        t_resumen.setText("");
      
        t_situacion = (TextView) findViewById(R.id.t_opcionesSituacion);
        t_tiempo = (TextView) findViewById(R.id.t_opcionesTiempo);
        t_situacion.setVisibility(View.INVISIBLE);
        // The default text is hidden, and state_situacion stays false, so checkComplete does not
        // treat it as a chosen situation.
        t_situacion.setText(getResources().getString(R.string.situationoption1));
        
        // Situation and time may arrive already chosen as intent extras. Each one found counts as
        // a choice and refreshes the summary.
        String s = getIntent().getStringExtra("situacion");
        if(s != null)
        {
        	t_situacion.setText(s);
        	t_situacion.setVisibility(View.VISIBLE);
        	state_situacion = true;
        	checkComplete();
        }
        
        t_tiempo.setVisibility(View.INVISIBLE);
        t_tiempo.setText("");
  
        s = getIntent().getStringExtra("tiempo");
        if(s != null)
        {
        	t_tiempo.setText(s);
        	t_tiempo.setVisibility(View.VISIBLE);
        	state_tiempo = true;
        	checkComplete();
        }
        
        int w = ((Button) findViewById(R.id.b_situacion)).getWidth();
        ((Button) findViewById(R.id.b_antes)).setWidth(w / 2);
        ((Button) findViewById(R.id.b_despues)).setWidth(w / 2);
        
        loadFonts();
        
        //Usaremos la base de datos sqlite
        tdbh = new TablasSQLiteHelper(
        	    getApplicationContext(), "DBFitLabCardioCheck", null, 1);
        // The helper is opened here and closed in onPause.
        tdbh.onCreate(tdbh.getWritableDatabase());
        
        tdbh.contSeguimientos();
        
        // addString returns the array that is stored back, so each custom situation takes the next
        // index after the 8 fixed ones.
        Vector<String> sits = Situacion2Activity.getSituaciones(this);
        for(String sit : sits){
        	situaciones = addString(situaciones, sit);
        }
        
        
        
        findViewById(R.id.b_antes).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	   	// The two flags work like a radio pair: after either click, exactly one of them is
        	   	// true.
        	   	state_antes = true;
        	   	state_despues = false;
        	   	
				b_antes.setBackgroundResource(R.drawable.boto_hombre_on);
				b_antes.setTextColor(Color.parseColor(colorLetraad2));
				
				b_despues.setBackgroundResource(R.drawable.boto_mujer_off);
				b_despues.setTextColor(Color.parseColor(colorLetraad1));
				
				checkComplete();
           }
        });
        
        findViewById(R.id.b_despues).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	   	state_antes = false;
        	   	state_despues = true;
        	   	
				b_despues.setBackgroundResource(R.drawable.boto_mujer_on);
				b_despues.setTextColor(Color.parseColor(colorLetraad2));
				
				b_antes.setBackgroundResource(R.drawable.boto_hombre_off);
				b_antes.setTextColor(Color.parseColor(colorLetraad1));
				
				checkComplete();
           }
        });
        
        findViewById(R.id.b_situacion).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	   Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), 
						Situacion1Activity.class);
					// Request code 1 is the one that onActivityResult accepts for a situation
					// text.
					startActivityForResult(intent,1);
           }
        });
        
        findViewById(R.id.b_tiempo).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	   Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), 
						Tiempo1Activity.class);
					// Request code 10 is the one that onActivityResult accepts for a time text.
					startActivityForResult(intent,10);
           }
        });
        
        findViewById(R.id.b_comenzarevaluacion).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	   // Clicks do nothing until checkComplete has set state_complete.
        	   if(state_complete)
        	   {
   				// Situations added since onCreate are appended when stringIsIn returns a negative
   				// value, so the search below can match a newly created one.
   				Vector<String> sits = Situacion2Activity.getSituaciones(activity);
   				for(String sit : sits){
   					Integer ind = stringIsIn(sit, situaciones);
   					if(ind<0)
   						situaciones = addString(situaciones, sit);
   				}

   				
   				// The index comes from an exact text match. If the shown text equals
   				// situaciones[2], the index is 2. If nothing matches, it stays -1.
   				int ind_situacion = -1;
   				for(int i = 0; i<situaciones.length; i++)
   				{
   					if(situaciones[i].equals(t_situacion.getText().toString())) {
   						ind_situacion = i;
   						break;
   					}
   				}
   				
   				int ind_tiempo = -1;
   				for(int i = 0; i<tiempos.length; i++)
   				{
   					if(tiempos[i].equals(t_tiempo.getText().toString()))
   					{
   						ind_tiempo = i;
   						break;
   					}
   				}
   				
   				
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), 
						CarasEvaluacionActivity.class);
				// textSituacio is set only by onActivityResult, so this extra is null when the
				// situation came in as an intent extra.
				intent.putExtra("situacionTexto", textSituacio);
				intent.putExtra("situacion", ind_situacion);
				intent.putExtra("tiempo", ind_tiempo);
				// Sends 0 when before is selected and 1 otherwise. state_complete guarantees that
				// one of the two is selected.
				intent.putExtra("antes_despues", (state_antes?0:1));
				String datetime = now();
				intent.putExtra("datetime", datetime);
				startActivity(intent);
        	   }
           }
        });
        
        
        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	
				// Opens the evaluations list as a new activity. This screen is not finished.
				Intent intent = new Intent(findViewById(android.R.id.content).getContext(), EvaluacionesActivity.class);
		        startActivity(intent);
           }
        });
        
        findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
				// The popup stays visible until b_cerrar sets it to GONE.
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen12, t_ayuda_superior);
           }
        });

        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) 
           {
        	   findViewById(R.id.include_popup_help).setVisibility(View.GONE);
           }
        });
        
        if(PROPAGANDA)
        {
        	LinearLayout linearL = (LinearLayout) findViewById(R.id.MainLinearLayout);
        	// Adds bottom padding when ads are enabled.
        	linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
        }
    }
	
	private String textSituacio;
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){

    	super.onActivityResult(requestCode, resultCode, intent);
        // A result is used only with RESULT_OK, the matching request code and a non-null extra.
        // Anything else leaves the state unchanged.
        if (resultCode == RESULT_OK && requestCode == 1){
            String s = intent.getStringExtra("situacion");
            if(s != null)
            {
            	t_situacion.setText(s);
            	textSituacio = s;
            	t_situacion.setVisibility(View.VISIBLE);
            	state_situacion = true;
            	checkComplete();
            }
        }
        
        if (resultCode == RESULT_OK && requestCode == 10){
        	String s = intent.getStringExtra("tiempo");
            if(s != null)
            {
            	t_tiempo.setText(s);
            	t_tiempo.setVisibility(View.VISIBLE);
            	state_tiempo = true;
            	checkComplete();
            }
        }
     
    }
    
    /**
     * Builds the summary in the order time, before/after, then situation. With time T, before
     * selected and situation S, the result is "T B of S", where B is antes_despues[0] and "of" is
     * R.string.of. With only S chosen, it is just "S" with no connector.
     */
    public void checkComplete()
    {
    	// Construir el texto
    	String t = "";
    	
    	if(!t_tiempo.getText().toString().equals("")){
    		t += t_tiempo.getText().toString() + " ";
    	}
    	if(state_antes || state_despues){
    		t += (state_antes?antes_despues[0]:antes_despues[1]) + " ";
    	}
    	if(state_situacion){
    		// The connector is left out when nothing comes before the situation.
    		if(t_tiempo.getText().toString().equals("") && !state_antes && !state_despues){
    		}
    		else{
    			t += getResources().getString(R.string.of) + " ";
    		}
    		t += t_situacion.getText().toString();
    	}
    	
    	t_resumen.setText(t);
    	
        // The button styling runs only on the first call where all three choices are present.
        // Later calls update only the summary text.
        if(!state_complete && (state_antes || state_despues) && state_situacion && state_tiempo)
        {
        	state_complete = true;
        	b_comenzarevaluacion.setBackgroundResource(R.drawable.contenidor_blau_iniciartest);
			b_comenzarevaluacion.setTextColor(Color.parseColor(colorLetracom2));
			t_resumen.setVisibility(View.VISIBLE);
        }
    }
    
    
    @Override
	protected void onPause() {
		super.onPause();

		// Closes the database helper opened in onCreate.
		tdbh.close();
	}
		
  
    
}
