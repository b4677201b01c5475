/*
 * Draws a heart-rate style line chart over a grid. The constructor seeds 24 values, four runs of
 * 60 to 110. The first onDraw zeroes the margins, scales the layout fields to the view size once,
 * and keeps the canvas so that redraw can repaint. Each draw fills the background and lays out 28
 * vertical and 10 horizontal grid lines. It then keeps at most 27 values, dropping the oldest, and
 * draws them as a red polyline.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Vector;

class GraficaHR extends Grafica {
	Canvas canvas;
	MultiLinia multiLinia;
	Paint paint=new Paint();
	/**
	 * These are design-unit positions, scaled in place on the first draw.
	 */
	int x[]={135, 229, 323, 418, 512, 607};

	int left;
	int right;
	String colores[]={"#008bbf","#514987","#de1e26","#8ac53f","#f2b127"};
	Vector<Float> values=new Vector<Float>(0);
	public GraficaHR(Context context) {
		super(context);
		values.addElement((float)60);
		values.addElement((float)70);
		values.addElement((float)80);
		values.addElement((float)90);
		values.addElement((float)100);
		values.addElement((float)110);

		values.addElement((float)60);
		values.addElement((float)70);
		values.addElement((float)80);
		values.addElement((float)90);
		values.addElement((float)100);
		values.addElement((float)110);

		values.addElement((float)60);
		values.addElement((float)70);
		values.addElement((float)80);
		values.addElement((float)90);
		values.addElement((float)100);
		values.addElement((float)110);

		values.addElement((float)60);
		values.addElement((float)70);
		values.addElement((float)80);
		values.addElement((float)90);
		values.addElement((float)100);
		values.addElement((float)110);

	}
	void redraw(){
		// Uses the canvas kept by the first onDraw. Before that, the field is null.
		onDraw(canvas);
	}
	@Override
	public void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		width=getWidth();
		height=getHeight();
		int i;
		// The scaling runs once because x and the margins are overwritten in place, and repeating
		// it would shrink them on every draw. Sizes from the first draw stay fixed even if the
		// view is resized later.
		if(!painted){
			MARGINX=0;
			MARGIN2X=MARGINX+ 0;
			MARGINY=0;
			MARGIN2Y=MARGINY + 0;
			// With zero margins, bottom is 771 design units and top is 0, so after scaling the
			// plot spans the full view height.
			bottom= baseHeight -MARGIN2Y+ 0;
			top=MARGIN2Y;
			// right is already in pixels, so unlike left it is not passed through escalaX.
			right=width;
			left=0;
			this.canvas=canvas;
			MARGINX=escalaX(MARGINX);
			MARGIN2X=escalaX(MARGIN2X);
			MARGINY=escalaY(MARGINY);
			MARGIN2Y=escalaY(MARGIN2Y);			

			bottom=escalaY(bottom);			
			top=escalaY(top);

			left=escalaX(left);
			
			for(i=0;i<x.length;i++){
				x[i]=escalaX(x[i]);
			}
			painted=true;
		}
		paint.setColor(Color.WHITE);
		canvas.drawRect(MARGINX, MARGINY, width-MARGINX, (height-MARGINY*1/3), paint);
		paint.setColor(Color.parseColor("#dddddd"));		
		int numX=27;
		int numY=10;
		// width/numX is integer division done before the conversion to float. For a width of 1000,
		// the step is 37, so the last line lands at 999.
		float stepX=width/numX;
		float stepY=height/numY;
		for(i=0;i<=numX;i++){
			// Columns 0, 3, 8, 16 and 24 are drawn dark, and all others light.
			if(i!=3 && i%8!=0){
				paint.setColor(Color.parseColor("#aaaaaa"));
			}else{
				paint.setColor(Color.parseColor("#555555"));				
			}
			canvas.drawLine(i*stepX+left, top, i*stepX+left, bottom, paint);
		}
		for(i=0;i<numY;i++){
			// Rows 0 and 5 are dark. The loop stops before numY, so no line is drawn at the bottom
			// edge.
			if(i%5==0)paint.setColor(Color.parseColor("#555555"));
			else paint.setColor(Color.parseColor("#aaaaaa"));
			canvas.drawLine(left, i*stepY+top, right, i*stepY+top, paint);
		}
		// Drops the oldest values until at most 27 remain, one per step between the 28 vertical
		// lines.
		while(values.size()>=28){values.removeElementAt(0);}
		paint.setStrokeWidth(3);
		paint.setColor(0xFFFF0000);
		for(i=0;i<values.size()-1;i++){
			// The value 37 maps to bottom and 200 (37+163) maps to top. With bottom 771 and top 0,
			// a value of 110 is drawn at 771-771*73/163 ≈ 425.7.
			canvas.drawLine(i*stepX+left, bottom-(bottom-top)*(values.get(i)-37)/163, (i+1)*stepX+left, bottom-(bottom-top)*(values.get(i+1)-37)/163, paint);
		}
		// The paint is shared with the grid lines, so the stroke width goes back to 1 before the
		// next draw.
		paint.setStrokeWidth(1);

	}
}
