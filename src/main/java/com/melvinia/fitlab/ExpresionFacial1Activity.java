/*
 * Launches ExpresionFacial2Activity with request code 51 and passes its result on to whoever
 * started this screen. retorna reuses the incoming intent, adds ok and bytes, always sets
 * RESULT_OK and finishes. The back button ends with ok false and no bytes. If the child returns
 * anything but RESULT_OK, nothing is relayed and this screen stays open.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melvinia.fitlabcardiocheck.R;

public class ExpresionFacial1Activity extends Activity2 {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_expresion_facial1);
		
		generarPropaganda();
		
		this.loadFonts();

		this.botonesMenuInferior();

		this.title(getResources().getString(R.string.mnuexpression));
		((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
		
		
		findViewById(R.id.b_dispararfoto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), ExpresionFacial2Activity.class);
						startActivityForResult(intent, 51);
					}
				});

		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retorna(false,null);
			}
		});

	}
	
	
	
	
	 /**
	  * The result intent is the launching intent itself, so any extras it arrived with go back to
	  * the caller alongside ok and bytes.
	  */
	 void retorna(boolean ok, byte[] bytes){
		 Intent intent = getIntent();
		 intent.putExtra("ok", ok);
		 intent.putExtra("bytes", bytes);
		 setResult(RESULT_OK, intent);
		 
			this.finish();
	 }
	
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	     super.onActivityResult(requestCode, resultCode, intent);
	     
		 if (resultCode == RESULT_OK) {
			    
			    if (requestCode == 51) { 
			    	
			    	boolean ok = intent.getBooleanExtra("ok", false);
			    		 
			    	// Bytes are read only when ok is true; otherwise null is sent.
			    	if (ok){
			    		byte[] bytes = intent.getByteArrayExtra("bytes");
			    		retorna(ok,bytes);
			    	}else{
			    		retorna(ok,null);
			    	}    	
				}
			}
		 
		 
	 }
	 

}
