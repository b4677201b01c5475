/*
 * Shows how one chosen evaluation compares with a reference athlete. onCreate reads the
 * evaluation's date, situation text, situation code and follow-up id from the intent. It maps the
 * "boto" extra (b1, a1, b2 or a2) to an athlete index, a before/after flag and matching labels,
 * and passes these to EvaluationCardio.compareCalculation. Each of the five returned percentages
 * is appended to a label and sizes a bar image. The back button reopens ComparateActivity2 with
 * the same "boto", which that screen forwards here again.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.EvaluationCardio;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

public class ComparateActivity3 extends Activity2 {

	LinearLayout main;
	TablasSQLiteHelper db;

	/**
	 * A field, so the back listener registered before it is assigned still reads its value at
	 * click time.
	 */
	String botoClickat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		maximizeScreen();

		setContentView(R.layout.activity_comparate3);
		
		generarPropaganda();

		main = (LinearLayout)findViewById(R.id.MainLinearLayout);

		//TITLE
		TextView t = (TextView)findViewById(R.id.t_header);
		t.setText(R.string.tabcompare);
		
		botonesMenuInferior(INFO);	

		////////////////////////////////////////////////////////////////////
		//BOTONES SUPERIORES
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
											ComparateActivity2.class);
				intent.putExtra("boto", botoClickat);
				startActivity(intent);			
			}
		});
		///////////////////////////////

		this.db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck",null, 1);
		this.db.onCreate(db.getWritableDatabase());

		String fecha = getIntent().getStringExtra("fecha");
		String situacion = getIntent().getStringExtra("situacion");
		// Both ints default to 0 when their extra is missing.
		int IdSeguimiento =  getIntent().getIntExtra("IdSeguimiento", 0);
		int situacionInt =  getIntent().getIntExtra("situacionInt", 0);

		botoClickat = getIntent().getStringExtra("boto");

		int deportista=0;
		int antesDespues =0;
		String nomDeportista = "";
		String adDeportistas = "";
		String fechaDeportista = "";

		// botoClickat must not be null because equals is called on it. "b" gives antesDespues 0
		// and "a" gives 1; the digit picks athlete 0 or 1. Any other value keeps athlete 0,
		// before, and empty labels.
		if(this.botoClickat.equals("b1"))
		{
			deportista=0;
			antesDespues =0;

			nomDeportista = getResources().getString(R.string.compareperson1);
			adDeportistas = getResources().getString(R.string.compareperson1situation);
			fechaDeportista = getResources().getString(R.string.compareperson1date);
		}
		else if(this.botoClickat.equals("a1"))
		{
			deportista=0;
			antesDespues =1;

			nomDeportista = getResources().getString(R.string.compareperson1);
			adDeportistas = getResources().getString(R.string.compareperson1situation2);
			fechaDeportista = getResources().getString(R.string.compareperson1date2);
		}
		else if(this.botoClickat.equals("b2"))
		{
			deportista=1;
			antesDespues =0;

			nomDeportista = getResources().getString(R.string.compareperson2);
			adDeportistas = getResources().getString(R.string.compareperson2situation);
			fechaDeportista = getResources().getString(R.string.compareperson2date);
		}
		else if(this.botoClickat.equals("a2"))
		{
			deportista=1;
			antesDespues =1;

			nomDeportista = getResources().getString(R.string.compareperson2);
			adDeportistas = getResources().getString(R.string.compareperson2situation2);
			fechaDeportista = getResources().getString(R.string.compareperson2date2);
		}

		// Indices 0 to 4 are read below as stress, average heart rate, mood state, recovery and
		// global. The helper is closed right after, since nothing later uses it.
		int values [] = EvaluationCardio.compareCalculation(this, db.db, situacionInt, deportista, antesDespues, IdSeguimiento);
		db.close();

		//zona de otros
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		// Each bar width is (width - dp(7)) * value / 100, multiplied before dividing so integer
		// math keeps precision. With 1059 px available and 60%, this gives 635, whereas computing
		// 60 / 100 first would give 0.
		int width = display.getWidth();
		//texts
		((TextView)findViewById(R.id.t_stress)).append(" "+ values[0]+"%");
		((ImageView)findViewById(R.id.i_stress)).getLayoutParams().width = (width - dp(7)) * values[0]/100;
		
		((TextView)findViewById(R.id.t_avg_hr)).append(" "+ values[1]+"%");
		((ImageView)findViewById(R.id.i_avg_hr)).getLayoutParams().width = (width - dp(7)) * values[1]/100;
		
		((TextView)findViewById(R.id.t_moodstate)).append(" " + values[2]+"%");
		((ImageView)findViewById(R.id.i_moodstate)).getLayoutParams().width = (width - dp(7)) * values[2]/100;
		
		((TextView)findViewById(R.id.t_recovery)).append(" " + values[3]+"%");
		((ImageView)findViewById(R.id.i_recovery)).getLayoutParams().width =  (width - dp(7)) * values[3]/100;
		
		((TextView)findViewById(R.id.t_global)).append(" " + values[4]+"%");
		((ImageView)findViewById(R.id.i_global)).getLayoutParams().width = (width - dp(7)) * values[4]/100;

		((TextView)findViewById(R.id.t_user2_comp)).setText(nomDeportista);
		((TextView)findViewById(R.id.t_data2_comp)).setText(fechaDeportista);
		((TextView)findViewById(R.id.t_situacio2_comp)).setText(adDeportistas);

		((TextView)findViewById(R.id.t_data1_comp)).setText(fecha);
		((TextView)findViewById(R.id.t_situacio1_comp)).setText(situacion);

		((TextView)findViewById(R.id.t_youanduser)).setText(getResources().getString(R.string.evaluacionsimilar)+ " "+ nomDeportista + " "+ getResources().getString(R.string.evaluacionsimilar2));

		
		// Bottom padding keeps the scrolled content clear of the ad area.
		if(PROPAGANDA)
		{    FrameLayout frameL = (FrameLayout)findViewById(R.id.FrameLayout_scroll1);
		     frameL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the bottom menu whenever this screen returns to the foreground.
		Utils.saveBoolVariable("flag_menu_inferior_desactivado", false, this);
	}
}
