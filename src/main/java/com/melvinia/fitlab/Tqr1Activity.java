/*
 * Shows two slider questions whose wording and end labels follow the "situacion_ind" extra (0, 1
 * or absent means the sport texts, anything higher the other-situation texts), and tracks which
 * sliders the user has moved. Each slider's first change marks it touched, updates the counter and
 * shows its check image, and once both are touched state_complete unlocks Next and Save. Save,
 * after a confirm dialog, returns both scaled slider values; Next starts Tqr2Activity and, if it
 * reports ok, returns these values plus the array it sends back. Back returns ok=false, asking
 * first if any slider was touched, and every exit goes through retorna.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

public class Tqr1Activity extends Activity2 { 
	/**
	 * Passed on unchanged to Tqr2Activity, and decides which text set is shown.
	 */
	int situacion_ind; 
	boolean isSport;
	
	Dialog dialog;
	

	SeekBar seekbar1, seekbar2;
	
	/**
	 * Index i in bars, touched and the listener's n all refer to the same question, shown in views
	 * whose id names end in i+1.
	 */
	SeekBar[] bars;
	boolean[] touched;
	int i_global;
	/**
	 * Counts first touches only, so it never exceeds touched.length; Back uses zero to skip the
	 * confirm dialog.
	 */
	int cont_touched=0;
	boolean state_complete=false;

	/**
	 * These texts and the min/max labels below are defaults that onCreate overwrites from string
	 * resources before anything is shown.
	 */
	String[] txt_sport={"¿Cuál ha sido tu nivel de esfuerzo durante el último entrenamiento o partido?",
						"¿Cuál es tu percepción de recuperación en relación a la última sesión de entrenamiento o partido?"};
	String[] txt_nosport={"¿Cuál ha sido el nivel de exigencia que te ha supuesto la situación de rendimiento que has realizado (examen, reunión, presentación oral, actuación, etc.)?",
						  "¿Cuál es tu percepción de recuperación respecto a la situación de rendimiento realizada?"};

	String[] min_sport={"Sin esfuerzo", "Sin recuperación"}; 
	String[] min_nosport={"Sin exigencia", "Sin recuperación"};  

	String[] max_sport={"Esfuerzo máximo", "Recuperación máxima"};
	String[] max_nosport={"Exigencia máxima", "Recuperación máxima"};
	

	/**
	 * The min labels are drawn in the green and the max labels in the red.
	 */
	int numeroRojo=Color.parseColor("#be1621");
	int numeroVerde=Color.parseColor("#95c11e");

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_tqr1);
		generarPropaganda();
		loadFonts();
				
		botonesMenuInferior(); 
		title(getResources().getString(R.string.mnueffort));
		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);

		
		txt_sport[0]=getResources().getString(R.string.effortquestion1);
		txt_sport[1]=getResources().getString(R.string.effortquestion2);
		
		txt_nosport[0]=getResources().getString(R.string.othereffortquestion1);;
		txt_nosport[1]=getResources().getString(R.string.othereffortquestion2);
		
		min_sport[0]=getResources().getString(R.string.effortminvalue1);
		min_sport[1]=getResources().getString(R.string.effortminvalue2);

		min_nosport[0]=getResources().getString(R.string.othereffortminvalue1);
		min_nosport[1]=getResources().getString(R.string.othereffortminvalue2);
		
		max_sport[0]=getResources().getString(R.string.effortmaxvalue1)			;
		max_sport[1]=getResources().getString(R.string.effortmaxvalue2)	;

		max_nosport[0]=getResources().getString(R.string.othereffortmaxvalue1)	;
		max_nosport[1]=getResources().getString(R.string.othereffortmaxvalue2);
		
		// A missing extra reads as 0 and so counts as a sport situation.
		situacion_ind=this.getIntent().getIntExtra("situacion_ind",0); 
		if (situacion_ind<=1) isSport=true; else isSport=false;
		
		seekbar1= ((SeekBar )findViewById(R.id.seekBar1));
		seekbar2=  ((SeekBar )findViewById(R.id.seekBar2));

		touched=new boolean[2];
		set(touched,false); 

		// Both bars are set to the middle before any listener is attached, so this start value
		// does not mark them touched.
		seekbar1.setProgress(50);
		seekbar2.setProgress(50);
		
		bars=new SeekBar[]{seekbar1, seekbar2};
		
		((TextView )findViewById(R.id.t_counter)).setText("0/"+touched.length);
	
		
		//IMPORTANT. textos según si deportista o no
		for (int i=1; i<=2;i++){
			// Views are found by building id names at run time, so the layout must define
			// t_tqr1_txt, t_min1, t_max1, t_num1_0 and the rest for i = 1 and 2; a missing name
			// gives id 0 and no view.
			TextView txt=((TextView) findViewById(getResources().getIdentifier("t_tqr"+i+"_txt", "id", getPackageName())));
			TextView tmin=((TextView) findViewById(getResources().getIdentifier("t_min"+i, "id", getPackageName())));
			TextView tmax=((TextView) findViewById(getResources().getIdentifier("t_max"+i, "id", getPackageName())));
			if (isSport){
				txt.setText(txt_sport[i-1]);
				tmin.setText(min_sport[i-1]);
				tmax.setText(max_sport[i-1]);
			}else{
				txt.setText(txt_nosport[i-1]);
				tmin.setText(min_nosport[i-1]);
				tmax.setText(max_nosport[i-1]);
			}

			tmin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tmin.setTypeface(null, Typeface.BOLD); 
			tmin.setTextColor(numeroVerde);	
			
			tmax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tmax.setTypeface(null, Typeface.BOLD); 
			tmax.setTextColor(numeroRojo);	
			
			for (int j=0; j<=1;j++){
				TextView txtnum=((TextView) findViewById(getResources().getIdentifier("t_num"+i+"_"+j, "id", getPackageName())));
				txtnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			
			ImageView img= (ImageView )findViewById(getResources().getIdentifier("i_visto"+i, "id", getPackageName()));
			img.setVisibility(View.INVISIBLE);

			}
		

		
		
		// each listener keeps the index of its bar, taken from i_global when it is created
		for (int i=0; i<bars.length;i++){
			i_global=i;
			bars[i].setOnSeekBarChangeListener(

					new SeekBar.OnSeekBarChangeListener() {
						// The index is copied when the listener is created, so the later change to
						// i_global in the loop does not reach this listener.
						int n=i_global;
				        public void onStopTrackingTouch(SeekBar seekBar) {}
				        public void onStartTrackingTouch(SeekBar seekBar) {}        
				        public void onProgressChanged(SeekBar seekBar, int progress,
				                boolean fromUser) {
				        	// Only the first progress change of each bar is acted on; fromUser is
				        	// not checked, so a change made from code also counts as a touch.
				        	if (!touched[n]){
				        		incr_touched(n);
				        		
				        		
				        		TextView txt=((TextView) findViewById(getResources().getIdentifier("t_tqr"+(n+1)+"_tit", "id", getPackageName())));
				        		txt.setBackgroundResource(R.drawable.contenidor_test_naranja);
				        		txt.setTextColor(Color.WHITE);
				            	
				            	ImageView img= (ImageView )findViewById(getResources().getIdentifier("i_visto"+(n+1), "id", getPackageName()));
				            	img.setVisibility(View.VISIBLE);
				        		
				        		
				        	}
				        }
				    }
			);
		}
		 
		
		findViewById(R.id.b_siguiente).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // Until both bars are touched, this button does nothing.
	            if (state_complete){ 
					Intent intent = new Intent(findViewById(android.R.id.content).getContext(), Tqr2Activity.class);
					intent.putExtra("situacion_ind", situacion_ind); 
				    // Request code 41 is the one onActivityResult checks for.
				    startActivityForResult(intent,41);
	        		 
	            }
	        }
	    });
		
		
		
		findViewById(R.id.b_guardar).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) { 
	            if (state_complete){
	            	dialog= new Dialog(Tqr1Activity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_confirm1);
					dialog.setCanceledOnTouchOutside(false);
					
					((Button )dialog.findViewById(R.id.b_aceptar)).setTypeface(TYPE_GOTHICB);  
					((Button )dialog.findViewById(R.id.b_cancelar)).setTypeface(TYPE_GOTHICB);
	   	 			((TextView )dialog.findViewById(R.id.t_msg)).setTypeface(TYPE_GOTHICB);  

	   	 			((TextView )dialog.findViewById(R.id.t_msg)).setText(R.string.exitrecovery);
	    			dialog.show(); 
	    			
	    			dialog.findViewById(R.id.b_cancelar).setOnClickListener(new View.OnClickListener() {
	    		        public void onClick(View v) {
	    		        	dialog.dismiss();
	    		        }
	    		    });
	    			
	    			dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
	    		        public void onClick(View v){
	    		        	dialog.dismiss();
	    					// Each progress becomes (progress + 1) / 10 + 0.5, truncated: 50 gives
	    					// 5.6, so 5; 94 gives 10.0, so 10; 0 gives 0.6, so 0. No second array
	    					// is sent on this path.
	    					int[] values1={(int) (((double) seekbar1.getProgress()+1)/10-(-0.5)),(int) (((double) seekbar2.getProgress()+1)/10-(-0.5))};
				        	retorna(true,values1,null);

	    		        }   
	    		    });
	     			  
	    			Window window = dialog.getWindow();
	    			WindowManager.LayoutParams wlp = window.getAttributes();
	    			 
	    			// Centres the dialog vertically, and removing the window background leaves
	    			// only the popup layout's own look.
	    			wlp.gravity = Gravity.CENTER_VERTICAL; 
	    			window.setBackgroundDrawable(null);
	    			window.setAttributes(wlp);
	            }
	        } 
	    });  
		
        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// With no bar moved there is nothing to lose, so it leaves without asking.
	        	if (cont_touched==0){
	        		retorna(false,null,null);
	        	}else{
	            	dialog= new Dialog(findViewById(R.id.MainLinearLayout).getContext());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_salirsinguardar);
					dialog.setCanceledOnTouchOutside(false);
	    			dialog.show(); 
	    			
	    			dialog.findViewById(R.id.b_volver).setOnClickListener(new View.OnClickListener() {
	    		        public void onClick(View v) {
	    		        	dialog.dismiss();
	    		        }
	    		    });
	    			
	    			dialog.findViewById(R.id.b_salir).setOnClickListener(new View.OnClickListener() {
	    		        public void onClick(View v) {
	    		        	dialog.dismiss();
	    		        	retorna(false,null,null);
	    		        }   
	    		    });
	     			  
	    			Window window = dialog.getWindow();
	    			WindowManager.LayoutParams wlp = window.getAttributes();
	    			 
	    			wlp.gravity = Gravity.TOP; 
	    			// With TOP gravity, y is an offset in pixels down from the top edge.
	    			wlp.y=100;
	    			window.setBackgroundDrawable(null); 
	    			window.setAttributes(wlp);
	        	} 
	        }
	    });  
        
      		if (PROPAGANDA){
    			LinearLayout linearL= (LinearLayout )findViewById(R.id.MainLinearLayout);
    			
    			linearL.setPadding(0, 0, 0, dp( MARGINPROPAGANDAPETIT));
    		}
		
	}//onCreate

	/**
	 * Reuses the launching intent as the result and always reports RESULT_OK, so the caller must
	 * read "ok" to tell a save from a back; values2 is null unless Tqr2Activity supplied values.
	 */
	void retorna(boolean ok, int[] values1,int[] values2){
      	Intent intent = getIntent();
		intent.putExtra("ok",ok); 
		intent.putExtra("values1",values1);
		intent.putExtra("values2",values2);
		setResult(RESULT_OK,intent);
		finish();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    // If Tqr2Activity returns without ok, nothing is returned here and this screen stays open
	    // with its slider values.
	    if (resultCode == RESULT_OK && requestCode==41) {
	        boolean ok=intent.getBooleanExtra("ok", false);
	        if (ok){
	        	// Tqr2Activity's result is read under "values" and passed back under "values2".
	        	int[] values2=intent.getIntArrayExtra("values");
				// Same scaling as the Save path, taken from the bars' current positions.
				int[] values1={(int) (((double) seekbar1.getProgress()+1)/10-(-0.5)),(int) (((double) seekbar2.getProgress()+1)/10-(-0.5))};
	        	retorna(ok,values1,values2);
	        }
	    } 
	}
	
	/**
	 * Setting state_complete is a side effect of a true result; once set, it is never cleared.
	 */
	boolean checkComplete(){
		for (boolean b:touched){
			if (!b) return false;
		}
		state_complete=true;
		return true;
	}
	
	/**
	 * Callers call this only while touched[n] is false, so each index is counted once; with two
	 * bars the counter goes 1/2, then 2/2.
	 */
	void incr_touched(int n){
		cont_touched++;
		touched[n]=true;
		((TextView )findViewById(R.id.t_counter)).setText(cont_touched+"/"+touched.length);
		// The !state_complete test stops the completeness check and the button restyling from
		// running again after both bars are done.
		if (!state_complete && checkComplete()){
			((Button )findViewById(R.id.b_siguiente)).setBackgroundResource(R.drawable.contenidor_blau_iniciartest);
			((Button )findViewById(R.id.b_guardar)).setBackgroundResource(R.drawable.contenidor_blau_iniciartest);
		}
	}
	
}
