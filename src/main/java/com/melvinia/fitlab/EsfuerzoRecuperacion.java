/*
 * Draws a three-bar chart over a background image. The constructor keeps the three values and
 * decodes the image once. onDraw works out the layout in base units only on its first call,
 * converts it with escalaX and escalaY, and records this in the inherited painted flag. On every
 * call it then paints a white panel, the stretched image, three bars measured against maxValue,
 * and the labels. values must hold at least three entries, since indices 0 to 2 are read.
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

/**
 * The Class EsfuerzoRecuperacion.
 */
class EsfuerzoRecuperacion extends Grafica {

	
	
	/** The paint. */
	Paint paint = new Paint();
	
	/** The x. */
	int x[] = { 190, 375, 565 };
	
	/** The bar width. */
	int barWidth = 50;
	
	/** The max value. */
	float maxValue = 10;

	/** The c. */
	Canvas c;
	
	/** The background bitmap. */
	Bitmap b;
	
	/** The values. */
	float values[];
	
	/** The act. */
	Activity2 act;

	/**
	 * Instantiates a new esfuerzo recuperacion.
	 *
	 * @param context the context
	 * @param act the act
	 * @param v the v
	 */
	public EsfuerzoRecuperacion(Context context, Activity2 act, float v[]) {
		super(context);
		this.values = v;
		this.act = act;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of 4 decodes the image at a quarter of its width and height, which is
		// one sixteenth of the pixels; it is stretched to its target rectangle later anyway.
		options.inSampleSize = 4;
		b = BitmapFactory.decodeResource(getResources(), R.drawable.esfuerzo,
				options);

	}

	/* (non-Javadoc)
	 * @see com.melvinia.fitlab.Grafica#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		// Everything below is laid out in the height left after subtracting act.dp(60).
		height -= act.dp(60);

		// The x array and the margins are converted in place, so running this block a second time
		// would scale values that are already scaled; painted keeps it to a single run.
		if (!painted) {
			MARGINX = 50;
			MARGIN2X = MARGINX + 30;
			MARGINY = 50;
			MARGIN2Y = MARGINY + 30;
			bottom = baseHeight - MARGIN2Y - 50;
			top = MARGIN2Y + 9;

			MARGINX = escalaX(MARGINX);
			MARGIN2X = escalaX(MARGIN2X);
			MARGINY = escalaY(MARGINY);
			MARGIN2Y = escalaY(MARGIN2Y);
			bottom = escalaY(bottom);
			top = escalaY(top);

			barWidth = escalaX(barWidth);

			for (int i = 0; i < this.x.length; i++) {
				this.x[i] = escalaX(this.x[i]);
			}

			painted = true;
		}

		

		paint.setColor(Color.WHITE);

		canvas.drawRect(MARGINX, MARGINY, width - MARGINX, height - MARGINY,
				paint);

		// A null source rectangle draws the whole bitmap stretched into the inner rectangle, which
		// is inset by MARGIN2X and MARGIN2Y inside the white panel.
		canvas.drawBitmap(b, null,
				new Rect(MARGIN2X, MARGIN2Y, width - MARGIN2X, height
						- MARGIN2Y), paint);

		paint.setColor(Color.parseColor("#008bbf"));

		// A bar's top sits at top + (bottom - top) * (1 - v / maxValue). With maxValue 10, a value
		// of 5 reaches halfway, 10 reaches top, and 0 gives a bar of zero height at bottom.
		float yy0 = (float) (bottom - top)
				* (1 - (this.values[0] / maxValue));
		canvas.drawRect(x[0], top + yy0, x[0] + barWidth, bottom, paint);

		float yy1 = (float) (bottom - top)
				* (1 - (this.values[1] / maxValue));
		canvas.drawRect(x[1], top + yy1, x[1] + barWidth, bottom, paint);

		float yy2 = (float) (bottom - top)
				* (1 - (this.values[2] / maxValue));
		canvas.drawRect(x[2], top + yy2, x[2] + barWidth, bottom, paint);

		// Text
		int fontsize = escalaY(18);
		int txt[] = { R.string.grapheffortprofile1,
				R.string.grapheffortprofile2, R.string.grapheffortprofile3 };
		

		// Each bar's left edge plus half the bar width is passed with the three string resources,
		// in the same order as the bars.
		drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x,
				barWidth / 2, bottom, true);

	}

}
