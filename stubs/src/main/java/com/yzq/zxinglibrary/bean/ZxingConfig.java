package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/** Replacement for yzq zxing's ZxingConfig (not served): the scanner's look, passed as extra "zxingConfig". */
public class ZxingConfig implements Serializable {
    private boolean showbottomLayout = true, fullScreenScan = true;
    private int reactColor, scanLineColor;

    public void setShowbottomLayout(boolean show) { showbottomLayout = show; }

    public void setReactColor(int color) { reactColor = color; }

    public void setScanLineColor(int color) { scanLineColor = color; }

    public void setFullScreenScan(boolean full) { fullScreenScan = full; }
}
