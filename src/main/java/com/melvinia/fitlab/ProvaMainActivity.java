/*
 * Activity that only shows the activity_prova_main layout.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.os.Bundle;

import com.melvinia.fitlabcardiocheck.R;

public class ProvaMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prova_main);
	}
}
