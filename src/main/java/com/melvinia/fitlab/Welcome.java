/*
 * Runs the app's start screen. On first launch, detected by the "primeraVegada" preference being
 * absent or not positive, it shows a welcome dialog and builds the SQLite database. It then seeds
 * the user row, the posture, moment, duration and situation lookup tables, and a config_cardio row
 * pointing at their default entries. After that branch, every launch reads the first misdatos row
 * to decide whether a registered user exists, which sets PROPAGANDA and personalises the greeting.
 * It then wires the bottom menu and resets stored per-session values.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

/**
 * Uses maximizeScreen, generarPropaganda, loadFonts, db(), botonesMenuInferior, PROPAGANDA and
 * activity without declaring them, so they come from Activity2.
 */
public class Welcome extends Activity2 {
	TextView welcomeText;
	/**
	 * Static handle to the latest Welcome instance, assigned in onCreate after the first-run work
	 * and generarPropaganda.
	 */
	public static Activity act;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Utils();
		maximizeScreen();
		setContentView(R.layout.activity_welcome);
		welcomeText = (TextView) findViewById(R.id.welcomeText);

		
		SharedPreferences settings = this.getSharedPreferences("CardioCheck", MODE_PRIVATE); 
		// -1 is the default when the key was never written, so a fresh install takes the first-run
		// branch; the branch stores 1 at its end.
		int primeraVegada = settings.getInt("primeraVegada", -1);


		//Una sola vez caundo instala sirve para generar la base de datos
		if (primeraVegada<=0) {

			// The dialog is shown before the database work starts; its window background is set
			// transparent so only the dialog's own layout is drawn.
			WelcomeDialogClass cdd=new WelcomeDialogClass(this);

			 cdd.getWindow().setBackgroundDrawable(new ColorDrawable(
					    Color.TRANSPARENT));

			cdd.show();



			// This local helper named db hides the inherited db for the rest of the block, so
			// db.db here is the helper's handle, not the one queried after the block.
			TablasSQLiteHelper db = new TablasSQLiteHelper(this.getApplicationContext(),
					"DBFitLabCardioCheck", null, 1);
			db.onCreate(db.getWritableDatabase());
			db.crearTablasInit();
			db.contSeguimientos();
			db();


			// Default bounds for RMSSD, mean RR interval and SDNN, written into the user row
			// below.
			int d_minRMSSD=20;
			int d_maxRMSSD=180;
			int d_maxRRmean=1200;
			int d_minRRmean=500;
			int d_maxSDNN=150;
			int d_minSDNN=15;

			String date = "1985-04-29";
			// Columns and values are matched only by position, so adding or reordering a column
			// means editing both lists together; for example the eleventh column, maxRMSSD,
			// receives d_maxRMSSD, 180. IdUsuario is seeded as 0, which the check after this block
			// reads as no registered user.
			String sql = "insert into misdatos (IdUsuario,hombre_mujer, fecha_nacimiento, peso, altura, objetivo, actitud, enviado, tiempoRegistro, mac, maxRMSSD, maxHRmean, minHRmean, minSDNN, minRRmean, maxRRmean, minRMSSD, maxSDNN   ) "
					+ "values(0, 0,'" + date + "', '70.8' , 170, 0, 5,"+ 0 + "," + 1 + "," + 0 + "," + d_maxRMSSD + "," + d_maxRRmean + "," +
					d_minRRmean + "," + d_minSDNN + "," + d_minRRmean + "," + d_maxRRmean + ","+ d_minRMSSD +  "," + d_maxSDNN+ ");";
			db.db.execSQL(sql);


			
			// Each lookup row carries an explicit ID and an orden equal to it; only the row IDs
			// returned for the default choices are kept for config_cardio.
			ContentValues sentado = new ContentValues();
			sentado.put("IdPosicion", 0);
			sentado.put("orden", 0);
			sentado.put("posicionText", "sentado");
			sentado.put("extra", getString(R.string.sentadoValue));


			db.db.insert("posicion", null, sentado);

			ContentValues tumbado = new ContentValues();
			tumbado.put("IdPosicion", 1);
			tumbado.put("orden", 1);
			tumbado.put("posicionText", "tumbado");
			tumbado.put("extra", getString(R.string.tumbadoValue));

			// insert returns the new row ID, or -1 on failure, and that value becomes
			// config_cardio's default posture, here tumbado.
			long posicionPred = db.db.insert("posicion",null,tumbado); 

			ContentValues antes = new ContentValues();
			antes.put("IdMomento", 0);
			antes.put("orden", 0);
			antes.put("momentoText", "antes");

			long momentoPred = db.db.insert("momento",null,antes); 

			ContentValues despues = new ContentValues();
			despues.put("IdMomento", 1);
			despues.put("orden", 1);
			despues.put("momentoText", "despues");

			db.db.insert("momento",null,despues); 


			ContentValues tiempo = new ContentValues();
			tiempo.put("IdTiempo", 0);
			tiempo.put("orden", 0);
			tiempo.put("tiempoText", "5-10 min");

			// The first duration, "5-10 min", is kept as the default; the other sixteen rows
			// follow in ascending order.
			long tiempoPred = db.db.insert("tiempo",null,tiempo);          

			ContentValues tiempo1 = new ContentValues();
			tiempo1.put("IdTiempo", 1);
			tiempo1.put("orden", 1);
			tiempo1.put("tiempoText", "30 min");

			db.db.insert("tiempo",null,tiempo1);            

			ContentValues tiempo2 = new ContentValues();
			tiempo2.put("IdTiempo", 2);
			tiempo2.put("orden", 2);
			tiempo2.put("tiempoText", "45 min");

			db.db.insert("tiempo",null,tiempo2); 

			ContentValues tiempo3 = new ContentValues();
			tiempo3.put("IdTiempo", 3);
			tiempo3.put("orden", 3);
			tiempo3.put("tiempoText", "60 min");

			db.db.insert("tiempo",null,tiempo3);  

			ContentValues tiempo4 = new ContentValues();
			tiempo4.put("IdTiempo", 4);
			tiempo4.put("orden", 4);
			tiempo4.put("tiempoText", "1,5 h");

			db.db.insert("tiempo",null,tiempo4);  

			ContentValues tiempo5 = new ContentValues();
			tiempo5.put("IdTiempo", 5);
			tiempo5.put("orden", 5);
			tiempo5.put("tiempoText", "2 h");

			db.db.insert("tiempo",null,tiempo5);  

			ContentValues tiempo6 = new ContentValues();
			tiempo6.put("IdTiempo", 6);
			tiempo6.put("orden", 6);
			tiempo6.put("tiempoText", "3 h");

			db.db.insert("tiempo",null,tiempo6);

			ContentValues tiempo7 = new ContentValues();
			tiempo7.put("IdTiempo", 7);
			tiempo7.put("orden", 7);
			tiempo7.put("tiempoText", "4-6 h");

			db.db.insert("tiempo",null,tiempo7);              

			ContentValues tiempo8 = new ContentValues();
			tiempo8.put("IdTiempo", 8);
			tiempo8.put("orden", 8);
			tiempo8.put("tiempoText", "6-8 h");

			db.db.insert("tiempo",null,tiempo8);

			ContentValues tiempo9 = new ContentValues();
			tiempo9.put("IdTiempo", 9);
			tiempo9.put("orden", 9);
			tiempo9.put("tiempoText", "8-10 h");

			db.db.insert("tiempo",null,tiempo9);
			ContentValues tiempo10 = new ContentValues();
			tiempo10.put("IdTiempo", 10);
			tiempo10.put("orden", 10);
			tiempo10.put("tiempoText", "10-12 h");

			db.db.insert("tiempo",null,tiempo10);
			ContentValues tiempo11 = new ContentValues();
			tiempo11.put("IdTiempo", 11);
			tiempo11.put("orden", 11);
			tiempo11.put("tiempoText", "12-18 h");

			db.db.insert("tiempo",null,tiempo11);
			ContentValues tiempo12 = new ContentValues();
			tiempo12.put("IdTiempo", 12);
			tiempo12.put("orden", 12);
			tiempo12.put("tiempoText", "18-24 h");

			db.db.insert("tiempo",null,tiempo12);
			ContentValues tiempo13 = new ContentValues();
			tiempo13.put("IdTiempo", 13);
			tiempo13.put("orden", 13);
			tiempo13.put("tiempoText", "1 d");

			db.db.insert("tiempo",null,tiempo13);
			ContentValues tiempo14 = new ContentValues();
			tiempo14.put("IdTiempo", 14);
			tiempo14.put("orden", 14);
			tiempo14.put("tiempoText", "1.5 d");

			db.db.insert("tiempo",null,tiempo14);
			ContentValues tiempo15 = new ContentValues();
			tiempo15.put("IdTiempo", 15);
			tiempo15.put("orden", 15);
			tiempo15.put("tiempoText", "2 d");

			db.db.insert("tiempo",null,tiempo15);
			ContentValues tiempo16 = new ContentValues();
			tiempo16.put("IdTiempo", 16);
			tiempo16.put("orden", 16);
			tiempo16.put("tiempoText", "+2 d");

			db.db.insert("tiempo",null,tiempo16);
			ContentValues situacion = new ContentValues();
			situacion.put("IdSituacion", 0);
			situacion.put("orden", 0);
			situacion.put("situacionText", "entrenamiento");

			// Situation IDs run 0, 1, then 3 to 7, so no row has IdSituacion 2 and code reading
			// this table cannot assume consecutive IDs.
			long situacionPred = db.db.insert("situacion",null,situacion);     
			ContentValues situacion1 = new ContentValues();
			situacion1.put("IdSituacion", 1);
			situacion1.put("orden", 1);
			situacion1.put("situacionText", "competicion");

			db.db.insert("situacion",null,situacion1); 
			ContentValues situacion2 = new ContentValues();
			situacion2.put("IdSituacion", 3);
			situacion2.put("orden", 3);
			situacion2.put("situacionText", "examen");

			db.db.insert("situacion",null,situacion2); 
			ContentValues situacion3 = new ContentValues();
			situacion3.put("IdSituacion", 4);
			situacion3.put("orden", 4);
			situacion3.put("situacionText", "entrevista");

			db.db.insert("situacion",null,situacion3);
			ContentValues situacion4 = new ContentValues();
			situacion4.put("IdSituacion", 5);
			situacion4.put("orden", 5);
			situacion4.put("situacionText", "concierto");

			db.db.insert("situacion",null,situacion4);
			ContentValues situacion5 = new ContentValues();
			situacion5.put("IdSituacion", 6);
			situacion5.put("orden", 6);
			situacion5.put("situacionText", "actuacion");

			db.db.insert("situacion",null,situacion5);
			ContentValues situacion6 = new ContentValues();
			situacion6.put("IdSituacion", 7);
			situacion6.put("orden", 7);
			situacion6.put("situacionText", "lesion");

			db.db.insert("situacion",null,situacion6);
			
			// Built by concatenating the four returned row IDs; if any of those inserts failed, -1
			// is stored as that default.
			String q = "insert into config_cardio (metronomo ,tipo_metronomo,rpm_ind,evitar_bloqueo,modo_avion,duracion_registro_ind, tiempoPred, momentoPred,posicionPred, situacionPred) values(0,0,12,1,0,3, "+tiempoPred+","+momentoPred+","+posicionPred+","+situacionPred+");";
			db.db.execSQL(q);
			
			db.close();

			SharedPreferences settingsP = this.getSharedPreferences(
					"CardioCheck", MODE_PRIVATE); 

			SharedPreferences.Editor editor = settingsP.edit();

			// The flag is written only after all seeding, so if anything above throws, the next
			// launch runs the first-run branch again; apply writes it asynchronously.
			editor.putInt("primeraVegada", 1);

			editor.apply();

		}





		generarPropaganda();

		act = this;


		loadFonts();


		// Relies on misdatos holding at least one row, which the first-run seed guarantees, so
		// moveToFirst lands on a row before getInt is called.
		db();
		String sql = "select * from misdatos";
		Cursor cmisdatos = db.db.rawQuery(sql, null);
		cmisdatos.moveToFirst();

		int userid = cmisdatos.getInt(cmisdatos.getColumnIndex("IdUsuario"));
		String username = cmisdatos.getString(cmisdatos.getColumnIndex("usuario"));

		// A positive IdUsuario marks a registered user: the greeting "X" becomes "X, <usuario>"
		// and PROPAGANDA is turned off, while the seeded ID 0 leaves it on.
		if(userid>0){
			PROPAGANDA=false;
			String textAux=welcomeText.getText().toString();
			welcomeText.setText(textAux+ ", "+username);

		}
		else{

			PROPAGANDA=true;
		}


		botonesMenuInferior();

		// Stores false under flag_menu_inferior_desactivado each time this screen is created.
		Utils.saveBoolVariable("flag_menu_inferior_desactivado",
				false, this);
		activity = this;


		SharedPreferences settingsP = this.getSharedPreferences("CardioCheck", MODE_PRIVATE); 

		SharedPreferences.Editor editor = settingsP.edit();


		// feelValue is reset to -1 on every creation of this screen, not only on first launch.
		editor.putInt("feelValue", -1);

		editor.apply();


	}
	/**
	 * Public with a single View parameter, the signature an android:onClick layout attribute
	 * needs; opens TesientesActivity on top of this screen.
	 */
	public void click_iniciar_test(View v) {
		Intent intent = new Intent(this, TesientesActivity.class);
		startActivity(intent);


	}


	@Override
	protected void onDestroy() {

		super.onDestroy();

		finish();
	}

}
