/*
 * Builds a bottom dialog with a cancel, title and confirm bar above a row of wheels that
 * subclasses fill through addWheels. Each wheel change returns to onWheeled with its add order,
 * and confirm dismisses the dialog before calling onSubmit.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/** Replacement for AndroidPicker 1.5 (not served): the popup the pickers share, a bottom dialog with a cancel / title / confirm bar over the wheels. */
public abstract class WheelPicker {
    protected final Activity activity;
    protected boolean cycle = true;
    private CharSequence title = "";
    private int titleColor = Color.BLACK, titleSize, topLineColor = 0xFFDDDDDD, topLineHeight = 1, topPadding;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT, gravity = Gravity.BOTTOM;
    private boolean cancelOutside = true;
    private TextView titleView;
    private Dialog dialog;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence text) {
        title = text;
        if (titleView != null) titleView.setText(text);
    }

    public void setTitleTextColor(int color) { titleColor = color; }

    public void setTitleTextSize(int sp) { titleSize = sp; }

    public void setTopLineColor(int color) { topLineColor = color; }

    public void setTopLineHeight(int dp) { topLineHeight = dp; }

    public void setTopPadding(int px) { topPadding = px; }

    public void setWidth(int px) { width = px; }

    public void setGravity(int gravity) { this.gravity = gravity; }

    public void setCanceledOnTouchOutside(boolean cancel) { cancelOutside = cancel; }

    public void setCycleDisable(boolean disable) { cycle = !disable; }

    // The wheels are platform NumberPickers: their text and divider look stays the platform's.
    public void setTextSize(int sp) { }

    public void setTextColor(int color) { }

    public void setTextColor(int selected, int normal) { }

    public void setLineColor(int color) { }

    public void setDividerConfig(WheelView.DividerConfig config) { }

    public void setUseWeight(boolean useWeight) { }

    public int getScreenWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Adds the wheels to the row and shows the current selection on them. */
    protected abstract void addWheels(LinearLayout row);

    protected abstract void onSubmit();

    /** A wheel changed by the user: which = the order it was added in. */
    protected void onWheeled(int which, int index) { }

    protected WheelView wheel(LinearLayout row, final int which) {
        WheelView w = new WheelView(activity);
        w.setOnValueChangedListener((picker, oldVal, newVal) -> onWheeled(which, newVal));
        row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    static List<String> nums(int from, int to, boolean pad) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(pad ? pad(i) : String.valueOf(i));
        return list;
    }

    static String pad(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public void show() {
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(button("取消", false, dp));
        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        if (titleSize > 0) titleView.setTextSize(titleSize);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", true, dp));
        root.addView(bar);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (topLineHeight * dp)));
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(0, topPadding, 0, topPadding);
        addWheels(row);
        root.addView(row);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        w.setGravity(gravity);
        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text, final boolean submit, float dp) {
        TextView b = new TextView(activity);
        b.setText(text);
        b.setTextColor(0xFF0288CE);
        b.setPadding((int) (15 * dp), (int) (12 * dp), (int) (15 * dp), (int) (12 * dp));
        b.setOnClickListener(v -> {
            dialog.dismiss();
            if (submit) onSubmit();
        });
        return b;
    }
}
