package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.view.View;

/**
 * Transparent stand-in for the map inside NotActionMapScrollView: it takes no touch itself, and
 * the scroll view leaves every gesture that starts on it to the map lying behind.
 */
public class NotActionMapView extends View {

    public NotActionMapView(Context context) {
        super(context);
    }
}
