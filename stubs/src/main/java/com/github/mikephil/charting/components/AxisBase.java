package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Stand-in for the MPAndroidChart renderer: what an axis draws (text size in dp). */
public abstract class AxisBase {
    public boolean enabled = true, drawGridLines = true, drawAxisLine = true, drawLabels = true;
    public float axisMinimum = Float.NaN, granularity = 1f, textSize = 10f;
    public int textColor = 0xFF000000;
    public IAxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * Any size is kept here; the library clamps it to 6–24 dp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The label of a value: the formatter's, else the value itself. */
    public String label(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        // The library's default formatter picks the number of decimals from the axis range
        // instead.
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
