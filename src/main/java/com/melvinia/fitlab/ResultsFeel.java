/*
 * Shows the mood result of one session. onCreate takes the session id from the intent extra, then
 * reads the mood JSON and the photo from the local database. It shows the decoded photo, a good or
 * bad word from status, and the punctuation score, then closes the database. Back and help buttons
 * are wired. onDestroy walks the layout tree to detach background drawables and remove the child
 * views.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultsFeel extends Activity2 {
	/**
	 * Set from the intent extra on each onCreate, or 0 when the extra is absent. Being static, it
	 * holds the id of the latest screen for all instances.
	 */
	public static int IdSeguimiento = 0;
	Activity2 activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_results_feel);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior();
		title(getResources().getString(R.string.mnufeel));
		IdSeguimiento = getIntent().getIntExtra("IdSeguimiento", 0);
		activity = this;
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
				TextView t_ayuda_superior = (TextView) findViewById(R.id.t_ayuda_superior);
				ItemsAyuda.setHelpText(activity, R.string.helpscreen68, t_ayuda_superior);
			}
		});
		findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.include_popup_help).setVisibility(View.GONE);
			}
		});
		TablasSQLiteHelper db=new TablasSQLiteHelper(getApplicationContext(),
				"DBFitLabCardioCheck", null, 1);

		db.onCreate(db.getWritableDatabase());		JSONObject jsonParam=new JSONObject();
		jsonParam=db.getJSonMood(IdSeguimiento);		String foto = db.getFoto(IdSeguimiento);
		// An empty string means no photo, so the layout's image stays. Otherwise the Base64 bytes
		// become a bitmap and the background turns fully transparent.
		if (!foto.equals("")) {
			ImageView img = (ImageView) findViewById(R.id.imageView1);
			byte[] decodedString = Base64.decode(foto, Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			img.setImageBitmap(decodedByte);
			img.setBackgroundColor(0x00000000);
		}
		
		try {
			// status 0 shows the bad word and any other value shows the good word. A missing key
			// is only printed.
			if (jsonParam.getInt("status")==0)
			((TextView) findViewById(R.id.palabra_escogida)).setText(getResources().getString(R.string.bad));
			else
				((TextView) findViewById(R.id.palabra_escogida)).setText(getResources().getString(R.string.good));
				
				
			
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		try {
			((TextView) findViewById(R.id.puntuacion)).setText(""+jsonParam.getInt("punctuation"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		db.close();
		// PROPAGANDA is set by the post tasks when userLevel is 0, and then the scroll layout gets
		// bottom padding.
		if(PROPAGANDA)
			{LinearLayout linearL = (LinearLayout) findViewById(R.id.linearLayout_scroll);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDA));
			}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.results_feel, menu);
		loadFonts();
		title(getResources().getString(R.string.mnufeel));
		botonesMenuInferior();
		activity = this;
		findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(android.R.id.content).getContext(), EvaluacionesActivity.class);
				startActivity(intent);
			}
		});
		
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.mainLayout));
		System.gc();
	}

	private void unbindDrawables(View view) {
		// Detaches each background drawable from its view. Children are handled before
		// removeAllViews, and AdapterView is skipped because it does not support removeAllViews.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
