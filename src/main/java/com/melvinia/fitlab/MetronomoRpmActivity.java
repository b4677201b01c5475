/*
 * Shows a wheel of RPM choices and hands the chosen index back to the activity that started it.
 * The list comes from CardioMedicionActivity.RPM, and the wheel starts on the "rpm_ind" extra of
 * the incoming intent. Both buttons finish through retorna: accept sends the wheel's current index
 * and back sends the index that came in.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvinia.fitlabcardiocheck.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MetronomoRpmActivity extends Activity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_metronomo_rpm);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.metronomo));
		
		WheelView alt3 = (WheelView) findViewById(R.id.w_rpm);
		ArrayWheelAdapter<String> txtAdapter = new ArrayWheelAdapter<String>(this, CardioMedicionActivity.RPM);
		txtAdapter.setItemResource(R.layout.wheel_item_generic);
		txtAdapter.setItemTextResource(R.id.wheel_item);
		alt3.setViewAdapter(txtAdapter);
		alt3.setBackgroundResource(R.drawable.fondo_wheel_interior);
		// Starts on the index the caller passed; if the caller passed none, the first entry (index
		// 0) is selected.
		alt3.setCurrentItem(getIntent().getIntExtra("rpm_ind", 0));
		alt3.setVisibleItems(3);
		
		findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	retorna(((WheelView) findViewById(R.id.w_rpm)).getCurrentItem());
		    }
		});		
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Back returns the index that arrived, so the caller gets RESULT_OK with the value
		    	// unchanged rather than a cancel.
		    	retorna(getIntent().getIntExtra("rpm_ind", 0));
		    }
		});
	}
	
	/**
	 * Reuses the incoming intent as the result, overwrites its "rpm_ind" extra, reports RESULT_OK
	 * and closes, so the caller reads one extra whichever button was pressed.
	 */
	void retorna(int ind) {
		Intent intent = getIntent();
		intent.putExtra("rpm_ind", ind);
		setResult(RESULT_OK, intent);
		finish();
	}
}
