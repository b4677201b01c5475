/*
 * Draws one series of up to six values on a 0 to 10 scale as a connected line over a background
 * image, with six factor labels under the columns. On the first draw it computes every coordinate
 * in base units, builds the MultiLinia from them, then converts margins, limits, bar width and
 * column positions in place with escalaX and escalaY. The painted flag stops later draws from
 * converting the already scaled values again. Later draws repaint only the white panel, the image,
 * the line and the labels.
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

class Status extends Grafica {
	 Canvas c;
	 MultiLinia m;
     Paint paint = new Paint();
     /**
      * Base-unit column starts; values may have at most six entries, or the first draw indexes
      * past this array.
      */
     int[] x = new int[] { 135, 229, 323, 418, 512, 607 };
     int barWidth = 50;
     String[] colores = new String[] {"#008bbf","#514987","#de1e26","#8ac53f","#f2b127"};
     int[] cercles = new int[] {R.drawable.cercle_blau, R.drawable.cercle_lila, R.drawable.cercle_vermell, R.drawable.cercle_verd, R.drawable.cercle_groc};
     float maxValue = 10;
     float[] values;
     
	Activity2 act;
	Bitmap b;
	
	 public Status(Context context, Activity2 act, float[] v) {
	        super(context);
	        values = v;
	        this.act = act;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes the image at half width and half height, a quarter of the pixels, before it
			// is stretched into the inner rectangle.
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
			  int[] y2 = new int[values.length];
			  int[] x2 = new int[values.length];
			  for (int j=0; j<y2.length; j++) {
				  // Maps a value to a base-unit y: 10 lands on top, 0 on bottom. Example: top is
				  // 80 + 9 = 89, and if bottom were 289, value 5 gives 200 * 5 / 10 + 89 = 189
				  // before escalaY.
				  y2[j] = (int) (escalaY(((bottom - top) * (maxValue - values[j])/maxValue + top)));
				  // Each point sits half a bar right of its column start, e.g. 135 + 25 = 160
				  // before scaling.
				  x2[j] = escalaX(x[j] + barWidth / 2);
			  }
			  m = new MultiLinia(canvas, x2, y2, colores[0], cercles[0], getResources(), paint, bottom);

			  MARGINX = escalaX(MARGINX);
			  MARGIN2X = escalaX(MARGIN2X);
			  MARGINY = escalaY(MARGINY);
			  MARGIN2Y = escalaY(MARGIN2Y);
			  bottom = escalaY(bottom);
			  top = escalaY(top);
			  barWidth = escalaX(barWidth);
			  
			  for (int i=0; i<x.length; i++)
				  x[i] = escalaX(x[i]);
	
			  painted = true;
		  }
		  
		  paint.setColor(Color.WHITE);
		  // The white panel ends a third of the top margin above the reduced height, while the
		  // image keeps the larger inner margin on every side.
		  canvas.drawRect(MARGINX, MARGINY, width-MARGINX, height-(MARGINY*1/3), paint);
		  canvas.drawBitmap(b, null, new Rect(MARGIN2X, MARGIN2Y, width-MARGIN2X, height-MARGIN2Y), paint);

			paint.setColor(Color.parseColor(colores[0]));
			m.pinta(canvas);
		  
			int fontsize = escalaY(18);
			int[] txt = new int[] {R.string.graphstatusactualfactor1, R.string.graphstatusactualfactor2, R.string.graphstatusactualfactor3, R.string.graphstatusactualfactor4, R.string.graphstatusactualfactor5, R.string.graphstatusactualfactor6};
			drawTitles(act, paint, canvas, txt, fontsize, Color.BLACK, x, barWidth/2, bottom, true);
	 }
	}
