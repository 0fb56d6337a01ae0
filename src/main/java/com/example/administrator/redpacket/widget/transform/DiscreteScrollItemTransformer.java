/*
 * Contract for changing how an item view looks based on a position value.
 */
package com.example.administrator.redpacket.widget.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);

}
