/*
 * Shows an eleven-item mood questionnaire in which each item is a slider, and returns the chosen
 * scores to the activity that started it. onCreate fills the labels from string resources, finds
 * each item's views by numbered resource names, colours the scale numbers of some items and
 * attaches one listener per slider. The first move of each slider marks that item as answered
 * through incr_touched, which updates the counter and, once every item is answered, sets
 * state_complete and restyles the finish button. The finish button acts only after state_complete
 * is set; it and the back button both end the activity through retorna, which puts the outcome
 * into the result intent.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

public class Poms2Activity extends Activity2 {

    /**
     * Carries the loop index into each anonymous listener, whose field n copies it when the
     * listener is created; it has no use after onCreate.
     */
    int i_global;
    SeekBar[] bars;
    Dialog dialog;
    /**
     * Only its length decides the number of items (eleven), since onCreate replaces every entry
     * with a string resource before any label is set.
     */
    String[] tit={" "," ","Hostil (Enfadado/a)","Vigoroso/a (activo/a)","Fatigado/a (Cansado/a)","Confundido/a","Con alegr\u00eda","Con sorpresa","Con miedo","Con desprecio","Con asco"};
    /**
     * Indexed by item; items whose entry is false (the 4th, 7th and 8th) get scale numbers 0 to 4
     * and the min label in red and 6 to 10 and the max label in green, while the others keep their
     * layout colours.
     */
    boolean[] greenFirst={true,true,true,false,true,true,false,false,true,true,true};
	int numeroRojo=Color.parseColor("#be1621");
	int numeroVerde=Color.parseColor("#95c11e");
	
	/**
	 * Number of distinct sliders moved at least once; it rises only for a slider whose touched
	 * flag was still false, so it never exceeds touched.length.
	 */
	int cont_touched=0;
	boolean[] touched;
	/**
	 * Set by checkComplete once every item is answered and never cleared; it gates the finish
	 * button.
	 */
	boolean state_complete=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maximizeScreen();
        setContentView(R.layout.activity_poms2);
        
        generarPropaganda();
        loadFonts();

        title(getResources().getString(R.string.profilestatus));

        botonesMenuInferior();
        ImageButton but_eval = (ImageButton) findViewById(R.id.b_evaluaciones);
        but_eval.setImageResource(R.drawable.evaluaciones_off);

        tit[0]=getResources().getString(R.string.statusquestion1);
        tit[1]=getResources().getString(R.string.statusquestion2);
        tit[2]=getResources().getString(R.string.statusquestion3);
        tit[3]=getResources().getString(R.string.statusquestion4);
        tit[4]=getResources().getString(R.string.statusquestion5);
        tit[5]=getResources().getString(R.string.statusquestion6);
        tit[6]=getResources().getString(R.string.statusquestion7);
        tit[7]=getResources().getString(R.string.statusquestion8);
        tit[8]=getResources().getString(R.string.statusquestion9);
        tit[9]=getResources().getString(R.string.statusquestion10);
        tit[10]=getResources().getString(R.string.statusquestion11);
        
        
        // Both arrays are sized from tit, so the layout needs views numbered 1 to tit.length for
        // every name looked up below; a missing one makes the calls on it throw
        // NullPointerException.
        bars=new SeekBar[tit.length];
        touched=new boolean[bars.length];
        
        set(touched,false);
        ((TextView)findViewById(R.id.t_counter)).setText("0/"+touched.length);
       
        // Resource names are 1-based (seekBar1 to seekBar11) while the arrays are 0-based, hence
        // the i-1 indexing.
        for (int i = 1; i <= tit.length; i++) {

            LinearLayout lin = (LinearLayout) findViewById(getResources().getIdentifier("slider_0_10_" + i, "id", getPackageName()));
            TextView txt = (TextView) findViewById(getResources().getIdentifier("t_animo1_" + i, "id", getPackageName()));
            
            TextView tmin = (TextView) findViewById(getResources().getIdentifier("t_min" + i, "id", getPackageName()));
            TextView tmax = (TextView) findViewById(getResources().getIdentifier("t_max" + i, "id", getPackageName()));

            txt.setText(tit[i-1]);
            txt.setBackgroundResource(R.drawable.contenidor_cant_superiors);
            lin.setBackgroundResource(R.drawable.contenidor_cant_inferior_gran);
            tmin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tmin.setTypeface(null, Typeface.BOLD);
            tmax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tmax.setTypeface(null, Typeface.BOLD);
            
            SeekBar bar = (SeekBar)findViewById(getResources().getIdentifier("seekBar" + i, "id", getPackageName()));
            // Starts each slider mid-scale; this runs before the listeners are attached below, so
            // it does not count as an answer.
            bar.setProgress(50);
           
            bars[i-1]=bar;
            
            //recorrer 0 a 10
            for (int j = 0; j <= 10; j++) {
            	TextView txt_num=(TextView) findViewById(getResources().getIdentifier("t_num" + (i) + "_" + j, "id", getPackageName()));
            	txt_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            	
            		// Number 5 is never recoloured, and items whose greenFirst entry is true skip
            		// this block entirely.
            		if(!greenFirst[i-1]){//orden estandar
	            		if(j<=4){
	            			txt_num.setTextColor(numeroRojo);
	            			tmin.setTextColor(numeroRojo);
	            		}
	            		else if(j>=6){
	            			txt_num.setTextColor(numeroVerde);
	            			tmax.setTextColor(numeroVerde);
	            		}
            		}
            		
                    
            	
            }
            
			//poner ok invisible
			ImageView imgView=(ImageView)findViewById(getResources().getIdentifier("i_visto"+i, "id", getPackageName()));
			imgView.setVisibility(View.INVISIBLE);
                
        }
     	
        
      //set listeners
        for (int i = 0; i < bars.length; i++) {
        	
        	// The anonymous class cannot read the changing loop variable i, so the index goes
        	// through i_global and is copied into n when the listener object is built.
        	i_global=i;
        	
        	bars[i].setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
        			int n=i_global;
                	@Override  
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                		// Runs on any progress change, by the user or by code; only the first
                		// change per slider counts, and later moves leave the counter and styling
                		// as they are.
                		if(!touched[n]){
                			incr_touched(n);
                			TextView txt = (TextView) findViewById(getResources().getIdentifier("t_animo1_" + (n+1), "id", getPackageName()));
        	                txt.setBackgroundResource(R.drawable.contenidor_test_naranja);
        	                txt.setTextColor(Color.WHITE);

        	    			//poner ok visible
        	    			ImageView imgView=(ImageView)findViewById(getResources().getIdentifier("i_visto"+(n+1), "id", getPackageName()));
        	    			imgView.setVisibility(View.VISIBLE);
        	    			
                		}
                		
                		
                		
                	}
                	        	
     	        @Override  
                public void onStartTrackingTouch(SeekBar seekBar){} 
                
                @Override     
                public void onStopTrackingTouch(SeekBar seekBar){}  
                    
                
            });
		}
        
        
        
        findViewById(R.id.b_finalizar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// Taps made before every slider has been moved do nothing.
            	if(state_complete){
                //calcular AFECTOS
                int[] values=new int[bars.length];
                
        		for (int i = 1; i <= values.length; i++) {
        			
        			SeekBar bar=(SeekBar)findViewById(getResources().getIdentifier("seekBar" + i, "id", getPackageName()));
        			// Maps progress to a 0 to 10 score by adding 1, dividing by 10 and truncating
        			// after adding 0.5: progress 50 gives 5.1 + 0.5 = 5.6, so 5; progress 4 gives
        			// 1.0, so 1; progress 3 gives 0.9, so 0.
        			values[i-1]=(int)((double)(bar.getProgress()+1)/10.0+0.5);       			
        		}
        		retorna(true,values);
            	}
            }
        });
        
        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// With no slider moved, leaves at once without asking; otherwise a popup asks
            	// whether to leave without saving.
            	if(cont_touched==0)retorna(false,null);
            	else{
            		dialog = new Dialog(findViewById(R.id.MainLinearLayout).getContext());
        			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        			dialog.setContentView(R.layout.popup_salirsinguardar);		
        			dialog.setCanceledOnTouchOutside(false);
        			((Button)dialog.findViewById(R.id.b_volver)).setTypeface(TYPE_GOTHICB);
        			((Button)dialog.findViewById(R.id.b_salir)).setTypeface(TYPE_GOTHICB);
        			((TextView)dialog.findViewById(R.id.t_msg)).setTypeface(TYPE_GOTHICB);
        			
        			dialog.show();
        			dialog.findViewById(R.id.b_volver).setOnClickListener(new View.OnClickListener() {
        		            @Override
        		            public void onClick(View v) {
        		            	dialog.dismiss();
        		            	
        		            }

        		        });
        			// Leaving from here returns ok=false with no values, so the answers are
        			// dropped.
        			dialog.findViewById(R.id.b_salir).setOnClickListener(new View.OnClickListener() {
    		            @Override
    		            public void onClick(View v) {
    		            	dialog.dismiss();
    		            	retorna(false,null);
    		            }

    		        });
        			Window window = dialog.getWindow();
            		WindowManager.LayoutParams wlp = window.getAttributes();
            		 
            		// Pins the popup near the top of the screen, 100 pixels down, with no window
            		// background of its own.
            		wlp.gravity = Gravity.TOP;
            		wlp.y=100;
            		window.setBackgroundDrawable(null);
            		window.setAttributes(wlp);
            	}
            }
        });
        
        // Adds bottom room to the main layout only while the PROPAGANDA flag inherited from
        // Activity2 is set.
        if(PROPAGANDA){
    		final LinearLayout linearL = (LinearLayout) findViewById(R.id.MainLinearLayout);
    		linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDAPETIT));
    	}   
    }
    
    /**
     * Called only for a slider not yet marked; shows the counter as count/total, for example 3/11,
     * and checks completion until state_complete turns true, after which the finish button's
     * background changes once.
     */
    void incr_touched(int n){
    	cont_touched++;
    	touched[n]=true;
    	((TextView)findViewById(R.id.t_counter)).setText(cont_touched+"/"+touched.length);
    	if(!state_complete){
    		if(checkComplete()){

    			((Button)findViewById(R.id.b_finalizar)).setBackgroundResource(R.drawable.contenidor_blau_iniciartest);
    		}
    	}
    }
    /**
     * Returns false at the first unanswered item; when none is left it sets state_complete as a
     * side effect and returns true.
     */
    boolean checkComplete(){
    	boolean res=false;
    	for (boolean b : touched) {
			if(!b)return res;
		}
    	state_complete=true;
    	res=true;
    	return res;
    }
    /**
     * Always reports RESULT_OK, even when leaving without saving, so the caller has to read the
     * boolean extra ok; values is null in that case. The extras go onto the intent that started
     * this activity.
     */
    void retorna(boolean ok,int[] values){
    	Intent intent=getIntent();
        
    	intent.putExtra("ok", ok);
    	intent.putExtra("values",values);
    	setResult(Activity.RESULT_OK, intent);
		finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases drawable callbacks and detaches the views so the destroyed activity's view tree
        // can be collected.
        unbindDrawables(findViewById(R.id.mainLayout));
        System.gc();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView children are left in place because AdapterView does not support
        // removeAllViews; removal comes after the loop so the child indices stay valid while
        // recursing.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
