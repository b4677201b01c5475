/*
 * Shows the first profile screen: it reads the stored profile row, fills the gender, birth date,
 * height and weight controls, lets the user change each one, and passes the values on to
 * UserProfile2Activity. The fields are the shared state: populateForm seeds them from the
 * database, the click listeners overwrite them, and click_siguiente reads them when the user moves
 * on. populateForm has to run after the buttons are looked up, because it sets their images and
 * text.
 */
package com.melvinia.fitlab;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class UserProfile1Activity extends Activity2 {
	LinearLayout main;
	ImageButton genMasc;
	ImageButton genFem;
	Button btnDateValue;
	Button btnHeightValue;
	Button btnWeightValue;
	/**
	 * Weight as the text sent onward, e.g. "72.5". It is set from the database, and after that
	 * only by the weight dialog's accept button.
	 */
	String weightValue;
	int heightValue;
	/**
	 * Whole and tenth parts of the weight, edited live by the weight dialog. Picking a row changes
	 * them at once, even if the dialog is then cancelled, so the next opening starts from those
	 * values.
	 */
	int weightValueUnitats;
	int weightValueDecimals;
	/**
	 * Birth date parts. monthValue is 1-based (March is 3), both as stored and as sent onward.
	 */
	int yearValue;
	int monthValue;
	int dayValue;

	/**
	 * A value of 0 shows the male image and any other value the female one; the buttons here only
	 * ever set 0 or 1.
	 */
	int gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_user_profile1);
		generarPropaganda(); loadFonts();
		main = (LinearLayout) findViewById(R.id.MainLinearLayout);	
		botonesMenuInferior(AJUSTES);title(getResources().getString(
				R.string.btnPerfil));
		findViewById(R.id.t_tobehidden).setVisibility(View.INVISIBLE);
		btnDateValue = (Button) findViewById(R.id.btnDateValue);
		btnHeightValue = (Button) findViewById(R.id.btnHeightValue);
    	btnWeightValue = (Button) findViewById(R.id.btnWeightValue);
    	
    	genMasc = (ImageButton) findViewById(R.id.genMasc);
		genFem = (ImageButton) findViewById(R.id.genFem);
		
		// Runs after the views are found and before the listeners are attached, since it writes
		// into the date, height, weight and gender buttons.
		populateForm();
		
		btnDateValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				// monthValue is 1-based, the picker expects a 0-based month
				DatePickerDialog dpd = new DatePickerDialog(UserProfile1Activity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// Picking 7 March 1990 arrives as monthOfYear 2, so the button shows
						// "7/3/1990" and monthValue becomes 3.
						btnDateValue.setText(new StringBuilder().append(dayOfMonth)
								.append("/").append((monthOfYear + 1)).append("/")
								.append(year));
						yearValue = year;
						monthValue = monthOfYear+1;
						dayValue = dayOfMonth;
					}
					
				}, yearValue, monthValue - 1, dayValue);
				dpd.show();
			}
		});
		
		btnHeightValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				final Dialog dialog2 = new Dialog(UserProfile1Activity.this);
				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(R.layout.selector_dialog);
				// A touch outside the dialog does not close it; btn_no or a row click does.
				dialog2.setCanceledOnTouchOutside(false);
				dialog2.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog2.dismiss();						
					}
				});
				
				TextView titulo = (TextView) dialog2.findViewById(R.id.titleSelector);
				ListView lv = (ListView) dialog2.findViewById(R.id.lv);
				final List<Integer> mList = new ArrayList<Integer>();
				titulo.setText(R.string.lblAltura);
				
				// Rows run from 150 to 220 inclusive, 71 rows, so a row's position is the height
				// minus 150.
				for (int j=150; j<=220; j++){
					mList.add(j);
				}
				
				lv.setAdapter(new ArrayAdapter(UserProfile1Activity.this, android.R.layout.simple_list_item_1, mList));  
			    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			        	
			        	// Picking a row saves the height and closes the dialog at once; height has
			        	// no separate accept step.
			        	heightValue = mList.get(position);
			            btnHeightValue.setText(mList.get(position)+"");			            
			            dialog2.dismiss();
			        }  
			    }); 
			    // Scrolls to the current height, e.g. 175 goes to position 25. Heights under 150
			    // start at the top row.
			    int position = heightValue-150;
			    if (position<0) position=0;
			    lv.setSelection(position);
			    dialog2.show();				
			}
		});
		
		btnWeightValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog2 = new Dialog(UserProfile1Activity.this);
				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(R.layout.selector_dialog_peso);
				dialog2.setCanceledOnTouchOutside(false);
				dialog2.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog2.dismiss();						
					}
				});
				
				final TextView titulo = (TextView) dialog2.findViewById(R.id.titleSelector);
				ListView lv = (ListView) dialog2.findViewById(R.id.lv);
				ListView lv2 = (ListView) dialog2.findViewById(R.id.lv2);
				final List<Integer> mList = new ArrayList<Integer>();
				final List<Integer> mList2 = new ArrayList<Integer>();
				// The title shows the pair being edited after the weight label, e.g. units 72 and
				// decimals 5 appear as "72.5".
				titulo.setText(getString(R.string.lblPeso) + ": " + weightValueUnitats + "." + weightValueDecimals);
				
				// Units run from 0 to 200 and decimals from 0 to 9. Each list starts at 0, so a
				// value equals its position, which the setSelection calls below rely on.
				for (int j=0; j<=200; j++){
					mList.add(j);
				}
				for (int j=0; j<=9; j++){
					mList2.add(j);
				}
				
				lv.setAdapter(new ArrayAdapter(UserProfile1Activity.this, android.R.layout.simple_list_item_1, mList));  
			    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			        	
			        	// Only the title changes and the dialog stays open, so both parts can be
			        	// chosen before accepting.
			        	weightValueUnitats = mList.get(position);		            			            
			            titulo.setText(getString(R.string.lblPeso) + ": " + weightValueUnitats + "." + weightValueDecimals);
			        }  
			    });
			    
			    lv2.setAdapter(new ArrayAdapter(UserProfile1Activity.this, android.R.layout.simple_list_item_1, mList2));  
			    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			        	
			        	weightValueDecimals = mList2.get(position);		            			            
			            titulo.setText(getString(R.string.lblPeso) + ": " + weightValueUnitats + "." + weightValueDecimals);
			        }  
			    });
			    
			    dialog2.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// weightValue is rebuilt from the two parts only here, e.g. 80 and 0 give
						// "80.0".
						weightValue = weightValueUnitats + "." + weightValueDecimals;						
						btnWeightValue.setText(weightValueUnitats + "." + weightValueDecimals);
						dialog2.dismiss();						
					}
				});
			    
			    lv.setSelection(weightValueUnitats);
			    lv2.setSelection(weightValueDecimals);
			    dialog2.show();	
			    			
			}
		});
		
		genMasc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				genMasc.setImageResource(R.drawable.genero_masc_on);
				genFem.setImageResource(R.drawable.genero_fem_off);
				// Male image on and female off, matching what populateForm shows for 0.
				gender = 0;				
			}
		});
		
		genFem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				genMasc.setImageResource(R.drawable.genero_masc_off);
				genFem.setImageResource(R.drawable.genero_fem_on);
				gender = 1;				
			}
		});		
	}
	
	/**
	 * Loads the first row of misdatos into the form. The stored birth date must be
	 * "year-month-day" and the weight must contain a dot with digits on both sides, e.g. "72.5".
	 * Anything else makes the parsing below throw.
	 */
	public void populateForm(){
		// Opens the database under a fixed name and version 1 and reads misdatos; only the first
		// row, reached by moveToFirst, is used.
		TablasSQLiteHelper db =new TablasSQLiteHelper(getApplicationContext(),"DBFitLabCardioCheck",null,1);
        db.onCreate(db.getWritableDatabase());
        Cursor c = db.queryMisDatos();
        c.moveToFirst();
        
        String[] cols = c.getColumnNames();
        // Each column index comes from stringIsIn over the cursor's column names rather than a
        // fixed position. hombre_mujer is read as text and parsed to an int.
        gender = Integer.parseInt(c.getString(stringIsIn("hombre_mujer", cols)));
        heightValue = c.getInt(stringIsIn("altura", cols));
        weightValue = c.getString(stringIsIn("peso", cols));
        String[] fecha_nacimiento_array = c.getString(stringIsIn("fecha_nacimiento", cols)).split("-");
        // The cursor and the database are closed before parsing; only the plain values read above
        // are kept.
        c.close();
        db.close();
        // A stored "1990-3-7" gives year 1990, month 3 and day 7; parseInt also accepts padded
        // parts such as "03".
        dayValue = Integer.parseInt(fecha_nacimiento_array[2]);
        monthValue = Integer.parseInt(fecha_nacimiento_array[1]);
        yearValue = Integer.parseInt(fecha_nacimiento_array[0]);
        
        if(gender==0){
        	genMasc.setImageResource(R.drawable.genero_masc_on);
			genFem.setImageResource(R.drawable.genero_fem_off);
        }else{
        	genMasc.setImageResource(R.drawable.genero_masc_off);
			genFem.setImageResource(R.drawable.genero_fem_on);
        }
        
        // Uses the same day/month/year layout as the date picker's callback.
        btnDateValue.setText(new StringBuilder().append(dayValue)
				.append("/").append(monthValue).append("/").append(yearValue));
        btnHeightValue.setText(heightValue+"");
        btnWeightValue.setText(weightValue+"");
        
		// The dot is escaped because split takes a regex. "72.5" gives units 72 and decimals 5.
		// These two ints are what the dialog edits; click_siguiente sends weightValue, which only
		// Accept sets.
		String [] sfSplit  = weightValue.split("\\.");
    	weightValueUnitats = Integer.parseInt(sfSplit[0]);
        weightValueDecimals = Integer.parseInt(sfSplit[1]);
    }
	
	/**
	 * Hands the profile to UserProfile2Activity, which saves it together with its own fields. The
	 * date is rebuilt as "year-month-day" so it matches the format populateForm parses on the next
	 * visit. Months and days are not zero-padded, e.g. "1990-3-7".
	 */
	public void click_siguiente(View v){
		
		// UserProfile2Activity reads these keys: hombre_mujer and height as ints, fecha_nacimiento
		// and weight as strings.
		Intent intent = new Intent(this,UserProfile2Activity.class);
		intent.putExtra("hombre_mujer", gender);
		intent.putExtra("fecha_nacimiento", new StringBuilder().append(yearValue).append("-")
				.append(monthValue).append("-").append(dayValue).toString());
		intent.putExtra("height",heightValue);
		intent.putExtra("weight",weightValue);
		
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}	
}
