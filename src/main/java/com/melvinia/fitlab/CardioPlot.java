/*
 * Plots heart rate against elapsed time from a series of RR intervals in milliseconds. The
 * constructor turns each interval into beats per minute (60000 / rr) and keeps suma(rr) as the
 * span of the x axis. onDraw draws a white panel, two axes, a red line through consecutive rates,
 * tick labels and axis titles. Margins and sizes are scaled once, on the first draw, guarded by
 * painted.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melvinia.fitlabcardiocheck.R;

class CardioPlot extends Grafica {
    Canvas c;
    Context ctx;
    Paint paint = new Paint();
    int x_ini=150;
    int x1=120;

    int[] x = {x_ini,x_ini+x1,x_ini+x1*2,x_ini+x1*3,x_ini+x1*4};
    int barWidth=50;
    float maxValue = 100;
    float fcMin=37;
    float fcMax=150;
    int fc[];
    double rr[];
    String dateTime[];
    int timeTotal;
    Activity2 act;

    public CardioPlot(Context context, Activity2 act, double[] rr) {
        super(context);
        this.rr=rr;
        fc=new int[rr.length];
        for (int i=0;i<rr.length;i++)
            fc[i]=(int)(60000/rr[i]);
        timeTotal=(int)suma(rr);
        ctx=context;
        this.act=act;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        width=getWidth();
        height=getHeight();

        // The bottom 60 dp are left out of the plot area.
        height= height-act.dp(60);
        // Margins are given in base units and scaled in place, so the guard keeps a redraw from
        // scaling them again.
        if (!painted) {
            MARGINX=50;
            MARGIN2X=MARGINX+80;
            MARGINY=50;
            MARGIN2Y=MARGINY+30;
            bottom=baseHeight-MARGIN2Y-30;
            top=MARGIN2Y+9;
            MARGINX=escalaX(MARGINX);
            MARGIN2X=escalaX(MARGIN2X);
            MARGINY=escalaY(MARGINY);
            MARGIN2Y=escalaY(MARGIN2Y);
            bottom=escalaY(bottom);
            top=escalaY(top);

            barWidth=escalaX(barWidth);
            for (int i=0;i<x.length;i++)
                x[i]=escalaX(x[i]);
            painted=true;
        }
        int left=MARGIN2X;
        int right=width-MARGIN2X/2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(MARGINX, MARGINY, width-MARGINX, height-MARGINY, paint);



        paint.setColor(Color.BLACK);
        paint.setStrokeWidth((float) 2);
        canvas.drawLine(left,top, left,bottom, paint);
        canvas.drawLine(left,bottom, right,bottom,  paint);

        //i=numero de rayas de x
        //j=numero de rayas de y
        int x = MARGIN2X;
        int j = 6;
        // The y range is the mean rate, from the average interval, plus or minus 25, split into 6
        // steps. An average of 800 ms gives 50 to 100, with labels 50, 58, 66, 75, 83, 91, 100
        // after truncation; rates outside the band are drawn beyond the axis ends.
        float fcMean=(float)(60000/Activity2.avg(rr));
        float fcMin2=fcMean-25;
        float fcMax2=fcMean+25;
        float height2 = bottom - top;
        float stepY = height2 / j;
        float stepRange = (fcMax2-fcMin2) / j;
        int fontsize = escalaY(18);
        for (int i = 0; i <= j; i++) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(fontsize);
            paint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText("" + (int) (fcMin2 + i * stepRange), x - escalaX(5), (int) (bottom - i * stepY + fontsize * 1 / 3), paint);
        }


        //linia vermella FC
        float ti=0;
        paint.setColor(Color.parseColor("#008bbf"));
        paint.setColor(Color.RED);
        paint.setStrokeWidth((float)3);
        // ti is advanced before drawing, so segment i runs from the end of interval i to the end
        // of interval i+1, and the first point sits rr[0] from the left axis. Each y is the rate's
        // share of the band, measured down from top.
        for (int i=0;i<rr.length-1;i++) {
            ti += rr[i];
            canvas.drawLine((int) ((right-left) * (ti / (float) timeTotal) + left), (int) ((bottom - top) * (1 - ((fc[i] - fcMin2) / (fcMax2 - fcMin2))) + top), (int) ((right-left) * ((ti + rr[i+1]) / (float) (timeTotal)) + left), (int) ((bottom - top) * (1 - ((fc[i+1] - fcMin2) / (fcMax2 - fcMin2))) + top), paint);

        }


        int i = 6;
        int width2 = right - left;
        int stepX = (width2) / i;
        // Integer division runs before the float store, and j, the y step count, is reused here:
        // 65000 ms gives 10833, then 10, so the labels read 0 to 60 in steps of 10.
        stepRange = timeTotal/j/1000;

        for (int f = 0; f <= i; f++) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(fontsize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("" + (int) (( f * stepRange)), f * stepX + left, bottom + escalaY(20), paint);

        }


        paint.setColor(Color.BLACK);
        paint.setTextSize(fontsize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(ctx.getResources().getString(R.string.graphfcaxisxtitleseconds), ((right-left) / 2) + left, bottom + escalaY(50), paint);


        canvas.save();

        // Rotating about a point beside the middle of the axis draws the y title vertically;
        // restore undoes the rotation for any later drawing.
        canvas.rotate(-90, MARGINX+escalaX(30), ((bottom-top)/2)+top);
        canvas.drawText(ctx.getResources().getString(R.string.graphfcaxisytitle), MARGINX, ((bottom-top)/2)+top, paint);
        canvas.restore();


    }

}
