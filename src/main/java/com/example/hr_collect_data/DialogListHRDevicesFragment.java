package com.example.hr_collect_data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hr_collect_data.sensor.BluetoothController;

/**
 * Dialog listing paired and newly discovered Bluetooth devices. A listener must be set with
 * setOnDiagListener before the view is created. Each row reads name + "\n" + address, and the
 * click handlers take the address from the row's end.
 */
public class DialogListHRDevicesFragment extends DialogFragment implements View.OnClickListener {
	
    private String TAG=this.getClass().getName()+".java";
	
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

    public interface DevDialogListener{
    	public boolean esDispositivoRemoto(String deviceAddress);
    	public void iniciarDescubrimiento();
    	public void pararDescubrimiento();
    	public void iniciarEmparejarDispositivo(String deviceAddress);
    	public void onFinishDevDialog(String deviceAddress, boolean emparejado);
    }
	
	private Button btnScan;
	private Button btnCancel;
	private TextView titleTextView;
	private ImageView titleImageView;
	private ListView pairedListView;
	private ListView newDevicesListView;
	
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    
    private DevDialogListener mDiagListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies its own title views (title_diag, blue_icon), so the window title is
        // hidden.
        setStyle(STYLE_NO_TITLE, getTheme());
    }
    
    public void setOnDiagListener(DevDialogListener listener){
    	mDiagListener=listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	final Context ctx=getActivity().getApplicationContext();
    	// Without a listener, discovery and selection could not be reported, so view creation
    	// fails at once.
    	if(mDiagListener==null)
    		throw new NullPointerException();

        View view = inflater.inflate(R.layout.diag_device_list, container, false);

        btnScan     = (Button) view.findViewById(R.id.button_scan);
        btnCancel   = (Button) view.findViewById(R.id.button_cancel);
        titleTextView = (TextView) view.findViewById(R.id.title_diag);
        titleImageView = (ImageView) view.findViewById(R.id.blue_icon);
        
        titleTextView.setText( getString(R.string.scanning));
        titleImageView.setImageResource(R.drawable.device_access_bluetooth_searching);
        
        btnScan.setText(getResources().getString(R.string.btn_scan));
        btnScan.setOnClickListener(this);

        btnCancel.setText(android.R.string.cancel);
        btnCancel.setOnClickListener(this);

		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.device_name);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.device_name);

        pairedListView = (ListView) view.findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mPairedDeviceClickListener);
        
        // This placeholder row stays until addPairedDevice removes it. Click handlers compare the
        // row text against the same string to ignore it.
        mPairedDevicesArrayAdapter.add(getResources().getString(R.string.none_paired));
        pairedListView.setClickable(false);

        newDevicesListView = (ListView) view.findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mNewDeviceClickListener);
        
        mNewDevicesArrayAdapter.add(getResources().getString(R.string.none_found));
                
        
        // Discovery starts as soon as the view exists, with the scan button hidden until
        // actualizarFinDiscover shows it.
        doDiscovery();
                
		return view;
    }

	private void doDiscovery() {
		titleTextView.setText(getString(R.string.scanning) );
		titleImageView.setImageResource(R.drawable.device_access_bluetooth_searching);
		btnScan.setVisibility(View.GONE);
        
        mDiagListener.iniciarDescubrimiento();
	}
	
	
	
	

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d(TAG, "onDismiss");
		
		super.onDismiss(dialog);
		
	}



	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "onCancel");

        // Cancelling stops discovery and re-arms the scan button. It then reports "no device, not
        // paired" with onFinishDevDialog(null, false).
        if (mDiagListener!=null){
            mDiagListener.pararDescubrimiento();
        }

        if (btnScan!=null){
            btnScan.setEnabled(true);
            btnScan.setVisibility(View.VISIBLE);
        }
		
		if(mDiagListener!=null)
			mDiagListener.onFinishDevDialog( null , false);
		
		super.onCancel(dialog);
	}



	@Override
	public void onClick(View v) {
		
        
        if (v == btnScan){
            btnScan.setEnabled(false);
            btnScan.setVisibility(View.GONE);
            
            titleTextView.setText(getString(R.string.scanning) );
            titleImageView.setImageResource(R.drawable.device_access_bluetooth_searching);
            
        	mDiagListener.iniciarDescubrimiento();
        }
        else if (v == btnCancel) {
        	// cancel() goes through onCancel, so a user cancel is reported to the listener like
        	// any other cancel.
        	getDialog().cancel();
        }
		
	}



	private AdapterView.OnItemClickListener mPairedDeviceClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
        	Context ctx=getActivity().getApplicationContext();
        	
        	String lastConf=((TextView)v).getText().toString();
        	
        	if(lastConf.equals(ctx.getResources().getText(R.string.none_paired))){
        		
        		// The scan button is visible only after discovery has ended, so the message
        		// depends on whether a scan is still running.
        		if(btnScan.getVisibility()==View.VISIBLE)
            		Toast.makeText(ctx, 
            				getResources().getText(R.string.vListaDispDevNoFound), Toast.LENGTH_SHORT).show();
            	else
            		Toast.makeText(ctx, 
            			getResources().getText(R.string.vListaDispClickBefore),Toast.LENGTH_SHORT ).show();
        	}
        	else{
	        	// Discovery is stopped before any selection is handled, and the UI switches to the
	        	// idle state.
	        	mDiagListener.pararDescubrimiento();
	        	actualizarFinDiscover();
	        	
	            String rawAdd= lastConf;
	            // The MAC address is the last 17 characters of the list entry
	            String deviceAddress =rawAdd.substring(rawAdd.length() - 17);
	            
	            // A row shorter than 17 characters would throw in the substring above. Rows built
	            // by addPairedDevice always end with the address.
	            if(!mDiagListener.esDispositivoRemoto(deviceAddress)){
	            	Toast.makeText(ctx, 
	        				R.string.vListaDispNullSelect, Toast.LENGTH_SHORT).show();
	            }
	            else{
	            	
	            	// The address must be checked for bonding before reporting. A row can be
	            	// listed as paired while the device is no longer bonded.
	            	if(BluetoothController.estaEmparejado(deviceAddress)){
	
	            		Dialog d=getDialog();
	            		
	            		Log.e(TAG,"mPairedDeviceClickListener cancel()");
	            		mDiagListener.onFinishDevDialog(deviceAddress, true);
	            		// Clearing the listener before d.cancel() keeps onCancel from also sending
	            		// onFinishDevDialog(null, false) after this successful choice.
	            		mDiagListener=null;
	            		if(d!=null)
	            			d.cancel();
	            	}
	            	else{
	            		String name = BluetoothController.obtenerName(deviceAddress);
	            		
	            		// A device that is no longer bonded moves from the paired list to the
	            		// new-devices list. Nothing changes when its name is null.
	            		removePairedDevice( name,deviceAddress);
	            		
	
	            	}
	            }
        	}
        }


	};
	
	private AdapterView.OnItemClickListener mNewDeviceClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
        	Context ctx=getActivity().getApplicationContext();

            String info = ((TextView) v).getText().toString();
            
            if(info.equals(getResources().getText(R.string.none_found))){

        		if(btnScan.getVisibility()==View.VISIBLE)
            		Toast.makeText(ctx, 
            		getResources().getText(R.string.vListaDispDevNoFound), Toast.LENGTH_SHORT).show();
            	else
            		Toast.makeText(ctx, 
            			getResources().getText(R.string.vListaDispClickBefore),Toast.LENGTH_SHORT ).show();
        	}
            else{
	        	mDiagListener.pararDescubrimiento();
	        	actualizarFinDiscover();
	        	
	        	// The address is taken from the last 17 characters, matching the row format built
	        	// in addNewDevice.
	        	String deviceAddress = info.substring(info.length() - 17);
	            
	            if(!mDiagListener.esDispositivoRemoto(deviceAddress)){
	            	Toast.makeText(ctx, 
	        				R.string.vListaDispNullSelect, Toast.LENGTH_SHORT).show();
	            }
	            else{
	            	// Pairing is only requested here; the result reaches the dialog through the
	            	// listener's own calls.
	            	mDiagListener.iniciarEmparejarDispositivo(deviceAddress);
	            }
            }
        }
    };
    
    
    
    
    
	/**
	 * Removing the placeholder is a no-op once it is gone, so every call may try it.
	 */
	public void addNewDevice(String deviceName, String deviceAddress){
		mNewDevicesArrayAdapter.remove(getResources().getString(R.string.none_found));
        mNewDevicesArrayAdapter.add(deviceName + "\n" + deviceAddress);
		
		if(!newDevicesListView.isClickable())
			newDevicesListView.setClickable(true);
	}
	
	public void addPairedDevice(String deviceName, String deviceAddress){
		mPairedDevicesArrayAdapter.remove(getResources().getString(R.string.none_paired));
		String candidateNew=deviceName + "\n" + deviceAddress;
		boolean repeat=false;
		// Duplicates are matched ignoring case. An entry that differs only in letter case is
		// therefore not added twice.
		for(int i=0; i<mPairedDevicesArrayAdapter.getCount();i++){
			
			if(mPairedDevicesArrayAdapter.getItem(i).equalsIgnoreCase(candidateNew)){
				repeat=true;
				break;
			}
		}
		
		if(!repeat)
			mPairedDevicesArrayAdapter.add(deviceName + "\n" + deviceAddress);
		
		if(!pairedListView.isClickable())
			pairedListView.setClickable(true);
	}
 
	/**
	 * Only an exact "name\naddress" match is removed from the paired list. The device is then
	 * always re-added as a new device.
	 */
	public void removePairedDevice(String deviceName, String deviceAddress){
		
		if(deviceName!=null){
			mPairedDevicesArrayAdapter.remove(deviceName + "\n" + deviceAddress);
			
			if(!pairedListView.isClickable())
				pairedListView.setClickable(true);
			
			addNewDevice(deviceName, deviceAddress);
		}
	}
	
	/**
	 * Called when discovery ends or a selection is made. It shows the scan button again and
	 * switches the title to the select state.
	 */
	public void actualizarFinDiscover(){
		btnScan.setEnabled(true);
		btnScan.setVisibility(View.VISIBLE);
		
		titleTextView.setText(getString(R.string.select_device) );
		titleImageView.setImageResource(R.drawable.device_access_bluetooth);
	}
    



}
