package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/** Stand-in for the MPAndroidChart renderer: the chart's zoom/pan matrix (the stand-in chart neither zooms nor pans). */
public class ViewPortHandler {
    final Matrix matrix = new Matrix();

    /** Takes the new matrix and redraws the chart when asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrix.set(newMatrix);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }
}
