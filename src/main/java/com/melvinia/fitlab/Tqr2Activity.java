/*
 * Shows a 13-item questionnaire of seek bars, picks one of two question sets from the
 * "situacion_ind" extra, and hands the answers back to the caller as 0–10 scores. onCreate fills
 * the text arrays from string resources, finds each bar, label and tick icon by building resource
 * names from its 1-based index, and attaches the listeners. The first change to a bar goes through
 * incr_touched, which raises the counter and, once every bar has moved, lets checkComplete set
 * state_complete. Only then does the finish button turn progress into scores and call retorna. The
 * back button returns without values, and asks first if any bar was moved.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

public class Tqr2Activity extends Activity2{

	/**
	 * Set once by checkComplete when every bar has been moved. It gates the finish button and is
	 * never cleared.
	 */
	boolean state_complete=false;
	/**
	 * Scores handed back by retorna, one per question. They are filled only when the finish button
	 * is pressed.
	 */
	int[] values;
	SeekBar[] bars;
	/**
	 * Copy of the "situacion_ind" intent extra. Values of 1 or less (a missing extra defaults to
	 * 0) select the sport texts; anything higher selects the other set.
	 */
	int situacion_ind;
	/**
	 * touched[k] records whether bar k has changed since the screen was built, and cont_touched
	 * counts the true entries. i_global only carries the loop index into each listener while it is
	 * being created.
	 */
	boolean[] touched;
	int i_global,cont_touched=0;
	boolean isSport;
	Dialog dialog;
	/**
	 * onCreate replaces all 13 entries with string resources, so the shown wording comes from
	 * resources. The length of this array also sizes values, bars and touched, so the layout must
	 * provide ids numbered 1 to 13.
	 */
	String[] txt_sport={"¿Has realizado un desayuno adecuado?",
	"¿Has almorzado (a mediodía) de manera adecuada?","¿Has cenado de manera adecuada?",
	"¿Has realizado algún tentempié/snack entre comidas?","¿Has tomado algún suplemento alimentario específico para la recuperación después del entrenamiento o partido?", "¿Te has hidratado correctamente antes y después del entrenamiento o partido?"
	,"¿Te has hidratado correctamente\na lo largo del día?", "¿Cómo te has sentido de descansado y recuperado tras el sueño de la noche?",
	"¿Cómo te has sentido de descansado y recuperado después de la siesta?",
	"¿Cómo de relajado te has sentido tanto física como mentalmente después del entrenamiento o competición?",
	"¿Cómo de relajado te has sentido tanto física como mentalmente a lo largo del día?",
	"¿Has llevado a cabo de manera adecuada el enfriamiento (por ejemplo, carrera continua suave, etc.) tras el entrenamiento o competición?",
	"¿Has llevado a cabo los ejercicios de recuperación específicos (por ejemplo, estiramientos, etc.) tras el entrenamiento o competición?"};
	
	/**
	 * Replaced entry by entry in onCreate from the othereffortlastquestion resources. It must keep
	 * 13 entries, because the loops use the length of txt_sport.
	 */
	String[] txt_nosport={"¿Has realizado un desayuno adecuado?",
	"¿Has almorzado (a mediodía) de manera adecuada?","¿Has cenado de manera adecuada?",
	"¿Has realizado algún tentempié/snack entre comidas?","¿Has tomado algún suplemento alimentario o vitamínico?", "¿Te has hidratado correctamente a lo largo del día?"
	,"¿A nivel cualitativo, te has hidratado correctamente a lo largo del día?", "¿Cómo te has sentido de descansado y recuperado tras el sueño de la noche?",
	"¿Cómo te has sentido de descansado y recuperado después de la siesta?",
	"¿Has realizado actividades específicas para mantenerte relajado durante los últimos 3 días?",
	"¿Cómo de relajado te has sentido tanto física como mentalmente a lo largo del día?",
	"¿Has realizado conductas de ocio para sentirte animado o feliz durante los 3 últimos días?",
	"¿Has tenido confianza para alcanzar tus metas durante los 3 últimos días?"
};
	/**
	 * Low-end label under each sport question. onCreate overwrites it from the effortlblmin
	 * resources.
	 */
	String[] min_sport={"Bollería, zumos\nartificiales/bebidas\nazucaradas, etc",
			"Comida rápida, alta en\ngrasa, etc.",
			"Comida rápida, alta en\ngrasa, etc.",
			"No lo he realizado o ha\nconsistido en bollería,\ndulces, bebidas\nazucaradas,etc",
			"No lo he tomado, o lo he\ntomado de manera\ninadecuada",
			"No he seguido las\npautas de hidratación\nadecuadas (agua,\nbebidas isotónicas, etc)",
			"He ingerido menos de\n1,5l al día (sin contar la\nhidratación específica\nde la práctica)",
			"No he descansado bien,\nhe tenido un sueño\ninquieto, insomnio, etc",
			"No he hecho siesta, o no\nhe descansado bien.",
			"Nada relajado",
			"Nada relajado",
			"No he enfriado, o\nenfriado de manera\ninadecuada",
			"No los he llevado a cabo\no los he llevado a cabo\nde manera inadecuada"};
	
	/**
	 * Low-end label for the other set. onCreate overwrites it from the othereffortlblmin
	 * resources.
	 */
	String[] min_nosport={"Bollería, zumos\nartificiales/bebidas\nazucaradas, etc",
			"Comida rápida, alta en\ngrasa, etc.",
			"Comida rápida, alta en\ngrasa, etc.",
			"No lo he realizado o ha\nconsistido en bollería,\ndulces, bebidas\nazucaradas,etc",
			"No lo he tomado, o lo he\ntomado de manera\ninadecuada",
			"He ingerido menos de\n1,5l al día",
			"He ingerido\nprincipalmente\nrefrescos y bebidas\nazucaradas",
			"No he descansado bien,\nhe tenido un sueño\ninquieto, insomnio, etc",
			"No he hecho siesta, o no\nhe descansado bien.",
			"No he realizado ninguna\nactividad",
			"Nada relajado",
			"Nunca",
			"Nunca",
			};

	
	/**
	 * High-end label for each sport question. onCreate overwrites it from the effortlblmax
	 * resources.
	 */
	String[] max_sport={"Cereales, fruta, zumos\nnaturales, lácteos, etc",
			"Verduras, hidratos de\ncarbono, fruta, etc.",
			"Verduras, hidratos de\ncarbono, fruta, etc.",
			"Cereales, fruta, lácteos,\netc",
			"Lo he tomado de\nmanera adecuada",
			"Me he hidratado\nadecuadamente (agua,\nbebidas isotónicas, etc)",
			"He ingerido de 1,5l-2l al\ndía (sin contar la\nhidratación específica\nde la práctica)",
			"He descansado bien, no\nhe tenido problemas ni\npara conciliar el sueño\nni a lo largo de la noche",
			"He descansado bien, no\nhe tenido problemas a\nlo largo del sueño",
			"Completamente\nrelajado",
			"Completamente\nrelajado",
			"He realizado\ncorrectamente el\nenfriamiento",
			"He realizado\nlos ejercicios de manera\nadecuada"};
	
	/**
	 * High-end label for the other set. onCreate overwrites it from the othereffortlblmax
	 * resources.
	 */
	String[] max_nosport={"Cereales, fruta, zumos\nnaturales, lácteos, etc",
			"Verduras, hidratos de\ncarbono, fruta, etc.",
			"Verduras, hidratos de\ncarbono, fruta, etc.",
			"Cereales, fruta, lácteos,\netc",
			"Lo he tomado de\nmanera adecuada",
			"He ingerido de 1,5l-2l al\ndía",
			"Me he hidratado\nprincipalmente de agua,\nbebidas isotónicas,\ninfusiones, etc",
			"He descansado bien, no\nhe tenido problemas ni\npara conciliar el sueño\nni a lo largo de la noche",
			"He descansado bien, no\nhe tenido problemas a\nlo largo del sueño",
			"He realizado\ndiariamente actividades\npara relajarme",
			"Completamente\nrelajado",
			"Siempre",
			"Siempre",
	};

	
	int[] punts_sport = {2,2,2,1,1,1,1,3,1,2,1,2,1 };
	int[] punts_nosport= {2,2,2,1,1,1,1,3,1,2,1,2,1 };
	
	/**
	 * Red marks the low end (min labels and numbers 0–4), and green marks the high end (max labels
	 * and numbers 6–10).
	 */
	int numeroRojo= Color.parseColor("#be1621");
	int numeroVerde= Color.parseColor("#95c11e");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_tqr2);
		generarPropaganda();
		loadFonts();

		botonesMenuInferior();
		
		title(getResources().getString(R.string.mnueffort));
		((ImageButton)findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		
		
		// The 13 indices are written out one by one. Adding a question means extending these
		// blocks, the field arrays and the layout ids together.
		txt_sport[0]=getResources().getString(R.string.effortlastquestion1);
		txt_sport[1]=getResources().getString(R.string.effortlastquestion2);
		txt_sport[2]=getResources().getString(R.string.effortlastquestion3);
		txt_sport[3]=getResources().getString(R.string.effortlastquestion4);
		txt_sport[4]=getResources().getString(R.string.effortlastquestion5);
		txt_sport[5]=getResources().getString(R.string.effortlastquestion6);
		txt_sport[6]=getResources().getString(R.string.effortlastquestion7);
		txt_sport[7]=getResources().getString(R.string.effortlastquestion8);
		txt_sport[8]=getResources().getString(R.string.effortlastquestion9);
		txt_sport[9]=getResources().getString(R.string.effortlastquestion10);
		txt_sport[10]=getResources().getString(R.string.effortlastquestion11);
		txt_sport[11]=getResources().getString(R.string.effortlastquestion12);
		txt_sport[12]=getResources().getString(R.string.effortlastquestion13);
		
		txt_nosport[0]=getResources().getString(R.string.othereffortlastquestion1);
		txt_nosport[1]=getResources().getString(R.string.othereffortlastquestion2);
		txt_nosport[2]=getResources().getString(R.string.othereffortlastquestion3);
		txt_nosport[3]=getResources().getString(R.string.othereffortlastquestion4);
		txt_nosport[4]=getResources().getString(R.string.othereffortlastquestion5);
		txt_nosport[5]=getResources().getString(R.string.othereffortlastquestion6);
		txt_nosport[6]=getResources().getString(R.string.othereffortlastquestion7);
		txt_nosport[7]=getResources().getString(R.string.othereffortlastquestion8);
		txt_nosport[8]=getResources().getString(R.string.othereffortlastquestion9);
		txt_nosport[9]=getResources().getString(R.string.othereffortlastquestion10);
		txt_nosport[10]=getResources().getString(R.string.othereffortlastquestion11);
		txt_nosport[11]=getResources().getString(R.string.othereffortlastquestion12);
		txt_nosport[12]=getResources().getString(R.string.othereffortlastquestion13);
		
		min_sport[0]=getResources().getString(R.string.effortlblmin1);
		min_sport[1]=getResources().getString(R.string.effortlblmin2);
		min_sport[2]=getResources().getString(R.string.effortlblmin3);
		min_sport[3]=getResources().getString(R.string.effortlblmin4);
		min_sport[4]=getResources().getString(R.string.effortlblmin5);
		min_sport[5]=getResources().getString(R.string.effortlblmin6);
		min_sport[6]=getResources().getString(R.string.effortlblmin7);
		min_sport[7]=getResources().getString(R.string.effortlblmin8);
		min_sport[8]=getResources().getString(R.string.effortlblmin9);
		min_sport[9]=getResources().getString(R.string.effortlblmin10);
		min_sport[10]=getResources().getString(R.string.effortlblmin11);
		min_sport[11]=getResources().getString(R.string.effortlblmin12);
		min_sport[12]=getResources().getString(R.string.effortlblmin13);
		
		min_nosport[0]=getResources().getString(R.string.othereffortlblmin1);
		min_nosport[1]=getResources().getString(R.string.othereffortlblmin2);
		min_nosport[2]=getResources().getString(R.string.othereffortlblmin3);
		min_nosport[3]=getResources().getString(R.string.othereffortlblmin4);
		min_nosport[4]=getResources().getString(R.string.othereffortlblmin5);
		min_nosport[5]=getResources().getString(R.string.othereffortlblmin6);
		min_nosport[6]=getResources().getString(R.string.othereffortlblmin7);
		min_nosport[7]=getResources().getString(R.string.othereffortlblmin8);
		min_nosport[8]=getResources().getString(R.string.othereffortlblmin9);
		min_nosport[9]=getResources().getString(R.string.othereffortlblmin10);
		min_nosport[10]=getResources().getString(R.string.othereffortlblmin11);
		min_nosport[11]=getResources().getString(R.string.othereffortlblmin12);
		min_nosport[12]=getResources().getString(R.string.othereffortlblmin13);
		
		max_sport[0]=getResources().getString(R.string.effortlblmax1);
		max_sport[1]=getResources().getString(R.string.effortlblmax2);
		max_sport[2]=getResources().getString(R.string.effortlblmax3);
		max_sport[3]=getResources().getString(R.string.effortlblmax4);
		max_sport[4]=getResources().getString(R.string.effortlblmax5);
		max_sport[5]=getResources().getString(R.string.effortlblmax6);
		max_sport[6]=getResources().getString(R.string.effortlblmax7);
		max_sport[7]=getResources().getString(R.string.effortlblmax8);
		max_sport[8]=getResources().getString(R.string.effortlblmax9);
		max_sport[9]=getResources().getString(R.string.effortlblmax10);
		max_sport[10]=getResources().getString(R.string.effortlblmax11);
		max_sport[11]=getResources().getString(R.string.effortlblmax12);
		max_sport[12]=getResources().getString(R.string.effortlblmax13);
		
		max_nosport[0]=getResources().getString(R.string.othereffortlblmax1);
		max_nosport[1]=getResources().getString(R.string.othereffortlblmax2);
		max_nosport[2]=getResources().getString(R.string.othereffortlblmax3);
		max_nosport[3]=getResources().getString(R.string.othereffortlblmax4);
		max_nosport[4]=getResources().getString(R.string.othereffortlblmax5);
		max_nosport[5]=getResources().getString(R.string.othereffortlblmax6);
		max_nosport[6]=getResources().getString(R.string.othereffortlblmax7);
		max_nosport[7]=getResources().getString(R.string.othereffortlblmax8);
		max_nosport[8]=getResources().getString(R.string.othereffortlblmax9);
		max_nosport[9]=getResources().getString(R.string.othereffortlblmax10);
		max_nosport[10]=getResources().getString(R.string.othereffortlblmax11);
		max_nosport[11]=getResources().getString(R.string.othereffortlblmax12);
		max_nosport[12]=getResources().getString(R.string.othereffortlblmax13);
		
		// With no extra, the default 0 picks the sport set. For example, 1 gives sport texts and 2
		// gives the other set.
		situacion_ind=getIntent().getIntExtra("situacion_ind",0);
		if(situacion_ind<=1){
			isSport=true;
		}else{
			isSport=false;
		}
		// Sized from txt_sport even when the other set is shown. This works because both sets have
		// 13 entries.
		values=new int[txt_sport.length];
		
		
		bars=new SeekBar[values.length];
		TextView txt,tmin,tmax;
		// The loop is 1-based because the layout ids are numbered from 1, and the arrays are
		// indexed with i-1. getIdentifier returns 0 for an unknown name, so a missing id makes
		// findViewById return null and setup fails with a NullPointerException.
		for (int i=1;i<=bars.length;i++){
			SeekBar bar=(SeekBar)findViewById(getResources().getIdentifier("seekBar"+i, "id", getPackageName()));
			// Every bar starts at 50 before the listeners are attached further down. Because of
			// that order, this preset is not counted as an answer.
			bar.setProgress(50);
			bars[i-1]=bar;
			txt=(TextView)findViewById(getResources().getIdentifier("t_tqr"+i+"_txt", "id", getPackageName()));
			tmin=(TextView)findViewById(getResources().getIdentifier("t_min"+i, "id", getPackageName()));
			tmax=(TextView)findViewById(getResources().getIdentifier("t_max"+i, "id", getPackageName()));
			if(isSport){
				txt.setText(txt_sport[i-1]);
				tmin.setText(min_sport[i-1]);
				tmax.setText(max_sport[i-1]);
				
			}else{
				txt.setText(txt_nosport[i-1]);
				tmin.setText(min_nosport[i-1]);
				tmax.setText(max_nosport[i-1]);
			}
			

			// Question boxes 2, 4, 6, 7, 8, 9 and 11 get a height of 55dp, and boxes 5, 10, 12 and
			// 13 get 70dp. Boxes 1 and 3 keep their layout height. The cast needs each text view
			// to sit inside a FrameLayout.
			if (i==2 || i==4 || i==6 || i==8 || i==9 || i==11 || i==7){
				FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) txt.getLayoutParams();
				lp.height=dp(55);
				txt.setLayoutParams(lp);
			}else if(i==5 || i==10 || i==12 || i==13){
				FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) txt.getLayoutParams();
				lp.height=dp(70);
				txt.setLayoutParams(lp);
			}
			tmin.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			tmin.setTypeface(null,Typeface.BOLD);
			tmin.setTextColor(numeroRojo);
			tmax.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			tmax.setTypeface(null,Typeface.BOLD);
			tmax.setTextColor(numeroVerde);
			// Each bar has eleven number labels, t_numI_0 to t_numI_10. Labels 0–4 turn red, 6–10
			// turn green, and 5 keeps its layout colour.
			for(int j=0;j<=10;j++){
				TextView txt_num=(TextView)findViewById(getResources().getIdentifier("t_num"+i+"_"+j, "id", getPackageName()));
				txt_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
				if(j<=4){
					txt_num.setTextColor(numeroRojo);
				}else if(j>=6){
					txt_num.setTextColor(numeroVerde);	
				}
				
			}

			((ImageView)findViewById(getResources().getIdentifier("i_visto"+i, "id", getPackageName()))).setVisibility(View.INVISIBLE);
		}
		
		// Titles tit1 to tit4 get top and bottom margins of 10dp. The cast needs them to be
		// children of a LinearLayout.
		for (int i=1;i<=4;i++){
			TextView tit=(TextView)findViewById(getResources().getIdentifier("tit"+i, "id", getPackageName()));
			LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) tit.getLayoutParams();
			lp.setMargins(0, dp(10) , 0, dp(10));
			tit.setLayoutParams(lp);
		}
		
		// touched has the same length as the bars, so a bar index maps straight to its flag. The
		// counter label starts at 0/13.
		touched=new boolean[values.length];
		set(touched,false);
		((TextView)findViewById(R.id.t_counter)).setText(0+"/"+touched.length);
		// Each listener copies i_global into its own field n when it is created, so it keeps its
		// bar's index. Reading i_global inside the callback instead would give 12 for every bar.
		for (int i=0;i<bars.length;i++){
			i_global=i;
			bars[i].setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				int n=i_global;
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					// Any progress change counts the first time, whether it comes from the user or
					// not. Later changes to the same bar are ignored because touched[n] is already
					// true. The question box turns orange and its tick icon becomes visible.
					if(!touched[n]){
						incr_touched(n);
						((TextView)findViewById(getResources().getIdentifier("t_tqr"+(n+1)+"_txt", "id", getPackageName()))).
						setBackgroundResource(R.drawable.contenidor_test_naranja);
						((ImageView)findViewById(getResources().getIdentifier("i_visto"+(n+1), "id", getPackageName()))).setVisibility(View.VISIBLE);
					}
				}
			});
		}
		
		findViewById(R.id.b_finalizar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses before every bar has moved do nothing.
				if(state_complete){
					for (int i=0;i<bars.length;i++){
						// Rounds (progress+1)/10 to the nearest whole number. Progress 50 gives
						// 5.1+0.5 = 5.6, cast to 5; 94 gives 10.0, so 10; 93 gives 9.9, so 9; 0
						// gives 0.6, so 0.
						values[i]=(int)((double)(bars[i].getProgress()+1)/10.0 + 0.5);
					}
					retorna(true,values);
				}
			}
		});
		findViewById(R.id.b_atras).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// If nothing was moved, the screen closes at once with ok=false. Otherwise a
				// dialog offers to stay (b_volver) or to leave without values (b_salir).
				if(cont_touched==0){
					retorna(false,null);
				}else{
					dialog=new Dialog(findViewById(R.id.MainLinearLayout).getContext());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_salirsinguardar);
					// Touches outside the dialog cannot dismiss it, so the user must press one of
					// its two buttons.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.findViewById(R.id.b_volver).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.b_salir).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							retorna(false,null);
						}
					});
					// Window attributes are set after show(). They pin the dialog to the top with
					// a y offset of 100 pixels and remove the window background.
					Window window = dialog.getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();
					wlp.gravity = Gravity.TOP;
					wlp.y = 100;
					window.setBackgroundDrawable(null);
					window.setAttributes(wlp);
				}
			}
		});
		
		// When the inherited PROPAGANDA flag is set, the main layout gets a bottom padding of
		// dp(MARGINPROPAGANDAPETIT).
		if(PROPAGANDA){
			LinearLayout linearL=(LinearLayout)findViewById(R.id.MainLinearLayout);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDAPETIT));
		}
	}
	
	/**
	 * Reuses the launching intent as the result and adds "ok" and "values" (values is null when
	 * leaving). It always reports RESULT_OK, so callers must read "ok" to tell finishing from
	 * leaving.
	 */
	void retorna(boolean ok,int[] values){
		Intent intent=getIntent();
		intent.putExtra("ok", ok);
		intent.putExtra("values", values);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * Returns false at the first untouched flag. When all flags are set, it also sets
	 * state_complete to true, so incr_touched stops calling it.
	 */
	boolean checkComplete(){
		boolean res=false;
		for(boolean b:touched){ if(!b) return res; }
		state_complete=res=true;
		return res;
	}
	
	/**
	 * Runs at most once per bar, because the listener checks touched[n] first. So cont_touched
	 * never exceeds 13, and the label reads, for example, 4/13. When the last bar is counted, the
	 * finish button switches to its blue background.
	 */
	void incr_touched(int n){
		cont_touched++;
		touched[n]=true;
		((TextView)findViewById(R.id.t_counter)).setText(cont_touched+"/"+touched.length);
		if(state_complete==false){
			if(checkComplete()){
				((Button)findViewById(R.id.b_finalizar)).setBackgroundResource(R.drawable.contenidor_blau_iniciartest);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	unbindDrawables(findViewById(R.id.mainLayout));
        System.gc();
	};
	
    /**
     * Clears each view's background callback so the drawable no longer holds the view, then
     * recurses into the children and empties each group. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground()!=null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	
	
}
