package com.example.administrator.redpacket.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    /**
     * Turns the \\uXXXX escapes of a (JSON) text into their characters and leaves everything else
     * as it is. An escaped backslash is copied as a pair, and escapes that stand for a quote, a
     * backslash or a control character stay escaped so that a JSON text stays valid.
     */
    public static String decode(String s) {
        if (s == null || s.indexOf('\\') < 0) return s;
        StringBuilder b = new StringBuilder(s.length());
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= n) {
                b.append(c);
            } else if (s.charAt(i + 1) == 'u' && i + 6 <= n && isHex(s, i + 2, i + 6)) {
                char u = (char) Integer.parseInt(s.substring(i + 2, i + 6), 16);
                if (u == '"' || u == '\\' || u < 0x20) b.append(s, i, i + 6);
                else b.append(u);
                i += 5;
            } else {
                b.append(c).append(s.charAt(++i));
            }
        }
        return b.toString();
    }

    private static boolean isHex(String s, int from, int to) {
        for (int i = from; i < to; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return false;
        }
        return true;
    }

    /** Drops emoji (characters outside the basic plane and the emoji symbol blocks). */
    public static String filterEmoji(String source) {
        if (source == null) return null;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            i += Character.charCount(cp);
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
            if (!emoji) b.appendCodePoint(cp);
        }
        return b.toString();
    }

    /** A Unix time in seconds, as text, to "yyyy-MM-dd HH:mm". */
    public static String SToDate(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
