package com.example.hr_collect_data;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers for what the screens show.
 */
public class VistaUtils {

	/**
	 * Shows texto in a toast, long or short, first hiding the previous one when asked; returns
	 * the toast shown, for the next call.
	 */
	public static Toast mostrarToast(Context ctx, Toast anterior, String texto, boolean largo,
			boolean cancelarAnterior) {
		if (cancelarAnterior && anterior != null)
			anterior.cancel();
		Toast toast = Toast.makeText(ctx, texto, largo ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
}
