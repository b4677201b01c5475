package com.melvinia.fitlab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hr_collect_data.ControladorModelo;
import com.example.hr_collect_data.DeviceBluetoothUIHelper;
import com.example.hr_collect_data.sensor.GestionSensorWrapper;
import com.melvinia.fitlabcardiocheck.R;

/**
 * Settings hub. It pairs a Bluetooth heart-rate band and shows its ID. The sensor data callbacks
 * are empty because this screen only registers the device.
 */
public class SettingsMainActivity extends Activity2Fragment implements GestionSensorWrapper.IExternSensorData , DeviceBluetoothUIHelper.IDeviceBluetoothUIHelper {

	// Gestor de la lógica para conectar con un dispositivo Bluetooth
	private GestionSensorWrapper mGestorLogica;
	private Context ctx;
	
	// Gestor de la interfaz de búsqueda y conexión a dispositivos Bluetooth
	private DeviceBluetoothUIHelper mHelperUIDevice;  
	private Toast mToastUser;  

	LinearLayout main;
	TextView valueDeviceID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		maximizeScreen(); // Maximizar la pantalla
		setContentView(R.layout.activity_settings_main); 
		loadFonts();
		
		main = (LinearLayout)findViewById(R.id.MainLinearLayout);
		botonesMenuInferior(AJUSTES);
		title(getResources().getString(R.string.tabsettings));
		findViewById(R.id.t_tobehidden).setVisibility(View.INVISIBLE);
		valueDeviceID = (TextView) findViewById(R.id.valueDeviceID);
		
		RelativeLayout r_userProfile= (RelativeLayout) findViewById(R.id.r_userProfile);
		r_userProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), UserProfile1Activity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout r_sessionSettings= (RelativeLayout) findViewById(R.id.r_sessionSettings);
		r_sessionSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), SettingsSessionActivity.class);
				startActivity(intent);
			}
		});
		
		
		// La applicaciones siempre disponen de "contexto" si bien no siempre es relevante esta obtención
		ctx = getApplicationContext();
		
		// Inicializa el componente de interfaz de usuario que facilitará la búsqueda y conexión de dispositivos Bluetooth.
		mHelperUIDevice = new DeviceBluetoothUIHelper(this, mToastUser, this);
		
		// Inicializa la gestión de sensores mediante el wrapper que facilitará esta tarea
		mGestorLogica = new GestionSensorWrapper(ctx, this);
		// A la lógica, que gestiona y dialoga con el sensor, indicamos el módulo de interfaz de conexión (enlace cruzado).
		// Esto facilitará el proceso de emparejamiento dispositivo-sensor.
		mGestorLogica.setBluetoothListener(mHelperUIDevice);
		
		// mostrarBanda itself leaves the label unchanged when no device is stored.
		if (mHelperUIDevice != null)
		{	// Si hay un sensor registrado, indicarlo
			mostrarBanda();
		}

		RelativeLayout r_btnRegistrar = (RelativeLayout)findViewById(R.id.r_btnRegistrar);
		r_btnRegistrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if (mHelperUIDevice != null)
						mHelperUIDevice.buscarNuevoDispositivo();
				}

		});
		// Both registration areas start the same device search.
		RelativeLayout r_btnRegistrar1 = (RelativeLayout)findViewById(R.id.r_btnRegistrar1);
		r_btnRegistrar1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if (mHelperUIDevice != null)
						mHelperUIDevice.buscarNuevoDispositivo();
				}

		});
			
	
	}
	
	/**
	 * Has the View-click handler signature. It clears the stored device and shows " - " in place
	 * of the ID.
	 */
	public void desvincular(View v){
		ctx = getApplicationContext();
		
		// Borrar el último dispositivo conectado
		ControladorModelo.borrarUltimoDispostivoConectado(ctx);
		valueDeviceID.setText(" - ");
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
	}
	
	/**
	 * Shows only the address groups from the fourth on, joined without separator. For example,
	 * "AA:BB:CC:DD:EE:FF" shows "DDEEFF". With four groups or fewer the label becomes empty.
	 */
	public void mostrarBanda(){
		
		
		String address = ControladorModelo.obtenerUltimoDispostivoConectado(ctx);
		
		if(address!=null){
			String[] alist = address.split(":");
			StringBuilder sb = new StringBuilder();
			for(int i=3;i<alist.length; ++i){
				sb.append(alist[i]);
				if(i!=alist.length-1)
					sb.append("");
			}
			
			String desc = sb.toString();
			valueDeviceID.setText(""+desc);
			
		}
		
	}
	
	
	@Override
	public void onDispositivoConectado(String address) {
		
	}
	@Override
	public void onFinDialogPaired(boolean success, String idDispositivo) {
		if (!success)
			return;
		ControladorModelo.actualizarUltimoDispositivoConectado(getApplicationContext(), idDispositivo);
		mostrarBanda();
		
		// Si el registro se consigue, no es necesario mantener la conexión.
		mGestorLogica.pararLectura();
		
	}
	@Override
	public void avisarFinConexion() {
		
	}

	@Override
	public void cerrarApp() {
		
	} 



	@Override
	public void onNuevoRRObtenido(int RR, int HR, long timestamp) {
		
	}


	@Override
	public void guardarDatosRaw(byte[] buffer, int start, int end) {
		
	}

	public void onNuevoHRObtenido(int HR, long timestamp){
	}
	
	@Override
	public void actualizarValor(int value) {
		
	}
}
