/*
 * Lets the user pick a situation and hands it back to the calling screen as the string extra
 * "situacion" with RESULT_OK. Three fixed buttons return localized strings directly. A fourth
 * opens Situacion2Activity for a wider list, and whatever that screen returns is passed straight
 * through, so a choice made two screens deep still reaches the original caller. Back finishes
 * without a result, and the help button shows an included popup that the close button hides.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

public class Situacion1Activity extends Activity2{
	/**
	 * Kept so the anonymous listeners can pass the activity to ItemsAyuda.setHelpText, since
	 * "this" inside a listener is the listener.
	 */
	Activity2 activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_situacion1);
		
		generarPropaganda();
		loadFonts();
		
		title(getResources().getString(R.string.situationtitle));
		botonesMenuInferior();
		activity = this;
		
		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		findViewById(R.id.b_situacion1).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.situationoption1));
			}
		});

		findViewById(R.id.b_situacion2).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.situationoption2));
			}
		});

		findViewById(R.id.b_situacion2_lesion).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.lesion));
			}
		});
		
		findViewById(R.id.b_situacion3).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Situacion2Activity.class);
				// Request code 2 is the one onActivityResult checks; changing one without the
				// other drops the nested choice.
				startActivityForResult(intent, 2);
			}
		});
		
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView)findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen15, t_ayuda_superior);
			}
		});
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled child screen gives a non-OK result, so this screen stays open and returns
		// nothing.
		if (resultCode == RESULT_OK && requestCode == 2) {
			String s= intent.getStringExtra("situacion");
			retorna(s);
		}
	}

	void retorna(String s) {
		// Reuses the launching intent as the result, so the caller also gets back its own extras;
		// finishing right after makes the choice final.
		Intent intent = getIntent();
		intent.putExtra("situacion", s);
		setResult(RESULT_OK, intent);
		finish();
	}
}
