package com.youth.banner;

/** Replacement for Banner 1.4's BannerConfig (not served): the indicator gravity the app names. */
public class BannerConfig {
    public static final int CENTER = 6;
}
