package com.youth.banner.listener;

/** Replacement for Banner 1.4's click listener (not served): position counts from 1. */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
