/*
 * Custom view that draws a bar chart of stress index values on a 0 to 100 scale. The bars sit over
 * three colored bands split at 60 and 85, with an axis labeled every 10 and a date and a time
 * under each bar. The constructor stores both lists after passing them through reverse_2 and
 * reverse. onDraw scales the layout constants once through escalaX and escalaY, guarded by
 * painted, before drawing.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

class CardioHist extends Grafica{

	Canvas c;
	public CardioHist(Context context, Activity2 act, ArrayList<Float> StressIndex, ArrayList<String> DateTime){
		super(context);
		indexStress = reverse_2(StressIndex);
		dateTime = reverse(DateTime);
		this.act = act;
	}

	Paint paint = new Paint();
	Activity2 act;
	int x_ini = 150;
	int x1 = 120;

	// posicion x de cada barra
	int x[]={x_ini, x_ini+x1, x_ini+(2*x1), x_ini+(3*x1), x_ini+(4*x1)};
	int barWidth=50;
	String dateTime[];
	float indexStress[];
	float maxValue = 100;	// Maximum value up to which graph will be drawn

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		width = getWidth();
		height = getHeight();

		height -= act.dp(60); // se deja espacio para el numero inferior del LV
		int i;

		// initial
		if(!painted) {
			MARGINX = 50;
			MARGIN2X = MARGINX+40;
			MARGINY = 50;
			MARGIN2Y = MARGINY+30;
			bottom = baseHeight-MARGIN2Y-30;
			top = MARGIN2Y+9;	
			
			MARGINX = escalaX(MARGINX);
			MARGIN2X = escalaX(MARGIN2X);
			MARGINY = escalaY(MARGINY);
			MARGIN2Y = escalaY(MARGIN2Y);
			bottom = escalaY(bottom);
			top = escalaY(top);
			barWidth = escalaX(barWidth);
			
			for( i = 0; i<x.length; i++) {
				x[i] = escalaX(x[i]);																		
			}
			
			painted = true;
		}
		
		// rectangulo general
		paint.setColor(Color.WHITE);
		canvas.drawRect(MARGINX, MARGINY, width-MARGINX, height-MARGINY, paint);

		
		// rectangulo por zonas

		paint.setColor(Color.argb(255, 229, 99, 37));
		// A value v maps to top+(bottom-top)*(1-v/maxValue); with top 100 and bottom 500, v=85
		// lands at 160 and v=60 at 260, giving the band edges.
		canvas.drawRect(MARGIN2X, 			top, 																width-MARGIN2X, top+(bottom-top)*(1-(85/maxValue)), 	paint);					
		paint.setColor(Color.argb(255, 239, 182, 25));
		canvas.drawRect(MARGIN2X, 			top+(bottom-top)*(1-(85/maxValue)), 				width-MARGIN2X, top+(bottom-top)*(1-(60/maxValue)), 	paint);		
		paint.setColor(Color.argb(255, 31, 172, 75));
		canvas.drawRect(MARGIN2X, 			top+(bottom-top)*(1-(60/maxValue)), 				width-MARGIN2X, top+(bottom-top)*(1-(0/maxValue)), 		paint);
			
		
		// eje x no se pinta solo pintamos valores texto bajo cada barra
		int x2 = MARGIN2X;							// eje y
				
		float ydelta  = (float) ((bottom-top)/10);
		int valueAux  = 10;
		int fontsize = escalaY(18);
		
		for (int s = 0; s <= 10; s++) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(fontsize);
			paint.setTextAlign(Paint.Align.RIGHT);
			// Labels 0 to 100 climb by ydelta from bottom and are shifted down by a third of the
			// font size so they center on their grid level.
			int z = (int) (bottom - (s*ydelta)+(fontsize*1/3));
			canvas.drawText( ""+(s * valueAux), x2 - escalaX(5), z, paint);
		}	
				
		fontsize = escalaY(18);
		int deltaValue = (width-(MARGIN2X*2))/6;
	
		for(i = 0; i < indexStress.length; i++) {	
			
			// dibujo gráfica
			paint.setColor(Color.parseColor("#008bbf"));
			canvas.drawRect((x[i]-(barWidth/2)), 				(top+((bottom-top)*(1-(indexStress[i]/maxValue)))), 						 	(x[i]+(barWidth/2)), 	bottom, paint);			
			
			// dibujo texto bajo graficas
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			
			// Each entry must hold a date part and a time part separated by a space: the first
			// goes through convertDate on the upper line, and the second is drawn as is below it.
			String[] dt = dateTime[i].split(" ");
			canvas.drawText(convertDate(dt[0]), x[i], bottom+escalaY(20), paint);
			canvas.drawText(dt[1], x[i], bottom+escalaY(40), paint);
		}
	}						

}
