/*
 * Runs a heart-rate recording from a Bluetooth sensor. It connects to the last used device and
 * shows live beats per minute with a pulsing heart and an optional metronome. After a ten-second
 * lead-in it stores RR intervals and heart rates for a set number of minutes, or without limit in
 * continuous mode. Sensor callbacks enter through onNuevoRRObtenido, which posts screen updates to
 * interfazHandler and appends samples to the two lists while startTimeSaving is true. The start
 * button moves through lead-in, recording and confirmed stop, and the main timer's onFinish then
 * returns the samples to the caller or saves them to the database. Many fields are static, so
 * static methods share the connection state and views, and these values carry over into the next
 * instance of this screen.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hr_collect_data.ControladorModelo;
import com.example.hr_collect_data.DeviceBluetoothUIHelper;
import com.example.hr_collect_data.VistaUtils;
import com.example.hr_collect_data.sensor.BluetoothController;
import com.example.hr_collect_data.sensor.GestionSensorWrapper;
import com.example.hr_collect_data.sensor.GestorComunicacionSensor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melvinia.fitlab.utils.CountDownTimerPausable;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

import java.util.ArrayList;
import java.util.List;

public class CardioMedicionActivity extends Activity2Fragment implements GestionSensorWrapper.IExternSensorData, DeviceBluetoothUIHelper.IDeviceBluetoothUIHelper{
	/**
	 * Labels for recording lengths; onCreate overwrites the last entry with a localized string,
	 * and because the array is static that change stays for the rest of the process.
	 */
	static String[] STRING_TIEMPOS = {"03:00","05:00","10:00","Cont\u00ednuo"};
	static int[] REAL_TIEMPOS = {2,3,5,10,1000};
	
	/**
	 * activity, act and act_CardioMedicionActivity all point at the latest instance set in
	 * onCreate, which lets static methods such as resetValoresRegistro reach the screen.
	 */
	public static Activity2Fragment activity;
	public static boolean contenidor_registran = true;
	/**
	 * True only while the main recording timer runs: set when the lead-in ends and cleared in the
	 * main timer's onFinish. While it is true, samples are stored and back presses are ignored.
	 */
	public static boolean startTimeSaving=false;
	/**
	 * Static so mostrarErrorDescon2 can pause it; a new one is created on every startTimeSaving
	 * call, and reset paths set it to null.
	 */
	public static CountDownTimerPausable counterPausable;
	
	public static TextView l_valor_hR;
	public static TextView tActivate;
	public static TextView l_time;
	Utils utils_heart;
	public static Utils utils;
	public static Utils utils_metronomo;
	public static ImageView loading;
	public static ImageButton b_bluetooth;
	public static ImageButton b_panelcontrol;
	public static Button b_iniciar;
	public static Activity act;
	public static CardioMedicionActivity act_CardioMedicionActivity;
	/**
	 * Set by guardarRRFin just before it forces the timer's onFinish, so a manual stop keeps the
	 * shown time instead of replacing it with "00:00"; onFinish clears it again.
	 */
	private boolean bParar=false;
	/**
	 * Becomes true with the first sensor callback after a connection and false on disconnect; the
	 * start button only begins a recording while it is true, and message 22 only shows values
	 * while it is true.
	 */
	public static boolean registrando_valores=false;
	/**
	 * Stays false until actualizarGrafico sees a non-zero heart rate, so leading zero samples are
	 * not stored by that path.
	 */
	private boolean inicioDeValoresDiferenteDe0 = false;

	public static int rrValue= 0;
	public static int hrValue= 0;
	/**
	 * Set true as soon as a connection attempt starts, not when data arrives; being static,
	 * onCreate can find it still true from an earlier instance.
	 */
	public static boolean polarConectado = false;
	private Context ctx;

	private GestorComunicacionSensor mGestorComunicacion;
	private GestionSensorWrapper mGestorLogica;
	private DeviceBluetoothUIHelper mHelperUIDevice;
	private Toast mToastUser;
	public static BluetoothController obj_bluetooth;
	/**
	 * Three-step progress of primerValido: no non-zero RR yet, a non-zero RR seen, then the start
	 * button enabled after the first displayed value.
	 */
	static int PV_NO_LEIDO = 0;
	static int PV_LEIDO = 1;
	static int PV_LEIDO_FUNCIONANDO = 2;
	/**
	 * True until the first sample callback after each (re)connection, which then starts the
	 * animations through message 21.
	 */
	boolean primerDato = true;
	int primerValido = PV_NO_LEIDO;
	private ControladorModelo mControladorModelo;
	ScaleAnimation animMetronomo=null;
	ScaleAnimation animHeart=null;
	

	//Para la lista de qualitativo de evaluacion
	Dialog dialog;
	private Dialog dialog2;
	String fechaInicio;
	int momento_ind;
	int tiempo_ind;
	int situacion_ind;
	int posicion_ind;
	TextView tiempoText;
	TextView situacionText; 
	TextView momentoText;
	TextView posicionText;
	/**
	 * True from guardarRRInit until the timer finishes or a reset; it decides whether the start
	 * button begins a recording or asks to stop one.
	 */
	boolean guardandoDatos = false;
	/**
	 * True while the ten-second lead-in is ticking, so the start button cancels the lead-in
	 * instead of starting another.
	 */
	boolean crono10On = false;
	boolean cronoOn = false;
	int feelValue;
	String idSesion;
	String descriptionSesion;
	/**
	 * Shared guard for the stop, disconnect, reconnect and end-of-test popups: each sets it before
	 * showing and its buttons clear it, so a second one of these cannot open while one is pending.
	 */
	boolean openDialog= false;
	int device;


	static String[] RPM;
	static int[] rpm_int;

	static{
		// Fills 27 parallel entries for 4 to 30 rpm: index 0 holds "4 rpm" and 4, index 26 holds
		// "30 rpm" and 30.
		RPM = new String[27];
		rpm_int = new int[27];
		for(int i = 4; i<=30; i++){
			RPM[i-4] = i+" rpm";
			rpm_int[i-4] = i;
		}
	}

	//Valores de los ajustes
	int posicion;
	boolean metronomo = true;
	boolean evitar_bloqueo = true;
	boolean modo_avion = true;
	int rpm_ind = 12;
	int tipo_metronomo = 0;
	int duracion_registro_ind = 3;
	int segundos = 0;
	int minutos = 0;
	/**
	 * Length in minutes that is copied into minutos when the lead-in ends.
	 */
	int tiempo_minutos = 0;
	String[] TIEMPOS;

	//Contadores
	CountDownTimer counter;
	CountDownTimer counter10seconds;
	CountDownTimer counterMetronomo;
	PowerManager.WakeLock wl;

	View grafica_hr;
	GraficaHR drawView;
	/**
	 * Whole seconds left in the lead-in, recomputed on each tick.
	 */
	int segundos_iniciales_contador_10_segundos;
	private ArrayList<Integer> listaRRData = new ArrayList<Integer>();
	private ArrayList<Integer> listahrData = new ArrayList<Integer>();
	/**
	 * Length of the current run of zero samples; reaching 5 opens the disconnection dialog and
	 * resets it to 0.
	 */
	private int contador_ceros_muestra = 0;
	protected static final String KEY_HR = "hr";
	private static final String KEY_RR = "rr";
	public static String current_address;
	protected static final String IS_OK_BT_CONNECT = "btconnect";
	protected static final int MESSAGE_FIN = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	protected static final int MESSAGE_NEW_DATA_1 = 2;
	private static final int MESSAGE_NEW_DATA_2 = 3;
	private static final int MESSAGE_NEW_DATA_3 = 4;
	private static final String TAG_LOG = "MainActivity.java";
	public static BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Formats whole minutes as MM:00 for the idle timer label and pads a single digit: 5 gives
	 * "05:00", 10 gives "10:00".
	 */
	public String retornarHora(int time){
		String horaRet;
		if (time<=9){
			horaRet = "0"+time+":00";
		}
		else {
			horaRet = time+":00";
		}
		return horaRet;
	}	

	/**
	 * Ends a recording by calling the timer's onFinish directly, which pauses the timer and shows
	 * the end-of-test dialog. bParar is set first so onFinish keeps the time on screen.
	 */
	void guardarRRFin(){
		guardandoDatos=false;
		bParar=true;
		counterPausable.onFinish();
	}

	/**
	 * Asks for confirmation before ending a running recording; only the accept button calls
	 * guardarRRFin, and cancel leaves the timer running. The dialog is built on the UI thread of
	 * the shared activity.
	 */
	void guardarRRFinParado(){
		if (!openDialog){
			openDialog=true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Dialog dialog3 = new Dialog(activity);
					dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog3.setContentView(R.layout.popup_stopregister);
					dialog3.setCanceledOnTouchOutside(false);
	
					((TextView) dialog3.findViewById(R.id.t_msg)).setText(R.string.stopregistrando1);
					((TextView) dialog3.findViewById(R.id.b_aceptar2)).setText(R.string.stopregistrando2);
					((TextView) dialog3.findViewById(R.id.b_cancelar2)).setText(R.string.stopregistrando3);
	
					//ACCIONS
					dialog3.findViewById(R.id.b_aceptar2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog3.dismiss();	
							openDialog=false;						
							guardarRRFin();
						}
					});
					dialog3.findViewById(R.id.b_cancelar2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openDialog=false;
							dialog3.dismiss();
						}
					});
					dialog3.show();
				}
			});
		}
	}

	/**
	 * Starts a recording. It reads the length in minutes from the database, maps 0 to the
	 * 999-minute continuous mode, and starts the lead-in and main timers through startTimeSaving.
	 * The fechaInicio captured here later names the saved session in saveEvaluation.
	 */
	void guardarRRInit(){
		Log.e("devtag", " guardar RR init");
		
		/*Obtener tiempo a registrar*/
		int tiempo_registro = TablasSQLiteHelper.getTiempoRegistro(this);
		if(tiempo_registro == 0)
			tiempo_registro = 999;
		
		startTimeSaving(tiempo_registro);
		b_iniciar.setText(getResources().getString(R.string.finish));
		loading.setAnimation(null);
		loading.setVisibility(View.INVISIBLE);		
		fechaInicio = now();
		guardandoDatos=true;
	}

	/**
	 * Does the same teardown as desconectarPolar followed by the same start-up as conectarPolar.
	 * It leaves the screen in the connecting state with the first-sample flags reset.
	 */
	void guardarRRInitReconnect(){
		l_valor_hR.setText("00");
		if (mGestorLogica != null){
			mGestorLogica.pararLectura();
			mGestorLogica = null;
		}

		b_bluetooth.setImageResource(R.drawable.boto_bluetooth_off);
		polarConectado=false;
		loading.setAnimation(null);
		loading.setVisibility(View.INVISIBLE);
		findViewById(R.id.i_heart).setAnimation(null);
		if (metronomo){
			findViewById(R.id.i_metronomo).setAnimation(null);
		}

		l_valor_hR.setText("00");
		registrando_valores=false;
		if (guardandoDatos){
			guardarRRFin();
		}
		enableBIniciar(false);
		if (crono10On){
			counter10seconds.cancel();
			crono10On = false;
		}

		if (mHelperUIDevice.encenderBluetooth(mToastUser)){
			buscarConexionUltimoDispositivo();
		}
		b_bluetooth.setImageResource(R.drawable.boto_bluetooth_on);
		loading.setVisibility(View.VISIBLE);
		utils= new Utils();
		utils.rotateImage(loading);			
		contenidor_registran=false;
		polarConectado = true;
		primerDato = true;
		primerValido = PV_NO_LEIDO;		
	}

	/**
	 * Marks the sensor as connected without starting a search or showing the spinner, and resets
	 * the flags so the next callback counts as the first sample.
	 */
	void polarJaConnectat(){
		b_bluetooth.setImageResource(R.drawable.boto_bluetooth_on);		
		contenidor_registran=false;
		polarConectado = true;
		primerDato = true;
		primerValido = PV_NO_LEIDO;		
	}

	/**
	 * Asks the helper to turn Bluetooth on and looks up the last device only when that call
	 * returns true. The connecting icon, spinner and flags are set either way. onActivityResult
	 * also runs the search when a REQUEST_ENABLE_BT request comes back OK.
	 */
	void conectarPolar(){

		if (mHelperUIDevice.encenderBluetooth(mToastUser)){
			buscarConexionUltimoDispositivo();
		}
		b_bluetooth.setImageResource(R.drawable.boto_bluetooth_on);
		loading.setVisibility(View.VISIBLE);
		utils= new Utils();
		utils.rotateImage(loading);			
		contenidor_registran=false;
		polarConectado = true;
		primerDato = true;
		primerValido = PV_NO_LEIDO;		
	}

	/**
	 * Stops sensor reading and closes the model's file, each only if it exists.
	 */
	void pararProcesos(boolean isReanudar){
		if (mGestorLogica != null)
			mGestorLogica.pararLectura();
		if(mControladorModelo != null)
			mControladorModelo.cerrarFichero();
	}

	/**
	 * Tears down the connection. It stops reading and drops the wrapper so the next connection
	 * builds a fresh one, then resets the display and animations. A running recording is ended
	 * through guardarRRFin, the start button is disabled and the lead-in is cancelled.
	 */
	void desconectarPolar(){

		l_valor_hR.setText("00");
		
		if(mGestorLogica!= null){
			mGestorLogica.pararLectura();
			mGestorLogica = null;
		}
		b_bluetooth.setImageResource(R.drawable.boto_bluetooth_off);
		polarConectado=false;
		loading.setAnimation(null);
		loading.setVisibility(View.INVISIBLE);
		findViewById(R.id.i_heart).setAnimation(null);
		if (metronomo){
			findViewById(R.id.i_metronomo).setAnimation(null);
		}

		l_valor_hR.setText("00");
		registrando_valores=false;
		if (guardandoDatos){
			guardarRRFin();
		}
		enableBIniciar(false);
		if (crono10On){
			counter10seconds.cancel();
			crono10On = false;
		}
	}

	/**
	 * Shows the metronome views and builds a new animation at rpm_ind; the animation is only
	 * started later, by message 21 or by onActivityResult.
	 */
	void metronomoON(){
		findViewById(R.id.metronomo).setVisibility(View.VISIBLE);
		findViewById(R.id.i_metronomo).setVisibility(View.VISIBLE);
		setMetronomo(rpm_ind);
	}

	/**
	 * Hides the metronome and detaches its animation and listener, so no tone plays on repeat
	 * afterwards.
	 */
	void metronomoOFF(){
		findViewById(R.id.metronomo).setVisibility(View.INVISIBLE);
		findViewById(R.id.i_metronomo).setVisibility(View.INVISIBLE);
		if (animMetronomo!=null){
			findViewById(R.id.i_metronomo).setAnimation(null);
			animMetronomo.setAnimationListener(null);
			animMetronomo = null;
		}
	}

	/**
	 * Settings are read from the database before the views are wired, because the metronome, the
	 * keep-screen-on flag and the timer label depend on them. The selector labels must be found
	 * before continuous mode rewrites the position label. The method ends by trying to connect at
	 * once.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_cardio_medicion);

		AdView adView = (AdView) this.findViewById(R.id.ad1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		evaluaPropaganda();
		loadFonts();
		title(getResources().getString(R.string.tituloCardioView));

		TIEMPOS = getMinutos();
		STRING_TIEMPOS[STRING_TIEMPOS.length-1] = getResources().getString(getResources().getIdentifier("minutos", "string", getPackageName()) );
		activity=this;

		TablasSQLiteHelper db = new TablasSQLiteHelper(getApplicationContext(), "DBFitLabCardioCheck", null, 1);
		db.onCreate(db.getWritableDatabase());

		Cursor c2=db.queryConfigCardio();
		String[] colums2=c2.getColumnNames();

		//Leemos los setings por defecto
		metronomo= int2Bool(Integer.parseInt(c2.getString(stringIsIn("metronomo",colums2))));
		tipo_metronomo=Integer.parseInt(c2.getString(stringIsIn("tipo_metronomo",colums2)));
		rpm_ind=(Integer.parseInt(c2.getString(stringIsIn("rpm_ind",colums2))));
		evitar_bloqueo=int2Bool(Integer.parseInt(c2.getString(stringIsIn("evitar_bloqueo",colums2))));
		modo_avion=int2Bool(Integer.parseInt(c2.getString(stringIsIn("modo_avion",colums2))));
		duracion_registro_ind=(Integer.parseInt(c2.getString(stringIsIn("duracion_registro_ind",colums2))));
		
		//0 es continuo: se guarda como 999
		if(duracion_registro_ind == 0)
			duracion_registro_ind = 999;
		//RECOGER PREDETERMINADO------------------------------------------
		tiempoText = (TextView) findViewById(R.id.lb_time);
		situacionText = (TextView) findViewById(R.id.lb_situation); 
		momentoText = (TextView) findViewById(R.id.lb_moment);
		posicionText = (TextView) findViewById(R.id.lb_position); 

		situacion_ind = Integer.parseInt(c2.getString(stringIsIn("situacionPred",colums2)));
		posicion_ind = Integer.parseInt(c2.getString(stringIsIn("posicionPred",colums2)));
		tiempo_ind = Integer.parseInt(c2.getString(stringIsIn("tiempoPred",colums2)));
		momento_ind=Integer.parseInt(c2.getString(stringIsIn("momentoPred",colums2)));
		// A "posicion" extra in the launching intent overrides the stored default position.
		posicion_ind = getIntent().getIntExtra("posicion", posicion_ind);

		tiempoText.setText(db.getTiempoSeguimiento(tiempo_ind));
		situacionText.setText(getResourceString(db.getSituacionSeguimiento(situacion_ind),this));
		momentoText.setText(getResourceString(db.getMomentoSeguimiento(momento_ind),this));
		posicionText.setText(getResourceString(db.getPosicionSeguimiento(posicion_ind),this));
		
		//Bloquear cuando es continuo
		if(duracion_registro_ind == 999){
			//OTRA VEZ EL CAMBIO DE VALORES POR DEFECTOS
			posicion_ind = 2;
			// Continuous mode forces fixed position, time and moment values and hides or disables
			// their selectors, so they cannot be changed for such a recording.
			tiempo_ind = -1;
			momento_ind = 2;
			//Cambiar los valores de las views
			posicionText.setText(getResourceString("continuo",this));
			//Quitar las superficies superiores
			((LinearLayout) findViewById(R.id.layout_time)).setVisibility(LinearLayout.GONE);
			((LinearLayout)findViewById(R.id.layout_moment)).setVisibility(LinearLayout.GONE);
			((Button)findViewById(R.id.b_position)).setEnabled(false);
		}
				
		c2.close();
		db.close();
		SharedPreferences preferences = getSharedPreferences("CardioCheck",Context.MODE_PRIVATE);
		// feelValue is -1 when the preference was never written; saveEvaluation stores it with the
		// session.
		feelValue = preferences.getInt("feelValue",-1);
		// -1 for a recording of its own (Welcome, Login1Activity); an evaluation's recording (0 or
		// more) is handed back through retorna instead of being saved here.
		device = getIntent().getIntExtra("device",-1); //VALOR POR DEFECTO SERÁ -1.		

		if (metronomo){
			metronomoON();
		}
		else{
			metronomoOFF();
		}
		if (evitar_bloqueo){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}		
		act=this;
		act_CardioMedicionActivity=this;
		listaRRData = new ArrayList<Integer>();
		listahrData = new ArrayList<Integer>();

		b_bluetooth=(ImageButton) findViewById(R.id.b_bluetooth);
		b_iniciar=(Button) findViewById(R.id.b_iniciar);
		b_panelcontrol=(ImageButton) findViewById(R.id.b_panelcontrol);
		tActivate=(TextView)findViewById(R.id.tActivate);
		loading=(ImageView) findViewById(R.id.loading);
		l_valor_hR=(TextView) findViewById(R.id.textView1);
		loading.setVisibility(View.INVISIBLE);

		l_time=(TextView)findViewById(R.id.l_time);
		//RECOGER_VALOR
		if (duracion_registro_ind != 999){
			// In continuous mode the label starts at 00:00 because the running timer shows elapsed
			// rather than remaining time.
			l_time.setText(retornarHora(duracion_registro_ind));
			tiempo_minutos=duracion_registro_ind;
		} else{
			l_time.setText(retornarHora(0));
			//Cambiarlo a 0's
			tiempo_minutos=999;
		}

		// Heart pulse at 30 per minute: 60000/30/2 = 1000 ms per half, reversed on repeat, so each
		// shrink-and-grow cycle lasts 2 s.
		animHeart= scaleImage2((ImageView)findViewById(R.id.i_heart),30);


		mHelperUIDevice = new DeviceBluetoothUIHelper(this,mToastUser,this);

		ctx = getApplicationContext();

		// Because polarConectado is static it can still be true from an earlier instance. In that
		// case the old session is reset, the sensor is reconnected, and both timer references are
		// dropped so the next start builds new ones.
		if (!polarConectado){
			enableBIniciar(false);
		}
		else{
			guardandoDatos=false;
			resetAllconnections();
			desconectarPolar();
			conectarPolar();
			counter10seconds=null;
			counterPausable=null;
			l_time.setText(retornarHora(duracion_registro_ind));
		}

		b_bluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectarAlEntrar();
			}
		});

		// Opens the settings panel with the current values; request code 1 is matched in
		// onActivityResult.
		b_panelcontrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardioMedicionActivity.this, CardioPanel1_2Activity.class);
				intent.putExtra("metronomo", metronomo);
				intent.putExtra("evitar_bloqueo", evitar_bloqueo);
				intent.putExtra("modo_avion", modo_avion);
				intent.putExtra("rpm_ind", rpm_ind);
				intent.putExtra("tipo_metronomo", tipo_metronomo);
				intent.putExtra("duracion_registro_ind", duracion_registro_ind);
				startActivityForResult(intent, 1);
			}
		});

		b_iniciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Three cases. During the lead-in a press cancels it and restores the idle label.
				// When not saving, a recording starts only if samples are flowing. While saving,
				// the press asks before stopping.
				if (CardioMedicionActivity.this.crono10On){
					CardioMedicionActivity.this.crono10On = false;
					CardioMedicionActivity.this.counter10seconds.cancel();
					l_time.setText(retornarHora(duracion_registro_ind));
					b_iniciar.setText(getResources().getString(R.string.init));
					guardandoDatos = false;
				}else{
					if (!guardandoDatos){
						if (registrando_valores){
							guardarRRInit();
						}
					}
					else{
						guardarRRFinParado();
					}
				}
			}
		});
		connectarAlEntrar();

		findViewById(R.id.b_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertSelector(0);
			}
		});
		findViewById(R.id.b_moment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertSelector(1);
			}
		});
		findViewById(R.id.b_situation).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertSelector(2);
			}
		});
		findViewById(R.id.b_position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertSelector(3);
			}
		});
	}

	/**
	 * Returns a new full wake lock without acquiring it; the caller decides when to acquire and
	 * release it.
	 */
	PowerManager.WakeLock autoLockScreen(){
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"DoNotDimScreen");
		return wakeLock;
	}

	/**
	 * Back is ignored while a recording is running; otherwise the sensor is stopped and
	 * disconnected before the activity closes.
	 */
	@Override
	public void onBackPressed() {
		if(!(startTimeSaving)){
			if (mGestorLogica !=null)
			{
				mGestorLogica.pararLectura();
				mGestorLogica=null;
			}
			desconectarPolar();
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Bluetooth button behaviour: it connects when not marked connected, and otherwise asks before
	 * disconnecting; cancel keeps the connection.
	 */
	void connectarAlEntrar(){
		if (!polarConectado){
			conectarPolar();
		}
		else {
			if (!openDialog){
				openDialog=true;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final Dialog dialog = new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.popup_reconect);
						dialog.setCanceledOnTouchOutside(false);

						((TextView) dialog.findViewById(R.id.t_msg)).setText(R.string.disconnectbt1);
						((TextView) dialog.findViewById(R.id.b_aceptar2)).setText(R.string.disconnectbt2);
						((TextView) dialog.findViewById(R.id.b_cancelar2)).setText(R.string.disconnectbt3);

						//ACCIONS
						dialog.findViewById(R.id.b_aceptar2).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								openDialog=false;
								desconectarPolar();
							}
						});
						dialog.findViewById(R.id.b_cancelar2).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openDialog=false;
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
			}
		}
	}


	/**
	 * Shows an informational popup that its single button closes.
	 */
	void alertBeta() {
		dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.popup_beta);
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.findViewById(R.id.b_aceptarBeta)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
		dialog2.show();
	}

	/*
	 * Identificador
	 * 0 = tiempo
	 * 1 = momento
	 * 2 = situacion
	 * 3 = posicion
	 */
	public int alertSelector(int i){
		// Builds a picker for time (0), moment (1), situation (2) or position (3) from database
		// rows. Texts for moments, situations and positions are translated through
		// getResourceString, while time rows are shown as stored. It always returns 0; an unknown
		// kind shows an empty list titled "ERROR" with type -1, which recogerValorSelector
		// ignores.
		db();
		dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.selector_dialog);
		dialog2.setCanceledOnTouchOutside(false);

		dialog2.findViewById(R.id.btn_no)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
		//---Cambiamos el titulo:
		TextView titulo = (TextView) dialog2.findViewById(R.id.titleSelector);
		ListView lv = (ListView) dialog2.findViewById(R.id.lv);

		// Final so the click listener below can read it.
		final int tipoSelector;
		final List<ObjectSelector> mItems = new ArrayList<ObjectSelector>();
		List<ObjectSelector> auxList = new ArrayList<ObjectSelector>();
		long id; String text;

		switch(i){
		case 0: titulo.setText(R.string.timetitle);
				tipoSelector = 0;
				auxList = db.getAllTiempos();
				for(int j = 0; j < auxList.size(); j++)
					mItems.add(auxList.get(j));
			break;
		case 1: titulo.setText(R.string.momentoTitle);
				tipoSelector = 1;
				auxList = db.getAllMomentos();
				for(int j = 0; j < auxList.size(); j++){
					id= auxList.get(j).getId();
					text = getResourceString(auxList.get(j).getText(),this);
					mItems.add(new ObjectSelector(id, text));
				}
			break;
		case 2: titulo.setText(R.string.situacionTitle);
				tipoSelector = 2;
				auxList = db.getAllSituaciones();
				for(int j = 0; j < auxList.size(); j++){
					id= auxList.get(j).getId();
					text = getResourceString(auxList.get(j).getText(),this);
					mItems.add(new ObjectSelector(id, text));
				}
			break;
		case 3: titulo.setText(R.string.positionTitle);
				tipoSelector = 3;
				auxList = db.getAllPosiciones();
				for(int j = 0; j < auxList.size(); j++){
					id= auxList.get(j).getId();
					text = getResourceString(auxList.get(j).getText(),this);
					mItems.add(new ObjectSelector(id, text));
				}
			break;
		default: titulo.setText("ERROR");
			tipoSelector = -1;
			break;
		}
		lv.setAdapter(new ArrayAdapter<ObjectSelector>(this, android.R.layout.simple_list_item_1, mItems));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the row's database id, not its list position.
				recogerValorSelector(tipoSelector, mItems.get(position).getId());
				dialog2.dismiss();
			}
		});
		dialog2.show();
		return 0;
	}

	/*
	 * Recogemos el id del objeto seleccionado para guardarlo en su variable
	 */
	void recogerValorSelector(int i, long id_var){
		// Narrows the chosen id from long to int, stores it in the matching index field and
		// refreshes that label from the database; any other kind does nothing.
		db();
		switch(i){
		case 0: tiempo_ind= (int) id_var;
				tiempoText.setText(db.getTiempoSeguimiento(tiempo_ind));
			break;
		case 1: momento_ind = (int) id_var;		
				momentoText.setText(getResourceString(db.getMomentoSeguimiento(momento_ind),this));
			break;
		case 2: situacion_ind=(int) id_var;
				situacionText.setText(getResourceString(db.getSituacionSeguimiento(situacion_ind),this));
			break;
		case 3: posicion_ind = (int) id_var;
				posicionText.setText(getResourceString(db.getPosicionSeguimiento(posicion_ind),this));
			break;

			default:
			break;
		}

	}
	
	/**
	 * Resolves the last connected device through the helper; a null address changes nothing. The
	 * model and wrapper are created only when no wrapper exists and are reused otherwise. Classic
	 * addresses connect through the helper's intentarConexion, BLE ones through startConexion.
	 */
	void buscarConexionUltimoDispositivo(){
		String address = mHelperUIDevice.buscarUltimoDispositivoConectado(ControladorModelo.obtenerUltimoDispostivoConectado(ctx));
		if (address != null){
			if (mGestorLogica == null){
				mControladorModelo = new ControladorModelo(ctx, "/HR/Data");
				mGestorLogica = new GestionSensorWrapper(ctx,this);
				mGestorLogica.setBluetoothListener(mHelperUIDevice);
			}
			if (!GestionSensorWrapper.isDeviceBLE(address)){
				mHelperUIDevice.intentarConexion(address, mGestorLogica);
			}
			else{
				mGestorLogica.startConexion(address);
			}
		}
		
	}
	
	
	
	/**
	 * Gestiona el evento de cuando se nos devuelve el valor del resultado
	 * de alguna de nuestra activity invocada
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Request 1 is the settings panel; missing extras fall back to false or 0. While a
		// recording runs, the label is left alone so the running time is not overwritten.
		if (resultCode == RESULT_OK && requestCode == 1){
			boolean metronomo_old = metronomo;
			metronomo = intent.getBooleanExtra("metronomo",false);
			evitar_bloqueo = intent.getBooleanExtra("evitar_bloqueo",false);
			modo_avion = intent.getBooleanExtra("modo_avion", false);
			rpm_ind = intent.getIntExtra("rpm_ind",0);
			tipo_metronomo = intent.getIntExtra("tipo_metronomo", 0);
			duracion_registro_ind = intent.getIntExtra("duracion_registro_ind", 0);			
			//Dones, no el contador
			if(!guardandoDatos)
				l_time.setText(retornarHora(duracion_registro_ind));
			
			tiempo_minutos=duracion_registro_ind;
			if (metronomo){
				metronomoON();
			}
			else{
				metronomoOFF();
			}
			// metronomoON builds a fresh, unstarted animation, so it is started here only when the
			// metronome was just switched on while data is flowing; otherwise message 21 starts
			// it.
			if ((!metronomo_old) && metronomo && registrando_valores){
				findViewById(R.id.i_metronomo).startAnimation(animMetronomo);
			}
			if (evitar_bloqueo){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
			}
		}

		// Checked apart from the block above; REQUEST_ENABLE_BT is 2, so it never matches the
		// settings request 1.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				buscarConexionUltimoDispositivo();
			} else {
				// User did not enable Bluetooth or an error occurred
				mToastUser = VistaUtils.mostrarToast(getApplicationContext(), mToastUser, getString(R.string.bt_not_enabled_leaving), false, true);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cardio_medicion, menu);
		return true;
	}

	@Override
	public void avisarFinConexion() {
		mostrarErrorDescon();
	}

	@Override
	public void cerrarApp() {
	}

	/**
	 * Shows the RR sample as beats per minute, 60000 divided by the interval: 800 ms shows 75, and
	 * 0 shows "0". Samples are stored only while the main timer exists, is not paused and
	 * startTimeSaving is true, and only after a non-zero heart rate has been seen. Five zeros in a
	 * row open the disconnection dialog.
	 */
	public void actualizarGrafico(final Integer valorMuestra, int hR){
		if (hR != 0){
			inicioDeValoresDiferenteDe0 = true;
		}
		
		if (counterPausable != null && inicioDeValoresDiferenteDe0){
			if(!counterPausable.isPaused()) {
				if (startTimeSaving){
					listaRRData.add(valorMuestra);
					listahrData.add(hR);
					if (hR == 0){
						contador_ceros_muestra++;	
					}
					else{
						contador_ceros_muestra = 0;
					}
	
					if(contador_ceros_muestra==5){
						mostrarErrorDescon();
						contador_ceros_muestra=0;
					}
				}
			}
		}
		
		// Posted to the UI thread so the label can be updated from whatever thread calls this.
		this.runOnUiThread(new Runnable() {
			public void run() {
				String string_value_hR="0";
				if(valorMuestra != 0){
					string_value_hR = Integer.toString(60000/valorMuestra);
				}
				l_valor_hR.setText(string_value_hR);

			}
		});
	}

	/**
	 * Splits milliseconds into zero-padded minutes and seconds: 125000 gives 2 min and 5 s,
	 * "02:05". Minutes are not capped, so they can exceed two digits.
	 */
	String getMinSecFromMillis(long millis){
		int min=(int) millis/1000/60;
		int seg=(int) (millis-min*1000*60)/1000;
		return fill0left(min+"", 2)+":"+fill0left(seg+"", 2);
	}	

	/**
	 * Creates the main timer for time minutes ticking each second, then starts a ten-second
	 * lead-in. The lead-in's onFinish sets startTimeSaving and starts the main timer, so nothing
	 * is stored during the lead-in.
	 */
	@SuppressWarnings("unused")
	public void startTimeSaving(final int time){
		// time*60000 fits in an int even for 999 minutes: 59,940,000 ms.
		counterPausable = new CountDownTimerPausable(time*1000*60, 1000) {// cambia minutos
			public void onTick(long millisUntilFinished) {
				if (time == 999) {
					// Modo continuo: 59940000 ms son 999 minutos, se muestra el tiempo transcurrido
					int milisTranscurridos = 59940000 - ((int) millisUntilFinished);
					l_time.setText(getMinSecFromMillis(milisTranscurridos));
					cronoOn = true;
				} else {
					l_time.setText(getMinSecFromMillis(millisUntilFinished));
					cronoOn = true;
				}
			}

			// Also reached directly from guardarRRFin. It pauses rather than cancels, clears the
			// recording flags and beeps. When samples exist, a dialog decides their fate: accept
			// disconnects and then returns or saves them, and cancel discards them and readies a
			// new run.
			public void onFinish() {
				counterPausable.pause();
				startTimeSaving = false;
				guardandoDatos = false;
				MediaPlayer mp4 = MediaPlayer.create(CardioMedicionActivity.this, R.raw.hight_tone);
				mp4.setOnCompletionListener(MediaPlayer::release);
				mp4.start();
				if (!bParar)
					l_time.setText("00:00");
				bParar = false;
				loading.setVisibility(View.INVISIBLE);
				cronoOn = false;
				if (listaRRData != null && listaRRData.size() != 0){
					if (!openDialog){
						openDialog=true;						
						dialog2 = new Dialog(CardioMedicionActivity.this);
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog2.setContentView(R.layout.popup_testcardio);
						dialog2.setCanceledOnTouchOutside(false);

						dialog2.findViewById(R.id.b_aceptar2).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openDialog=false;
								desconectarPolar();
								if (listaRRData.size() == 0) {
									retorna(false,null,null);
								}
								else if (device >= 0) {
									// An evaluation's recording goes back to it, which saves it.
									dialog2.dismiss();
									retorna(true, listaRRData, listahrData);
								}
								else{
									dialog2.dismiss();
									// Opens the summary screen with the saved session; this
									// activity is not finished here.
									saveEvaluation(listaRRData, listahrData, duracion_registro_ind);
								}
							}
						});
						
						dialog2.findViewById(R.id.b_cancelar2).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openDialog=false;
								// resetAllconnections replaces both lists and cancels the timers,
								// so the samples are discarded; the start button comes back only
								// if the sensor is still marked connected.
								resetAllconnections();
								dialog2.dismiss();
								if (polarConectado){
									enableBIniciar(true);
								}
								guardandoDatos=false;
								l_time.setText(retornarHora(duracion_registro_ind));
							}
						});
						dialog2.show();
					}
				}
			}
		};

		segundos_iniciales_contador_10_segundos = 10;
		// 11900 ms in 1 s steps gives about 11 ticks with 11 down to 1 whole seconds left, shown
		// as 00:10 down to 00:00.
		counter10seconds = new CountDownTimer(11900,1000) {
			public void onTick(long millisUntilFinished) {
				segundos_iniciales_contador_10_segundos=(int) (millisUntilFinished/1000);

				l_time.setText(getResources().getString(R.string.lblEmpezar)+"\n00:"+fill0left(segundos_iniciales_contador_10_segundos-1+"", 2));

				// Tones play on the ticks that show 00:02, 00:01 and 00:00.
				switch (segundos_iniciales_contador_10_segundos) {
				case 3:
					MediaPlayer mp1 = MediaPlayer.create(CardioMedicionActivity.this, R.raw.very_tow_tone);
					mp1.setOnCompletionListener(MediaPlayer::release);
					mp1.start();
					break;

				case 2:
					MediaPlayer mp2 = MediaPlayer.create(CardioMedicionActivity.this, R.raw.mid_tone);
					mp2.setOnCompletionListener(MediaPlayer::release);
					mp2.start();
					break;

				case 1:
					MediaPlayer mp4 = MediaPlayer.create(CardioMedicionActivity.this, R.raw.hight_tone);
					mp4.setOnCompletionListener(MediaPlayer::release);
					mp4.start();
					break;

				default:
					break;
				}
				crono10On = true;
			}

			public void onFinish() {
				// Recording starts only here, so a lead-in cancelled by the start button or a
				// reset never stores samples.
				startTimeSaving = true;
				minutos=tiempo_minutos;
				counterPausable.start();
				crono10On = false;
			}
		};
		counter10seconds.start();
	}

	/**
	 * Enables or disables start with the matching background and label. In both cases the
	 * Bluetooth button is disabled and shows the off icon, and enabling also stops the spinner.
	 */
	void enableBIniciar(boolean va){
		b_iniciar.setEnabled(va);
		if (va){
			loading.setAnimation(null);
			loading.setVisibility(View.INVISIBLE);
			b_bluetooth.setImageResource(R.drawable.boto_bluetooth_off);
			b_bluetooth.setEnabled(false);
			b_iniciar.setBackgroundResource(R.drawable.icon_init_on2);
			b_iniciar.setText(getResources().getString(R.string.init));
		}
		else{
			b_bluetooth.setImageResource(R.drawable.boto_bluetooth_off);
			b_bluetooth.setEnabled(false);
			b_iniciar.setBackgroundResource(R.drawable.icon_init_off2);			
			b_iniciar.setText(getResources().getString(R.string.init));
		}
	}

	public void arrayStringRR_hR(ArrayList<Integer> array1, ArrayList<Integer> array2){
	}

	/**
	 * Retorna un booleano a la Activity Llamante para saber si salió bien el cálculo o 
	 * si ha habido algún problema
	 * @param s Falso, si algo no ha ido bien, verdadero si se ha realizado bien el cálculo.
	 */
	void retorna(boolean s){
		// Reuses the launching intent as the result and clears keep-screen-on before finishing.
		Intent i = getIntent();
		i.putExtra("ok", s);
		setResult(RESULT_OK, i);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
	  
	  /**
	   * Retorna un booleano a la Activity Llamante para saber si salió bien el cálculo o 
	   * si ha habido algún problema
	   * @param s Falso, si algo no ha ido bien, verdadero si se ha realizado bien el cálculo.
	   */
	  private void retorna(boolean s, ArrayList<Integer> rr, ArrayList<Integer> hr) {
		  // Joins each list with single spaces: [800, 790] becomes "800 790". With rr null both
		  // extras are empty strings; hr is read only when rr is non-null and must then be
		  // non-null too. device echoes the caller's value back.
		  String RR = "";
		  String HR = "";
		  if (rr != null){
			  for (int n : rr) {
				  RR += n+" ";
			  }
			  RR = RR.trim();
			  for (int n : hr) {
				  HR += n+" ";
			  }
			  HR = HR.trim();
		  }
		  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		  Intent i = getIntent();
		  i.putExtra("ok", s);
		  i.putExtra("RR", RR);
		  i.putExtra("HR", HR);
		  i.putExtra("device", device);
		  setResult(RESULT_OK, i);
		  finish();
	  }
	

	/**
	 * rpm is passed straight to scaleImage. With reverse repeat, onAnimationRepeat fires after
	 * each half cycle, every 60000/rpm/2 ms, and each one plays a tone when tipo_metronomo is 1.
	 * At rpm 12 that is a tone every 2500 ms.
	 */
	void setMetronomo(int rpm){
		animMetronomo = scaleImage((ImageView)findViewById(R.id.i_metronomo),rpm);
		animMetronomo.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if (tipo_metronomo == 1){
					MediaPlayer mp2 = MediaPlayer.create(CardioMedicionActivity.this, R.raw.mid_tone);
					mp2.setOnCompletionListener(MediaPlayer::release);
					mp2.start();		
				}				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
	
	
	/**
	 * Static, so it uses the shared activity and views and needs an instance that has already run
	 * onCreate.
	 */
	public static void resetValoresRegistro(){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loading.setAnimation(null);
				loading.setVisibility(View.INVISIBLE);
				b_bluetooth.setImageResource(R.drawable.boto_bluetooth_on);
	}
		});
	}

	/**
	 * Beeps, cancels the lead-in and pauses the main timer so its samples stay, then offers three
	 * choices: search for a new device, disconnect, or reset and reconnect, which discards the
	 * session.
	 */
	void mostrarErrorDescon(){
		MediaPlayer mp5 = MediaPlayer.create(activity, R.raw.hight_tone);
		mp5.setOnCompletionListener(MediaPlayer::release);
		mp5.start();
		if (counter10seconds != null){
			counter10seconds.cancel();
		}
		if (counterPausable !=null){
			counterPausable.pause();
		}
		if (!openDialog){
			openDialog=true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Dialog dialog3 = new Dialog(activity);
					dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog3.setContentView(R.layout.popup_reconect);
					dialog3.setCanceledOnTouchOutside(false);

					//ACCIONS
					dialog3.findViewById(R.id.b_buscarNueva).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog3.dismiss();
							openDialog=false;
							
							// Dropping the wrapper makes the next connection create a new one.
							if (mGestorLogica != null){
								mGestorLogica.pararLectura();
								mGestorLogica = null;
							}
							
							if (mHelperUIDevice != null){
								mHelperUIDevice.buscarNuevoDispositivo();
							}
						}
					});
					dialog3.findViewById(R.id.b_aceptar2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog3.dismiss();
							openDialog=false;
							desconectarPolar();

							b_bluetooth.setImageResource(R.drawable.boto_bluetooth_on);
							b_bluetooth.setEnabled(true);
						}
					});
					dialog3.findViewById(R.id.b_cancelar2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Full restart: the samples and both timers are discarded and the
							// sensor reconnects; in continuous mode the idle label shows 00:00.
							if (mGestorLogica != null){
								mGestorLogica.pararLectura();
								mGestorLogica = null;
							}
							openDialog=false;
							dialog3.dismiss();
							guardandoDatos=false;
							resetAllconnections();
							desconectarPolar();
							conectarPolar();
							counter10seconds=null;
							counterPausable=null;
							if (duracion_registro_ind != 999)
								l_time.setText(retornarHora(duracion_registro_ind));
							else
								l_time.setText(retornarHora(0));
						}
					});
					dialog3.show();
				}
			});
		}
		
	}
	
	public static void mostrarErrorDescon2(Activity2 act){
		// Requires counterPausable to be non-null, or pause throws a NullPointerException.
		counterPausable.pause();
		messageDialog(act, "Prova", "Text");
	}

	/**
	 * Pop up
	 * @param a
	 * @param title
	 * @param message
	 */
	public static void messageDialog(Activity2 a, String title, String message){
		// Shows a plain alert whose OK button only closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(a);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNeutralButton("OK", null);
		dialog.create().show();
	}
	void resetAllconnections(){
		// Replaces both sample lists rather than clearing them, zeroes the counters and the label,
		// and cancels any timer that exists.
		listaRRData = new ArrayList<Integer>();
		listahrData = new ArrayList<Integer>();
		segundos=0;
		minutos=0;
		l_time.setText("00:00");
		if (counter10seconds != null){
			counter10seconds.cancel();

		}
		if (counter != null){
			counter.cancel();
		}
		if (counterPausable != null){
			counterPausable.cancel();
		}
	}
	
	
	

	@Override
	public void onDispositivoConectado(String address) {
		// Creates the model and wrapper only when no wrapper exists, closes the helper's dialog
		// and stores the address as the last device. Only classic devices are started here with
		// iniciarConexion; BLE connections start through startConexion in the other connect paths.
		if (mGestorLogica == null){
			mControladorModelo = new ControladorModelo(ctx, "/HR/Data");
			mGestorLogica = new GestionSensorWrapper(ctx,this);
			mGestorLogica.setBluetoothListener(mHelperUIDevice);
		}
		
		if (mHelperUIDevice != null){
			mHelperUIDevice.dismissDialog();
		}
		
		if(address!=null){
			ControladorModelo.actualizarUltimoDispositivoConectado(getApplicationContext(), address);
			if (!mGestorLogica.isBLEDevice(address)){
				mGestorLogica.iniciarConexion(address);
			}
		}
	}

	public void intentarEstablecerConexion(String deviceAddress){
		// For a classic device a successful conectarDispositivo stores the address and hands it to
		// the helper, and a failure starts a new device search; a BLE address goes straight to
		// startConexion.
		if (mGestorLogica == null){
			mControladorModelo = new ControladorModelo(ctx, "/HR/Data");
			mGestorLogica = new GestionSensorWrapper(ctx,this);
			mGestorLogica.setBluetoothListener(mHelperUIDevice);
		}
		
		if (!mGestorLogica.isBLEDevice(deviceAddress)){
			if (mGestorLogica.conectarDispositivo(deviceAddress)){
				ControladorModelo.actualizarUltimoDispositivoConectado(getApplicationContext(), deviceAddress);
				if (!mGestorLogica.isBLEDevice(deviceAddress)){
					mHelperUIDevice.onDispositivoConectable(deviceAddress);
				}
			}
			else{
				mHelperUIDevice.buscarNuevoDispositivo();
			}
		}
		else{
			mGestorLogica.startConexion(deviceAddress);
		}
	}
	
	@Override
	public void onFinDialogPaired(boolean isPaired, String deviceAddress){
		// A failed pairing disconnects; a successful one continues with the connection attempt.
		if (!isPaired){
			desconectarPolar();
		}
		else{
			intentarEstablecerConexion(deviceAddress);
		}
	}

	@Override
	public void actualizarValor(int valor) {
	}
	
	public ScaleAnimation scaleImage(ImageView image,int rpm) {
		// Shrinks the view to nothing and back around its centre at a steady speed. Each half
		// lasts 60000/rpm/2 ms, so a full pulse takes 60000/rpm ms: rpm 12 gives 2500 ms halves
		// and one pulse every 5 s. An rpm of 0 throws an ArithmeticException.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setDuration(60000/rpm/2);
		return anim;
	}

	public ScaleAnimation scaleImage2(ImageView image,int rpm) {		
		// Same timing as scaleImage but only down to half size and speeding up on the way.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setDuration(60000/rpm/2);
		return anim;
	}	

	public void onNuevoHRObtenido(int hr_int, long contTimestamp) {
	}

	@Override
	public void onNuevoRRObtenido(int rr_int, int hr_int, long contTimestamp) {
		// The first callback after each (re)connection posts message 21, arms registrando_valores
		// and clears the zero count.
		if (primerDato){
			primerDato = false;
			Message msg = interfazHandler.obtainMessage(21);
			interfazHandler.sendMessage(msg);
			registrando_valores = true;
			contador_ceros_muestra = 0;
			primerValido = PV_NO_LEIDO;
		}

		if (rr_int != 0){
			if (primerValido == PV_NO_LEIDO){
				primerValido = PV_LEIDO;
			}
				// The bpm is recomputed from the interval, replacing the hr_int passed in. Only
				// rates strictly between 30 and 350 are shown and stored: 800 ms gives 75 and is
				// kept, 2000 ms gives 30 and 171 ms gives 350, both dropped, while 172 ms gives
				// 348 and is kept.
				hr_int = (int) (1000 * 60.0 / ((float) rr_int));
				if (hr_int > 30 && hr_int < 350) {
					String in_HR = Integer.toString(hr_int);
					Message msg = interfazHandler.obtainMessage(22);
					Bundle data = new Bundle();
					data.putInt(KEY_HR, hr_int);
					msg.setData(data);
					interfazHandler.sendMessage(msg);
					if (startTimeSaving) {
						listaRRData.add(rr_int);
						listahrData.add(hr_int);
					}
				}
		}

		// Five consecutive zero intervals are treated as a lost sensor; a non-zero one resets the
		// count.
		if (rr_int == 0) {
			contador_ceros_muestra++;
		}
		else{
			contador_ceros_muestra = 0;
		}

		if (contador_ceros_muestra == 5) {
			mostrarErrorDescon();
			contador_ceros_muestra = 0;
		}
	}
	
	@Override
	public void guardarDatosRaw(byte[] datos, int idx, int len) {
	}

	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds the activity,
	 * so messages are handled on that thread. Message 21 starts the animations, message 22 carries
	 * a bpm under KEY_HR, and the other codes do nothing.
	 */
	private final Handler interfazHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 21:
				loading.setVisibility(View.INVISIBLE);
				findViewById(R.id.i_heart).startAnimation(animHeart);
				if (metronomo){
					findViewById(R.id.i_metronomo).startAnimation(animMetronomo);
				}	
				break;
			case MESSAGE_NEW_DATA_2:
				break;
			case MESSAGE_NEW_DATA_3:
				break;
			case MESSAGE_NEW_DATA_1:
				break;
			case 22:
				if (registrando_valores) {
					int hr_int = b.getInt(KEY_HR);
					l_valor_hR.setText(hr_int + "");
					// The start button is enabled once, on the first displayed value after a
					// connection; moving to PV_LEIDO_FUNCIONANDO stops this from repeating.
					if (primerValido == PV_LEIDO){
						enableBIniciar(true);
						primerValido = PV_LEIDO_FUNCIONANDO;
					}
				} else {
					l_valor_hR.setText("00");
				}
				break;
			}
		};
	};

	/**
	 * Joins the samples as space-separated text and inserts the session row before reading
	 * getLastIdSeguimiento, so the RR/HR row links to that new id. The session name comes from
	 * fechaInicio set in guardarRRInit.
	 */
	void saveEvaluation(ArrayList<Integer> RR, ArrayList<Integer> hR,int tiempo_registro){
		String rr = "";
		String hr = "";
		if (RR != null){
			for (int n : RR) {
				rr += n+" ";
			}
			rr = rr.trim();
			for (int n : hR) {
				hr += n+" ";
			}
			hr = hr.trim();
		}
		db();
		//Insertar el nuevo seguimiento, la variable idSesion y descripcion la dejamos por defecto
		String idSesion="Session "+fechaInicio;
		db.insertSeguimientoCardioCheck(fechaInicio, situacion_ind, tiempo_ind, momento_ind, posicion_ind, feelValue, idSesion,
				getResourceString("lblEditaDescriptionPH", this));
		
		//Id del seguimiento recién insertado
		int idSeguimiento = db.getLastIdSeguimiento();
		
		db.insertHrvrr(idSeguimiento,rr, hr,tiempo_registro,rpm_ind);
		
		//Empezamos la vista de CardioFinalizarActivity
		db.close();
		Intent intent = new Intent(getApplicationContext(), CardioFinalizarActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("idSeguimiento", idSeguimiento);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// After teardown, the view tree is unbound so drawables do not keep references to it, and
		// a collection is then requested.
		super.onDestroy();
		unbindDrawables(findViewById(R.id.mainLayout));
		System.gc();
	}
	
	/**
	 * Clears background callbacks recursively and empties each group. AdapterView is skipped
	 * because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        	view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
        	
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup)view).removeAllViews();
        }
    }
	
	/**
	 * A lookup result of 0 means no string resource has that name, so the name itself is returned:
	 * "continuo" shows the localized text when such a resource exists, and otherwise "continuo" as
	 * is.
	 */
	public static String getResourceString(String name, Context who) {
	    int nameResourceID = who.getResources().getIdentifier(name, "string", who.getApplicationInfo().packageName);
	    if (nameResourceID != 0) {
	        return who.getString(nameResourceID);
	    } else {
	        return name;
	    }    
	}

	
}
