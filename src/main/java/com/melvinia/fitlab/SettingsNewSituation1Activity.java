/*
 * Settings screen for choosing the default situation. populateForm reads the current default from
 * the cardio config row and lists every stored situation with its text localized. A tap changes
 * only the in-memory choice, and guardar writes it and closes the screen. The other button opens
 * SettingsNewSituation2Activity, and this screen finishes when that one returns result code 100.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsNewSituation1Activity extends Activity2 {

	LinearLayout main;
	ListView lv;
	TablasSQLiteHelper db;
	int situacionPred;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		maximizeScreen(); // Maximizar la pantalla
		setContentView(R.layout.activity_settings_new_situation1);
		generarPropaganda();

		loadFonts();
		main = (LinearLayout)findViewById(R.id.MainLinearLayout);
		botonesMenuInferior(AJUSTES);
		title(getResources().getString(R.string.tabsettings));
		
		db = new TablasSQLiteHelper(
		    	    getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());

		
		
		lv = (ListView)findViewById(R.id.lv);
		
		populateForm();
		
		
		// Listeners
		RelativeLayout r_btnOtraSituacion = (RelativeLayout)findViewById(R.id.r_btnOtraSituacion);
		r_btnOtraSituacion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), SettingsNewSituation2Activity.class);
				startActivityForResult(intent, 100);
			}
		});
		
		
	}

	
	void populateForm(){
		Cursor c = db.queryConfigCardio();
		
		c.moveToFirst();
		
		String [] cols = c.getColumnNames();
		// The column is found by name through stringIsIn, so its position in the query does not
		// matter.
		situacionPred = c.getInt(stringIsIn("situacionPred", cols));	
		c.close();
		
		// Inicializamos lista
    	final List<ObjectSelector> mItems = new ArrayList<ObjectSelector>();
     
    	List<ObjectSelector> auxList = new ArrayList<ObjectSelector>();
    	auxList = db.getAllSituaciones();
         
    	for(int j=0; j<auxList.size(); j++)
    	{
    		// Stored text can be a string-resource name, which is shown localized, or literal user
    		// text, which is shown as is.
    		ObjectSelector oaux = new ObjectSelector(auxList.get(j).getId(), getResourceString(auxList.get(j).getText(), this));  
    		mItems.add(oaux);
    	} 
        
    	lv.setAdapter(new ArrayAdapter<ObjectSelector>(this, android.R.layout.simple_list_item_1, mItems));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
     	   public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
     	   {
     		   // The choice is kept only in memory until guardar saves it.
     		   situacionPred = (int)mItems.get(position).getId();
     	   }
     	});
        
	}
	
	public void guardar(View view){
		db.updateConfigCardioNewSit(situacionPred);
		// This onDestroy calls finish, which closes the screen after saving.
		onDestroy();
	}
	
    /**
     * getIdentifier returns 0 when no string resource has this name, and the name is then returned
     * as is. For example, "lesion" resolves to the text of R.string.lesion.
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
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
    	// The check is on the result code 100 set by SettingsNewSituation2Activity, not on the
    	// request code.
    	if (resultCode == 100) {
    		
    		finish();
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
	}

}
