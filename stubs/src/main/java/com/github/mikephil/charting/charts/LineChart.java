package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for the MPAndroidChart renderer: holds its data and draws it plainly (left axis, x labels, each data set as a line with points and values, legend); no touch. */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private LineData data;
    private boolean dragEnabled = true, scaleEnabled = true, pinchZoom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * The drag, scale and pinch-zoom flags are stored but never read here; the library's chart
     * pans and zooms by touch when they are on.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        float dp = getResources().getDisplayMetrics().density;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) for (LineDataSet s : data.dataSets) for (Entry e : s.entries) {
            xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
        }
        paint.setTextSize(12 * dp);
        if (xMin > xMax) {
            paint.setColor(0xFF999999);
            c.drawText("No chart data available.", 16 * dp, getHeight() / 2f, paint);
            return;
        }
        if (!Float.isNaN(xAxis.axisMinimum)) xMin = xAxis.axisMinimum;
        if (!Float.isNaN(axisLeft.axisMinimum)) yMin = axisLeft.axisMinimum;
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        float l = 40 * dp, t = 16 * dp, r = getWidth() - 16 * dp, b = getHeight() - 44 * dp;
        float sx = (r - l) / (xMax - xMin), sy = (b - t) / (yMax - yMin);
        // Only the left axis is drawn; the library also draws the right y axis, which is enabled
        // by default there.
        if (axisLeft.enabled) {
            for (int i = 0; i <= 4; i++) {
                float v = yMin + i * (yMax - yMin) / 4, y = b - (v - yMin) * sy;
                if (axisLeft.drawGridLines) { paint.setColor(0xFFE0E0E0); c.drawLine(l, y, r, y, paint); }
                if (axisLeft.drawLabels) text(c, axisLeft, axisLeft.label(v), 4 * dp, y, dp);
            }
        }
        if (xAxis.enabled) {
            if (xAxis.drawAxisLine) { paint.setColor(0xFF999999); c.drawLine(l, b, r, b, paint); }
            // The granularity is always applied here; in the library it only takes effect once
            // setGranularity has enabled it.
            float g = xAxis.granularity > 0 ? xAxis.granularity : 1;
            while ((xMax - xMin) / g > 20) g *= 2;
            for (float v = (float) Math.ceil(xMin / g) * g; v <= xMax && xAxis.drawLabels; v += g)
                text(c, xAxis, xAxis.label(v), l + (v - xMin) * sx - 8 * dp, b + 16 * dp, dp);
        }
        for (int i = 0; i < data.dataSets.size(); i++) {
            LineDataSet s = data.dataSets.get(i);
            Path path = new Path();
            for (int k = 0; k < s.entries.size(); k++) {
                Entry e = s.entries.get(k);
                float x = l + (e.getX() - xMin) * sx, y = b - (e.getY() - yMin) * sy;
                if (k == 0) path.moveTo(x, y);
                else if (s.mode == LineDataSet.Mode.CUBIC_BEZIER) {
                    Entry p = s.entries.get(k - 1);
                    float px = l + (p.getX() - xMin) * sx, py = b - (p.getY() - yMin) * sy;
                    path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
                } else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(2 * dp); paint.setColor(s.color);
            c.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : s.entries) {
                float x = l + (e.getX() - xMin) * sx, y = b - (e.getY() - yMin) * sy;
                if (s.drawCircles) { paint.setColor(s.circleColor); c.drawCircle(x, y, 4 * dp, paint); }
                String v = s.valueFormatter != null ? s.valueFormatter.getFormattedValue(e.getY(), e, i, viewPortHandler) : String.valueOf(e.getY());
                paint.setColor(s.valueTextColor); paint.setTextSize(9 * dp);
                c.drawText(v, x - paint.measureText(v) / 2, y - 6 * dp, paint);
            }
            paint.setColor(s.color);
            // The legend here is always a circle and a label for each data set, in a row below the
            // chart; the library follows the Legend's form and layout settings.
            c.drawCircle(l + i * 90 * dp + 4 * dp, getHeight() - 10 * dp, 4 * dp, paint);
            paint.setColor(0xFF333333); paint.setTextSize(11 * dp);
            c.drawText(s.label == null ? "" : s.label, l + i * 90 * dp + 12 * dp, getHeight() - 6 * dp, paint);
        }
    }

    private void text(Canvas c, AxisBase axis, String s, float x, float y, float dp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.textColor);
        paint.setTextSize(axis.textSize * dp);
        c.drawText(s, x, y, paint);
    }
}
