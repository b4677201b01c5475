/*
 * Like Status, but draws several series at once, one line per row of values with its own colour
 * and circle. It also draws a legend pairing a colour swatch with each date-time string. The first
 * draw computes base-unit coordinates for every series and legend slot, then scales margins,
 * limits, columns and legend positions in place, with painted making this happen once. The colour,
 * circle and legend arrays hold five entries, so more than five series or date-times overflow
 * them.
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

class StatusHist extends Grafica {
	 Canvas c;
	 MultiLinia[] m;
     Paint paint = new Paint();
     int[] x = new int[] { 135, 229, 323, 418, 512, 607 };
     int barWidth = 50;
     String[] colores = new String[] {"#008bbf","#514987","#de1e26","#8ac53f","#f2b127"};
     int[] cercles = new int[] {R.drawable.cercle_blau, R.drawable.cercle_lila, R.drawable.cercle_vermell, R.drawable.cercle_verd, R.drawable.cercle_groc};
     int xx = 100;
     /**
      * Legend x positions in base units: 80, 300 and 510 for the first row, then 80 and 300 for
      * the second.
      */
     int[] xdt = new int[] {xx-20, xx+200, xx+410, xx-20, xx+200};
     int[] ydt = new int[5];
     float maxValue = 10;
     float[][] values;
     String[] datetimes;
     
	Activity2 act;
	Bitmap b;
	
	 public StatusHist(Context context, Activity2 act, float[][] v, ArrayList<String> datetimes) {
	        super(context);
	        values = reverse(v);
	        this.datetimes = reverse(datetimes);
	        this.act = act;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize=2;
	        b = BitmapFactory.decodeResource(getResources(), R.drawable.estado_animo, options);
	 }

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
			  bottom = baseHeight - MARGIN2Y - 30;
			  top = MARGIN2Y + 9;
			  
			  // Legend rows: entries 0 to 2 sit 40 units below bottom and entries 3 and 4 sit 65
			  // below. Both are set before bottom is scaled, so they pass through escalaY with the
			  // rest.
			  for (int i=0; i<3; i++)
				  ydt[i] = bottom + 40;
			  
			  for (int i=3; i<5; i++)
				  ydt[i] = bottom + 65;
			  
			    m = new MultiLinia[values.length];
			  for (int i=0; i<values.length; i++) {
				  int[] y2 = new int[values[i].length];
				  int[] x2 = new int[values[i].length];
				  for (int j=0; j<y2.length; j++) {
					  // Same mapping as Status, applied per series: 10 lands on top, 0 on bottom.
					  y2[j] = (int) (escalaY(((bottom - top) * (maxValue - values[i][j])/maxValue + top)));
					  x2[j] = escalaX(x[j] + barWidth / 2);
				  }
				  // Series i takes colour and circle i, matching legend entry i drawn further
				  // down.
				  m[i] = new MultiLinia(canvas, x2, y2, colores[i], cercles[i], getResources(), paint, bottom);
			  }

			  MARGINX = escalaX(MARGINX);
			  MARGIN2X = escalaX(MARGIN2X);
			  MARGINY = escalaY(MARGINY);
			  MARGIN2Y = escalaY(MARGIN2Y);
			  bottom = escalaY(bottom);
			  top = escalaY(top);
			  barWidth = escalaX(barWidth);
			  
			  for (int i=0; i<x.length; i++) {
				  x[i] = escalaX(x[i]);
			  }
			  
			  for (int i=0; i<xdt.length; i++) {
				  xdt[i] = escalaX(xdt[i]);
				  ydt[i] = escalaY(ydt[i]);
			  }
				
			  painted = true;
		  }
		  
		  paint.setColor(Color.WHITE);
		  canvas.drawRect(MARGINX, MARGINY, width-MARGINX, height-(MARGINY*1/3), paint);
		  canvas.drawBitmap(b, null, new Rect(MARGIN2X, MARGIN2Y, width-MARGIN2X, height-MARGIN2Y), paint);

			paint.setColor(Color.parseColor(colores[0]));
			for (int i=0; i<m.length; i++) {
			    m[i].pinta(canvas);
			}
						  
			int fontsize = escalaY(18);
			for (int i=0; i<datetimes.length; i++) {
				paint.setColor(Color.parseColor(colores[i]));
				// Swatch is 15 base units wide and one font size tall. Text starts 18 units to the
				// right, with its baseline on the swatch's bottom edge.
				canvas.drawRect(xdt[i], ydt[i], xdt[i]+escalaX(15), ydt[i]+fontsize, paint);
				paint.setColor(Color.BLACK);
				paint.setTextSize(fontsize);
				canvas.drawText(datetimes[i], xdt[i]+escalaX(18), ydt[i]+fontsize, paint);
			}
			int[] txt = new int[] {R.string.graphstatusactualfactor1, R.string.graphstatusactualfactor2, R.string.graphstatusactualfactor3, R.string.graphstatusactualfactor4, R.string.graphstatusactualfactor5, R.string.graphstatusactualfactor6};
			drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x, barWidth/2, bottom, true);
	 }
	}
