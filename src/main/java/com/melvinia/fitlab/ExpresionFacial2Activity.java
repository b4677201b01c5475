/*
 * Runs the camera for this screen. The camera is opened in onResume and released in onPause, and
 * the preview starts when the surface is created. The photo button takes a JPEG and sends its
 * bytes, with the surface's size, to the next screen as request 52. When that screen returns
 * RESULT_OK, its "ok" and "bytes" are copied through retorna into this screen's own starting
 * intent, which becomes this screen's result before it finishes. The back button returns ok false
 * with no bytes.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melvinia.fitlabcardiocheck.R;

import java.io.IOException;

/**
 * Camera screen: shows the preview, takes the photo and hands it to ExpresionFacial3Activity
 * ("foto", "width", "height"). What that screen returns ("ok", "bytes") goes back to the caller.
 */
public class ExpresionFacial2Activity extends Activity2 implements SurfaceHolder.Callback {
	Camera camera;
	SurfaceView surfaceView;
	/**
	 * Camera.open takes the position in the system's camera list, so 0 opens the first camera
	 * listed.
	 */
	int cameraId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_expresion_facial2);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.mnuexpression));

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceView.getHolder().addCallback(this);

		findViewById(R.id.b_camara).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third callback of takePicture is the JPEG one, so data holds encoded JPEG
				// bytes.
				if (camera != null)
					camera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(byte[] data, Camera c) {
							Intent intent = new Intent(ExpresionFacial2Activity.this, ExpresionFacial3Activity.class);
							intent.putExtra("foto", data);
							// The preview surface's size goes with the photo, so the next screen
							// knows the size at which it was framed.
							intent.putExtra("width", surfaceView.getWidth());
							intent.putExtra("height", surfaceView.getHeight());
							// 52 is the request code that onActivityResult checks before
							// forwarding a result.
							startActivityForResult(intent, 52);
						}
					});
			}
		});
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retorna(false, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			// No camera, or another app holds it: the photo button does nothing.
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			// Releasing the camera here lets other apps use it while this screen is paused;
			// onResume opens it again.
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without a camera there is nothing to preview, and the surface stays empty.
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null)
			camera.stopPreview();
	}

	void retorna(boolean ok, byte[] bytes) {
		// The starting intent is reused, so the caller gets its own extras back together with "ok"
		// and "bytes".
		Intent intent = getIntent();
		intent.putExtra("ok", ok);
		intent.putExtra("bytes", bytes);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the preview screen without an answer keeps this screen open for another photo.
		if (resultCode == RESULT_OK && requestCode == 52)
			retorna(data.getBooleanExtra("ok", false), data.getByteArrayExtra("bytes"));
	}
}
