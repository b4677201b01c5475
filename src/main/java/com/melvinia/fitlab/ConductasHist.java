/*
 * Draws a history of up to five dated records of the same four values. Record 0 of the stored
 * array is drawn as blue bars, each later record as a coloured polyline with circle markers, and a
 * colour-keyed date legend goes underneath. Both arrays are stored after passing through reverse.
 * The first onDraw builds the MultiLinia objects and legend positions from unscaled coordinates,
 * then scales margins, bars and legend; later calls only repaint. colores, cercles and the legend
 * slots hold five entries each, which caps the number of records.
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

class ConductasHist extends Grafica {
	Canvas c;
	Paint paint = new Paint();
	int[] x = { 165, 305, 440, 585 };
	int barWidth = 50;
	float[][] values;
	MultiLinia[] lines;
	float maxValue = 10;
	String[] colores = { "#008bbf", "#514987", "#de1e26", "#8ac53f", "#f2b127" }; // blue
																				// ,
																				// violet
																				// ,
																				// red
																				// ,
																				// moss
																				// green,
																				// yellow
	int[] cercles = { R.drawable.cercle_blau, R.drawable.cercle_lila,
			R.drawable.cercle_vermell, R.drawable.cercle_verd,
			R.drawable.cercle_groc };
	String[] datetime;
	int xx = 100;
	/**
	 * Legend slots: three on the first row and two on the second, placed under the first two
	 * positions of the first row (80, 300, 510, then 80 and 300).
	 */
	int[] xdt = { xx - 20, xx + 200, xx + 410, xx - 20, xx + 200 };
	int[] ydt = new int[5];

	Bitmap b;
	Activity2 activity;
	Activity2 act;

	public ConductasHist(Context context, Activity2 activity,
			float[][] values, ArrayList<String> datetime) {
		super(context);
		this.values = reverse(values);
		this.datetime = reverse(datetime);
		this.act = activity;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 4;
		b = BitmapFactory.decodeResource(getResources(),
				R.drawable.conductas, opt);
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
			bottom = baseHeight - MARGIN2Y - 50;
			top = MARGIN2Y + 9;

			// POSICIONES
			for (i = 0; i < 3; i++)
				ydt[i] = bottom + 60;
			// Records 3 and 4 go 25 units lower, in the second legend row. These y values are
			// still unscaled and are scaled together with xdt further down.
			for (i = 3; i < 5; i++)
				ydt[i] = bottom + 60 + 25;

			// LINEAS
			int xPoints[], yPoints[];
			// Record 0 is drawn as bars, so only the later records get a line. values must hold at
			// least one record, or this array size would be negative.
			lines = new MultiLinia[values.length - 1];
			for (i = 1; i < values.length; i++) { // de 0 no pinto puesto que es
													// registro
				yPoints = new int[values[i].length];
				xPoints = new int[values[i].length];
				// Point heights use the same mapping as the bars, since (maxValue − v)/maxValue
				// equals 1 − v/maxValue. A point and a bar with the same value therefore meet at
				// the same height.
				for (int j = 0; j < yPoints.length; j++) {
					// rutina para pasar de los valores medidos a los pixels
					yPoints[j] = (int) escalaY(top
							+ (bottom - top) * (maxValue - values[i][j])
							/ maxValue);
					// Each point sits over its bar centre, for example 165 + 50/2 = 190 units for
					// the first. This block runs before ESCALA because it scales the unscaled x
					// and barWidth itself.
					xPoints[j] = escalaX(x[j] + barWidth / 2);
				}
				// The lines are only built once; each draw hands them its own canvas.
				lines[i - 1] = new MultiLinia(canvas, xPoints, yPoints,
						colores[i], cercles[i], getResources(), paint, bottom);
			}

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
			for (i = 0; i < xdt.length; i++) {
				xdt[i] = escalaX(xdt[i]);
				ydt[i] = escalaY(ydt[i]);
			}
			painted = true;
		}

		// FONS BLANC
		paint.setColor(0xFFFFFFFF);
		// The white area reaches down to a third of MARGINY above the drawing height, below the
		// chart image, which leaves room for the date legend.
		canvas.drawRect(MARGINX, MARGINY, width - MARGINX, height - MARGINY
				* 1 / 3, paint); // blanco

		// GRAFICA
		canvas.drawBitmap(b, null,
				new Rect(MARGIN2X, MARGIN2Y, width - MARGIN2X, height
						- MARGIN2Y), paint);

		// BARRES anterior
		paint.setColor(Color.parseColor(colores[0])); // blue
		for (i = 0; i < values[0].length; i++) {
			canvas.drawRect(x[i],
					top + (bottom - top) * (1 - values[0][i] / maxValue),
					x[i] + barWidth, bottom, paint); // left,top,right,bottom
		}

		// LINEES
		for (i = 0; i < lines.length; i++) {
			lines[i].pinta(canvas);
		}

		int fontsize = escalaY(18);
		// Each date gets a small swatch in its record's colour, followed by the text. More than
		// five dates would run past xdt and colores.
		for (i = 0; i < datetime.length; i++) {
			// FONS DATE
			paint.setColor(Color.parseColor(colores[i]));
			canvas.drawRect(xdt[i], ydt[i], xdt[i] + escalaX(15),
					ydt[i] + fontsize, paint);

			// TEXT
			paint.setColor(Color.BLACK);
			paint.setTextSize(fontsize);
			canvas.drawText(datetime[i], xdt[i] + escalaX(18),
					ydt[i] + fontsize, paint);
		}

		int[] txt = { R.string.grapheffortbehaviour1,
				R.string.grapheffortbehaviour2, R.string.grapheffortbehaviour3,
				R.string.grapheffortbehaviour4 };
		drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x, barWidth/2,
				bottom, true);

	}

}
