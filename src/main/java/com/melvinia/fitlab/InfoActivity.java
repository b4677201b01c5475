/*
 * Info tab screen with four tappable rows. The first two open the about screen and the help
 * screen, the help screen with its top bar flag set to "0". The last two open web pages whose
 * addresses come from string resources.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvinia.fitlabcardiocheck.R;

public class InfoActivity extends Activity2 {
	LinearLayout main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_info);
		generarPropaganda();
		loadFonts();
		main=(LinearLayout)findViewById(R.id.MainLinearLayout);		
		botonesMenuInferior(INFO);
		title(getResources().getString(R.string.tabinfo));
		// INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
		findViewById(R.id.t_tobehidden).setVisibility(View.INVISIBLE);
		RelativeLayout r_acercaFitlab1=(RelativeLayout)findViewById(R.id.r_acercaFitlab1);
		r_acercaFitlab1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(findViewById(R.id.mainLayout).getContext(), AcercaDe.class);				
				startActivity(intent);				
			}
		});
		RelativeLayout r_acercaFitlab2=(RelativeLayout)findViewById(R.id.r_acercaFitlab2);
		r_acercaFitlab2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(findViewById(R.id.mainLayout).getContext(), AyudaActivity.class);
				// The flag is passed as the string "0", not as an int.
				intent.putExtra("barraSuperior", "0");
				startActivity(intent);				
			}
		});
		RelativeLayout r_acercaFitlab3=(RelativeLayout)findViewById(R.id.r_acercaFitlab3);
		r_acercaFitlab3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW needs an app that handles the URI. If none is installed,
				// startActivity throws ActivityNotFoundException.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.urlfitlabpro)));
			    startActivity(browserIntent);				
			}
		});
		RelativeLayout r_acercaFitlab4=(RelativeLayout)findViewById(R.id.r_acercaFitlab4);
		r_acercaFitlab4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.urlfitlabpack)));
			    startActivity(browserIntent);				
			}
		});
	}
}
