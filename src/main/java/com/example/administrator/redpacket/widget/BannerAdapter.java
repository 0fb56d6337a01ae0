/*
 * Supplies a real page count, and a view for each real position, to BannerViewPager.
 */
package com.example.administrator.redpacket.widget;

import android.view.View;

public interface BannerAdapter {

    int getCount();

    View getView(int position, View convertView);

}
