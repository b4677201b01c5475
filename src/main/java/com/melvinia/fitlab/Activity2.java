/*
 * Base activity for the app's screens that wires a shared bottom menu, shows or hides ad views,
 * applies bundled fonts to text views and holds small helpers for dates, arrays, resources and
 * units. A screen typically calls botonesMenuInferior(int) after its layout is set: that hides ad
 * views, reads the user id from the misdatos table, then attaches click handlers that replace the
 * current screen with another activity. The user id and the database helper are instance state
 * shared by those handlers, while the two typefaces are static and cached across every screen that
 * loads fonts.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class Activity2 extends Activity {

	/**
	 * Cached once by loadFonts and reused by every later screen, since they are static.
	 */
	static Typeface TYPE_GOTHIC=null;
	static Typeface TYPE_GOTHICB=null;
	
	// Constantes
	static int INICIO=1;
	static int EVALUACIONES=2;
	static int AJUSTES=3;
	static int LOGIN=4;
	static int INFO=5;
	static boolean DEBUG=true;
	static int COMPARATE=8;
	static int ENVIAR=9;
	
	
	
	/**
	 * Set to this by botonesMenuInferior(int) before the menu is wired.
	 */
	Activity activity;
	/**
	 * Stays 0 until botonesMenuInferior finds a row in misdatos, and the menu treats 0 as no
	 * logged-in user.
	 */
	int idDeUsuario;
	
	static boolean PROPAGANDA=true; // A true se generará la propaganda
	
	static int MARGINPROPAGANDA=60;
	static int MARGINPROPAGANDAPETIT=30;
	static int MARGINPROPAGANDAGRAN=120;
	
	
	/**
	 * Starts as INICIO and is replaced by the value passed to botonesMenuInferior(int).
	 */
	int subSet= INICIO;
	
	/**
	 * Created lazily by db(), so code that reads it must call db() first or check for null, as
	 * botonesMenuInferior does.
	 */
	public TablasSQLiteHelper db=null;

    protected void db()
    {
        this.db = getDB();
    }    
	 /**
	  * Returns the cached helper when there is one. Otherwise it builds a new one and runs
	  * onCreate on its writable database, but does not store it, so only db() keeps the instance.
	  */
	 TablasSQLiteHelper getDB()
	    {
	    	if (this.db!= null) return db; else
	    	{
	    		TablasSQLiteHelper temp = new TablasSQLiteHelper(this.getApplicationContext(),"DBFitLabCardioCheck", 
		         	 		  null, 1);
	 			temp.onCreate(temp.getWritableDatabase());
	 			return temp;
	    	}
	    }
	
	 
	 
	 /**
	  * Records the screen's section and then does the shared menu setup.
	  */
	 void botonesMenuInferior(int subSet)
	 {
		 this.subSet=subSet;
		 activity=this;
		 
		 botonesMenuInferior();
	 }
	 
	 
	 
	 /**
	  * In DEBUG mode the real ad view ad1 is hidden, otherwise the placeholder adTemp is hidden.
	  * When PROPAGANDA is false both are hidden, but only if both exist in the layout.
	  */
	 public void evaluaPropaganda() // A veces no habrá propaganda ni ventanas para ello.
		{
		
			
			View v=findViewById(R.id.ad1);
			View vTemp=findViewById(R.id.adTemp);
			
			
			if(DEBUG)
			{
				if(v!=null) v.setVisibility(View.GONE); 
			}
			else
			
			 if(vTemp!=null) vTemp.setVisibility(View.GONE); 
			
			
			
			// PROPAGANDA is static, so this reads the class-wide switch rather than a per-screen
			// value.
			if(this.PROPAGANDA==false)
				if(v!=null && vTemp!=null)
				{
				v.setVisibility(View.GONE);
				vTemp.setVisibility(View.GONE);
				}
		}
	 
	 
	 
	 void botonesMenuInferior()
	 {
		
		 evaluaPropaganda();
		 
			
			// Only the first column, IdUsuario, is read from this query.
			String sql = 	"select IdUsuario, usuario,password, mac from misdatos";
			
			if(db==null) db();
			
			Cursor cursor = db.db.rawQuery(sql,null);
			cursor.moveToFirst();
			
			// When several rows exist the loop keeps overwriting, so idDeUsuario ends as the last
			// row's id. With no rows it keeps its previous value.
			if (cursor.moveToFirst()) 
		    {
		         do 
		         {
		         	idDeUsuario = cursor.getInt(0);	
		         } while(cursor.moveToNext());
		    }  	
			cursor.close();
			
		 
		 View v_inicio = findViewById(R.id.b_inicio);
			if(v_inicio != null) 
		 v_inicio.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	            	// Each handler first checks the stored flag_menu_inferior_desactivado setting,
	            	// so the whole menu can be switched off without removing the listeners.
	            	if (!Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity) findViewById(R.id.mainLayout).getContext())) {
		            	Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
		                        Welcome.class);
		                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent); 
		                 
		                 // Passing 0 and 0 removes the transition animation, so swapping screens
		                 // looks like staying in one.
		                 overridePendingTransition(0, 0);
		                 finish();
	            	}
	                 
	            }
	        });
		 
		 
		   View v_evaluaciones = findViewById(R.id.b_evaluaciones);   
		  	if(v_evaluaciones != null)
		 v_evaluaciones.setOnClickListener(new OnClickListener() { 

	            @Override
	            public void onClick(View v) { 
	            	
	            	if (!Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity) findViewById(R.id.mainLayout).getContext())) {
		            	    // A nonzero id opens the evaluations screen, and 0 sends the user to
		            	    // login instead.
		            	    if (idDeUsuario!=0)
		            	    {
		            	    Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
		                             Enviar1Activity.class);
		            	    
		            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		                     startActivity(intent); 
		                     overridePendingTransition(0, 0);
		                     finish();
		                     
		            	    }
		            	    else
		            	    {
		            	    	
		            	    			            	    Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
				                             Login1Activity.class);
				            	    
				            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				                     startActivity(intent); 
				                     overridePendingTransition(0, 0);
				                     finish();
		            	    	
		            	    }

	            	}
	                 
	            }
	        }); 
		   View v_ajustes = findViewById(R.id.b_ajustes);
		   if(v_ajustes != null) 
		 v_ajustes.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	            	if (!Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity) findViewById(R.id.mainLayout).getContext())) { 
		            	    // Same login gate as the evaluations button, but it opens settings.
		            	    if (idDeUsuario!=0)
		            	    {
		            	    Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
		                             SettingsMainActivity.class);
		            	    
		            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		                     startActivity(intent); 
		                     overridePendingTransition(0, 0);
		                     finish();
		            	    }
		            	    else
		            	    {
		            	    	
		            	    			            	    Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
				                             Login1Activity.class);
				            	    
				            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				                     startActivity(intent); 
				                     overridePendingTransition(0, 0);
				                     finish();
		            	    	
		            	    }
		             }
	                 
	            }
	        });
		   
		   
		   // Despite the variable name, this is the b_login button and it always opens the login
		   // screen.
		   View v_enviar = findViewById(R.id.b_login);
		   if(v_enviar != null) 
			 v_enviar.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {

		            	if (!Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity) findViewById(R.id.mainLayout).getContext())) { 	   
		            	    Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
		                             Login1Activity.class);
		            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		                     startActivity(intent); 
		                     overridePendingTransition(0, 0);
		                     finish();
		            	}
		                 
		            }
		        });
			 
		   
		   // Opens the info screen with the same flags and no animation.
		   View v_info = findViewById(R.id.b_info);
		   if(v_info != null) 
			 v_info.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {

		            	if (!Utils.loadBoolVariable("flag_menu_inferior_desactivado", (Activity) findViewById(R.id.mainLayout).getContext())) {
			            	    Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
			                             InfoActivity.class);
			            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			                     startActivity(intent); 
			                     overridePendingTransition(0, 0);
		            	}
		                 
		            }
		            
		        });
		
		 
	 }
	 
	 
	 /**
	  * Sets the text of the given view, so any TextView can act as a title.
	  */
	 void title(TextView view, String title)
	 {
		 view.setText(title);	 
	 }
	 
	 /**
	  * Writes the title into the layout's t_header view and does nothing on screens that lack one.
	  */
	 void title(String title)
	 {
		 TextView t=(TextView)findViewById(R.id.t_header);
		 if (t!=null)
			 t.setText(title);;
	 }
	 
	 
	 
	 
	 
	 

	 /**
	  * Collects every view under each root, roots included, in one list. Passing no roots gives an
	  * empty list.
	  */
	 public static ArrayList<View> getAllViewsFromRoots(View... roots) {
		    ArrayList<View> result = new ArrayList<View>();
		    for (View root : roots) {
		        getAllViews(result, root);
		    }
		    return result;
		}
		 
		/**
		 * Depth-first and parent-first: for a layout L holding a text T and a group G with a
		 * button B, the order is L, T, G, B.
		 */
		private static void getAllViews(ArrayList<View> allviews, View parent) {
		    allviews.add(parent);
		    if (parent instanceof ViewGroup) {
		        ViewGroup viewGroup = (ViewGroup)parent;
		        for (int i = 0; i < viewGroup.getChildCount(); i++) {
		            getAllViews(allviews, viewGroup.getChildAt(i));
		        }
		    }
		}
		 
		    /**
		     * isInstance also matches subclasses, so asking for TextView also returns Buttons and
		     * EditTexts.
		     */
		    public static <T> ArrayList<T> getViewsFromViewGroup(View root, Class<T> clazz) {
		        ArrayList<T> result = new ArrayList<T>();
		        for (View view : getAllViewsFromRoots(root)) {
		            if (clazz.isInstance(view)) {
		                result.add(clazz.cast(view));
		            }
		        }
		        return result;
		    }
		
		    
		    /**
		     * requestWindowFeature only works before setContentView, so this must run before the
		     * layout is set.
		     */
		    public void maximizeScreen() {
				
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		
		
		/**
		 * Applies the bundled Roboto faces to every TextView in the content view. Views whose face
		 * is bold get the bold file and all others get the medium one, so bold styling survives
		 * the swap.
		 */
		void loadFonts()
		{
			ArrayList<TextView> texviews=getViewsFromViewGroup(this.findViewById(android.R.id.content),TextView.class);
		
			if (TYPE_GOTHIC==null)
			{
			
			TYPE_GOTHIC = Typeface.createFromAsset(getAssets(), "fonts/RobotoMedium.ttf");
			TYPE_GOTHICB = Typeface.createFromAsset(getAssets(), "fonts/RobotoBold.ttf");
			}
			
			
			for (TextView t:texviews)
			{
				// Views showing exactly "?" keep their current typeface.
				if (!(t.getText().toString().equals("?")))
				{
				if (t.getTypeface() != null && t.getTypeface().isBold()) {
				    t.setTypeface(TYPE_GOTHICB);
				} else {
				    t.setTypeface(TYPE_GOTHIC);
				}
				}
			}
				
		}

		
		/**
		 * Same as loadFonts() but limited to the subtree under the given view id.
		 */
		void loadFonts(int id)
		{
			ArrayList<TextView> texviews=getViewsFromViewGroup(this.findViewById(id),TextView.class);
		
			if (TYPE_GOTHIC==null)
			{
			
			TYPE_GOTHIC = Typeface.createFromAsset(getAssets(), "fonts/RobotoMedium.TTF");
			TYPE_GOTHICB = Typeface.createFromAsset(getAssets(), "fonts/RobotoBold.TTF");
			}
			
			for (TextView t:texviews)
			{
				if (!(t.getText().toString().equals("?")))
				{
				if (t.getTypeface() != null && t.getTypeface().isBold()) {
				    t.setTypeface(TYPE_GOTHICB);
				} else {
				    t.setTypeface(TYPE_GOTHIC);
				}
				}
			}
				
		}
		
	
		 /**
		  * The empty bodies discard every log call made through these three helpers.
		  */
		 public static void debugD(String tag, String msg)
		 {} 
		
		 public static void debugE(String tag, String msg)
		 {} 
		
		 public static void debugI(String tag, String msg)
		 {}
		 
		 
		/**
		 * Pads on the left with zeros up to the length: fill0left("7", 3) gives "007". A string
		 * already at or above the length comes back unchanged.
		 */
		static String fill0left(String s, int length)
		 {
			 String ret="";
			 
			 for (int i=s.length(); i<length; i++)
				 ret=ret+"0";
			 
			 return ret+s;
			 
		 }
			
		 
		 
		/**
		 * Returns the first index whose entry equals s (compareTo gives 0), e.g. "b" in
		 * {"a","b","b"} gives 1.
		 */
		public static int stringIsIn(String s, String[] values) // -1 Si no aparece
		{
			
			
			for (int i=0; i<values.length; i++)
			{
				if (values[i].compareTo(s)==0)
					return i;
			}
			
			return -1;
			
			
		}
		
		/**
		 * The Integer in the vector is unboxed, so values are compared and not object references.
		 */
		public static int isIn(int n, Vector<Integer> values) // -1 Si no aparece
		{
			
			
			for (int i=0; i<values.size(); i++)
			{
				if (values.get(i)==n)
					return i;
			}
			
			return -1;
			
			
		}
		
		
	/**
	 * Produces "yyyy/MM/dd HH:mm:ss", the layout that the converto2* methods split on "/" and " ".
	 */
	static String now()
	{
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//get current date time with Date()
		Date date = new Date();
		String ret = dateFormat.format(date);
		
		return ret;
		
	}	 


	public static void set(boolean[] values, boolean val)
	{
		for (int i=0; i<values.length; i++)
			values[i]=val;
		
	}
	
	/**
	 * Fills each row separately, so jagged arrays with rows of different lengths work.
	 */
	public static void set(boolean[][] values, boolean val)
	{
		for (int i=0; i<values.length; i++)
			set(values[i],val);
		
	}
	
	
	/**
	 * Converts density-independent units to pixels and truncates: 10 at density 1.5 gives 15, and
	 * 3 gives 4.5, which becomes 4.
	 */
	public int dp(int dp) // Para trasnformar de dimensiones
	{
		 int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		 return pixels;	
	}
	
	public void toast(String str)
	{
    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	public static void toast(String str, Activity act)
	{
    Toast.makeText(act, 
    		str, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Returns a new array one slot longer with add at the end, e.g. length 2 in gives length 3
	 * out. The input array is left as it was.
	 */
	public static String[] addString(String[] in, String add)
	{
		String ret[]=new String[in.length+1];
		
		for(int i=0; i<in.length; i++)
			ret[i]=in[i];
		
		ret[in.length]=add;
		
		return ret;
		
	}
	
	  /**
	   * Uses only hyphens, so the result has no slashes or spaces, unlike now().
	   */
	  String getDateTime()
	  {
	    	Calendar cal = Calendar.getInstance();
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	    	String formattedDate = df.format(cal.getTime());	
	    	return formattedDate;
	  }

	/**
	 * The separator follows every element, including the last: {1,2} with "," gives "1,2,".
	 */
	public static String toString(int[] vector, String separator)
	{
		String ret="";
		for(int i=0; i<vector.length; i++)
			ret+=vector[i]+separator;
		return ret;
	}
	
	
public static String toString(String[] vector, String separator)
	{
		String ret="";
		for(int i=0; i<vector.length; i++)
			ret+=vector[i]+separator;
		return ret;
	}
	
	/**
	 * Bounds are measured from the text baseline using the view's current paint, so top is usually
	 * negative and the height is bottom minus top.
	 */
	public static Rect getTextMeasure(TextView t)
	{
		Rect bounds = new Rect();
		Paint textPaint = t.getPaint();
		textPaint.getTextBounds(t.getText().toString(), 0, t.getText().toString().length(), bounds);
		return bounds;
	}
	
	
	/**
	 * An empty array gives 0/0, which is NaN for both the double and the float versions.
	 */
	public static double avg(double[] vec)
	{
		double sum=0;
		for (int i=0; i<vec.length; i++)sum+=vec[i];
		return sum/vec.length;
	}
	
	public static float avg(float[] vec)
	{
		float sum=0;
		for (int i=0; i<vec.length; i++)sum+=vec[i];
		return sum/vec.length;
	}
	
	
	/**
	 * Looks up string resources time1 to time17 by name into slots 0 to 16. A missing name gives
	 * id 0, and getString then throws Resources.NotFoundException.
	 */
	public String [] getTiemposArray()
	{
		String ret[] = new String[17];
		
		for (int k = 1; k <= 17; k++) {
		    int resID = getResources().getIdentifier("time" + k , "string", getPackageName());
		    ret[k-1] = getResources().getString(resID);
		}
		
		return ret;
	}
	
	
	public String getStringResource(int id)
	{
		return getResources().getString(id);
	}
	
	
	
	/**
	 * Every slot but the last becomes a REAL_TIEMPOS value plus the localized "minutos" word. The
	 * last slot becomes the "continuo" text, so with three values a, b, c the result is "a
	 * minutos", "b minutos", "continuo".
	 */
	public String [] getMinutos() // Devuelve los minutos como texto
	{
		String ret[] = new String[CardioMedicionActivity.REAL_TIEMPOS.length];
		
		for (int k = 0; k < ret.length-1; k++) {
		    ret[k]=CardioMedicionActivity.REAL_TIEMPOS[k]+" "+ this.getResources().getString(this.getResources().getIdentifier("minutos", "string", this.getPackageName()));
		}
		
		ret[ret.length-1] = this.getResources().getString(this.getResources().getIdentifier("continuo", "string", this.getPackageName()));
		
		return ret;
	}
	
	
	/**
	 * Returns the default Display itself, and callers read its size from it.
	 */
	@SuppressWarnings("deprecation")
	public Display getWindowSize()
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		
		return display;
		
	}
	
	/**
	 * Any nonzero value maps to true, including negatives such as -1.
	 */
	static boolean int2Bool(int a)
	{
		return (a==0)? false:true;
	}
	
	
	static int bool2Int(boolean a)
	{
		return (a==false)? 0:1;
	}
	
	
	/**
	 * Reorders "yyyy/MM/dd HH:mm:ss" into "dd/MM/yyyy HH:mm:ss", and the time part passes through
	 * unchanged.
	 */
	String converto2ddmmyyHora(String in)
	{
		String s[]=in.split(" ");
		String mmddyy[]=s[0].split("/");
		return mmddyy[2]+"/"+mmddyy[1]+"/"+mmddyy[0]+" "+s[1];
		
	}

	/**
	 * Reorders "yyyy/MM/dd HH:mm:ss" into "MM/dd/yyyy HH:mm:ss".
	 */
	String converto2mmddyyHora(String in)
	{
		String s[]=in.split(" ");
		String mmddyy[]=s[0].split("/");
		return mmddyy[1]+"/"+mmddyy[2]+"/"+mmddyy[0]+" "+s[1];
		
	}

	
	
	/**
	 * English locales get month-first dates and every other language gets day-first dates.
	 */
	String convertDateTime(String in)
	{
		String lang=getLang();
		return (lang.equals("en")?converto2mmddyyHora(in):converto2ddmmyyHora(in));
		
	}
	
	/**
	 * Turns "dd/MM/yyyy HH:mm:ss" back into "yyyy/MM/dd HH:mm:ss", which undoes
	 * converto2ddmmyyHora.
	 */
	String converto2ddmmyyHoraReverse(String in)
	{
		String s[]=in.split(" ");
		String mmddyy[]=s[0].split("/");
		return mmddyy[2]+"/"+mmddyy[1]+"/"+mmddyy[0]+" "+s[1];
		
	}

	/**
	 * Turns "MM/dd/yyyy HH:mm:ss" back into "yyyy/MM/dd HH:mm:ss", which undoes
	 * converto2mmddyyHora.
	 */
	String converto2mmddyyHoraReverse(String in)
	{
		String s[]=in.split(" ");
		String mmddyy[]=s[0].split("/");
		return mmddyy[2]+"/"+mmddyy[0]+"/"+mmddyy[1]+" "+s[1];
		
	}

	
	
	/**
	 * Uses the same language test as convertDateTime, so a display string converts back to the
	 * stored order only while the locale is unchanged.
	 */
	String convertDateTimeReverse(String in)
	{
		String lang=getLang();
		return (lang.equals("en")?converto2mmddyyHoraReverse(in):converto2ddmmyyHoraReverse(in));
		
	}
	
	
	/**
	 * The default locale's language code, such as "en" or "es", which drives the date ordering
	 * above.
	 */
	String getLang()
	{
		return Locale.getDefault().getLanguage();
	}
	
	
	
	/**
	 * Hides only ad1, unlike evaluaPropaganda, which can also hide adTemp.
	 */
	void desactivaPropaganda() // A veces no habrá propaganda
	{
		
		View v=findViewById(R.id.ad1);
		if(v!=null)
		{
		v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Falls back to the name itself when no string resource has that name, so callers always get a
	 * non-null string to show.
	 */
	public String getStringFromResource(String resName)
	{
		String aRetornar = resName;
		int resId = getResources().getIdentifier(resName, "string", getPackageName());
		if( resId !=0)
		{
		    aRetornar = getString(resId);
		}
		return aRetornar;
	}
	
	
	/**
	 * Requires ad1 in the current layout to be an AdView. It sends a default request with no
	 * targeting.
	 */
	void generarPropaganda()
	{
		AdView adView = (AdView) this.findViewById(R.id.ad1);

		AdRequest adRequest = new AdRequest.Builder()
		    .build();

		    adView.loadAd(adRequest);
		  
	}
}
