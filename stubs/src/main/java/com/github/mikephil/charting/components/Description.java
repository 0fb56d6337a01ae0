package com.github.mikephil.charting.components;

/** Stand-in for the MPAndroidChart renderer: the chart's description text (the stand-in draws none). */
public class Description {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
