package com.example.administrator.redpacket.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /** A time in ms to "yyyy-MM-dd HH:mm" (chat messages of the same minute share one label). */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** The time left until endSeconds (Unix seconds) as "dd:HH:mm:ss". */
    public static String convertDetailTime(int endSeconds) {
        long left = Math.max(0, endSeconds - System.currentTimeMillis() / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d:%02d", left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60);
    }

    /** A length in seconds as "mm:ss". */
    public static String musicTime(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A player position in ms as "mm:ss". */
    public static String updateMusicTime(int millis) {
        return musicTime(millis / 1000);
    }
}
