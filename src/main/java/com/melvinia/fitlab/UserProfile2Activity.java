/*
 * Shows the second profile screen: it takes gender, birth date, height and weight from the
 * incoming intent, loads the stored goal and attitude, lets the user pick a goal and an attitude
 * level from 0 to 10, and writes everything back to misdatos. populateForm and the button
 * listeners set objetivo and actitud, and click_guardar combines them with the intent values in
 * one update. Saving also picks limits for RMSSD, SDNN and RR mean from the attitude, then returns
 * to Welcome.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melvinia.fitlabcardiocheck.R;

public class UserProfile2Activity extends Activity2 {
	LinearLayout main;
	Button goal1;
	Button goal2;
	String weightValue;
	int heightValue;
	String fecha_nacimiento;
	/**
	 * Copied from the intent; it is -1 if the extra is missing, and likewise for height.
	 */
	int hombre_mujer;
	/**
	 * 0 selects goal1 and 1 selects goal2; it decides which button is drawn dark.
	 */
	int objetivo;
	/**
	 * Attitude level from 0 to 10, one level per button b0 to b10.
	 */
	int actitud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_user_profile2);
		generarPropaganda(); loadFonts();
		main = (LinearLayout) findViewById(R.id.MainLinearLayout);	
		botonesMenuInferior(AJUSTES);title(getResources().getString(
				R.string.btnPerfil));
		findViewById(R.id.t_tobehidden).setVisibility(View.INVISIBLE);
		
		// These come from UserProfile1Activity.click_siguiente. This screen does not display them;
		// click_guardar only stores them.
		weightValue = getIntent().getStringExtra("weight");
		heightValue = getIntent().getIntExtra("height",-1);
		fecha_nacimiento = getIntent().getStringExtra("fecha_nacimiento");
		hombre_mujer = getIntent().getIntExtra("hombre_mujer", -1);
		
		goal1 = (Button) findViewById(R.id.goal1);
		goal2 = (Button) findViewById(R.id.goal2);
		
		// Needs goal1 and goal2 looked up first, because it colours them.
		populateForm();
		
		// Each of the eleven buttons b0 to b10 passes its own number to populateFeel.
		ImageButton b0 = (ImageButton)findViewById(R.id.b0);
        b0.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				
				populateFeel(0);			
			}
		});
        ImageButton b1 = (ImageButton)findViewById(R.id.b1);
        b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				populateFeel(1);
			}
		});
        ImageButton b2 = (ImageButton)findViewById(R.id.b2);
        b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				populateFeel(2);				
			}
		});
        ImageButton b3 = (ImageButton)findViewById(R.id.b3);
        b3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				populateFeel(3);			
			}
		});
        ImageButton b4 = (ImageButton)findViewById(R.id.b4);
        b4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				populateFeel(4);			
			}
		});
        ImageButton b5 = (ImageButton)findViewById(R.id.b5);
        b5.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				populateFeel(5);			
			}
		});
        ImageButton b6 = (ImageButton)findViewById(R.id.b6);
        b6.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				populateFeel(6);			
			}
		});
        ImageButton b7 = (ImageButton)findViewById(R.id.b7);
        b7.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				populateFeel(7);			
			}
		});
        ImageButton b8 = (ImageButton)findViewById(R.id.b8);
        b8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				populateFeel(8);
			}
		});
        ImageButton b9 = (ImageButton)findViewById(R.id.b9);
        b9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				populateFeel(9);
			}
		});
        ImageButton b10 = (ImageButton)findViewById(R.id.b10);
        b10.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				populateFeel(10);			
			}
		});
        
        goal1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				objetivo = 0;
				// The selected goal gets the dark colour and the other goal the light one.
				goal1.setBackgroundColor(Color.parseColor("#3981AA"));
				goal2.setBackgroundColor(Color.parseColor("#A9E2F3"));
			}
		});
        
        goal2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				objetivo = 1;
				goal1.setBackgroundColor(Color.parseColor("#A9E2F3"));
				goal2.setBackgroundColor(Color.parseColor("#3981AA"));
			}
		});
	}
	
	public void populateForm(){
		TablasSQLiteHelper db =new TablasSQLiteHelper(getApplicationContext(),"DBFitLabCardioCheck",null,1);
        db.onCreate(db.getWritableDatabase());
        Cursor c = db.queryMisDatos();
        c.moveToFirst();
        
        String[] cols = c.getColumnNames();
        objetivo = c.getInt(stringIsIn("objetivo", cols));
        actitud = c.getInt(stringIsIn("actitud", cols));
        c.close();
        db.close();
        // Highlights the stored attitude and writes the same value back into actitud.
        populateFeel(actitud);
        
        if(objetivo==0){
        	goal1.setBackgroundColor(Color.parseColor("#3981AA"));
			goal2.setBackgroundColor(Color.parseColor("#A9E2F3"));
        }else{
        	goal1.setBackgroundColor(Color.parseColor("#A9E2F3"));
    		goal2.setBackgroundColor(Color.parseColor("#3981AA"));        	
        }
	}
	
	/**
	 * Buttons and images are looked up by name at run time, so ids b0 to b10 and drawables b0_off
	 * to b10_off and b0_on to b10_on must all exist. For feelValue 3, all eleven buttons first get
	 * their off image, then b3 gets b3_on. actitud is set last, so one value holds both the
	 * highlight and the state to save.
	 */
	public void populateFeel(int feelValue){
        int cont=0;
        
        // Reset every button to its "off" image, then highlight the selected one
        while(cont<=10){
           String btnOFFName = "b"+cont;
            int ressourceIdOff = getResources().getIdentifier(btnOFFName, "id", getPackageName());
            ImageButton auxImageButtonOff = (ImageButton)findViewById(ressourceIdOff);
            
            // The "drawable/name" form with a null type lets getIdentifier take the type from the
            // string itself.
            String uriOff = "drawable/b"+cont+"_off";
            int imageResourceOff = getResources().getIdentifier(uriOff, null, getPackageName());
            auxImageButtonOff.setBackgroundResource(imageResourceOff); 
           cont++;
        }
        
        String btnOnName = "b"+feelValue;
        int ressourceId = getResources().getIdentifier(btnOnName, "id", getPackageName());
        ImageButton auxImageButton = (ImageButton)findViewById(ressourceId);
    
        String uri = "drawable/b"+feelValue+"_on";
        int imageResource = getResources().getIdentifier(uri, null, getPackageName());
        auxImageButton.setBackgroundResource(imageResource); 
        
        this.actitud = feelValue; 
    } 
	
	public void click_guardar(View v){
		TablasSQLiteHelper db =new TablasSQLiteHelper(getApplicationContext(),"DBFitLabCardioCheck",null,1);
        db.onCreate(db.getWritableDatabase());
        
        int d_minRMSSD, d_maxRMSSD, d_minSDNN, d_maxSDNN, d_minRRmean, d_maxRRmean;
        
        // Attitude 6 to 10 uses the higher limits, e.g. RMSSD 20 to 180; attitude 0 to 5 uses the
        // lower ones, e.g. RMSSD 15 to 160.
        if(actitud>5){
        	d_minRMSSD = 20;
        	d_maxRMSSD = 180;
        	d_minRRmean = 500;
        	d_maxRRmean = 1200;
        	d_minSDNN = 15;
        	d_maxSDNN = 150;
        }else{
        	d_minRMSSD = 15;
        	d_maxRMSSD = 160;
        	d_minRRmean = 375;
        	d_maxRRmean = 1000;
        	d_minSDNN = 10;
        	d_maxSDNN = 140;
        }
        
        String sql;
        // The int values are concatenated into the statement, and the two strings are bound to the
        // ? marks in order, date first and then weight. With no where clause, the update applies
        // to every row of misdatos.
        sql = "update misdatos set hombre_mujer="+hombre_mujer+", fecha_nacimiento=?"+
				", peso=?"+", altura="+heightValue+", objetivo="+objetivo+
				", actitud="+actitud+", maxRMSSD="+d_maxRMSSD+", maxHRmean="+d_maxRRmean+", minHRmean="+d_minRRmean+
				", minSDNN="+d_minSDNN+", minRRmean="+d_minRRmean+", maxRRmean="+d_maxRRmean+
				", minRMSSD="+d_minRMSSD+", maxSDNN="+d_maxSDNN+" ;";
        
        db.db.execSQL(sql, new Object[]{fecha_nacimiento, weightValue});
        db.close();
		Intent intent = new Intent(getApplicationContext(), Welcome.class);
		// If Welcome is already in the back stack, the activities above it, including both profile
		// screens, are removed and Welcome comes to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
