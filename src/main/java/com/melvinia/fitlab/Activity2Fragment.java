/*
 * Serves as a shared base for screens. It opens the app's SQLite helper lazily and reads the
 * stored user id from the misdatos table. It wires the bottom menu buttons so each one jumps to
 * its screen after checking a saved flag that can disable the whole menu. It also restyles every
 * TextView under a root with Gothic fonts cached in static fields, and carries static helpers for
 * arrays, strings, dates, averages and dp conversion. maximizeScreen must run before
 * setContentView, because Android accepts a window feature request only before content is set.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Activity2Fragment extends FragmentActivity {
	// fonts
	static Typeface TYPE_GOTHIC = null;
	/**
	 * Bold variant of the Gothic font. loadFonts loads both typefaces from assets once and keeps
	 * them in these static fields, so all instances share them.
	 */
	static Typeface TYPE_GOTHICB = null;
	
	// FitLab Menu
	static int EVALUACIONES = 1;
	static int COMPARATE = 2;
	static int ENVIAR = 3;
	static int AJUSTES = 4;
	static int INFO = 5;
	static boolean DEBUG = Activity2.DEBUG;//Don't change this line.
	static boolean PROPAGANDA = Activity2.PROPAGANDA; //Don't change this line
	
	Activity activity;
	/**
	 * User id of the last misdatos row, read by botonesMenuInferior. A value of 0 sends the
	 * evaluation and settings buttons to the login screen instead.
	 */
	int idDeUsuario;
	/**
	 * Selected menu subset; it stays EVALUACIONES until botonesMenuInferior(int) overwrites it.
	 */
	int subSet = EVALUACIONES;
	
	/**
	 * Created on first use by db(); its db field is the database that the raw queries run on.
	 */
	public TablasSQLiteHelper db = null;
	
	protected void db(){
		db = getDB();
	}
	
	/**
	 * Returns the cached helper if there is one. Otherwise it builds a new helper and runs
	 * onCreate on its writable database so the tables exist, but it does not store it, so only
	 * db() caches the result.
	 */
	TablasSQLiteHelper getDB() {
		TablasSQLiteHelper db;
		if (this.db != null) db = this.db;
		else{
			db =  new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
			db.onCreate(db.getWritableDatabase());
		}
		return db;
	}
	
	// stores the selected subset of the menu and wires the bottom buttons
	void botonesMenuInferior(int subSet){
		this.subSet = subSet;
		activity = this;
		botonesMenuInferior();
	}
	
	public void evaluaPropaganda(){
		View v = findViewById(R.id.ad1);
		View vTemp = findViewById(R.id.adTemp);
		// In debug builds the real ad view ad1 is hidden; otherwise the adTemp view is hidden
		// instead. When PROPAGANDA is off and both views exist, both are hidden.
		if (DEBUG) { if (v != null) v.setVisibility(View.GONE); }
		else if (vTemp != null) vTemp.setVisibility(View.GONE);
		if(!PROPAGANDA && v != null && vTemp != null) {
			v.setVisibility(View.GONE);
			vTemp.setVisibility(View.GONE);
		}
	}
	
	// bottom buttons of the main menu.
	void botonesMenuInferior(){	
		evaluaPropaganda();
		String sql = "select IdUsuario, usuario,password, mac from "
				+"misdatos";
		// Opens the database on the first call. The loop keeps the id of the last row, and an
		// empty table leaves idDeUsuario unchanged.
		if(db == null) db();
		Cursor c = db.db.rawQuery(sql, null);
		c.moveToFirst();
			
		if (c.moveToFirst()) {
     		do {
     		idDeUsuario = c.getInt(0);
     	} while(c.moveToNext());
			}
		c.close();
		
		
		// Every button first checks the saved flag flag_menu_inferior_desactivado and does nothing
		// while it is true.
		View v_inicio = findViewById(R.id.b_inicio);
		if (v_inicio != null) v_inicio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity)findViewById(R.id.mainLayout).getContext())) {
					return;
				}
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Welcome.class);
				// The flags, finish() and overridePendingTransition(0, 0) switch to the new screen
				// without animation and close this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		
		View v_evaluaciones = findViewById(R.id.b_evaluaciones);
		if (v_evaluaciones != null) v_evaluaciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity)findViewById(R.id.mainLayout).getContext())) {
					return;
				}
				// 0 is the id written when the settings screen clears the credentials, so the
				// login screen opens instead of the evaluations screen.
				if(idDeUsuario != 0){
					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Enviar1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();}
				else{
					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Login1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		});
		
		View v_ajustes = findViewById(R.id.b_ajustes);
		if (v_ajustes != null) v_ajustes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity)findViewById(R.id.mainLayout).getContext())) {
					return;
				}
				if(idDeUsuario != 0){
					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), SettingsMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();

					
				}else{
					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Login1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
				
			}
		});
		
		View v_enviar = findViewById(R.id.b_login);
		if (v_enviar != null) v_enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity)findViewById(R.id.mainLayout).getContext())) {
					return;
				}
					Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Login1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
			}
		});
		
		View v_info = findViewById(R.id.b_info);
		if (v_info != null) v_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity)findViewById(R.id.mainLayout).getContext())) {
					return;
				}
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), InfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Unlike the other buttons, Info does not call finish(), so this screen stays
				// beneath InfoActivity.
				overridePendingTransition(0, 0);
			}
		});
	}
	
	// title of the screen and action bar
	void title(TextView view, String title){
		view.setText(title);
	}
	
	// title of the screen and action bar
	void title(String title){
		TextView headerView = (TextView) findViewById(R.id.t_header);
		if(headerView != null) headerView.setText(title);
	}

	
	/**
	 * Collects each root and all its descendants in depth-first order, parent before children;
	 * getAllViews does the recursion into ViewGroups.
	 */
	public static ArrayList<View> getAllViewsFromRoots(View... roots){
	    ArrayList<View> result = new ArrayList<View>();
	    
	    for (View root : roots)
	        getAllViews(result, root);
	    
	    return result;
	}

	private static void getAllViews(ArrayList<View> allviews, View parent){

	   allviews.add(parent);

	   if (parent instanceof ViewGroup){
	      ViewGroup viewGroup = (ViewGroup) parent;

	      for (int i = 0; i < viewGroup.getChildCount(); i++){
	         getAllViews(allviews, viewGroup.getChildAt(i));
	      }
	   }
	}
	
	/**
	 * Filters getAllViewsFromRoots(root) down to views of the given class, subclasses included.
	 * Asking for TextView therefore also returns Buttons and EditTexts.
	 */
	public static <T> ArrayList<T> getViewsFromViewGroup(View root, Class<T> clazz){
	    ArrayList<T> result = new ArrayList<T>();
	    for (View v : getAllViewsFromRoots(root))
	        if ( clazz.isInstance(v) )
	            result.add( clazz.cast(v) );
	    return result;
	}	
	
	public void maximizeScreen(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);		
	}
	
	
	/**
	 * Applies the cached Gothic fonts to every TextView under the content root, loading both
	 * typefaces from assets only on the first call. Views showing exactly "?" keep their font, and
	 * views whose current typeface is bold get the bold variant.
	 */
	void loadFonts(){
		ArrayList<TextView> texviews = getViewsFromViewGroup(findViewById(android.R.id.content), TextView.class);
		if (TYPE_GOTHIC == null) {
			TYPE_GOTHIC = Typeface.createFromAsset(getAssets(), "fonts/GOTHIC.TTF");
			TYPE_GOTHICB = Typeface.createFromAsset(getAssets(), "fonts/GOTHICB.TTF");
		}
		for (TextView textView : texviews) {
			if (textView.getText().toString().equals("?")) continue;
			if (textView.getTypeface() != null && textView.getTypeface().isBold()) textView.setTypeface(TYPE_GOTHICB);	
			else textView.setTypeface(TYPE_GOTHIC);
		}
	}
	
	/**
	 * Same as loadFonts(), but limited to the view with the given id and its descendants.
	 */
	void loadFonts(int id) {
		ArrayList<TextView> texviews = getViewsFromViewGroup(findViewById(id), TextView.class);
		if (TYPE_GOTHIC == null) {
			TYPE_GOTHIC = Typeface.createFromAsset(getAssets(), "fonts/GOTHIC.TTF");
			TYPE_GOTHICB = Typeface.createFromAsset(getAssets(), "fonts/GOTHICB.TTF");
		}		
		for (TextView textView : texviews) {
			if (textView.getText().toString().equals("?")) continue;
			if (textView.getTypeface() != null && textView.getTypeface().isBold()) textView.setTypeface(TYPE_GOTHICB);	
			else textView.setTypeface(TYPE_GOTHIC);
		}
	}
	
	/**
	 * Left-pads with zeros to the given length, so ("7", 3) gives "007". Text that is already that
	 * long or longer is returned unchanged.
	 */
	static String fill0left(String text, int length){
		String result = "";
		for (int i = text.length(); i < length; i++) {
			result += "0";
		}
		result += text;
		return result;
	}
	
	/**
	 * Returns the index of the first element equal to text, or -1 when no element matches.
	 */
	public static int stringIsIn(String text, String[] values){
		for (int i = 0; i < values.length; i++) {
			if (values[i].compareTo(text) == 0) return i;
		}
		return -1;
	}
	
	public static int isIn(int value, Vector<Integer> values){
		for (int i = 0; i < values.size(); i++) {
			// values.get(i) is unboxed for the comparison, so numeric values are compared rather
			// than Integer references.
			if (values.get(i) == value) return i;
		}
		return -1;
	}
	
	/**
	 * Current local date and time as yyyy/MM/dd HH:mm:ss, built with a new formatter on each call.
	 */
	static String now(){
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//get current date time with Date()
		Date date = new Date();
		String datetime = dateFormat.format(date);
		return datetime;
	}
	
	public static void set(boolean[] array, boolean value){
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}	
	
	static boolean int2Bool(int value){
		return value != 0;
	}	
	
	static int bool2Int(boolean value){
		return value ? 1 : 0;
	}
	
	/**
	 * Fills every row of a possibly jagged 2D array through the one-dimensional overload.
	 */
	public static void set(boolean[][] array, boolean value){
		for (int i = 0; i < array.length; i++) {
			set(array[i], value);
		}
	}	
	
	/**
	 * Converts dips to pixels with the display density and truncates the result. At density 1.5,
	 * 10 dp gives 15 px, and 3 dp gives 4 px (4.5 truncated).
	 */
	public int dp(int dips){
	    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	    return pixels;		
	}

	public void toast(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	public static void toast(String message, Activity act){
		Toast.makeText(act, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns a new array one slot longer with value at the end and leaves the input untouched.
	 * For example, {"a"} plus "b" gives {"a", "b"}.
	 */
	public static String[] addString(String[] array, String value){
		String[] result = new String[array.length + 1];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}
		result[array.length] = value;
		return result;
	}
	
	
	
	/**
	 * Timestamp of the current moment using only digits and dashes, unlike now().
	 */
	String getDateTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String formattedDate = df.format(calendar.getTime());
		return formattedDate;
	}
	
	
	
	/**
	 * Appends the separator after every element, including the last. {1, 2} with "," gives "1,2,",
	 * and an empty array gives an empty string.
	 */
	public static String toString(int[] array, String separator){
		String result = "";
		for (int i = 0; i < array.length; i++) {
			result += array[i] + separator;
		}
		return result;
	}
	
	public static String toString(String[] array, String separator){
		String result = "";
		for (int i = 0; i < array.length; i++) {
			result += array[i] + separator;
		}
		return result;
	}
	
	/**
	 * Measures the tight pixel bounds of the view's current text with the view's own Paint, so the
	 * text size and typeface set on the view are reflected.
	 */
	public static Rect getTextMeasure(TextView view){
		Rect bounds = new Rect();
		Paint textPaint = view.getPaint();
		textPaint.getTextBounds(view.getText().toString(), 0, view.getText().toString().length(), bounds);
		return bounds;
	}
	
	/**
	 * An empty array divides 0 by 0 and yields NaN; the float overload below behaves the same way.
	 */
	public static double avg(double[] values){
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return sum / values.length;
	}
	
	public static float avg(float[] values){
		float sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return sum / values.length;
	}	
	
	/**
	 * Looks up the string resources time1 to time17 by name. A missing name makes getIdentifier
	 * return 0, and getString then throws Resources.NotFoundException.
	 */
	public String[] getTiemposArray(){
		String[] tiempos = new String[17];
		for (int k = 1; k <= 17; k++) {
			tiempos[k - 1] = getResources().getString(getResources().getIdentifier("time" + k, "string", getPackageName()));		
		}
		return tiempos;
	}
	
	/**
	 * Labels each REAL_TIEMPOS entry except the last as its value followed by the localized
	 * minutos string. The final slot holds the continuo string instead, so the last REAL_TIEMPOS
	 * value is never shown. With three entries, two get minute labels and the third reads
	 * continuo.
	 */
	public String[] getMinutos(){
		String min[] = new String[CardioMedicionActivity.REAL_TIEMPOS.length];
		for (int k = 0; k < min.length - 1 ; k++) {
			min[k] = CardioMedicionActivity.REAL_TIEMPOS[k] + " " + getResources().getString(getResources().getIdentifier("minutos", "string", getPackageName()));		
		}
		min[min.length - 1] = getResources().getString(getResources().getIdentifier("continuo", "string", getPackageName()));
		return min;
	}
	
	/**
	 * Despite the name, it returns the default Display object rather than a size.
	 */
	public Display getWindowSize(){
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display;
	}	
}
