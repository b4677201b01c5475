/*
 * Connects to a Bluetooth heart-rate sensor, plots the RR intervals it reports on a chart and
 * shows the latest heart rate. Start turns Bluetooth on, looks up the last stored device and
 * connects through the helper and GestionSensorWrapper. Stop, or the end of the link, posts
 * MESSAGE_FIN. Sensor callbacks never touch views directly: they post Messages that
 * interfazHandler applies on the thread that built the activity. The sensor wrapper and the data
 * model are created together, only while mGestorLogica is null.
 */
package prueba.e.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hr_collect_data.ControladorModelo;
import com.example.hr_collect_data.DeviceBluetoothUIHelper;
import com.example.hr_collect_data.GraficaXY_HR;
import com.example.hr_collect_data.VistaUtils;
import com.example.hr_collect_data.sensor.GestionSensorWrapper;

import org.achartengine.GraphicalView;

/**
 * Clase  de la actividad principal.
 * Muestra en la interfaz los datos recibidos del sensor mediante un Handler.
 * 
 */
public class MainActivity extends FragmentActivity implements
		View.OnClickListener, GestionSensorWrapper.IExternSensorData,
		DeviceBluetoothUIHelper.IDeviceBluetoothUIHelper {

	private static final String TAG_LOG = "MainActivity.java";

	// ******** INTENTs para peticiones activity **********//
	public static final int REQUEST_ENABLE_BT = 2;

	private Button btnStart;
	private Button btnStop;
	private GraficaXY_HR mGraficaXY;
	private GraphicalView mGraphicalView;
	private RelativeLayout mLayout;
	/**
	 * Application context, shared by the chart, the data model and the sensor wrapper.
	 */
	private Context ctx;
	private TextView txtHR;
	private TextView txtEstado;
	private Chronometer myChronometer;
	/**
	 * Null until the first connection attempt; null means no wrapper yet, so the next connection
	 * builds a new wrapper and model.
	 */
	private GestionSensorWrapper mGestorLogica;

	/**
	 * Created only in the same blocks as mGestorLogica; guardarDatosRaw and onNuevoRRObtenido
	 * dereference it, so sensor data must not arrive before those blocks run.
	 */
	private ControladorModelo mControladorModelo;

	private DeviceBluetoothUIHelper mHelperUIDevice;
	/**
	 * Starts null; onActivityResult stores back the toast that VistaUtils.mostrarToast returns.
	 */
	private Toast mToastUser;


	// Datos internos
	protected static final String KEY_HR = "hr";
	/**
	 * Holds a float in MESSAGE_NEW_DATA_1 but an int in MESSAGE_NEW_DATA_2, so each case must read
	 * it with the matching getter.
	 */
	private static final String KEY_RR = "rr";

	// Mensajes desde el hilo Servicio
	// Fin de la actividad del servicio
	protected final static int MESSAGE_FIN = 0x001;
	/**
	 * MESSAGE_NEW_DATA_1 carries a float RR, MESSAGE_NEW_DATA_2 an int RR plus HR, and
	 * MESSAGE_NEW_DATA_3 only HR.
	 */
	protected final static int MESSAGE_NEW_DATA_1 = 0x002;
	// Mensajes del dispositivo
	protected static final String IS_OK_BT_CONNECT = "btconnect";
	// Mensajes para actualizar datos simultáneamente
	private static final int MESSAGE_NEW_DATA_2 = 0x003;
	private static final int MESSAGE_NEW_DATA_3 = 0x004;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ctx = getApplicationContext();

		btnStart = (Button) findViewById(R.id.buttonStart);
		btnStart.setOnClickListener(this);
		btnStop = (Button) findViewById(R.id.buttonStop);
		btnStop.setOnClickListener(this);
		btnStop.setEnabled(false);
		txtEstado = (TextView) findViewById(R.id.textViewEstado);
		txtEstado.setVisibility(TextView.INVISIBLE);
		myChronometer = (Chronometer) findViewById(R.id.chronometer1);
		mLayout = (RelativeLayout) findViewById(R.id.layoutGraph);
		txtHR = (TextView) findViewById(R.id.textViewHR);

		if (mGraficaXY == null) {

			mGraficaXY = new GraficaXY_HR(ctx, 1, 60,0 ,2000);
			mGraphicalView = mGraficaXY.iniciarGrafica(ctx);
			
			// The chart view is attached only when the layout exists.
			if (mLayout != null) {
				mLayout.addView(mGraphicalView);
			}
		}
		// Construimos un helper de dialogs/toasters/activities intents
		// para las conexiones con bluetooth
		mHelperUIDevice = new DeviceBluetoothUIHelper(this,
				mToastUser, this);
		


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The reading and its data file end with the screen.
		if (mGestorLogica != null)
			mGestorLogica.pararLectura();
		if (mControladorModelo != null)
			mControladorModelo.cerrarFichero();
		super.onDestroy();
	}


	@Override
	public void onDispositivoConectado(String device) {
		btnStart.setEnabled(false);
		txtEstado.setText("Conectado");
		txtEstado.setVisibility(TextView.VISIBLE);
		myChronometer.setBase(SystemClock.elapsedRealtime());
		myChronometer.start();
		btnStop.setEnabled(true);
		
		if (mGestorLogica == null) {
			mControladorModelo = new ControladorModelo(ctx,
					"/HR/Data");
			mGestorLogica = new GestionSensorWrapper(ctx,
					this);
			mGestorLogica.setBluetoothListener(mHelperUIDevice);
		}
		// A BLE band's own connect message comes here too: a link already up is not opened again.
		if (!(mGestorLogica.isLastBLE() && mGestorLogica.isConnectedBLE()))
			mGestorLogica.iniciarConexion(device);

		
	}

	/**
	 * When the helper returns no device for the stored address, no connection is attempted.
	 */
	void buscarConexionUltimoDispositivo() {
		
		String device = mHelperUIDevice.buscarUltimoDispositivoConectado
				(ControladorModelo.obtenerUltimoDispostivoConectado(ctx));
		if (device != null) {
			
			if (mGestorLogica == null) {
				mControladorModelo = new ControladorModelo(ctx,
						"/HR/Data");
				mGestorLogica = new GestionSensorWrapper(ctx,
						this);
				mGestorLogica.setBluetoothListener(mHelperUIDevice);
			}
			mHelperUIDevice.intentarConexion(device, mGestorLogica);

		}
	}

	@Override
	// Acción de los botones de inicio y parada de la lectura
	public void onClick(View v) {
		
		// Start is disabled before Bluetooth is checked, so a second tap cannot launch a second
		// search. If encenderBluetooth returns false, the search runs later from onActivityResult
		// on REQUEST_ENABLE_BT with RESULT_OK.
		if (v == btnStart) {
			
			btnStart.setEnabled(false);

			if (mHelperUIDevice.encenderBluetooth(mToastUser)) {
				buscarConexionUltimoDispositivo();
			}
		}
		// MESSAGE_FIN is posted even when no wrapper exists.
		if (v == btnStop) {
			
			if (mGestorLogica != null)
				mGestorLogica.pararLectura();
			// A BLE link closed by pararLectura reports no end, so Stop ends the reading here.
			avisarFinConexion();
		}
	}


	/**
	 * Only Start is enabled here; Stop keeps its state.
	 */
	public void habilitarBotones() {
		if (btnStart != null)
			btnStart.setEnabled(true);

	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes other than REQUEST_ENABLE_BT are ignored.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:

			if (resultCode == RESULT_OK) {
				buscarConexionUltimoDispositivo();
			} else {

				mToastUser = VistaUtils.mostrarToast(
						getApplicationContext(), mToastUser,
						getString(R.string.bt_not_enabled_leaving), false, true);
				// Start is enabled again so the user can retry.
				habilitarBotones();
			}

			break;
		}

	}

	/**
	 * Handler para conectar el hilo UI con el controlador (hilo servicio);
	 * recibe los mensajes que tengan que ver con el hilo UI
	 */
	private final Handler interfazHandler = new Handler() {

		// Last values read from a message; -1 marks a key missing from the bundle.
		float rr = -1f;
		int hr = -1;

		@Override
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();

			switch (msg.what) {
	

			case MESSAGE_FIN:
				btnStop.setEnabled(false);
				btnStart.setEnabled(true);
				myChronometer.stop();

				break;
			
			case MESSAGE_NEW_DATA_1:
				if (b != null) {
					rr = b.getFloat(KEY_RR, -1);
					// A bundle without KEY_RR yields -1, so no point is plotted.
					if (rr != -1f) {
						mGraficaXY.actualizarGrafica(rr);
						mGraphicalView.repaint();
					}

				}
				break;

			// The int RR is widened to float for the chart, so 850 is plotted as 850.0.
			case MESSAGE_NEW_DATA_2:
				if (b != null) {
					// hr is an int, so a heart rate of 72 is shown as "HR: 72".
					rr = b.getInt(KEY_RR, -1);
					hr = b.getInt(KEY_HR, -1);
					if (rr != -1f) {
						mGraficaXY.actualizarGrafica(rr);
						mGraphicalView.repaint();
					}
					if (hr != -1) {
						txtHR.setText("HR: " + hr);
					}

				}
				break;
			// Updates only the heart-rate text, not the chart.
			case MESSAGE_NEW_DATA_3:
				hr = b.getInt(KEY_HR, -1);
				if (hr != -1) {
					txtHR.setText("HR: " + hr);
				}
				break;

			}
		}
	};

	@Override
	public void avisarFinConexion() {
		// Sending queues the message, so the buttons change only when the handler runs, not within
		// this call.
		Message msg = interfazHandler.obtainMessage(MESSAGE_FIN);
		interfazHandler.sendMessage(msg);
	}

	@Override
	public void cerrarApp() {
		this.mGestorLogica = null;

		avisarFinConexion();

	}

	/**
	 * Posts a float RR that only updates the chart.
	 */
	public void actualizarGrafico(float rr) {
		Message msg = interfazHandler.obtainMessage(MESSAGE_NEW_DATA_1);
		Bundle data = new Bundle();
		data.putFloat(KEY_RR, rr);
		msg.setData(data);
		interfazHandler.sendMessage(msg);
	}

	/**
	 * Posts RR and HR in one message so the chart and the text change in the same handler pass.
	 */
	private void actualizarGrafico(int rr, int hr) {
		Message msg = interfazHandler.obtainMessage(MESSAGE_NEW_DATA_2);
		Bundle data = new Bundle();
		data.putInt(KEY_RR, rr);
		data.putInt(KEY_HR, hr);
		msg.setData(data);
		interfazHandler.sendMessage(msg);

	}

	@Override
	public void actualizarValor(int value) {
		Message msg = interfazHandler.obtainMessage(MESSAGE_NEW_DATA_3);
		Bundle data = new Bundle();
		data.putInt(KEY_HR, value);
		msg.setData(data);
		interfazHandler.sendMessage(msg);		
	}

	@Override
	public void guardarDatosRaw(byte[] buffer, int offset, int nbytes) {

		mControladorModelo.volcarDatosRaw(buffer, offset, nbytes);

	}

	@Override
	public void onNuevoRRObtenido(int rr, int hr, long now) {
		actualizarGrafico(rr, hr);
		mControladorModelo.guardarRRObtenido(rr, now);
		
	}
	
	public void intentarEstablecerConexion(String deviceAddress) {
		
		// Conválidamos la dirección del dispositivo
		if (mGestorLogica == null) {
			mControladorModelo = new ControladorModelo(ctx,
					"/HR/Data");
			mGestorLogica = new GestionSensorWrapper(ctx,
					this);
			mGestorLogica.setBluetoothListener(mHelperUIDevice);
		}
		// On success the address is stored as the last device, so the next Start finds it through
		// buscarConexionUltimoDispositivo; on failure the helper looks for a new device.
		boolean isConnected = mGestorLogica.conectarDispositivo(deviceAddress);
		if (isConnected) {
			ControladorModelo.actualizarUltimoDispositivoConectado(ctx,
					deviceAddress);
			mHelperUIDevice.onDispositivoConectable(deviceAddress);

		}
		else {
			
			mHelperUIDevice.buscarNuevoDispositivo();
		}
	}

	@Override
	public void onFinDialogPaired(boolean isPaired, String deviceAddress) {
	
		if (!isPaired) {
			habilitarBotones();
		}
		else {
			intentarEstablecerConexion(deviceAddress);
		}
		
	}
}
