package com.github.mikephil.charting.components;

/** Stand-in for the MPAndroidChart renderer: the legend (a mark and the label of each data set). */
public class Legend {
    public LegendForm form = LegendForm.CIRCLE;

    public enum LegendForm { CIRCLE }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
