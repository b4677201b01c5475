/*
 * Fills the about screen from the package's version name and binds three rows to intents built
 * from string resources. The web and Facebook rows open a link with a view intent, and the mail
 * row opens a mailto address.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

/**
 * About screen, opened from InfoActivity: the app's version and its web, mail and Facebook links.
 */
public class AcercaDe extends Activity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_acerca_de);
		generarPropaganda();
		loadFonts();
		botonesMenuInferior(INFO);
		title(getResources().getString(R.string.about));
		try {
			// If the lookup fails, the version label keeps the text from the layout.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version)).setText("v" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		abre(R.id.r_irAweb, new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web))));
		// ACTION_SENDTO with a mailto URI is offered only to apps that send mail.
		abre(R.id.r_irAmail, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email))));
		abre(R.id.r_irAfacebook, new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook))));
	}

	/**
	 * Each intent is built once in onCreate and is started again on every tap.
	 */
	void abre(int id, final Intent intent) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}
}
