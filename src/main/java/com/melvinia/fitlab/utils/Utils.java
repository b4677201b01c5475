/*
 * Keeps boolean flags in the "CardioCheck" preferences, the same file TesientesActivity writes
 * feelValue to, and spins an image.
 */
package com.melvinia.fitlab.utils;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Stored flags and a spinning image.
 */
public class Utils {

	private static final String PREFS = "CardioCheck";

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * loadBoolVariable sees the value straight away.
	 */
	public static void saveBoolVariable(String name, boolean value, Activity activity) {
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
	}

	public static boolean loadBoolVariable(String name, Activity activity) {
		// Gives false for a name that was never saved.
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(name, false);
	}

	// Turns the image round its centre until its animation is cleared.
	public void rotateImage(ImageView image) {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn per second; the linear interpolator keeps the speed even, so the endless
		// repeats join without slowing.
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		image.startAnimation(rotate);
	}
}
