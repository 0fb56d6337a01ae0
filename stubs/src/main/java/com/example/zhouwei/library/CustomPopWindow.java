package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** Replacement for CustomPopWindow (not served): a PopupWindow built fluently, optionally dimming the activity behind it. */
public class CustomPopWindow {
    private final PopupWindow popup;

    private CustomPopWindow(final PopupWindowBuilder b) {
        popup = new PopupWindow(b.view, b.width, b.height, true);
        if (b.outsideDismiss) { popup.setOutsideTouchable(true); popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); }
        if (b.animationStyle != -1) popup.setAnimationStyle(b.animationStyle);
        final Window window = b.dark && b.context instanceof Activity ? ((Activity) b.context).getWindow() : null;
        if (window != null) setAlpha(window, b.darkAlpha);
        popup.setOnDismissListener(() -> {
            if (window != null) setAlpha(window, 1f);
            if (b.dismissListener != null) b.dismissListener.onDismiss();
        });
    }

    private static void setAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) { popup.showAtLocation(parent, gravity, x, y); return this; }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) { popup.showAsDropDown(anchor, xOff, yOff); return this; }

    public void dissmiss() { popup.dismiss(); }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT, animationStyle = -1;
        private boolean dark, outsideDismiss = true;
        private float darkAlpha = 0.7f;
        private PopupWindow.OnDismissListener dismissListener;

        public PopupWindowBuilder(Context context) { this.context = context; }

        public PopupWindowBuilder setView(View view) { this.view = view; return this; }

        public PopupWindowBuilder size(int width, int height) { this.width = width; this.height = height; return this; }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) { this.dark = dark; return this; }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) { darkAlpha = alpha; return this; }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) { outsideDismiss = dismiss; return this; }

        public PopupWindowBuilder setAnimationStyle(int style) { animationStyle = style; return this; }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener l) { dismissListener = l; return this; }

        public CustomPopWindow create() { return new CustomPopWindow(this); }
    }
}
