package com.example.hr_collect_data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hr_collect_data.sensor.GestionSensorWrapper;

import org.achartengine.GraphicalView;

/**
 * Main screen that starts and stops the sensor connection, plots RR values and shows HR. Sensor
 * callbacks reach the UI only through interfazHandler.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, 
							GestionSensorWrapper.IExternSensorData, DeviceBluetoothUIHelper.IDeviceBluetoothUIHelper {

	private static final String TAG_LOG = "MainActivity.java";


	public static final int REQUEST_ENABLE_BT = 2;
	protected final static int MESSAGE_FIN = 1;
	protected final static int MESSAGE_NEW_DATA_1 = 2;
	protected static final String IS_OK_BT_CONNECT = "btconnect";
	private Button btnStart;
	private Button btnStop;
	private TextView txtEstado;
	private Toast mToastUser;


	private Context ctx;
	private ControladorModelo mControladorModelo;
	private GestionSensorWrapper mGestorLogica;
	private static final int MESSAGE_NEW_DATA_3 = 4;
	protected static final String DIRECTORY_DATA_COLLECTED = "/HR/Data";
	
	private GraficaXY_HR mGraficaXY;
	private GraphicalView mGraphicalView;
	private RelativeLayout mLayout;
	private DeviceBluetoothUIHelper mHelperUIDevice;
	private static final int MESSAGE_NEW_DATA_2 = 3;
	protected static final String KEY_HR = "hr";
	private TextView txtHR;
	private static final String KEY_RR = "rr";
	private Chronometer myChronometer;

	
	/**
	 * Callbacks post messages here so that views are changed on the thread that created the
	 * activity.
	 */
	private final Handler interfazHandler = new Handler() {

		// -1 means no value; Bundle lookups default to -1 when a key is absent.
		float rr=-1;
		int hr=-1;
		@Override
		public void handleMessage(Message msg) {


			Bundle b = msg.getData();

			switch (msg.what) {

			case MESSAGE_FIN: {
				
				btnStop.setEnabled(false);
				btnStart.setEnabled(true);
				myChronometer.stop();
				break;
			}
			

			case MESSAGE_NEW_DATA_1: {


				if (b != null) {
					// Keys must be read with the type they were written with: float here, int in
					// MESSAGE_NEW_DATA_2. A mismatched getter returns the -1 default.
					rr=b.getFloat(KEY_RR, -1);
					if(rr!=-1){
						mGraficaXY.actualizarGrafica(rr);
						mGraphicalView.repaint();
					}
				}

				break;
			}
			case MESSAGE_NEW_DATA_2:{
			

				if (b != null) {
					rr=b.getInt(KEY_RR, -1);
					hr=b.getInt(KEY_HR, -1);
					
					if(rr!=-1){
						mGraficaXY.actualizarGrafica(rr);
						mGraphicalView.repaint();
					}
					if(hr!=-1)
						txtHR.setText("HR: " + hr);
					
				}
				
				break;
			}
			case MESSAGE_NEW_DATA_3:{
				
				// No null check is needed because actualizarValor always attaches a Bundle.
				hr=b.getInt(KEY_HR, -1);
				if(hr!=-1)
					txtHR.setText("HR: " + hr);

				
				break;
			}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ctx = getApplicationContext();

		btnStart = (Button) findViewById(R.id.buttonStart);
		btnStart.setOnClickListener(this);
		btnStart.setEnabled(true);
		btnStop = (Button) findViewById(R.id.buttonStop);
		btnStop.setOnClickListener(this);
		btnStop.setEnabled(false);
		txtEstado = (TextView) findViewById(R.id.textViewEstado);
		txtEstado.setVisibility(View.INVISIBLE);
		myChronometer=(Chronometer) findViewById(R.id.chronometer1);
		
		
		mLayout = (RelativeLayout) findViewById(R.id.layoutGraph);
		txtHR = (TextView) findViewById(R.id.textViewHR);
		
		if (mGraficaXY == null) {

			// One series, 60 samples per sweep, Y from 0 to 2000. Only the one-value
			// actualizarGrafica may be used with this chart.
			mGraficaXY = new GraficaXY_HR(ctx, 1, 60, 0, 2000);
			mGraphicalView = mGraficaXY.iniciarGrafica(ctx);

			if (mLayout != null)
				mLayout.addView(mGraphicalView);
		}
		
		mHelperUIDevice = new DeviceBluetoothUIHelper(this,
				mToastUser, this);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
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
	public void onDispositivoConectado(String deviceAddress) {
		
		btnStart.setEnabled(false);

		txtEstado.setText("Conectado");
		txtEstado.setVisibility(View.VISIBLE);
		
		myChronometer.setBase(SystemClock.elapsedRealtime());
		myChronometer.start();
		
		btnStop.setEnabled(true);

		// The sensor wrapper and the data model are created together and reused. The callbacks
		// that write data assume mControladorModelo exists.
		if (mGestorLogica == null) {
			
			mControladorModelo = new ControladorModelo(
					ctx, DIRECTORY_DATA_COLLECTED);
			
			mGestorLogica = new GestionSensorWrapper(ctx, this
					);
			mGestorLogica.setBluetoothListener(mHelperUIDevice);
		}

		// A BLE band's own connect message comes here too: a link already up is not opened again.
		if (!(mGestorLogica.isLastBLE() && mGestorLogica.isConnectedBLE()))
			mGestorLogica.iniciarConexion(deviceAddress);
	}


	private void buscarConexionUltimoDispositivo() {

		String deviceAddress=mHelperUIDevice.buscarUltimoDispositivoConectado(
				ControladorModelo.obtenerUltimoDispostivoConectado(ctx));
		
		if (deviceAddress != null) {

			if (mGestorLogica == null) {
				
				mControladorModelo = new ControladorModelo(ctx, DIRECTORY_DATA_COLLECTED);
				
				mGestorLogica = new GestionSensorWrapper(ctx,
						this);
				mGestorLogica.setBluetoothListener(mHelperUIDevice);
			}

			mHelperUIDevice.intentarConexion(deviceAddress,
					mGestorLogica);
		}

	}

	@Override
	public void onClick(View v) {

		if (v == this.btnStart) {
			
			// Start stays disabled during the connection flow. habilitarBotones or MESSAGE_FIN
			// enable it again.
			btnStart.setEnabled(false);

			// When this returns false, the search runs only from onActivityResult with
			// REQUEST_ENABLE_BT and RESULT_OK.
			if (mHelperUIDevice.encenderBluetooth(mToastUser))
				buscarConexionUltimoDispositivo();
		}

		if (v == this.btnStop) {

			if (mGestorLogica != null)
				mGestorLogica.pararLectura();
			// A BLE link closed by pararLectura reports no end, so Stop ends the reading here.
			avisarFinConexion();
		}
	}

	
	public void habilitarBotones() {
		
		if(btnStart!=null)
			btnStart.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		

		switch (requestCode) {

		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_OK)
				buscarConexionUltimoDispositivo();
			else {
				// Bluetooth was refused: Start is enabled again so the user can retry.
				mToastUser = VistaUtils.mostrarToast(getApplicationContext(),
						mToastUser, getString(R.string.bt_not_enabled_leaving),
						false, true);
				habilitarBotones();
			}

			break;
		}
	}
	




	@Override
	public void avisarFinConexion() {
		// The reading has ended: a value that came in after Stop is not left in an open file.
		if (mControladorModelo != null)
			mControladorModelo.cerrarFichero();

		Message msg = interfazHandler.obtainMessage(MESSAGE_FIN);
		interfazHandler.sendMessage(msg);
	}

	@Override
	public void cerrarApp() {
		// Dropping the wrapper makes the next connection build a new wrapper and model.
		mGestorLogica = null;

		avisarFinConexion();		
	}


	public void actualizarGrafico(float escala) {
		
		Message msg = interfazHandler.obtainMessage(MESSAGE_NEW_DATA_1);
		
		Bundle data=new Bundle();
		data.putFloat(KEY_RR, escala);
		msg.setData(data);
		
		interfazHandler.sendMessage(msg);
	}
	
	private void actualizarGrafico(int rr,int hr) {
		
		Message msg = interfazHandler.obtainMessage(MESSAGE_NEW_DATA_2);
		
		Bundle data=new Bundle();
		data.putInt(KEY_RR, rr);
		data.putInt(KEY_HR, hr);
		
		msg.setData(data);
		
		interfazHandler.sendMessage(msg);
	}

	@Override
	public void actualizarValor(int hr) {
		Message msg = interfazHandler.obtainMessage(MESSAGE_NEW_DATA_3);
		
		Bundle data=new Bundle();
		data.putInt(KEY_HR, hr);
		
		msg.setData(data);
		
		interfazHandler.sendMessage(msg);
	}

	@Override
	public void guardarDatosRaw(byte[] bloqueDatos, int offset,
			int nbytes) {
		
		mControladorModelo.volcarDatosRaw(bloqueDatos, offset, nbytes);

		
		
	}

	@Override
	public void onNuevoRRObtenido(int rr, int hr, long time) {
	
		actualizarGrafico(rr,hr);
		
		mControladorModelo.guardarRRObtenido(rr,time);
		
	}


	public void intentarEstablecerConexion(String deviceAddress) {

		if (mGestorLogica == null) {
			
			mControladorModelo = new ControladorModelo(
					ctx, DIRECTORY_DATA_COLLECTED);
			
			mGestorLogica = new GestionSensorWrapper(ctx, this
					);
			mGestorLogica.setBluetoothListener(mHelperUIDevice);
		}

		// A successful connection is saved as the last device, so the next Start tries it first.
		// On failure, a new device search begins.
		if(mGestorLogica.conectarDispositivo(deviceAddress)){
			
			ControladorModelo.actualizarUltimoDispositivoConectado(
					ctx, deviceAddress);
			
			mHelperUIDevice.onDispositivoConectable(deviceAddress);
		}
		else{
			mHelperUIDevice.buscarNuevoDispositivo();
		}
	}


	@Override
	public void onFinDialogPaired(boolean esRemoteDevice,String deviceAddress) {
		
		// If no remote device was chosen, only Start is re-enabled; otherwise a connection is
		// attempted.
		if(!esRemoteDevice)
			habilitarBotones();
		else{
			
			intentarEstablecerConexion(deviceAddress);
		}
	}
}
