/*
 * Base view for charts laid out on a 768x771 design grid. Subclasses set width and height to the
 * real view size, then escalaX and escalaY map design units to pixels. Until then both are 0 and
 * every scaled value is 0. Static helpers reverse arrays and lists, reorder slash-separated dates
 * for Spanish and Catalan, and sum doubles. drawTitles draws centred, possibly multi-line labels.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

class Grafica extends View {
	int width;
	int height;
	int baseWidth=768;
	int baseHeight=771;
	boolean painted=false;
	int MARGINX=50;
	int MARGIN2X=MARGINX+30;
	int MARGINY=50;
	int MARGIN2Y=MARGINY+30;
	/**
	 * With the default margins, bottom = 771-80-50 = 641 and top = 80+9 = 89 in design units.
	 */
	int bottom=baseHeight-MARGIN2Y-50;
	int top=MARGIN2Y+9;
	Grafica(Context context) {
		super(context);
	}
	/**
	 * Multiplies before dividing in integer math, so a width of 1080 maps x=135 to 145800/768 =
	 * 189 (the fraction is dropped).
	 */
	int escalaX(int x){
		return width*x/baseWidth;
	}
	int escalaY(int y){
		return height*y/baseHeight;
	}
	float escalaY(float y){
		return height*y/baseHeight;
	}
	/**
	 * The outer order is reversed and each row is copied into a new array, so the result shares no
	 * row with the input.
	 */
	static float[][] reverse(float[][] v){
		float[][] v2=new float[v.length][];
		for(int i=0;i<v.length;i++){
			v2[i]=new float[v[v.length-i-1].length];
			for(int j=0;j<v[v.length-i-1].length;j++){
				v2[i][j]=v[v.length-i-1][j];
			}
		}
		return v2;
	}
	static String[] reverse(ArrayList<String> v){
		String[] v2=new String[v.size()];
		for(int j=0;j<v.size();j++){
			v2[j]=v.get(v.size()-j-1);
		}
		return v2;
	}
	static float[] reverse(float[] v){
		float[] v2=new float[v.length];
		for(int j=0;j<v.length;j++){
			v2[j]=v[v.length-j-1];
		}
		return v2;
	}
	/**
	 * Unboxes each Float, so a null element throws.
	 */
	static float[] reverse_2(ArrayList<Float> v){
		float[] v2=new float[v.size()];
		for(int j=0;j<v.size();j++){
			v2[j]=v.get(v.size()-j-1);
		}
		return v2;
	}
	static String convertDate(String s){
		String lang=Locale.getDefault().getLanguage();
		if(lang.equals("es")||lang.equals("ca")){
			return reverseDate(s);
		}
		return s;
	}
	/**
	 * Reverses the order of the "/"-separated parts, so "x/y/z" becomes "z/y/x". A string without
	 * "/" comes back unchanged.
	 */
	static String reverseDate(String s){
		String[] v=s.split("/");
		String s2="";
		for(int j=0;j<v.length;j++){
			s2+=v[v.length-j-1];
			if(j<v.length-1){s2+="/";}
		}
		return s2;
	}
	static double suma(double[] v){
		double suma=0;
		for(int i=0;i<v.length;i++){suma+=v[i];}
		return suma;
	}

	/**
	 * Each txt entry is a string resource id split on newlines. Line j of title i is centred on
	 * x[i]+bias_x with its baseline at y+1.2*fontsize*(j+1), so with fontsize 20 the lines sit at
	 * y+24, y+48 and so on. x needs at least txt.length entries.
	 */
	void drawTitles(Activity2 act, Paint paint, Canvas canvas, int[] txt, int fontsize, int color, int x[], float bias_x, int y, boolean upperCase){
		int i;
		// titles
		String[][] txt2=new String[txt.length][];
		for(i=0;i<txt.length;i++){
			String[] aux=act.getStringResource(txt[i]).split("\n");
			txt2[i]=aux;
		}
		for(i=0;i<txt.length;i++){
			paint.setColor(color);
			paint.setTextSize(fontsize);
			for(int j=0;j<txt2[i].length;j++){
				if(upperCase){txt2[i][j]=txt2[i][j].toUpperCase();}
				float w=paint.measureText(txt2[i][j]);
				canvas.drawText(txt2[i][j], x[i]+bias_x-(w/2), (float)(y+1.2*fontsize*(j+1)), paint); //ponemos el centro        
			}
		}
	}
}
