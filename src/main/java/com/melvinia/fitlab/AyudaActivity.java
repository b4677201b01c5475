/*
 * Help screen that pages through seven help pages, each pairing the string resource lblHelpN with
 * the drawable help0N. The previous and next buttons keep page within 1 to 7 and call loadHelp,
 * which hides whichever button would leave that range. The start button returns to Welcome. The
 * barraSuperior extra decides whether the Back key is honoured.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

public class AyudaActivity extends Activity2 {
	
	LinearLayout main;
	ImageView imageView1;
	TextView textView1;
	TextView btnIniciar;
	TextView btnMajor;
	TextView btnMenor;
	int page;
	int barraSuperiorValue = 0;


	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_ayuda);
		
		Intent intent = this.getIntent();
		String barraSuperior = intent.getStringExtra("barraSuperior");
		// The extra must be present and numeric; a missing or non-numeric value makes parseInt
		// throw, so the screen fails to start.
		barraSuperiorValue = Integer.parseInt(barraSuperior);

		generarPropaganda();
		
		page = 1;
		
		if (PROPAGANDA) {
			LinearLayout linearL = (LinearLayout)findViewById(R.id.MainLinearLayout);
			linearL.setPadding(0, 0, 0, dp(MARGINPROPAGANDAPETIT));
		}
		
        loadFonts();
        
        main = (LinearLayout)findViewById(R.id.MainLinearLayout);
        imageView1 = (ImageView)findViewById(R.id.imageView1);
        textView1 = (TextView)findViewById(R.id.textView1);
        btnIniciar = (TextView)findViewById(R.id.btnIniciar);
        btnMajor = (TextView)findViewById(R.id.btnMajor);
        btnMenor = (TextView)findViewById(R.id.btnMenor);
        botonesMenuInferior(INFO);
        title(getResources().getString(R.string.tabinfo));
		        
        loadHelp(page);
        
        btnMenor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page > 1) {
					page--;
					loadHelp(page);					
				}

			}
		});
        
		btnIniciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Welcome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
        
        
        btnMajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page < 7) {
					page++;
					loadHelp(page);					
				}

			}
		});

		
	}
	
	/**
	 * For page 7 it hides the next button and loads lblHelp7 and help07. The fixed 0 in the
	 * drawable name fits only one-digit page numbers.
	 */
	public void loadHelp(int pageNumber){
		
		btnMenor.setVisibility(View.VISIBLE);
		btnMajor.setVisibility(View.VISIBLE);
		
		if (pageNumber == 1) {
			btnMenor.setVisibility(View.INVISIBLE);
		}
		
		if (pageNumber == 7) {
			btnMajor.setVisibility(View.INVISIBLE);
		}
		
		String textoACargar = "lblHelp"+pageNumber;
		textoACargar = getResourceString(textoACargar, this);
		textView1.setText(textoACargar);
		
		String uri = "drawable/help0"+pageNumber; // "type/name": the host resolves no leading "@"
		int imageResource = getResources().getIdentifier(uri, null, getPackageName());
		Drawable res = getResources().getDrawable(imageResource);
		imageView1.setImageDrawable(res);
		
		
	}
	
	@Override
	public void onBackPressed() {
		// When barraSuperior equals 1, the Back key is ignored and the user must leave through the
		// buttons.
		if (barraSuperiorValue != 1) super.onBackPressed();

	}
	
	 /**
	  * Resolves a string resource by name in the app's package and returns the name itself when no
	  * such resource exists. For example, an unknown lblHelp9 comes back as lblHelp9.
	  */
	 public static String getResourceString(String name, Context context)
	{
	    int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
	    if (nameResourceID == 0)
	    {
	        return name;
	    }
	    else
	    {
	        return context.getString(nameResourceID);
	    }
	}

}
