/*
 * Decodes a drawable resource once at construction and draws it scaled into a fixed rectangle with
 * the given paint.
 */
package com.melvinia.fitlab;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class Img{
	Canvas canvas;
	int img;	
	int x;
	int y;
	int width;
	int height;
	Paint paint;
	Bitmap  bitmap;
	Img(Canvas canvas, int img, int x, int y, int width, int height, Resources resources, Paint paint){
		this.canvas=canvas;
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.paint=paint;
		
		bitmap=BitmapFactory.decodeResource(resources, img);
	}
	int getX(){
		return x;
	}
	int getY(){
		return y;
	}
	void pinta(Canvas canvas){
		// A null source rect scales the whole bitmap into the destination, so x=10, y=20 and a
		// size of 50x50 give Rect(10,20,60,70).
		canvas.drawBitmap(bitmap, null , new Rect(x,y,x+width,y+height), paint);
	}
}
