/*
 * Shows a title-less pop-up right from the constructor, with one of two layouts depending on
 * correcto. It uses the context of the activity's mainLayout view. Outside touches do not close
 * it, only b_aceptar.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.melvinia.fitlabcardiocheck.R;

class ShowDialog{

	Dialog dialog;
	
	ShowDialog(Activity2 ac, boolean correcto){

		this.dialog = new Dialog(ac.findViewById(R.id.mainLayout).getContext());
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (correcto)
			this.dialog.setContentView(R.layout.popup_ajustes_usuariocorrecto);
		else
			this.dialog.setContentView(R.layout.popup_ajustes_usuarioincorrecto);

		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.show();

	this.dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dialog.dismiss();

		}
	});
}
}
