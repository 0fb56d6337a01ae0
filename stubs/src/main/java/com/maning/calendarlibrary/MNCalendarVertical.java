/*
 * Lists countMonth month grids, weeks starting on Sunday, from the set day's month, and shows the
 * amounts from setMoney under each day. Amounts are keyed as (year*100+month)*100+day, so a name
 * with year Y and month M plus day D gives that key, matching the lookup in init. init builds the
 * views from the current day, config and amounts, so it must run after setDay, setConfig and
 * setMoney for them to show.
 */
package com.maning.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.MNCalendarVerticalConfig;

/** Replacement for the MNCalendar fork (not served): months from the set day down, each a grid of days with the day's amount; a tap calls onClickDate. */
public class MNCalendarVertical extends ScrollView {
    private final LinearLayout box;
    private final Map<Integer, String> money = new HashMap<>();
    private final Calendar day = Calendar.getInstance();
    private MNCalendarVerticalConfig config = new MNCalendarVerticalConfig.Builder().build();
    private OnCalendarRangeChooseListener listener;

    public MNCalendarVertical(Context context) {
        super(context);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box);
    }

    public void setOnCalendarRangeChooseListener(OnCalendarRangeChooseListener listener) { this.listener = listener; }

    /** The selected day, month from 0; the list starts at its month. */
    public void setDay(int year, int month, int dayOfMonth) {
        day.clear();
        day.set(year, month, dayOfMonth);
    }

    public void setConfig(MNCalendarVerticalConfig config) { this.config = config; }

    /**
     * Amounts by day: each entry is a month (getName() "YYYY年M月", getList()); each item of its list is
     * a day, its day of month the last number of getTime() (or getName()), shown with getAmount().
     */
    public void setMoney(List<?> months) {
        money.clear();
        for (Object month : months) {
            String name = String.valueOf(get(month, "getName"));
            int ym = Integer.parseInt(name.substring(0, 4)) * 100 + Integer.parseInt(name.substring(name.indexOf('年') + 1, name.length() - 1));
            Object items = get(month, "getList");
            if (!(items instanceof List)) continue;
            for (Object item : (List<?>) items) {
                Object time = get(item, "getTime");
                Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(String.valueOf(time != null ? time : get(item, "getName")));
                if (m.find()) money.put(ym * 100 + Integer.parseInt(m.group(1)), String.valueOf(get(item, "getAmount")));
            }
        }
    }

    private static Object get(Object o, String getter) {
        try {
            Method m = o.getClass().getMethod(getter);
            return m.invoke(o);
        } catch (Exception e) {
            return null;
        }
    }

    public void init() {
        box.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        Calendar c = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        for (int i = 0; i < config.getMnCalendar_countMonth(); i++, c.add(Calendar.MONTH, 1)) {
            final int y = c.get(Calendar.YEAR), mo = c.get(Calendar.MONTH);
            TextView title = new TextView(getContext());
            title.setText(y + "年" + (mo + 1) + "月");
            title.setPadding((int) (15 * dp), (int) (10 * dp), 0, (int) (10 * dp));
            box.addView(title);
            LinearLayout row = null;
            int first = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int cell = 0; cell < first + days || cell % 7 != 0; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(getContext());
                    box.addView(row);
                }
                final int d = cell - first + 1;
                TextView v = new TextView(getContext());
                v.setGravity(Gravity.CENTER);
                v.setMinHeight((int) (48 * dp));
                if (d >= 1 && d <= days) {
                    String amount = money.get((y * 100 + mo + 1) * 100 + d);
                    v.setText(amount == null ? String.valueOf(d) : d + "\n¥" + amount);
                    if (y == day.get(Calendar.YEAR) && mo == day.get(Calendar.MONTH) && d == day.get(Calendar.DAY_OF_MONTH)) {
                        v.setBackgroundColor(0xFFFF0062);
                        v.setTextColor(Color.WHITE);
                    }
                    v.setOnClickListener(view -> {
                        if (listener != null) listener.onClickDate(new GregorianCalendar(y, mo, d).getTime());
                    });
                }
                row.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
