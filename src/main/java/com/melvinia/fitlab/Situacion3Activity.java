/*
 * Lets the user type a new situation. Saving appends it as one line to the private file
 * situaciones.txt, which Situacion2Activity reads back, and returns the same text as the extra
 * "situacion" with RESULT_OK. Back finishes with no result.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Situacion3Activity extends Activity2{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_situacion3);
		
		generarPropaganda();
		evaluaPropaganda();
		
		title(getResources().getString(R.string.situationtitle));
		t = ((TextView)findViewById(R.id.editText1));
		loadFonts();
		
		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		
		findViewById(R.id.b_guardar).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The entry is written before the result is set. Text containing newlines will be
				// read back by Situacion2Activity as several entries.
				addToSituaciones(t.getText().toString());
				Intent intent = getIntent();
				intent.putExtra("situacion", t.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});

	}
	
    TextView t;
    
	void addToSituaciones(String s) {
		FileOutputStream fOut;
		try
		{
	        // MODE_APPEND keeps earlier entries; the trailing "\n" is what
	        // Situacion2Activity.readLine splits on, and a line without it is lost on reading.
	        fOut = openFileOutput("situaciones.txt", MODE_APPEND);
	        // open an OutputStreamWriter for writing to the file
		    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		    // write the string to the file
		    osw.write(s+"\n"); 
		
		    osw.flush();
		    osw.close();
		}
		catch (FileNotFoundException e)
		{
		    // Errors are only printed; the click handler still returns the typed text to the
		    // caller.
		    e.printStackTrace();
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
	}
}
