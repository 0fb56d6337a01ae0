/*
 * Page transformer whose MIN_SCALE and MAX_SCALE are both 1.0, so pages keep their normal size.
 * Pages at position 1 or below are nudged 2 px toward the centre.
 */
package com.example.administrator.redpacket.modlues.mine.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class BusinessBannerTransformer implements ViewPager.PageTransformer{
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 1.00f;


    @Override
    public void transformPage(View view, float position) {

        // This branch has no lower bound, so pages any distance to the left also take it.
        if(position <=1 ){
            float scaleFactor = MIN_SCALE + (1-Math.abs(position)) * (MAX_SCALE-MIN_SCALE);
            view.setScaleX(scaleFactor);
            if(position > 0){
                view.setTranslationX(-scaleFactor *2);
            }else if(position < 0){
                view.setTranslationX(scaleFactor *2);
            }
            view.setScaleY(scaleFactor);


        }else{
            view.setScaleX(1);
            view.setScaleY(1);
        }

    }
}
