package com.melvinia.fitlab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvinia.fitlabcardiocheck.R;

/**
 * "How do you feel?": the user picks a word (bad or good) and a number from 0 to 10, or skips.
 * Started for a result (CarasEvaluacionActivity) it returns "ok", "value" and "mal_bien"; started
 * plainly it keeps the number in prefs "CardioCheck" "feelValue" (-1 when skipped) and goes on to
 * the recording.
 */
public class TesientesActivity extends Activity2 {
	static final int[] NUMEROS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5,
			R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10};
	// btn_no is the "bad" word (mal_bien 0), btn_yes the "good" one (mal_bien 1).
	static final int[] PALABRAS = {R.id.btn_no, R.id.btn_yes};
	int value = -1;
	int mal_bien = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_tesientes);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.title_activity_tesientes));

		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.b_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				terminar(false);
			}
		});
		findViewById(R.id.b_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include1).setVisibility(View.GONE);
				findViewById(R.id.buttons_feel).setVisibility(View.VISIBLE);
			}
		});
		for (int i = 0; i < NUMEROS.length; i++) {
			final int n = i;
			findViewById(NUMEROS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					value = n;
					marcar(NUMEROS, n);
				}
			});
		}
		for (int i = 0; i < PALABRAS.length; i++) {
			final int n = i;
			findViewById(PALABRAS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mal_bien = n;
					marcar(PALABRAS, n);
				}
			});
		}
		findViewById(R.id.b_finalizar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				terminar(true);
			}
		});
	}

	/** Highlights the chosen button of the group; finishing needs both a word and a number. */
	void marcar(int[] ids, int escogido) {
		for (int i = 0; i < ids.length; i++) {
			Button b = (Button) findViewById(ids[i]);
			b.setBackgroundColor(getResources().getColor(i == escogido ? R.color.bluegeneral : R.color.bluelight));
			b.setTextColor(getResources().getColor(i == escogido ? R.color.white : R.color.black));
		}
		findViewById(R.id.b_finalizar).setEnabled(value != -1 && mal_bien != -1);
	}

	void terminar(boolean ok) {
		if (getCallingActivity() != null) {
			Intent intent = new Intent();
			intent.putExtra("ok", ok);
			intent.putExtra("value", value);
			intent.putExtra("mal_bien", mal_bien);
			setResult(RESULT_OK, intent);
		} else {
			SharedPreferences.Editor editor = getSharedPreferences("CardioCheck", MODE_PRIVATE).edit();
			editor.putInt("feelValue", ok ? value : -1);
			editor.apply();
			startActivity(new Intent(this, CardioPosicionActivity.class));
		}
		finish();
	}
}
