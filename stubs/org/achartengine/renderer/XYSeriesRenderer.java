/* Stand-in for AChartEngine (org.achartengine), written for this project:
 * drawing style of one series (line colour and width). */
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1f;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
