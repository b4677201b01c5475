/*
 * Draws a connected line through paired x/y points, with an optional image marker at each point.
 * Any segment or marker whose y reaches bottom + 5 or more is skipped.
 */
package com.melvinia.fitlab;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Fields and methods for the multiline function. */
class MultiLinia {
	int[] x;
	int[] y;
	Canvas c;
	Paint p;
	Img[] punts;
	String color;
	int bottom;
	
	
	/**
	 * _x and _y are paired by index. With _image equal to -1 no markers are made. Otherwise each
	 * marker is a 16-pixel square centred on its point, so point (100, 50) gets its top-left
	 * corner at (92, 42).
	 */
	MultiLinia(Canvas _c, int[] _x, int[] _y, String _color, int _image, Resources r, Paint _p, int _bottom) {
		int PIXSIZE = 16;
		c = _c; 
		x = _x;
		y = _y;
		color = _color;
		p = _p;
		if( _image != -1 ) {
			punts = new Img[_x.length];
			for(int i=0; i<_x.length; i++){
				punts[i] = new Img( _c, _image, _x[i]-PIXSIZE/2, _y[i]-PIXSIZE/2, PIXSIZE, PIXSIZE, r, p);
			}
		}
		else{
			punts = new Img[0];
		}
		
		bottom = _bottom;
	}

	void pinta (Canvas c) {
		p.setColor(Color.parseColor(color));
		p.setStrokeWidth(7);
		for(int i=0; i<x.length-1; i++){
			// A segment is drawn only when both of its ends are above the bottom + 5 cutoff.
			if(y[i]<bottom+5 && y[i+1]<bottom+5){
				c.drawLine(x[i],y[i],x[i+1],y[i+1],p);
			}
		}
		
		for(int i=0; i<punts.length; i++){
			if(y[i]<bottom+5){
				punts[i].pinta(c); 
			}
		}
	}
}
