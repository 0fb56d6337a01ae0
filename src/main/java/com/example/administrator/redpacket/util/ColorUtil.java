/*
 * Blends two ARGB ints channel by channel with linear interpolation.
 */
package com.example.administrator.redpacket.util;

public class ColorUtil {
    /** The ARGB colour at fraction (0..1) of the way from startColor to endColor. */
    public static int getCurrentColor(float fraction, int startColor, int endColor) {
        // The unsigned shift >>> keeps alpha non-negative for colours above 0x7FFFFFFF. Each
        // channel is mixed separately: red going from 0 to 255 at fraction 0.5 gives 127 after
        // truncation.
        int a = mix(fraction, startColor >>> 24, endColor >>> 24);
        int r = mix(fraction, (startColor >> 16) & 0xff, (endColor >> 16) & 0xff);
        int g = mix(fraction, (startColor >> 8) & 0xff, (endColor >> 8) & 0xff);
        int b = mix(fraction, startColor & 0xff, endColor & 0xff);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int mix(float f, int from, int to) {
        return (int) (from + (to - from) * f);
    }
}
