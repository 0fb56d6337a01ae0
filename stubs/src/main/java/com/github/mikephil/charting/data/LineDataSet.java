package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/** Stand-in for the MPAndroidChart renderer: a labelled series of points and how to draw it. */
public class LineDataSet {
    public final List<Entry> entries;
    public final String label;
    public int color = 0xFF8CEAFF, circleColor = 0xFF8CEAFF, valueTextColor = 0xFF000000;
    public boolean drawCircles = true;
    /**
     * Null draws straight segments here; the library's Mode also has LINEAR, which is its default,
     * and other modes.
     */
    public Mode mode;
    public IValueFormatter valueFormatter;

    public enum Mode { CUBIC_BEZIER }

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
