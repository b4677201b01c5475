/*
 * Lets the user pick the default body position for a recording. populateForm reads the stored
 * position from the cardio config row, lists every position from the database with translated
 * labels, and shows the matching image and caption. Tapping a row changes only the in-memory
 * posicionPred and the highlight. Nothing reaches the database until guardar writes posicionPred
 * and closes the screen.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsPositionActivity extends Activity2 {
	
	TablasSQLiteHelper db;
	ImageView imagenPos;
	ListView lv;
	TextView lblPosicionValue;
	LinearLayout main;

	int posicionPred;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen(); // Recogemos el tamaño de la pantalla
		setContentView(R.layout.activity_settings_position);
		generarPropaganda(); // Metemos el banner propio
		loadFonts(); // Configuramos las tipografías
		main = (LinearLayout)findViewById(R.id.MainLinearLayout); 
		botonesMenuInferior(AJUSTES); // Barra inferior permanente
		title(getResources().getString(R.string.tabsettings)); // Poner título
		
		db = new TablasSQLiteHelper(this.getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());
		imagenPos = (ImageView)findViewById(R.id.posicionImage);
		lblPosicionValue = (TextView)findViewById(R.id.lblPosicionValue);
		lv = (ListView)findViewById(R.id.lv);

		populateForm();
		
		
	}
	
	void populateForm()
	{
		Cursor c = db.queryConfigCardio();  // Consulta donde está configurada la situación, momento y duración del registro.
		c.moveToFirst(); // Nos vamos a la primera fila seleccionada
		String[] cols = c.getColumnNames();
		// stringIsIn turns the column name into the column index that getInt needs, so the lookup
		// does not depend on the column's position in the query.
		posicionPred = c.getInt(stringIsIn("posicionPred", cols));

		final List<ObjectSelector> mItems = new ArrayList<ObjectSelector>();
		final List<ObjectSelector> auxList = new ArrayList<ObjectSelector>();
		ObjectSelector oaux;
		
		auxList.clear();
		auxList.addAll(db.getAllPosiciones());
		
		for(int j=0; j<auxList.size(); j++)
		{
			// Each row keeps the database id but swaps its text for the matching string resource
			// when one exists, so the list shows translated labels while clicks still resolve to
			// ids.
			oaux = new ObjectSelector(auxList.get(j).getId(), getResourceString(auxList.get(j).getText(),this));
			mItems.add(oaux);
		}

		setImagePosition(posicionPred);
		setTextPosition(posicionPred);
			     
		// ArrayAdapter with simple_list_item_1 shows each ObjectSelector's toString() as the row
		// text.
		lv.setAdapter(new ArrayAdapter<ObjectSelector>(this, android.R.layout.simple_list_item_1, mItems));
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // Al seleccionar una posición, cambiamos la posición global y ponemos el color para indicar el elemento seleccionado
						
				// The id, not the list position, becomes the stored value, so ids need not run
				// 0..n-1.
				posicionPred = (int) mItems.get(position).getId();
				setImagePosition(posicionPred);
				setTextPosition(posicionPred);
				
				// Only the rows currently on screen are children of the list, so this resets the
				// highlight on visible rows before marking the tapped one light grey.
				for(int j=0; j<parent.getChildCount(); j++){
					parent.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);			
				}
								
				if(posicionPred ==  mItems.get(position).getId())
					view.setBackgroundColor(Color.LTGRAY);
				
			}
		});
	}
	
	public void setTextPosition(int posicionInt)
	{
		String positionText;
		String message1;
		String messageTot;
		
		// Position 0 gets the sentado_new image and any other value gets tumbado_new, the same
		// rule setImagePosition uses.
		if(posicionInt == 0)
			imagenPos.setImageResource(R.drawable.sentado_new);
		else
			imagenPos.setImageResource(R.drawable.tumbado_new);
		
		// The label comes from the database for this position id and is translated if a string
		// resource of that name exists. It is then placed into the lblPosicionValue format string
		// by String.format.
		positionText = getResourceString(db.getPosicionSeguimiento(posicionInt),this); 
		message1 = getResources().getString(R.string.lblPosicionValue); 
		messageTot = String.format(message1, positionText);
		lblPosicionValue.setText(messageTot);
	}
	
	public void setImagePosition(int posicionInt)
	{
		if(posicionInt == 0)
			imagenPos.setImageResource(R.drawable.sentado_new);
		else
			imagenPos.setImageResource(R.drawable.tumbado_new);
	}
	
	public void guardar(View view){
		
		// Only this call persists the choice. Leaving the screen any other way drops it.
		db.updateConfigCardioPos(posicionPred);
		onDestroy();
	
	}
	
	/**
	 * getIdentifier returns 0 when the app package has no string resource with this name. In that
	 * case the name itself is shown, so untranslated database text still displays.
	 */
	public static String getResourceString(String name, Context context) // Funcion para cargar Strings del R de manera dinamica
	{
	    int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
	    if (nameResourceID==0) {
	        return name;
	    }
	    else {
	        return context.getString(nameResourceID);
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
