package cn.qqtheme.framework.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/** Replacement for AndroidPicker's WheelView (not served): a NumberPicker wheel over a list of strings. */
public class WheelView extends NumberPicker {

    /** Divider look of a wheel; the app only passes null (the platform divider stays). */
    public static class DividerConfig {
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows items (one blank row when empty) with the given index selected. */
    public void setItems(List<String> items, int index, boolean cycle) {
        String[] a = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(a.length - 1);
        setDisplayedValues(a);
        setValue(Math.max(0, Math.min(index, a.length - 1)));
        setWrapSelectorWheel(cycle);
    }
}
