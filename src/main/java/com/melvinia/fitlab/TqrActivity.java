/*
 * Shows 15 seek bars. The finish button returns their scores to the caller, and the back button
 * returns ok=false with no values.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;

import com.melvinia.fitlabcardiocheck.R;

public class TqrActivity extends Activity2{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_tqr);
		generarPropaganda();
		loadFonts();
		
		findViewById(R.id.b_finalizar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads seekBar1 to seekBar15 by name, with no check that any was moved. Each
				// progress is rounded as (progress+1)/10, so 50 gives 5.
				int[] values=new int[15];
				for (int i=1;i<=values.length;i++){
					SeekBar bar=(SeekBar)findViewById(getResources().getIdentifier("seekBar"+i, "id", getPackageName()));
					values[i-1]=(int)((double)(bar.getProgress()+1)/10.0 + 0.5);
				}
				retorna(true,values);
			}
		});
		findViewById(R.id.b_atras).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				retorna(false,null);
			}
		});
	}
	
	/**
	 * Always reports RESULT_OK, so the caller tells finishing from leaving by the "ok" extra.
	 */
	void retorna(boolean ok,int[] values){
		Intent intent=getIntent();
		intent.putExtra("ok", ok);
		intent.putExtra("values", values);
		setResult(RESULT_OK,intent);
		finish();
	}
	
}
