/*
 * Draws the same three-bar chart with history added. Row 0 of the 2D values array is drawn as
 * bars. Each later row becomes a MultiLinia through points over the bar centres, with its own
 * colour and circle drawable taken from the parallel colores and cercles arrays. Each datetime
 * entry becomes a legend item: a square in colores[i] followed by its text. Both inputs go through
 * the inherited reverse before they are stored. Because colores, cercles, xdt and ydt have five
 * entries each, there can be at most five rows and five dates. Layout and the polylines are built
 * once, behind the painted flag.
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

import java.util.ArrayList;

/**
 * The Class EsfuerzoRecuperacionHist.
 */
class EsfuerzoRecuperacionHist extends Grafica {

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
	float values[][];

	/** The colores. */
	String colores[] = new String[] { "#008bbf", "#514987", "#de1e26",
			"#8ac53f", "#f2b127" };
	
	/** The cercles. */
	int cercles[] = new int[] { R.drawable.cercle_blau,
			R.drawable.cercle_lila, R.drawable.cercle_vermell,
			R.drawable.cercle_verd, R.drawable.cercle_groc };
	
	/** The xx. */
	int xx = 100;
	
	/** The xdt. */
	int xdt[] = new int[] { xx - 20, xx + 200, xx + 410, xx - 20, xx + 200 };
	
	/** The ydt. */
	int ydt[] = new int[5];

	/** The m. */
	MultiLinia m[];

	/** The datetime. */
	String datetime[];

	/** The act. */
	Activity2 act;

	/**
	 * Instantiates a new esfuerzo recuperacion hist.
	 *
	 * @param context the context
	 * @param act the act
	 * @param v the v
	 * @param datetime the datetime
	 */
	public EsfuerzoRecuperacionHist(Context context, Activity2 act,
			float v[][], ArrayList<String> datetime) {
		super(context);
		// Row i of values is later paired with colores[i] and cercles[i], and datetime[i] with
		// colores[i], so index 0 shares the bars' colour.
		this.values = reverse(v);
		this.datetime = reverse(datetime);
		this.act = act;

		BitmapFactory.Options options = new BitmapFactory.Options();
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
		height -= act.dp(60);

		if (!painted) {
			MARGINX = 50;
			MARGIN2X = MARGINX + 30;
			MARGINY = 50;
			MARGIN2Y = MARGINY + 30;
			bottom = baseHeight - MARGIN2Y - 50;
			top = MARGIN2Y + 9;

			// The legend takes two rows. The first three entries sit 60 base units below bottom
			// and the last two sit 85 below; xdt gives three columns and then repeats the first
			// two.
			for (int i = 0; i < 3; i++) {
				this.ydt[i] = bottom + 60;
			}

			for (int i = 3; i < 5; i++) {
				this.ydt[i] = bottom + 85;
			}

			// Row 0 is drawn as bars, so there is one line for each remaining row. values needs at
			// least one row; with exactly one row no lines are built.
			this.m = new MultiLinia[this.values.length - 1];

			for (int i = 1; i < this.values.length; i++) {

				int y[] = new int[this.values[i].length];
				int x[] = new int[this.values[i].length];

				for (int j = 0; j < y.length; j++) {
					// This runs before bottom, top, barWidth and this.x are converted below, so
					// the formula works in base units and only its result goes through escalaY.
					// For example, a value of 10 lands at top, 0 lands at bottom, and 5 lands
					// halfway. Each row may have at most three entries, because this.x has three.
					y[j] = (int) escalaY(top + (float) (bottom - top)
							* (maxValue - this.values[i][j]) / maxValue);

					// The local x shadows the field. Each point sits over the centre of its bar:
					// the unscaled left edge plus half the unscaled bar width, then scaled.
					x[j] = this.x[j] + barWidth / 2;
					x[j] = escalaX(x[j]);

				}

				m[i - 1] = new MultiLinia(canvas, x, y, colores[i],
						cercles[i], getResources(), paint, bottom);

			}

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

			for (int i = 0; i < this.xdt.length; i++) {
				this.xdt[i] = escalaX(this.xdt[i]);
				this.ydt[i] = escalaY(this.ydt[i]);
			}

			painted = true;
		}

		

		paint.setColor(Color.WHITE);

		// MARGINY * 1 / 3 is integer division. With MARGINY at 60, the panel ends 20 pixels above
		// height, lower than in the single chart, which leaves room for the legend rows.
		canvas.drawRect(MARGINX, MARGINY, width - MARGINX, height - MARGINY
				* 1 / 3, paint);

		
		canvas.drawBitmap(b, null,
				new Rect(MARGIN2X, MARGIN2Y, width - MARGIN2X, height
						- MARGIN2Y), paint);
		
		paint.setColor(Color.parseColor(colores[0]));

		float yy0 = (float) (bottom - top)
				* (1 - (this.values[0][0] / maxValue));
		canvas.drawRect(x[0], top + yy0, x[0] + barWidth, bottom, paint);

		float yy1 = (float) (bottom - top)
				* (1 - (this.values[0][1] / maxValue));
		canvas.drawRect(x[1], top + yy1, x[1] + barWidth, bottom, paint);

		float yy2 = (float) (bottom - top)
				* (1 - (this.values[0][2] / maxValue));
		canvas.drawRect(x[2], top + yy2, x[2] + barWidth, bottom, paint);

		
		// The lines are painted after the bars, so they appear on top of them.
		for (int i = 0; i < this.m.length; i++) {
			m[i].pinta(canvas);
		}

		// Text
		int fontsize = escalaY(18);
		for (int i = 0; i < datetime.length; i++) {

			// The paint is shared: it is set to the entry's colour for the square, then to black
			// for its text, and the next iteration sets the colour again.
			paint.setColor(Color.parseColor(colores[i]));
			canvas.drawRect(this.xdt[i], this.ydt[i], this.xdt[i]
					+ escalaX(15), this.ydt[i] + fontsize, paint);

			paint.setColor(Color.BLACK);
			paint.setTextSize(fontsize);
			// The text starts 18 scaled units right of the square. Its baseline is at ydt +
			// fontsize, level with the square's lower edge.
			canvas.drawText(datetime[i], this.xdt[i] + escalaX(18),
					this.ydt[i] + fontsize, paint);
		}

		int txt[] = { R.string.grapheffortprofile1,
				R.string.grapheffortprofile2, R.string.grapheffortprofile3 };
		

		drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x,
				barWidth / 2, bottom, true);

	}

}
