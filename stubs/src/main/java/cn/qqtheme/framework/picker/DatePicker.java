/*
 * Keeps the chosen year, month and day clamped inside the range start and end, rebuilds the wheels
 * below the one turned, and passes the choice to the pick or wheel listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.GregorianCalendar;

import cn.qqtheme.framework.widget.WheelView;

/** Replacement for AndroidPicker's DatePicker (not served): year / month [/ day] wheels within a range; months and days come back as two digits. */
public class DatePicker extends WheelPicker {
    public static final int YEAR_MONTH_DAY = 0, YEAR_MONTH = 1;
    private final int mode;
    private int y0, m0 = 1, d0 = 1, y1, m1 = 12, d1 = 31, y, m = 1, d = 1;
    private WheelView yw, mw, dw;
    private OnDatePickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    public void setRangeStart(int year, int month, int day) {
        y0 = year; m0 = month; d0 = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        y1 = year; m1 = month; d1 = day;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setSelectedItem(int year, int month, int day) {
        y = year; m = month; d = day;
    }

    /** The other wheels keep their value (clamped to the range) when one wheel turns. */
    public void setResetWhileWheel(boolean reset) { }

    public String getSelectedYear() { return String.valueOf(y); }

    public String getSelectedMonth() { return pad(m); }

    public String getSelectedDay() { return pad(d); }

    public void setOnDatePickListener(OnDatePickListener listener) { pickListener = listener; }

    public void setOnWheelListener(OnWheelListener listener) { wheelListener = listener; }

    private int mlo() { return y == y0 ? m0 : 1; }

    private int mhi() { return y == y1 ? m1 : 12; }

    private int dlo() { return y == y0 && m == m0 ? d0 : 1; }

    private int dhi() {
        int max = new GregorianCalendar(y, m - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        return y == y1 && m == m1 ? Math.min(d1, max) : max;
    }

    private void fix() {
        y = Math.max(y0, Math.min(y, y1));
        m = Math.max(mlo(), Math.min(m, mhi()));
        d = Math.max(dlo(), Math.min(d, dhi()));
    }

    private void refresh(int from) {
        if (from <= 0) yw.setItems(nums(y0, y1, false), y - y0, cycle);
        if (from <= 1) mw.setItems(nums(mlo(), mhi(), true), m - mlo(), cycle);
        if (from <= 2 && dw != null) dw.setItems(nums(dlo(), dhi(), true), d - dlo(), cycle);
    }

    @Override
    protected void addWheels(LinearLayout row) {
        yw = wheel(row, 0);
        mw = wheel(row, 1);
        if (mode != YEAR_MONTH) dw = wheel(row, 2);
        fix();
        refresh(0);
    }

    @Override
    protected void onWheeled(int which, int index) {
        if (which == 0) y = y0 + index;
        else if (which == 1) m = mlo() + index;
        else d = dlo() + index;
        fix();
        refresh(which + 1);
        if (wheelListener == null) return;
        if (which == 0) wheelListener.onYearWheeled(index, getSelectedYear());
        else if (which == 1) wheelListener.onMonthWheeled(index, getSelectedMonth());
        else wheelListener.onDayWheeled(index, getSelectedDay());
    }

    @Override
    protected void onSubmit() {
        if (pickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) pickListener).onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        } else if (pickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) pickListener).onDatePicked(getSelectedYear(), getSelectedMonth());
        }
    }

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
