package com.maning.calendarlibrary.model;

/** Replacement for the MNCalendar fork's config (not served): how many months the calendar lists. */
public class MNCalendarVerticalConfig {
    private int countMonth = 6;

    public int getMnCalendar_countMonth() { return countMonth; }

    public static class Builder {
        private final MNCalendarVerticalConfig config = new MNCalendarVerticalConfig();

        public Builder setMnCalendar_countMonth(int count) {
            config.countMonth = count;
            return this;
        }

        public MNCalendarVerticalConfig build() {
            return config;
        }
    }
}
