package com.maning.calendarlibrary.listeners;

import java.util.Date;

/** Replacement for the MNCalendar fork's listener (not served): onClickDate gets a tapped day. */
public interface OnCalendarRangeChooseListener {
    void onClickDate(Date date);

    void onRangeDate(Date startDate, Date endDate);
}
