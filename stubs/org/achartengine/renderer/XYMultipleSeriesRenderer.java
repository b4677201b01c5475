/* Stand-in for AChartEngine (org.achartengine), written for this project:
 * chart-wide settings (axis ranges, colours, text sizes, margins, title) plus one
 * XYSeriesRenderer per series. Axis limits left unset read as NaN (= use the data's range). */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int axesColor = Color.LTGRAY;
    private int[] margins = {20, 30, 10, 20};   // top, left, bottom, right
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12;
    private String chartTitle = "";
    private boolean panX = true, panY = true;
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();

    public void setXAxisMin(double v) { xMin = v; }
    public void setXAxisMax(double v) { xMax = v; }
    public void setYAxisMin(double v) { yMin = v; }
    public void setYAxisMax(double v) { yMax = v; }
    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }

    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }

    /** Margins in pixels: {top, left, bottom, right}. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }

    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }

    public void setChartTitle(String title) { chartTitle = title; }
    public String getChartTitle() { return chartTitle; }

    /** Stored only: the stand-in chart does not pan. */
    public void setPanEnabled(boolean enabledX, boolean enabledY) { panX = enabledX; panY = enabledY; }

    public void addSeriesRenderer(int index, XYSeriesRenderer renderer) { renderers.add(index, renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
}
