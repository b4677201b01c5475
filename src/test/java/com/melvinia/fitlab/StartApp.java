/*
 * start finds the launcher entry of this package through the package manager and starts that
 * activity with the launcher intent. It lets the main looper run its pending work, then passes the
 * window's root view, and that of a dialog still on screen, to show. show prints through the
 * recursive print and renders the view into a PNG.
 */
package com.melvinia.fitlab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does: resolves the launcher activity from the manifest, starts it,
 * prints the visible texts and buttons of the screen (and of a dialog it shows) and writes
 * target/screen.png (and target/dialog.png). Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; a manifest with no launcher activity would make get(0) throw.
		String name = found.get(0).activityInfo.name;
		System.out.println("Launcher: " + name);
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		// Runs work posted during startup, so dialogs and late views exist before the screen is
		// read.
		ShadowLooper.idleMainLooper();
		show("Screen", activity.getWindow().getDecorView(), "target/screen.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that has already been dismissed is skipped.
		if (dialog != null && dialog.isShowing())
			show("Dialog", dialog.getWindow().getDecorView(), "target/dialog.png");
	}

	private static void show(String what, View root, String png) throws Exception {
		System.out.println(what + ":");
		print(root);
		// Exactly 480 wide, at most 800 high.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		// At least 1, because Bitmap.createBitmap throws on a height of 0.
		int height = Math.max(root.getMeasuredHeight(), 1);
		root.layout(0, 0, 480, height);
		Bitmap bitmap = Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + png);
	}

	private static void print(View view) {
		// A hidden or gone view skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews too, so they print here with a marker; views with empty text are
		// left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println((view instanceof Button ? "  [button] " : "  ") + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
