/*
 * Keeps the app's SQLite store: it holds the CREATE TABLE text for twelve tables, builds them on
 * request, and offers insert, update, query, delete and JSON-export methods over them. Every
 * instance method works through the db field, which only onCreate sets. So onCreate must run
 * before crearTablasInit or any other call, either from the framework when the file is first
 * created or by hand, as getTiempoRegistro does. Rows in poms, mood, tqr, hrvrr and fotos point at
 * a seguimiento row through IdSeguimiento; remove clears them together, and the getJSon methods
 * turn one id's rows into JSONObjects with fixed key names.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every statement goes through the shared db handle, so calls only act on whichever database the
 * last onCreate call handed over.
 */
public class TablasSQLiteHelper extends SQLiteOpenHelper {
		
        /**
         * Set only in onCreate; until then every query or update method below would dereference
         * null.
         */
        public SQLiteDatabase db;
		
	/**
	 * Has no primary key, so nothing stops two rows with the same IdUsuario. getLastIdMisDatos and
	 * contMisDatos read max and count over this column.
	 */
	String sqlCreateMisDatos = "create table if not exists misdatos ( IdUsuario integer not null, " + 
			" usuario varchar(20) , " + 
                        " password varchar(20) , " + 
				" hombre_mujer integer not null, " + 
			" fecha_nacimiento date not null, " + 
			" peso varchar(20) not null, " + 
			" altura float not null, " + 
			" objetivo  tinyint not null, " + 
			" actitud tinyint not null, " + 
			" enviado tinyint default 0, " + 
			" mac text NOT NULL, " +
			" tiempoRegistro integer not null,"+
			" maxRMSSD integer not null, "+
			" maxHRmean integer not null, "+
			" minHRmean integer not null, "+
			" minSDNN integer not null, "+

			" minRRmean integer not null, "+
			" maxRRmean integer not null, "+
			" minRMSSD integer not null, "+
			" maxSDNN integer not null, "+
			" extra text " + " default NULL);";
                        

/**
 * The parent table: poms, mood, tqr, hrvrr and fotos rows carry its IdSeguimiento. The integer
 * primary key with autoincrement lets the insert methods leave the id out and get a new, never
 * reused, rising id.
 */
String sqlCreateSeguimiento = "CREATE TABLE IF NOT EXISTS seguimiento ( "+ 
				" IdSeguimiento integer NOT NULL,  "+ 
				" Fecha datetime NOT NULL, "+
				" Situacion tinyint(3) default NULL, "+
				" Tiempo tinyint(3) default NULL, "+
				" AntesDespues tinyint(3) default NULL, "+
				" SituacionInt tinyint(3) default NULL, " +
				" TiempoInt tinyint(3) default NULL, " +
				" AntesDespuesInt tinyint(3) default NULL, " +
				" enviado tinyint default 0, " +
				" SituacionTexto varchar(100) default NULL, " +
				" positionInt tinyint(3) default NULL, " +
				" feelValue integer default NULL, " +
				" idSesion text default NULL, " +
				" descriptionSesion text default NULL, " +
				" ie integer default NULL, " +
				" extra text default NULL, " +
				" PRIMARY KEY  (IdSeguimiento autoincrement));";
				
				
/**
 * Holds eleven answer columns; insertPoms and getJSonPoms both depend on this column order, Tenso
 * through ConAsco.
 */
String sqlCreatePoms = "CREATE TABLE IF NOT EXISTS poms ("+
			  "  IdPoms integer NOT NULL,  "+
				" IdSeguimiento integer NOT NULL, "+
				" Tenso tinyint(4) NOT NULL, "+
				" Triste tinyint(4) NOT NULL, "+
				" Hostil tinyint(4) NOT NULL, "+
				" Vigoroso tinyint(4) NOT NULL, "+
				" Fatigado tinyint(4) NOT NULL, "+
				" Confundido tinyint(4) NOT NULL, "+
				" ConAlegria tinyint(4) NOT NULL, "+
				" ConSorpresa tinyint(4) NOT NULL, "+
				" ConMiedo tinyint(4) NOT NULL, "+
				" ConDesprecio tinyint(4) NOT NULL, "+
				" ConAsco tinyint(4) NOT NULL, "+
				" PRIMARY KEY  (IdPoms autoincrement)"+
				");";
				
				

/**
 * Holds either a mood value pair from insertMoodValues or a photo reference from insertMoodFoto,
 * which puts -1 in both value columns.
 */
String sqlCreateMood = "CREATE TABLE IF NOT EXISTS mood ("+ 
				"  IdMood integer  NOT NULL,  "+ 
				" IdSeguimiento integer  NOT NULL, "+ 
				" EstadoAnimo tinyint(3)  NOT NULL, "+ 
				" NivelEstadoAnimo tinyint(3)  NOT NULL, "+ 
				" Foto varchar(100) default NULL, "+ 
				" PRIMARY KEY  (IdMood autoincrement));";
				


/**
 * Fifteen value columns after IdSeguimiento; insertTqr lists them with HidratacionEntreno before
 * HidratacionDia, unlike the order declared here, and getJSonTqr uses the insert order.
 */
String sqlCreateTqr = "CREATE TABLE IF NOT EXISTS tqr (" + 
	"  IdTqr integer NOT NULL,  "+ 
	" IdSeguimiento integer NOT NULL, "+ 
	" NivelEsfuerzo tinyint(4) default NULL, "+
    " PercepcionRecuperacion tinyint(4) default NULL, "+
    " Desayuno tinyint(1) default NULL, "+
	" Almuerzo tinyint(1) default NULL, "+
	" Cena tinyint(1) default NULL, "+
	" Refrigerio tinyint(1) default NULL, "+
	" RecargaCarbohidratos tinyint(1) default NULL, "+
	" HidratacionDia tinyint(1) default NULL, "+
	" HidratacionEntreno tinyint(1) default NULL, "+
	" SuenoCalidad tinyint(1) default NULL, "+
	" SiestaDiaria tinyint(1) default NULL, "+
	" RelajacionEntreno tinyint(1) default NULL, "+
	" EstadoRelajado tinyint(1) default NULL, "+
	" Enfriamiento tinyint(1) default NULL, " +
	" Estiramiento tinyint(1) default NULL, "+  
	" PRIMARY KEY  (IdTqr autoincrement));";



/**
 * Rr and hr are stored as text; getJSonHrvrr splits Rr on whitespace and parses each piece as an
 * integer.
 */
String sqlCreateHrvrr = "CREATE TABLE IF NOT EXISTS hrvrr ( " +
	" IdHrvrr integer NOT NULL,  "+ 
	" IdSeguimiento integer NOT NULL, "+ 
	" timeRecord integer NOT NULL, "+ 
	" rpm integer default NULL, "+  
	" Rr text NOT NULL, "+
	" hr text NOT NULL, " +
	" PRIMARY KEY  (IdHrvrr autoincrement));";

/**
 * foto holds the Base64 text written by insertFoto.
 */
String sqlCreateFotos = "CREATE TABLE IF NOT EXISTS fotos ("+ 
				"  IdFoto integer  NOT NULL,  "+ 
				" IdSeguimiento integer  NOT NULL, "+ 
				" foto text  NOT NULL, "+ 
				" PRIMARY KEY  (IdFoto autoincrement));";
/**
 * Has no key, and every update method for it has no where clause, so each update changes every
 * row; queryConfigCardio reads only the first row.
 */
String sqlCreateConfigCardio = "CREATE TABLE IF NOT EXISTS config_cardio ("+
				"  metronomo tinyint(1)  NOT NULL,  "+
				" tipo_metronomo tinyint(1)  NOT NULL, "+
				" rpm_ind integer  NOT NULL, "+
				" evitar_bloqueo tinyint(1)  NOT NULL, "+
				" modo_avion tinyint(1)  NOT NULL, "+
				" duracion_registro_ind integer  NOT NULL, "+
				" tiempoPred integer  NOT NULL, "+
				" momentoPred integer  NOT NULL, "+
				" posicionPred integer  NOT NULL, "+
				" situacionPred integer  NOT NULL"+
				");";
	
/**
 * tiempo, momento, posicion and situacion share one layout (id, orden, text, extra), so the text
 * always sits at column index 2, which the lookup getters and the getAll methods read by position.
 */
String sqlCreateTiempo = "CREATE TABLE IF NOT EXISTS tiempo ( " + 
			" IdTiempo integer NOT NULL,  " + 
			" orden integer NOT NULL, " + 
			" tiempoText text " +  " NOT NULL, " + 
			" extra text "+ " default NULL, " + 
			" PRIMARY KEY  (IdTiempo autoincrement));";
            
            
String sqlCreateMoment = "CREATE TABLE IF NOT EXISTS momento ("+
			"  IdMomento integer  NOT NULL,  "+
			" orden integer  NOT NULL, "+
			" momentoText text  NOT NULL, "+
			" extra text  default NULL, "+
			" PRIMARY KEY  (IdMomento autoincrement));";
			
String sqlCreatePosition = "CREATE TABLE IF NOT EXISTS posicion ("+
			   "  IdPosicion integer  NOT NULL,  "+
				" orden integer  NOT NULL, "+
				" posicionText text  NOT NULL, "+
				" extra text  default NULL, "+
				" PRIMARY KEY  (IdPosicion autoincrement));";

String sqlCreateSituation = "CREATE TABLE IF NOT EXISTS situacion (" +
                "  IdSituacion integer  NOT NULL,  " +
                " orden integer  NOT NULL, " +
                " situacionText text  NOT NULL, " +
                " extra text  default NULL, " +
                " PRIMARY KEY  (IdSituacion autoincrement));";
			
	/**
	 * Only passes its arguments to SQLiteOpenHelper; no database is opened and db stays null until
	 * onCreate runs.
	 */
	public TablasSQLiteHelper(Context contexto, String nombre,
	SQLiteDatabase.CursorFactory factory, int version) {
		super(contexto, nombre, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	
		// Only stores the handle; the tables themselves are made by crearTablasInit, which must be
		// called after this.
		this.db = db;
	
	}
        public void crearTablas(){
	}

        /**
         * Each statement uses IF NOT EXISTS, so calling this again on a database that already has
         * the tables leaves them and their rows as they are.
         */
        public void crearTablasInit(){
		db.execSQL(sqlCreateSeguimiento);
		db.execSQL(sqlCreatePoms);
		db.execSQL(sqlCreateMood);
		db.execSQL(sqlCreateTqr);
		db.execSQL(sqlCreateHrvrr);
                db.execSQL(sqlCreateMisDatos);
                db.execSQL(sqlCreateFotos);
		db.execSQL(sqlCreateTiempo);
		db.execSQL(sqlCreateMoment);

		db.execSQL(sqlCreateSituation);
		db.execSQL(sqlCreatePosition);
		db.execSQL(sqlCreateConfigCardio);
        }
        
        
        /**
         * Deletes every row tied to the id from the five child tables, then the seguimiento row
         * itself. An id with no rows just deletes nothing.
         */
        public void remove(int idSeguimiento){
            String q="delete from fotos where IdSeguimiento="+idSeguimiento+" ;";
            db.execSQL(q);
            q="delete from hrvrr where IdSeguimiento="+idSeguimiento+" ;";
            db.execSQL(q);
             q="delete from tqr where IdSeguimiento="+idSeguimiento+" ;";
            db.execSQL(q);
             q="delete from mood where IdSeguimiento="+idSeguimiento+" ;";
            db.execSQL(q);
             q="delete from poms where IdSeguimiento="+idSeguimiento+" ;";
            db.execSQL(q);
             q="delete from seguimiento where IdSeguimiento="+idSeguimiento+" ;";
            db.execSQL(q);
        }

        /**
         * Sets column value_id to currentValue in every row of tableName whose value_id equals
         * oldValue. For example ("tiempo", "orden", 3, 5) turns each orden 5 into 3, so duplicate
         * old values are all changed.
         */
        public void UpdateIntValueTable(String tableName, String value_id, int currentValue, int oldValue){
            ContentValues valores = new ContentValues();
            valores.put(value_id, currentValue);
            db.update(tableName, valores, value_id+"="+oldValue, null);
        }

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	}
	

	/**
	 * max over an empty table still gives one row, holding NULL, so moveToFirst succeeds.
	 */
	public int getLastIdMisDatos(){
		String q="select max(IdUsuario) from misdatos";
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int ultimo=c.getInt(0);
		return ultimo;
	}
	
	/**
	 * count always returns exactly one row; on an empty table it is 0.
	 */
	public int contMisDatos(){
		String q="select count(IdUsuario) from misdatos";
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int ultimo=c.getInt(0);
		return ultimo;
	}
	
	/**
	 * Returns the cursor before its first row; the caller must move it and close it.
	 */
	public Cursor queryMisDatos(){
		String query="select * from misdatos";
		Cursor c=db.rawQuery(query, null);
		return c;
	}
	
	/**
	 * Already moved to the first row, so callers can read columns at once while the table has a
	 * row.
	 */
	public Cursor queryConfigCardio(){
		String query="select * from config_cardio";
		Cursor c=db.rawQuery(query, null);
		c.moveToFirst();
		return c;
	}
	/**
	 * Writes the six settings from the arguments; the four Pred columns keep their values.
	 */
	public void updateConfigCardio(int metronomo
			,int tipo_metronomo
			,int rpm_ind
			,int evitar_bloqueo
			,int modo_avion
			,int duracion_registro_ind
			) {
		String q="update config_cardio set metronomo="+metronomo
				+" ,tipo_metronomo="+tipo_metronomo
				+",rpm_ind="+rpm_ind
				+",evitar_bloqueo="+evitar_bloqueo
				+",modo_avion="+modo_avion
				+",duracion_registro_ind="+duracion_registro_ind
				+" ;";
            db.execSQL(q);
	}
	/**
	 * Only posicionPred changes; the other columns stay.
	 */
	public void updateConfigCardioPos(int pos) {
		String q="update config_cardio set posicionPred="+pos+" ;";
            db.execSQL(q);
	}
	
	/**
	 * Writes the three default ids in one statement, so they change together.
	 */
	public void updateConfigCardioSit(int situation, int time, int momento) {
		String q="update config_cardio set situacionPred="+situation+", tiempoPred="+time+",momentoPred="+momento+" ;";
            db.execSQL(q);
	}

    public void updateConfigCardioNewSit(int situation) {
        String q="update config_cardio set situacionPred="+situation+" ;";
        db.execSQL(q);
    }

	/**
	 * Fecha must be in yyyy/MM/dd HH:mm:ss form for getJSonSeguimiento to read the row.
	 */
	public void insertSeguimiento(String fecha, int situacion, int tiempo, int antesDespues, int situacionInt, int tiempoInt, int antesDespuesInt, String segTexto) {
		// fecha and segTexto are bound as parameters; the int arguments are placed straight into
		// the SQL text. IdSeguimiento is left out so SQLite assigns it.
		String q="insert into seguimiento (Fecha ,Situacion,Tiempo ,AntesDespues,SituacionInt,TiempoInt ,AntesDespuesInt, SituacionTexto) values(?,"+situacion+","+tiempo+","+antesDespues+","+situacionInt+","+ tiempoInt+","+antesDespuesInt+",?"+"      );";
            db.execSQL(q, new Object[]{fecha, segTexto});
        }
	public void insertSeguimientoCardioCheck(String fecha, int SituacionInt, int TiempoInt, int MomentoInt, int positionInt, int feelValue, String idSesion, String descriptionSesion) {
		// MomentoInt goes into the AntesDespuesInt column. Situacion, Tiempo, AntesDespues and
		// SituacionTexto are not written, so they hold NULL.
		String q="insert into seguimiento (Fecha, SituacionInt, TiempoInt ,AntesDespuesInt, positionInt, feelValue, idSesion, descriptionSesion) values(?,"+SituacionInt+","+ TiempoInt+","+MomentoInt+","+positionInt+","+feelValue+",?,?"+"      );";
		db.execSQL(q, new Object[]{fecha, idSesion, descriptionSesion});
	}

	/**
	 * The three arrays run in parallel: fields[i] is the column, json[i] the output key, and
	 * tipo[i] whether it is read with getString or getInt. For example, index 2 reads column
	 * Tiempo with getInt and puts it under "situationTime".
	 */
	JSONObject getJSonSeguimiento(int idSeguimiento) {
		String fields[]={"Fecha","Situacion","Tiempo","AntesDespues","SituacionInt","TiempoInt","AntesDespuesInt"};
		String json[]={"datetime","situationType","situationTime","situationInterval","situationTypeInt","situationTimeInt","situationIntervalInt"};
		String tipo[]={"txt","txt","int","int","txt","int","int"};
		JSONObject jsonParam = new JSONObject();
		try {
			String q="select * from seguimiento where IdSeguimiento="+idSeguimiento;
			Cursor c=db.rawQuery(q, null);
			c.moveToFirst();
			// With no matching row the object is returned empty, with no evalNumber key.
			if(c.getCount()!=0){
				String fecha=c.getString(c.getColumnIndex(fields[0]));
                                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                // A Fecha not in yyyy/MM/dd HH:mm:ss form (as now() writes it) raises ParseException
                                // before any key is put, so the caller gets an empty object.
                                Date date = dateFormat.parse(fecha);
                                date.getTime();
				for(int i=0;i<fields.length;i++){
                                    if(tipo[i]=="txt"){
                                        jsonParam.put(json[i],c.getString(c.getColumnIndex(fields[i])));
                                    } else if (tipo[i]=="int"){
                                        jsonParam.put(json[i],c.getInt(c.getColumnIndex(fields[i])));
                                    }
				}
				// Added after the column loop, so it appears only when the row exists and the date
				// parsed.
				jsonParam.put("evalNumber",idSeguimiento);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return jsonParam;
	}	
	/**
	 * Because the key uses autoincrement, the largest id belongs to the most recently inserted
	 * seguimiento row.
	 */
	public int getLastIdSeguimiento(){
		String q="select max(IdSeguimiento) from seguimiento";
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int ultimo=c.getInt(0);
		return ultimo;
	}
	
	public int contSeguimientos(){
		String q="select count(IdSeguimiento) from seguimiento";
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int ultimo=c.getInt(0);
		return ultimo;
	}
	
	public Cursor querySeguimientos(){
		String query="select * from seguimiento";
		Cursor c=db.rawQuery(query, null);
		return c;
	}

	/**
	 * Newest rows first. getAllIdsSeguimiento and getAllFechasSeguimiento keep this order in their
	 * lists.
	 */
	public Cursor querySeguimientosDesc() {
		String query="select * from seguimiento order by IdSeguimiento desc";
		Cursor c=db.rawQuery(query, null);
		return c;
	}

	public Cursor querySeguimientosAsc() {
		String query="select * from seguimiento order by IdSeguimiento asc";
		Cursor c=db.rawQuery(query, null);
		return c;
	}

	/**
	 * SQLite matches column names without regard to case, so idSeguimiento names IdSeguimiento.
	 * The id must exist, or moveToFirst leaves the cursor with no row to read.
	 */
	public int getIESeguimiento( int i){
		String q="select ie from seguimiento WHERE idSeguimiento ="+i;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int ie=c.getInt(0);
		return ie;
	}

	/**
	 * Same result as querySeguimientosDesc; the lower-case column name is matched without regard
	 * to case.
	 */
	public Cursor querySeguimientosInversa() {
		String query="select * from seguimiento ORDER BY idSeguimiento DESC";
		Cursor c=db.rawQuery(query, null);
		return c;
	}

	/**
	 * Column 2 is tiempoText under the shared lookup layout. The id must exist, or moveToFirst
	 * leaves no row for getString to read; the same holds for the three getters below.
	 */
	public String getTiempoSeguimiento( int i){
		String q="select * from tiempo WHERE idTiempo ="+i;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		String datos=c.getString(2);
		return datos;
	}
	public String getMomentoSeguimiento( int i){
		String q="select * from momento WHERE idMomento ="+i;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		String datos=c.getString(2);
		return datos;
	}
	public String getSituacionSeguimiento(int i) {
		String q="select * from situacion WHERE idSituacion ="+i;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		String datos=c.getString(2);
		return datos;
	}

	public String getPosicionSeguimiento(int i) {
		String q="select * from posicion WHERE idPosicion ="+i;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		String datos=c.getString(2);
		return datos;
	}
	/**
	 * Returns the cursor unmoved; it holds zero or one row, since IdSeguimiento is the key.
	 */
	public Cursor getSeguimiento(int i){
		String q="select * from seguimiento WHERE IdSeguimiento ="+i;
		Cursor c=db.rawQuery(q, null);
		return c;
	}

	
	/**
	 * Turns every tiempo row into an ObjectSelector of id and text, in the order SQLite returns
	 * them. An empty table gives an empty list, because the do loop only starts when moveToFirst
	 * succeeds.
	 */
	public List<ObjectSelector> getAllTiempos(){
		List<ObjectSelector> mItems= new ArrayList<ObjectSelector>();
		String q="select * from tiempo ";
		Cursor c=db.rawQuery(q, null);
		if  (c.moveToFirst()) {
		  do
		  {
		    // The int id is widened to long for ObjectSelector.
		    long id     = c.getInt(0);
		    String text = c.getString(2);
		    mItems.add(new ObjectSelector(id, text));
		  }
		  while (c.moveToNext());
		}
		return mItems;
	}
    
	public List<ObjectSelector> getAllMomentos(){
		List<ObjectSelector> mItems= new ArrayList<ObjectSelector>();
		String q="select * from momento ";
		Cursor c=db.rawQuery(q, null);
		if  (c.moveToFirst()) {
			do
			{
				long id     = c.getInt(0);
				String text = c.getString(2);
				mItems.add(new ObjectSelector(id, text));
			}
			while (c.moveToNext());
		}
		return mItems;
	}

	public List<ObjectSelector> getAllSituaciones(){
		List<ObjectSelector> mItems= new ArrayList<ObjectSelector>();
		String q="select * from situacion ";
		Cursor c=db.rawQuery(q, null);
		if  (c.moveToFirst()) {
			do
			{
				long id     = c.getInt(0);
				String text = c.getString(2);
				mItems.add(new ObjectSelector(id, text));
			}
			while (c.moveToNext());
		}
		return mItems;
	}

	public List<ObjectSelector> getAllPosiciones(){
		List<ObjectSelector> mItems= new ArrayList<ObjectSelector>();
		String q="select * from posicion ";
		Cursor c=db.rawQuery(q, null);
		if  (c.moveToFirst()) {
			do
			{
				long id     = c.getInt(0);
				String text = c.getString(2);
				mItems.add(new ObjectSelector(id, text));
			}
			while (c.moveToNext());
		}
		return mItems;
	}

	
	/**
	 * The two strings are quoted through sqlEscapeString while the ints are placed in as they are;
	 * MomentoInt goes into the AntesDespuesInt column, as in insertSeguimientoCardioCheck.
	 */
	public void updateSeguimientoFinal(int IdSeguimiento,int SituacionInt, int TiempoInt, int MomentoInt, int positionInt, String idSesion, String descriptionSesion){
		String q="update seguimiento set SituacionInt="+SituacionInt
				+" ,TiempoInt="+TiempoInt
				+",AntesDespuesInt="+MomentoInt
				+",positionInt="+positionInt
				+",idSesion="+DatabaseUtils.sqlEscapeString(idSesion)
				+",descriptionSesion="+DatabaseUtils.sqlEscapeString(descriptionSesion)
				+" where IdSeguimiento="+IdSeguimiento
				+" ;";
            db.execSQL(q);
        }

	/**
	 * Lists every id from newest to oldest; an empty table gives an empty list.
	 */
	public ArrayList<Integer> getAllIdsSeguimiento(){
		ArrayList<Integer> IdsSeguimiento = new ArrayList<Integer>();
		Cursor c=querySeguimientosDesc();
		if(c.moveToFirst()){	
            final String[] cols=c.getColumnNames();
            do {	
            	// The column position is looked up by name once per row through stringIsIn; a
            	// missing name would give -1.
            	final int id=c.getInt(stringIsIn("IdSeguimiento", cols));
		    	IdsSeguimiento.add(id);
		    }while (c.moveToNext());
		}
		return IdsSeguimiento;
	}

    /**
     * Gives each Fecha string as stored, newest row first, in the same order as
     * getAllIdsSeguimiento.
     */
    public ArrayList<String> getAllFechasSeguimiento(){
        ArrayList<String> fechasSeguimiento = new ArrayList<String>();
        Cursor c=querySeguimientosDesc();
        if(c.moveToFirst()){
            final String[] cols=c.getColumnNames();
            do {
                fechasSeguimiento.add(c.getString(stringIsIn("Fecha", cols)));
            }while (c.moveToNext());
        }
        return fechasSeguimiento;
    }
	
	/**
	 * Opens its own helper on the database named DBFitLabCardioCheck, reads duracion_registro_ind
	 * from the first config_cardio row and closes the helper again. config_cardio must hold a row,
	 * or the read has nothing to return.
	 */
	public static int getTiempoRegistro(Activity act){
    TablasSQLiteHelper db = new TablasSQLiteHelper(act.getApplicationContext(),"DBFitLabCardioCheck",null, 1);
	// Called by hand because the framework calls onCreate only when the file is first created;
	// without this the db field would be null here.
	db.onCreate(db.getWritableDatabase());
    Cursor c=db.queryConfigCardio();
    c.moveToFirst();
    final String[] cols=c.getColumnNames();
    // The column position comes from Activity2.stringIsIn with the cursor's column names.
    String aux=c.getString(Activity2.stringIsIn("duracion_registro_ind", cols));
    // The integer column is read as text and parsed back, so a value such as 120 comes out as the
    // int 120.
    int tiempo_registro=Integer.parseInt(aux);
    db.close();
    return tiempo_registro;

	}

	/**
	 * True when the named table has one or more rows for the id. The table name is put straight
	 * into the SQL text, so it must be a table that has an IdSeguimiento column.
	 */
	public boolean existsTest(Context con, int IdSeguimiento, String table){

		String q="select count(*) from "+table+" where IdSeguimiento="+IdSeguimiento;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int cont=c.getInt(0);
		if(cont>0)
			return true;
		else
			return false;
	}

	/**
	 * where is put after the keyword as given; for example ("mood", "IdSeguimiento=4") counts the
	 * mood rows of id 4. An empty where leaves the statement incomplete.
	 */
	public int countRegs(String table,String where){

		String q="select count(*) from "+table+" where "+where;
		Cursor c=db.rawQuery(q, null);
		c.moveToFirst();
		int cont=c.getInt(0);
		return cont;
	}
        
        /**
         * values must hold exactly eleven entries, in the Tenso through ConAsco column order. An
         * empty array fails at values[0] before any SQL runs.
         */
        public void insertPoms(int idSeguimiento,int [] values){
            // Joins the values with commas, so {1,2,3} becomes "1,2,3".
            String s=""+values[0];
            for(int i=1;i<values.length;i++)s+=","+values[i];
            String q="insert into poms (IdSeguimiento, Tenso ,Triste ,Hostil,Vigoroso,Fatigado,Confundido ,ConAlegria ,ConSorpresa,ConMiedo ,ConDesprecio,ConAsco) values("+idSeguimiento+","+s+");";
            db.execSQL(q);
        }
        
        /**
         * Puts each column under answer1 to answer11 in field order, so Tenso becomes answer1 and
         * ConAsco answer11. Only the first matching row is read.
         */
        JSONObject getJSonPoms(int idSeguimiento){
            String fields[]={"Tenso","Triste","Hostil","Vigoroso","Fatigado","Confundido","ConAlegria","ConSorpresa","ConMiedo","ConDesprecio","ConAsco"};
            String json[]=new String[fields.length];
            String tipo[]=new String[fields.length];
            JSONObject jsonParam = new JSONObject();
            for(int i=0;i<fields.length;i++){
                json[i]="answer"+(i+1);
                tipo[i]="int";
            }
            try {
                String q="select * from poms where IdSeguimiento="+idSeguimiento;
                Cursor c=db.rawQuery(q, null);
                c.moveToFirst();
                if(c.getCount()!=0){
                    for(int i=0;i<fields.length;i++){
                        if(tipo[i]=="txt"){
                            jsonParam.put(json[i],c.getString(c.getColumnIndex(fields[i])));
                        } else if (tipo[i]=="int"){
                            jsonParam.put(json[i],c.getInt(c.getColumnIndex(fields[i])));
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonParam;
        }
        
        /**
         * SQLite table names ignore case, so Hrvrr reads the hrvrr table.
         */
        public Cursor queryHrvrr(){
            String q="select * from Hrvrr";
            Cursor c=db.rawQuery(q, null);
            return c;
        }
        
        /**
         * The two text series are bound as parameters; timeRecord and rpm are put straight into
         * the SQL.
         */
        public void insertHrvrr(int idSeguimiento,String values_rr
        		, String values_hr, int timeRecord, int rpm){
        	
            String q="insert into hrvrr (IdSeguimiento ,Rr ,hr, timeRecord, rpm) values("+idSeguimiento+",?,?, "+timeRecord+", "+rpm+");";
            db.execSQL(q, new Object[]{values_rr, values_hr});
        }
        
        
        /**
         * Reads the first hrvrr row for the id and returns both series as text, plus a derived
         * recordDuration and the rpm. With no row the object is empty.
         */
        JSONObject getJSonHrvrr(int idSeguimiento){
            String fields[]={"Rr","hr"};
            String json[]={"rrValuesString","hrValuesString"};
            String tipo[]={"txt","txt"};
            JSONObject jsonParam = new JSONObject();

            try {
                String q="select * from Hrvrr where IdSeguimiento="+idSeguimiento;
                Cursor c=db.rawQuery(q, null);
                c.moveToFirst();
                if(c.getCount()!=0){
                    jsonParam.put("rrValuesString",c.getString(c.getColumnIndex(fields[0])));
                    jsonParam.put("hrValuesString",c.getString(c.getColumnIndex(fields[1])));
					// Rr must be whitespace-separated integers with no leading whitespace, since
					// split would then give an empty first piece and parseInt would throw
					// NumberFormatException, which is not caught here.
					String[] rrValuesArraySeparated=c.getString(c.getColumnIndex(fields[0])).split("\\s+");
					int sumatoria =0;
					for(String s:rrValuesArraySeparated) sumatoria+=Integer.parseInt(s);
					// Integer division drops the remainder: "800 820 790" sums to 2410, which
					// becomes 2.
					sumatoria = sumatoria/1000;
					// The value is stored as a string that includes literal quote characters, so
					// recordDuration 2 is put as "\"2\"", and rpm the same way below.
					jsonParam.put("recordDuration", "\""+sumatoria+"\"");
					jsonParam.put("rpm", "\""+c.getInt(c.getColumnIndex("rpm"))+"\"");
					jsonParam.put("cardioValues", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonParam;
        }
        
        /**
         * values[0] holds two entries, for NivelEsfuerzo and PercepcionRecuperacion; values[1]
         * must hold the thirteen remaining answers in the insert's column order.
         */
        public void insertTqr(int idSeguimiento,int [][] values ){
            String s=""+values[0][0]+","+values[0][1];
            // A null second row still fills all thirteen columns, each with -1, so the column
            // count always matches the value count.
            if(values[1]!=null) 
            		for(int i=0;i<values[1].length;i++)s+=","+values[1][i];
            else{
            	for(int i=0;i<13;i++)s+=",-1";
            }
            String q="insert into tqr (IdSeguimiento,NivelEsfuerzo ,PercepcionRecuperacion,Desayuno,Almuerzo ,Cena,Refrigerio,RecargaCarbohidratos,HidratacionEntreno ,HidratacionDia ,SuenoCalidad ,SiestaDiaria ,RelajacionEntreno,EstadoRelajado ,Enfriamiento ,Estiramiento) values("+idSeguimiento+","+s+");";
            db.execSQL(q);
        }
        
        
        /**
         * Keys are prevAnswer1 and prevAnswer2 for the first two fields, then answer1 to answer13
         * for the rest, so Desayuno at index 2 becomes answer1 and Estiramiento at index 14
         * becomes answer13.
         */
        JSONObject getJSonTqr(int idSeguimiento){
            String fields[]={"NivelEsfuerzo","PercepcionRecuperacion","Desayuno","Almuerzo","Cena","Refrigerio","RecargaCarbohidratos","HidratacionEntreno","HidratacionDia","SuenoCalidad","SiestaDiaria","RelajacionEntreno","EstadoRelajado","Enfriamiento","Estiramiento"};
            String json[]=new String[fields.length];
            String tipo[]=new String[fields.length];
            JSONObject jsonParam = new JSONObject();
            int i=0;
            json[i]="prevAnswer1";
            tipo[i]="int";
            i++;
            json[i]="prevAnswer2";
            tipo[i]="int";
            i++;
            // Goes on from i = 2, so i - 1 numbers the remaining keys from 1.
            for(;i<fields.length;i++){
                json[i]="answer"+(i-1);
                tipo[i]="int";
            }

            try {
                String q="select * from tqr where IdSeguimiento="+idSeguimiento;
                Cursor c=db.rawQuery(q, null);
                c.moveToFirst();
                if(c.getCount()!=0){
                    for(i=0;i<fields.length;i++){
                        if(tipo[i]=="txt"){
                            jsonParam.put(json[i],c.getString(c.getColumnIndex(fields[i])));
                        } else if (tipo[i]=="int"){
                            jsonParam.put(json[i],c.getInt(c.getColumnIndex(fields[i])));
                        }
                    }
                }				
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return jsonParam;
        }

        /**
         * Estadoanimo matches the EstadoAnimo column because SQLite column names ignore case. Both
         * values are put straight into the SQL text.
         */
        public void insertMoodValues(int idSeguimiento,int estadoanimo,int nivelEstadoAnimo){
            String q="insert into mood (IdSeguimiento,Estadoanimo,NivelEstadoAnimo) values("+idSeguimiento+","+estadoanimo+","+nivelEstadoAnimo+");";
            db.execSQL(q);
        }
                        
        /**
         * Maps EstadoAnimo to "status" and NivelEstadoAnimo to "punctuation" from the first mood
         * row for the id; no row gives an empty object.
         */
        JSONObject getJSonMood(int idSeguimiento){
            String fields[]={"EstadoAnimo","NivelEstadoAnimo"};
            String json[]={"status","punctuation"};
            String tipo[]={"int","int"};
            JSONObject jsonParam = new JSONObject();
            try {
                String q="select * from mood where IdSeguimiento="+idSeguimiento;
                Cursor c=db.rawQuery(q, null);
                c.moveToFirst();
                if(c.getCount()!=0){
                    for(int i=0;i<fields.length;i++){
                        if(tipo[i]=="txt"){
                            jsonParam.put(json[i],c.getString(c.getColumnIndex(fields[i])));
                        } else if (tipo[i]=="int"){
                            jsonParam.put(json[i],c.getInt(c.getColumnIndex(fields[i])));
                        }
                    }
                }				
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonParam;
        }


    /**
     * The photo reference is bound as a parameter; the row goes into mood, not fotos, so getFoto
     * does not see it.
     */
    public void insertMoodFoto(int idSeguimiento,String foto){
        // The photo row gives no mood, so -1 goes in each of the two NOT NULL mood columns.
        String q="insert into mood (IdSeguimiento,EstadoAnimo,NivelEstadoAnimo,Foto) values("+idSeguimiento+",-1,-1,?);";
        db.execSQL(q, new Object[]{foto});
    }
        
        /**
         * Stores the bytes as Base64 text. The Base64 alphabet has no single quote, so the encoded
         * text cannot end the quoted SQL literal early, and DEFAULT adds line breaks inside it.
         */
        public void insertFoto(int idSeguimiento,byte[] foto){
            String q="insert into fotos (IdSeguimiento,foto) values("+idSeguimiento+",'"+Base64.encodeToString(foto, Base64.DEFAULT)+"');";
            db.execSQL(q);
        }
        /**
         * Returns the Base64 text of the first fotos row for the id, or an empty string when there
         * is none.
         */
        String getFoto(int idSeguimiento){		
            String q="select * from fotos where IdSeguimiento="+idSeguimiento;
                Cursor c=db.rawQuery(q, null);
                c.moveToFirst();
                if(c.getCount()==0)return "";
                return c.getString(c.getColumnIndex("foto"));
        }

	/**
	 * Builds a comma list of table names with a trailing comma, such as "seguimiento,poms,". Only
	 * android_metadata is left out, so sqlite_sequence, which SQLite keeps for autoincrement keys,
	 * is listed too.
	 */
	String getTables(){
		String t="";
		int nn=0;
		// moveToNext on a new cursor moves to the first row, so the while loop also reads row one.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext()) {
			String s=c.getString(0);
			if(!s.equals("android_metadata")){
				t+=s+",";
				nn++;	
			}
		}
		return t;
	}

	/**
	 * Returns the index of the first entry equal to s, with case counting, or -1 when none
	 * matches. Duplicate names give the lowest index.
	 */
	public static int stringIsIn(String s,String[] v) {
		for (int i=0;i<v.length;i++){
			if(v[i].compareTo(s)==0)return i;
		}
		return -1;
	}
}
