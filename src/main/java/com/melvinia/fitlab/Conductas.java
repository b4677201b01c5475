/*
 * Draws a bar chart of four values on a 0 to maxValue (10) scale over a background image, inside a
 * white frame, with a label under each bar. The constructor keeps the values and decodes the
 * image. onDraw sets margins and bar positions in unscaled units, converts them once through
 * escalaX/escalaY behind the painted flag, and then paints the frame, image, bars and titles on
 * every call.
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

class Conductas extends Grafica {
	Canvas canvas;
	Paint paint = new Paint();
	/**
	 * Left edges of the four bars in unscaled units. They are overwritten in place by their scaled
	 * values on the first draw, and values must not have more entries than this array.
	 */
	int[] x = { 165, 305, 440, 585 };
	int barWidth = 50;
	float[] values;
	float maxValue = 10;
	Bitmap b;
	Activity2 act;

	
	public Conductas(Context context, Activity2 act, float[] values) {
		super(context);
		this.values = values;
		this.act = act; // per DP
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 4;
		// An inSampleSize of 4 decodes the image at a quarter of its width and height. drawBitmap
		// stretches it to the target rectangle anyway.
		b = BitmapFactory.decodeResource(getResources(),R.drawable.conductas, opt);
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		height -= act.dp(60); // x la publicidad
	
		int i;
		// x, barWidth and the margins are rescaled in place here, so running this block a second
		// time would scale them twice.
		if (!painted) {
			// INICIALITZA
			MARGINX = 50;
			MARGIN2X = 30 + MARGINX;
			MARGINY = 50;
			MARGIN2Y = 30 + MARGINY;
			bottom = baseHeight - MARGIN2Y - 50;
			top = MARGIN2Y + 9;

			// ESCALA
			MARGINX = escalaX(MARGINX);
			MARGIN2X = escalaX(MARGIN2X);
			MARGINY = escalaY(MARGINY);
			MARGIN2Y = escalaY(MARGIN2Y);
			bottom = escalaY(bottom);
			top = escalaY(top);
			barWidth = escalaX(barWidth);

			for (i = 0; i < x.length; i++) {
				x[i] = escalaX(x[i]);
			}

			painted = true;
		}

		// MARCO BLANCO
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(MARGINX, MARGINY, width - MARGINX, height - MARGINY, paint); 

		// GRAFICA
		canvas.drawBitmap(b, null,new Rect(MARGIN2X, MARGIN2Y, width - MARGIN2X, height - MARGIN2Y), paint);

		// BARRES
		paint.setColor(Color.parseColor("#008bbf")); // blue
		for (i = 0; i < values.length; i++) {
			// A value of 0 puts the bar top at bottom, giving an empty bar, and a value of 10 puts
			// it at top. For example, with top 100, bottom 300 and value 7.5, the top is 100 + 200
			// × 0.25 = 150.
			canvas.drawRect(x[i], top + (bottom - top) * (1 - values[i] / maxValue),x[i] + barWidth, bottom, paint);
		}

		int fontsize = escalaY(18);
		int[] txt = { R.string.grapheffortbehaviour1,R.string.grapheffortbehaviour2, R.string.grapheffortbehaviour3,R.string.grapheffortbehaviour4 };
		drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x, barWidth/2, bottom, true);

	}


}
