package com.example.hr_collect_data;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Line chart of an RR series plus an optional HR series. X runs from 0 to muestrasMAX - 1 and then
 * wraps.
 */
public class GraficaXY_HR {

	private final String TAG=this.getClass().getName()+".java";
	
	public static final int TEXT_SIZE_LDPI = 13;
	public static final int TEXT_SIZE_MDPI = 18;
	public static final int TEXT_SIZE_HDPI = 20;
	public static final int TEXT_SIZE_XHDPI = 24;
	private double YMAX = 2000;
	private double YMIN = 0;
	private int x = 0;
	private int XMAX = 60;
	private final int XMIN = 0;

	private XYMultipleSeriesDataset msdatasetGraph;
	private XYMultipleSeriesRenderer mMultRedererGraph;
	private GraphicalView BreathChartView;
	private XYSeries xySeriesRR;
	private XYSeries xySeriesHR;
	
	

	public GraficaXY_HR(Context c, int NSeries, final int muestrasMAX, final int ymin, final int ymax) {

		try {
			XMAX=muestrasMAX;
			YMIN=ymin;
			YMAX=ymax;
			
			msdatasetGraph = new XYMultipleSeriesDataset();
			mMultRedererGraph = new XYMultipleSeriesRenderer();
			mMultRedererGraph.setXAxisMax(XMAX);
			mMultRedererGraph.setXAxisMin(XMIN);
			mMultRedererGraph.setYAxisMax(YMAX);
			mMultRedererGraph.setYAxisMin(YMIN);
			mMultRedererGraph.setAxesColor(Color.YELLOW);

			// Only 240 (hdpi) and 320 (xhdpi) get larger text. Every other density, higher ones
			// included, falls back to the smallest size.
			switch (c.getResources().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				mMultRedererGraph.setMargins(new int[] { 30, 50, 20, 10 });
				mMultRedererGraph.setAxisTitleTextSize(TEXT_SIZE_HDPI);
				mMultRedererGraph.setChartTitleTextSize(TEXT_SIZE_HDPI);
				mMultRedererGraph.setLabelsTextSize(TEXT_SIZE_HDPI);
				mMultRedererGraph.setLegendTextSize(TEXT_SIZE_HDPI);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				mMultRedererGraph.setMargins(new int[] { 40, 90, 25, 10 });
				mMultRedererGraph.setAxisTitleTextSize(TEXT_SIZE_XHDPI);
				mMultRedererGraph.setChartTitleTextSize(TEXT_SIZE_XHDPI);
				mMultRedererGraph.setLabelsTextSize(TEXT_SIZE_XHDPI);
				mMultRedererGraph.setLegendTextSize(TEXT_SIZE_XHDPI);
				break;
			default:
				mMultRedererGraph.setMargins(new int[] { 30, 50, 20, 10 });
				mMultRedererGraph.setAxisTitleTextSize(TEXT_SIZE_LDPI);
				mMultRedererGraph.setChartTitleTextSize(TEXT_SIZE_LDPI);
				mMultRedererGraph.setLabelsTextSize(TEXT_SIZE_LDPI);
				mMultRedererGraph.setLegendTextSize(TEXT_SIZE_LDPI);
				break;
			}

			String title="RR data";
			
			mMultRedererGraph.setChartTitle(title);		
			
			xySeriesRR = new XYSeries("RR");
			
			msdatasetGraph.addSeries(0, xySeriesRR);
			
			XYSeriesRenderer trazado = new XYSeriesRenderer();

			trazado.setColor(Color.GREEN);
			trazado.setLineWidth(4);
			mMultRedererGraph.addSeriesRenderer(0, trazado);
			
			// The HR series exists only when NSeries is 2. The two-value actualizarGrafica needs
			// it and would fail otherwise.
			if(NSeries==2){
				
				xySeriesHR=new XYSeries("HR");
				
				msdatasetGraph.addSeries(1, xySeriesHR);
				
				XYSeriesRenderer trazadoHR = new XYSeriesRenderer();

				trazadoHR.setColor(Color.RED);
				trazadoHR.setLineWidth(4);
				mMultRedererGraph.addSeriesRenderer(1, trazadoHR);
			}
			
			mMultRedererGraph.setPanEnabled(false, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public GraphicalView iniciarGrafica(Context applicationContext) {
		
		BreathChartView = ChartFactory.getLineChartView(applicationContext, msdatasetGraph,
					mMultRedererGraph);
		return BreathChartView;
	}

	public void actualizarGrafica(float escala) {
		xySeriesRR.add(x, escala);
		x++;
		
		if (BreathChartView != null)
			BreathChartView.repaint();

		// With XMAX = 60, samples go to x = 0..59. After the 60th sample both the series and x
		// reset, so the window starts empty again.
		if (x >= XMAX) {
			x = 0;
			xySeriesRR.clear();
		}

	}

	public void actualizarGrafica(float valRR, float valHR) {
		xySeriesRR.add(x, valRR);
		xySeriesHR.add(x, valHR);
		
		x++;
		
		if (BreathChartView != null){
			BreathChartView.repaint();
			Log.d(TAG, "Repainting");
		}

		if (x >= XMAX) {
			x = 0;
			xySeriesRR.clear();
			xySeriesHR.clear();
		}

	}

}
