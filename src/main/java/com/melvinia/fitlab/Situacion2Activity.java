/*
 * Shows the user's saved situations, read line by line from the private file situaciones.txt, as
 * generated buttons, next to fixed options, and returns whichever is tapped as the extra
 * "situacion". The last fixed button opens Situacion3Activity, where a new situation is typed and
 * appended to the same file; its result is forwarded unchanged. The list is built once in
 * onCreate, so a newly saved entry appears only when this screen is created again.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Situacion2Activity extends Activity2{
	Activity2 activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_situacion2);
		
		generarPropaganda();
		
		title(getResources().getString(R.string.situationtitle));
		botonesMenuInferior();
		activity = this;
		
		LinearLayout main = (LinearLayout)findViewById(R.id.MainLinearLayout);
		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		Vector<String> v = getSituaciones(this);
		// Numbers the generated buttons so each gets its own view id, 2001 for the first, 2002 for
		// the next, which findViewById then uses to attach the listener.
		int n = 1;
		for (String situacion : v) {
			final FrameLayout layout = new FrameLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dp(30), dp(2), dp(30), 0);
			layout.setId(R.id.frame_tiempo);
			layout.setLayoutParams(lp);
			Button bb = new Button(this);
			FrameLayout.LayoutParams bbp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(40));
			bbp.setMargins(0,0,dp(0),0);
			bb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			bb.setPadding(dp(15), 0, 0, 0);
			bb.setText(situacion);
			bb.setBackgroundResource(R.drawable.contenidor_cant_inferiors);
			
			bb.setId(1999+n+1);
			bb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			bb.setTypeface(null, Typeface.BOLD);
			bb.setTextColor(Color.parseColor("#1c1c1b"));
			layout.addView(bb, bbp);
			
			((FrameLayout)main.getChildAt(main.getChildCount()-2)).getChildAt(0).setBackgroundResource(R.drawable.contenidor_rectangular);
			main.addView(layout, main.getChildCount()-1, lp);
			situacion_global = situacion;
			// The listener's field initializer copies the current situation when the listener is
			// created, so each button returns its own text rather than the field's later value.
			findViewById(1999+n+1).setOnClickListener(new View.OnClickListener() {
				String sit = new String(situacion_global);

				public void onClick(View v) {
					retorna(sit);
				}
			});
			n++;
		}
		
		loadFonts();
		
		findViewById(R.id.b_situacion1).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.situationoptionother1));
			}
		});

		findViewById(R.id.b_situacion2).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.situationoptionother2));
			}
		});
		
		findViewById(R.id.b_situacion3).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.situationoptionother3));
			}
		});
		
		findViewById(R.id.b_situacion4).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				retorna(getResources().getString(R.string.situationoptionother4));
			}
		});
		
		findViewById(R.id.b_situacion5).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Situacion3Activity.class);
				startActivityForResult(intent, 3);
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
		// Only request code 3, used for Situacion3Activity, together with RESULT_OK forwards the
		// typed text.
		if (resultCode == RESULT_OK && requestCode == 3) {
			String s= intent.getStringExtra("situacion");
			retorna(s);
		}
	}
	
	void retorna(String s) {
		Intent intent = getIntent();
		intent.putExtra("situacion", s);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Returns the file's lines in order, and a missing file gives an empty vector. readLine never
	 * returns null, so the loop ends through its "Data truncated" IOException at end of file,
	 * which is caught here. Bytes after the last newline are dropped, and the stream is closed in
	 * that handler.
	 */
	static Vector<String> getSituaciones(Activity2 ob) {
		String tots = "";
		Vector<String> v = new Vector<String>(0);
		FileInputStream fIn = null;
		try {
			fIn = ob.openFileInput("situaciones.txt");
			String line = "";
			while ((line=readLine(fIn))!=null) {
				v.addElement(line);
				tots += line + ",";
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			try { fIn.close(); } catch (IOException e2) {}
		}

		return v;
	}

	String situacion_global;
	
	 /**
	  * Collects bytes up to a newline (byte 10) and decodes them as UTF-8 without it; a carriage
	  * return before the newline stays in the string. End of stream throws even when bytes were
	  * buffered, and each byte is a separate read call.
	  */
	 public static String readLine(InputStream in) throws IOException {
		  ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		  while (true) {
		   int b = in.read();
		   if     (b < 0  ) throw new IOException( "Data truncated" );
		   else if(b == 10) return new String( buffer.toByteArray(), "UTF-8" );
		   else             buffer.write( b );
		  }
	 }

}
