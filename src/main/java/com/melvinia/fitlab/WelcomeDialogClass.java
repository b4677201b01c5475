/*
 * A dialog with no title bar that shows the welcome_dialog layout and closes itself when its
 * b_aceptar button is pressed.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvinia.fitlabcardiocheck.R;

/**
 * The dialog shown on the first run; its button closes it.
 */
public class WelcomeDialogClass extends Dialog implements View.OnClickListener {

	public WelcomeDialogClass(Activity activity) {
		super(activity);
		// Set in the constructor because a window feature has to be requested before onCreate sets
		// the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_dialog);
		findViewById(R.id.b_aceptar).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
