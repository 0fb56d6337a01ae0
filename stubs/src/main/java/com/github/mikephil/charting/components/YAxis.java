package com.github.mikephil.charting.components;

/** Stand-in for the MPAndroidChart renderer: a y axis. */
public class YAxis extends AxisBase {
}
