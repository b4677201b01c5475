/*
 * Draws one vertical bar for a stress index on a 0–100 scale over a background image, with axis
 * labels from 0 to 100 in steps of 10. Margins and bar width are set in base units and passed
 * through escalaX/escalaY on the first draw only, guarded by painted. The bar is coloured by
 * thresholds at 60 and 85.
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

class Cardio extends Grafica {
	Paint paint = new Paint();
	Canvas c;
	int x = 0;
	int barWidth = 140;
	float maxValue = 100;
	float indexStress;
	Activity2 act;

	public Cardio(Context context, Activity2 act, float stress) {
		super(context);
		indexStress = stress;
		this.act = act;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		// The bottom 60 dp of the view are left out of the drawing area.
		height -= act.dp(60);
		// This must run only once because each field is overwritten with its scaled value; a
		// second pass would scale it again.
		if (!painted) {
			MARGINX = 50;
			MARGIN2X = MARGINX+80;
			MARGINY = 30;
			MARGIN2Y = MARGINY+10;
			bottom = baseHeight - MARGIN2Y+1;
			top = MARGIN2Y+0;
			
			MARGINX = escalaX(MARGINX);
			MARGIN2X = escalaX(MARGIN2X);
			MARGINY = escalaY(MARGINY);
			MARGIN2Y = escalaY(MARGIN2Y);
			bottom = escalaY(bottom);
			top = escalaY(top);
			barWidth = escalaX(barWidth);
			
			painted = true;
		}
		
		// fondo blanco
		paint.setColor(Color.WHITE);
		canvas.drawRect(MARGINX, MARGINY, width-MARGINX, height-MARGINY, paint);
		
		// imagen hipo-altresa
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half resolution, which reduces memory since the bitmap is decoded again on
		// every draw.
		options.inSampleSize = 2;
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.background_ie2, options);
		canvas.drawBitmap(b, null, new Rect(MARGIN2X, MARGIN2Y, width-MARGINX, height-MARGIN2Y), paint);
		
		// estrés
		if (indexStress < 60) {
            paint.setColor(Color.argb(255, 31, 172, 75));
        } else if (indexStress < 85) {
			paint.setColor(Color.argb(255, 239, 182, 25));
        } else {
			paint.setColor(Color.argb(255, 229, 99, 37));
        }

		x = MARGINX;
		// The bar top is interpolated from bottom toward top: with top 40, bottom 440 and index 75
		// it starts at 40 + 400 × 0.25 = 140.
		canvas.drawRect(MARGIN2X, top + ((bottom - top) * (1 - (indexStress / maxValue))), MARGIN2X + barWidth, bottom, paint);
		
		// escala
		float stepY = (height - escalaY(5)) / 11;
		int stepRange = 10;
		int fontsize = escalaY(18);
		for (int i=0; i<=10; i++) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(fontsize);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("" + i * stepRange, x+escalaX(70), (int) (height - MARGIN2Y - i*stepY + fontsize * 1 / 3), paint);
		}
	}
}
