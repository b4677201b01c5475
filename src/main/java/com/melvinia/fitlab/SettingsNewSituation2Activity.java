/*
 * Text-entry screen for adding a situation. guardar inserts a row into the situacion table, with
 * its order equal to the current number of situations, and makes the new row the default
 * situation. It then sets result code 100 so the calling list screen also closes. Blank input
 * stores nothing and closes without that result.
 */
package com.melvinia.fitlab;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvinia.fitlabcardiocheck.R;

import java.util.List;

public class SettingsNewSituation2Activity extends Activity2 {

	LinearLayout main;
	EditText newSituationValue;
	TablasSQLiteHelper db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		maximizeScreen(); // Maximizar la pantalla
		setContentView(R.layout.activity_settings_new_situation2);
		generarPropaganda();

		loadFonts();
		main = (LinearLayout)findViewById(R.id.MainLinearLayout);
		botonesMenuInferior(AJUSTES);
		title(getResources().getString(R.string.tabsettings));
		
		db = new TablasSQLiteHelper(
	    	    getApplicationContext(), "DBFitLabCardioCheck", null, 1);
	    db.onCreate(db.getWritableDatabase());

		
		newSituationValue = (EditText)findViewById(R.id.newSituationValue);
	}

	
	public void guardar(View view){
		// Input that is only spaces is treated as empty.
		if(newSituationValue.getText().toString().trim().length()>0){
			
			List<ObjectSelector> listaSituaciones = db.getAllSituaciones();
			
		    
		    long id;
		    // Creamos el registro a insertar como objeto ContentValues
		    
		    ContentValues situacion = new ContentValues();
		    // With 8 stored situations, the new row gets orden 8.
		    situacion.put("orden", listaSituaciones.size());
		    // The blank check trims the text, but the value stored is the raw input, spaces
		    // included.
		    situacion.put("situacionText", newSituationValue.getText().toString());
		    // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is cast
		    // to int and passed on unchanged.
		    id = db.db.insert("situacion", null, situacion);
		   
		    db.updateConfigCardioNewSit((int) id);
		    // Result code 100 tells SettingsNewSituation1Activity to finish as well.
		    setResult(100);
		}
	    onDestroy();
	}
	
    /**
     * Returns the localized string when a string resource has this name. Otherwise it returns the
     * name itself.
     */
    public static String getResourceString(String name, Context context) {
        int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
        if (nameResourceID==0) {
            return name;
        } else {
            return context.getString(nameResourceID);
        }
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
	}

}
