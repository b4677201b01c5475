/* Stand-in for AChartEngine (org.achartengine), written for this project:
 * a View drawing a simple line chart: title, axes with min/max labels and one polyline per series
 * (colour and width from its XYSeriesRenderer). Axis ranges come from the renderer when set,
 * otherwise from the data. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Redraws the chart with the current data; safe to call from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        if (right <= left || bottom <= top) return;

        // Ranges: renderer values when set, else the data's extent.
        double xMin = Double.POSITIVE_INFINITY, xMax = Double.NEGATIVE_INFINITY;
        double yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            synchronized (series) {
                for (int i = 0; i < series.getItemCount(); i++) {
                    double x = series.getX(i), y = series.getY(i);
                    xMin = Math.min(xMin, x); xMax = Math.max(xMax, x);
                    yMin = Math.min(yMin, y); yMax = Math.max(yMax, y);
                }
            }
        }
        if (!Double.isNaN(renderer.getXAxisMin())) xMin = renderer.getXAxisMin();
        if (!Double.isNaN(renderer.getXAxisMax())) xMax = renderer.getXAxisMax();
        if (!Double.isNaN(renderer.getYAxisMin())) yMin = renderer.getYAxisMin();
        if (!Double.isNaN(renderer.getYAxisMax())) yMax = renderer.getYAxisMax();
        if (Double.isInfinite(xMin) || Double.isInfinite(xMax)) { xMin = 0; xMax = 1; }
        if (Double.isInfinite(yMin) || Double.isInfinite(yMax)) { yMin = 0; yMax = 1; }
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;

        // Title.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        String title = renderer.getChartTitle();
        if (title != null && !title.isEmpty()) {
            paint.setTextSize(renderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, (left + right) / 2, Math.max(paint.getTextSize(), top - 6), paint);
        }

        // Axes and labels.
        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(Color.LTGRAY);
        int ticks = 4;
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= ticks; i++) {
            double v = yMin + (yMax - yMin) * i / ticks;
            float y = bottom - (bottom - top) * i / ticks;
            canvas.drawText(label(v), left - 4, y + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= ticks; i++) {
            double v = xMin + (xMax - xMin) * i / ticks;
            float x = left + (right - left) * i / ticks;
            canvas.drawText(label(v), x, bottom + paint.getTextSize() + 2, paint);
        }

        // Series lines.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : null;
            paint.setColor(r != null ? r.getColor() : Color.BLUE);
            paint.setStrokeWidth(r != null ? r.getLineWidth() : 1);
            path.reset();
            float x = 0, y = 0;
            int n;
            synchronized (series) {
                n = series.getItemCount();
                for (int i = 0; i < n; i++) {
                    x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
                    y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
                    if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
                }
            }
            if (n == 1) canvas.drawPoint(x, y, paint);
            else if (n > 1) canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    private static String label(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : String.format(java.util.Locale.US, "%.1f", v);
    }
}
