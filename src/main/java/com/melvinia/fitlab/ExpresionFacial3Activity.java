/*
 * Shows a photo passed in the launching intent and lets the user keep it or leave without saving.
 * onCreate decodes the "foto" bytes, turns landscape images to portrait for display only, and
 * sizes the image view from the "width" and "height" extras. Both buttons end in retorna, which
 * writes the outcome into the launching intent and finishes. The back button first opens a
 * confirmation dialog, and only its exit button returns. saveFile writes raw bytes to external
 * storage, and onDestroy detaches drawables from the view tree.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExpresionFacial3Activity extends Activity2 {
	Dialog dialog;
	Camera camera;
	byte[] data;
	int cameraId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_expresion_facial3);
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.mnuexpression));
		
		ImageView foto=(ImageView)findViewById(R.id.i_foto);
		getIntent().getStringExtra("filename");
		
		// A missing "width" or "height" extra defaults to 0, which gives the image view a zero
		// size on that side.
		foto.getLayoutParams().width=getIntent().getIntExtra("width", 0);
		foto.getLayoutParams().height=getIntent().getIntExtra("height", 0);
		data=getIntent().getByteArrayExtra("foto");

		// The "foto" extra must be present, because a null array makes data.length throw before
		// the try block. Bytes that do not decode give a null bmp, so copy throws inside the try
		// and the view is left with no image.
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		Bitmap bmp2=null;

		// landscape images are rotated to portrait
	    try{
			// A mutable ARGB_8888 copy is made and the rotation works on it, so the decoded
			// original is never changed.
			bmp2 = bmp.copy(Bitmap.Config.ARGB_8888, true);
			
			int rotar=0;
			// Only images wider than tall are turned, so a 640x480 image becomes 480x640. Square
			// and portrait images keep a rotation of 0 and pass through an identity matrix.
			if(bmp2.getHeight()<bmp2.getWidth()){
				rotar=270;
			}
			
	        Matrix matrix = new Matrix();
	        matrix.postRotate(rotar);
	        // rotating bitmap
				bmp2 = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);									
	    } catch (Exception e) {

		}
		 		
        foto.setImageBitmap(bmp2);
		
		findViewById(R.id.b_guardar).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The original bytes are returned, not the rotated bitmap. The empty filename is
				// non-null, so it overwrites any "filename" extra the caller sent.
				retorna(true, "", data);
			}
		});
		findViewById(R.id.b_atras).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog=new Dialog(findViewById(R.id.MainLinearLayout).getContext());		
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				dialog.setContentView(R.layout.popup_salirsinguardar);
				// Touches outside the dialog do not close it, so its two buttons decide the
				// outcome.
				dialog.setCanceledOnTouchOutside(false);
		        Button b=(Button)dialog.findViewById(R.id.b_volver);
		        b.setTypeface(TYPE_GOTHICB);
		        b=(Button)dialog.findViewById(R.id.b_salir);
		        b.setTypeface(TYPE_GOTHICB);
		        TextView t=(TextView)dialog.findViewById(R.id.t_msg);
		        t.setTypeface(TYPE_GOTHICB);
				dialog.show();
				dialog.findViewById(R.id.b_volver).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.b_salir).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// With a null filename, any "filename" extra the caller sent goes back
						// unchanged, and "bytes" is set to null.
						retorna(false, null, null);
					}
				});
				Window window = dialog.getWindow();
			    WindowManager.LayoutParams wlp = window.getAttributes();

			    // The dialog is pinned to the top of the screen, 100 pixels down, and the window
			    // background is removed so that only the popup layout shows.
			    wlp.gravity = Gravity.TOP;
			    wlp.y=100;
			    window.setBackgroundDrawable(null);
			    window.setAttributes(wlp);		
			}
		});
	}

	int id=0;
	/**
	 * The name joins the retry count and getDateTime with a dash and is returned relative to the
	 * external storage root. Any IOException, including one from close in the finally block, makes
	 * the method return null.
	 */
	String saveFile(byte[] image, int retry) {
		try {
			String filename = retry + "-" + getDateTime() + ".jpg";
			File pictureFile = new File(Environment.getExternalStorageDirectory(), filename);
			FileOutputStream fos = new FileOutputStream(pictureFile.getPath());
			try {
				fos.write(image);
			} finally {
				fos.close();
			}
			return filename;
		} catch (IOException e) {
		}
		return null;
	}
	/**
	 * The launching intent is reused, so its original extras travel back as well. The result code
	 * is always RESULT_OK, and callers must read "ok" to tell a save from a cancel.
	 */
	void retorna(boolean ok, String filename, byte[] data){
		Intent intent=getIntent();
		intent.putExtra("ok", ok);
		intent.putExtra("bytes", data);
		if(filename!=null){
			intent.putExtra("filename", filename);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override 
    protected void onDestroy()
    {
    	super.onDestroy();
    	unbindDrawables(findViewById(R.id.mainLayout));
    	System.gc();
    }
    
    /**
     * Works depth-first, clearing each background's callback and recursing into children before
     * removeAllViews. AdapterView is skipped because it does not support removeAllViews.
     */
    private void unbindDrawables(View view)
    {
    	if (view.getBackground() != null)
    	{
    		view.getBackground().setCallback(null);
    	}

    	if (view instanceof ViewGroup && !(view instanceof AdapterView)) 
    	{
    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
    		{
    			unbindDrawables(((ViewGroup) view).getChildAt(i));
    		}            
    		((ViewGroup) view).removeAllViews();
    	}
    	return;
    }
}
