/*
 * Draws a bar chart of seven values on a 0 to maxValue (10) scale over a background image, inside
 * a white frame, labelling each bar. The constructor keeps the values and decodes the image at
 * half width and height. onDraw sets margins and bar positions in unscaled units, scales them once
 * behind the painted flag, and then paints the frame, image, bars and titles on each call.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melvinia.fitlabcardiocheck.R;

class Emociones extends Grafica {
	Canvas canvas;
	Paint paint = new Paint();
	int x1 = 81;
	/**
	 * Seven left edges 81 units apart, from 135 to 135 + 6 × 81 = 621. values may hold at most
	 * seven entries.
	 */
	int[] x = { 135, x1 + 135, x1 * 2 + 135, x1 * 3 + 135, x1 * 4 + 135, x1 * 5 + 135, x1 * 6 + 135 };
	int barWidth = 40;
	float[] values;
	float maxValue = 10;
	Bitmap b;
	Activity2 act;

	public Emociones(Context context, Activity2 act, float[] values) {
		super(context);
		this.values = values;
		this.act = act; // per DP
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 2;
		b = BitmapFactory.decodeResource(getResources(),R.drawable.emociones, opt);
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		height -= act.dp(60); // x la publicidad
		int i;
		if (!painted) {
			// INICIALITZA
			MARGINX = 50;
			MARGIN2X = 30 + MARGINX;
			MARGINY = 50;
			MARGIN2Y = 30 + MARGINY;
			// The chart floor sits 30 + 23 units above the lower inner margin, leaving the space
			// under the bars for the titles.
			bottom = baseHeight - MARGIN2Y - 30 - 23;
			top = MARGIN2Y + 9;

			// ESCALA
			MARGINX = escalaX(MARGINX);
			MARGIN2X = escalaX(MARGIN2X);
			MARGINY = escalaY(MARGINY);
			MARGIN2Y = escalaY(MARGIN2Y);
			bottom = escalaY(bottom);
			top = escalaY(top);
			barWidth = escalaX(barWidth);

			for (i = 0; i < x.length; i++)
				x[i] = escalaX(x[i]);

			painted = true;
		}

		// MARCO BLANCO
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(MARGINX, MARGINY, width - MARGINX, height - MARGINY, paint); // blanco

		// GRAFICA
		canvas.drawBitmap(b, null,new Rect(MARGIN2X, MARGIN2Y, width - MARGIN2X, height - MARGIN2Y), paint);

		// BARRES
		paint.setColor(Color.parseColor("#008bbf")); // blue
		for (i = 0; i < values.length; i++) {
			// A value v rises (bottom − top) × v/10 above bottom. The 40-unit bar width keeps bars
			// spaced 81 units apart clear of each other.
			canvas.drawRect(x[i], top + (bottom - top) * (1 - values[i] / maxValue),x[i] + barWidth, bottom, paint);
		}

		int fontsize = escalaY(18);
		int[] txt = { R.string.graphstatusbasicfactor1, R.string.graphstatusbasicfactor2, R.string.graphstatusbasicfactor3, R.string.graphstatusbasicfactor4,R.string.graphstatusbasicfactor5, R.string.graphstatusbasicfactor6, R.string.graphstatusbasicfactor7 };
		drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x,barWidth / 2, bottom, true);

	}

}
