/*
 * Walks from Welcome into InfoActivity and checks every target it opens. Each click helper call
 * returns the intent the click started, which is then either built as the next screen or checked
 * for its data URI. The tutorial screen is paged forward to its end and back one page, with the
 * visibility of the forward and back buttons checked at each end.
 */
package com.melvinia.fitlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Info: InfoActivity opens the about screen, the seven-page tutorial and the links. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	/**
	 * Returns null when the click started nothing.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void infoOpensAboutTutorialAndLinks() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get(); // seeds the database
		Intent toInfo = click(welcome, R.id.b_info);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get();

		Intent toAbout = click(info, R.id.r_acercaFitlab1);
		assertEquals(AcercaDe.class.getName(), toAbout.getComponent().getClassName());
		AcercaDe about = Robolectric.buildActivity(AcercaDe.class, toAbout).setup().get();
		assertEquals("v1.0", text(about, R.id.version));
		// External links carry the raw string resource as their data URI; only the mail link has
		// mailto: put in front of it.
		assertEquals(about.getString(R.string.web), click(about, R.id.r_irAweb).getData().toString());
		assertEquals("mailto:" + about.getString(R.string.email), click(about, R.id.r_irAmail).getData().toString());
		assertEquals(about.getString(R.string.facebook), click(about, R.id.r_irAfacebook).getData().toString());

		assertEquals(info.getString(R.string.urlfitlabpro), click(info, R.id.r_acercaFitlab3).getData().toString());
		assertEquals(info.getString(R.string.urlfitlabpack), click(info, R.id.r_acercaFitlab4).getData().toString());

		Intent toHelp = click(info, R.id.r_acercaFitlab2);
		assertEquals(AyudaActivity.class.getName(), toHelp.getComponent().getClassName());
		AyudaActivity help = Robolectric.buildActivity(AyudaActivity.class, toHelp).setup().get();
		assertEquals(help.getString(R.string.lblHelp1), text(help, R.id.textView1));
		// On the first page the back button is hidden.
		assertEquals(View.INVISIBLE, help.findViewById(R.id.btnMenor).getVisibility());
		// Seven forward clicks from the first page end on lblHelp7 with the forward button hidden;
		// one back click then shows lblHelp6.
		for (int page = 2; page <= 8; page++)
			help.findViewById(R.id.btnMajor).performClick();
		assertEquals(help.getString(R.string.lblHelp7), text(help, R.id.textView1));
		assertEquals(View.INVISIBLE, help.findViewById(R.id.btnMajor).getVisibility());
		assertNotNull(((ImageView) help.findViewById(R.id.imageView1)).getDrawable());
		help.findViewById(R.id.btnMenor).performClick();
		assertEquals(help.getString(R.string.lblHelp6), text(help, R.id.textView1));
		// btnIniciar leaves the tutorial by starting Welcome.
		assertEquals(Welcome.class.getName(), click(help, R.id.btnIniciar).getComponent().getClassName());
	}
}
