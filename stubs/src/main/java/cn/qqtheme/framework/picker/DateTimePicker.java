/*
 * Adds hour and minute wheels after the date wheels, narrows the minutes when the hour sits on a
 * range end, and reports all five values on confirm.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

/** Replacement for AndroidPicker's DateTimePicker (not served): year / month / day / 24-hour / minute wheels, all but the year as two digits. */
public class DateTimePicker extends DatePicker {
    private int h0, n0, h1 = 23, n1 = 59, h, n;
    private WheelView nw;
    private OnYearMonthDayTimePickListener listener;

    /** mode: the app only uses 3 (date with a 24-hour time). */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setDateRangeStart(int year, int month, int day) { setRangeStart(year, month, day); }

    public void setDateRangeEnd(int year, int month, int day) { setRangeEnd(year, month, day); }

    public void setTimeRangeStart(int hour, int minute) { h0 = hour; n0 = minute; }

    public void setTimeRangeEnd(int hour, int minute) { h1 = hour; n1 = minute; }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        setSelectedItem(year, month, day);
        h = hour;
        n = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) { this.listener = listener; }

    private int nlo() { return h == h0 ? n0 : 0; }

    private int nhi() { return h == h1 ? n1 : 59; }

    private void fixTime() {
        h = Math.max(h0, Math.min(h, h1));
        n = Math.max(nlo(), Math.min(n, nhi()));
    }

    @Override
    protected void addWheels(LinearLayout row) {
        super.addWheels(row);
        fixTime();
        wheel(row, 3).setItems(nums(h0, h1, true), h - h0, cycle);
        nw = wheel(row, 4);
        nw.setItems(nums(nlo(), nhi(), true), n - nlo(), cycle);
    }

    @Override
    protected void onWheeled(int which, int index) {
        if (which < 3) {
            super.onWheeled(which, index);
        } else if (which == 3) {
            h = h0 + index;
            fixTime();
            nw.setItems(nums(nlo(), nhi(), true), n - nlo(), cycle);
        } else {
            n = nlo() + index;
        }
    }

    @Override
    protected void onSubmit() {
        if (listener != null) listener.onDateTimePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay(), pad(h), pad(n));
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
