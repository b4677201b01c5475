/*
 * Draws a history of up to five dated records of seven values. Record 0, as stored after reverse,
 * is drawn as bars, later records as coloured polylines with circle markers, and a colour-keyed
 * date legend goes underneath. The first onDraw builds the MultiLinia objects and legend positions
 * from unscaled coordinates, then scales margins, bar positions and legend in place. Later calls
 * only repaint with the stored objects.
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

class EmocionesHist extends Grafica {
	Canvas canvas;
	Paint paint = new Paint();
	int x1 = 81;
	int[] x = { 135, x1 + 135, x1 * 2 + 135, x1 * 3 + 135, x1 * 4 + 135, x1 * 5 + 135, x1 * 6 + 135 };
	int barWidth = 40;
	float[][] values;
	MultiLinia[] m;
	float maxValue = 10;
	String[] colores = { "#008bbf", "#514987", "#de1e26", "#8ac53f", "#f2b127" }; // blue
	int[] cercles = { R.drawable.cercle_blau, R.drawable.cercle_lila,
			R.drawable.cercle_vermell, R.drawable.cercle_verd,
			R.drawable.cercle_groc };
	String[] datetimes;
	int xx = 100;
	/**
	 * Five legend slots: three on the first row and two below at the first two x positions.
	 * datetimes may hold at most five entries.
	 */
	int[] xdt = { xx - 20, xx + 200, xx + 410, xx - 20, xx + 200 };
	int[] ydt = new int[5];
	Bitmap b;
	Activity2 act;

	public EmocionesHist(Context context, Activity2 act, float[][] values,ArrayList<String> datetimes) {
		super(context);
		this.values = reverse(values);
		this.datetimes = reverse(datetimes);
		this.act = act;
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
			bottom = baseHeight - MARGIN2Y - 30 - 23;
			top = MARGIN2Y + 9;

			// POSICIONES
			for (i = 0; i < 3; i++)
				ydt[i] = bottom + 40 + 10;
			// The legend rows sit 50 and 75 unscaled units below the chart floor. They are set
			// before bottom is scaled, and are then scaled along with xdt.
			for (i = 3; i < 5; i++)
				ydt[i] = bottom + 65 + 10;

			// LINEAS
			int xPoints[], yPoints[];
			// Only the records after record 0 get lines. With no records at all, this size would
			// be negative.
			m = new MultiLinia[values.length - 1];
			for (i = 1; i < values.length; i++) {
				yPoints = new int[values[i].length];
				xPoints = new int[values[i].length];
				for (int j = 0; j < yPoints.length; j++) {
					// rutina para pasar de los valores medidos a los pixels
					yPoints[j] = (int) escalaY(top + (bottom - top)* (maxValue - values[i][j]) / maxValue);
					// x[j] is still unscaled here, so the point lands at the bar centre, for
					// example 135 + 40/2 = 155 for the first. Moving this block after ESCALA would
					// scale it twice.
					xPoints[j] = escalaX(x[j] + barWidth / 2);
				}
				// The lines are only built once; each draw hands them its own canvas.
				m[i - 1] = new MultiLinia(canvas, xPoints, yPoints,colores[i], cercles[i], getResources(), paint, bottom);
			}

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

			for (i = 0; i < xdt.length; i++) {
				xdt[i] = escalaX(xdt[i]);
				ydt[i] = escalaY(ydt[i]);
			}

			painted = true;
		}

		// FONS BLANC
		paint.setColor(0xFFFFFFFF);
		// The white area extends to a third of MARGINY above the drawing height, below the chart
		// image, so the legend rows sit on white.
		canvas.drawRect(MARGINX, MARGINY, width - MARGINX, height - MARGINY * 1 / 3, paint); // blanco

		// GRAFICA
		canvas.drawBitmap(b, null,new Rect(MARGIN2X, MARGIN2Y, width - MARGIN2X, height - MARGIN2Y), paint);

		// BARRES anterior
		paint.setColor(Color.parseColor(colores[0])); // blue
		for (i = 0; i < values[0].length; i++) {
			canvas.drawRect(x[i], top + (bottom - top) * (1 - values[0][i]/ maxValue), x[i] + barWidth, bottom, paint); // left,top,right,bottom
		}

		// LINEES
		for (i = 0; i < m.length; i++)
			m[i].pinta(canvas);

		int fontsize = escalaY(18);
		for (i = 0; i < datetimes.length; i++) {
			// FONS DATE
			paint.setColor(Color.parseColor(colores[i]));
			canvas.drawRect(xdt[i], ydt[i], xdt[i] + escalaX(15),ydt[i] + fontsize, paint);
			// TEXT
			paint.setColor(Color.BLACK);
			paint.setTextSize(fontsize);
			canvas.drawText(datetimes[i], xdt[i] + escalaX(18), ydt[i] + fontsize, paint);
		}

		int[] txt = { R.string.graphstatusbasicfactor1, R.string.graphstatusbasicfactor2, R.string.graphstatusbasicfactor3, R.string.graphstatusbasicfactor4,R.string.graphstatusbasicfactor5, R.string.graphstatusbasicfactor6, R.string.graphstatusbasicfactor7 };
		drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x, barWidth / 2, bottom, true);

	}

}
