package com.github.mikephil.charting.components;

/** Stand-in for the MPAndroidChart renderer: the x axis. */
public class XAxis extends AxisBase {
    public XAxisPosition position = XAxisPosition.BOTTOM;

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
