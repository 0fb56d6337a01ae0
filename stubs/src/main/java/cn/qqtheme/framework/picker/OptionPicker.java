/*
 * Shows one wheel over the items, tracks the turned index and reports that index and its item on
 * confirm.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

/** Replacement for AndroidPicker's OptionPicker (not served): one wheel over the given items. */
public class OptionPicker extends WheelPicker {
    private final List<String> items;
    private int index;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this(activity, Arrays.asList(items));
    }

    public OptionPicker(Activity activity, List<String> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) { this.index = index; }

    public void setOnOptionPickListener(OnOptionPickListener listener) { this.listener = listener; }

    @Override
    protected void addWheels(LinearLayout row) {
        index = Math.max(0, Math.min(index, items.size() - 1));
        wheel(row, 0).setItems(items, index, cycle);
    }

    @Override
    protected void onWheeled(int which, int index) { this.index = index; }

    @Override
    protected void onSubmit() {
        if (listener != null && index < items.size()) listener.onOptionPicked(index, items.get(index));
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
