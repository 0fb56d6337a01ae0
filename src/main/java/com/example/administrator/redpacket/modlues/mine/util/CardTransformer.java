/*
 * Page transformer that enlarges the centred page to 1.1 times its size, shrinking linearly to 1.0
 * at one page away, and nudges side pages toward the centre.
 */
package com.example.administrator.redpacket.modlues.mine.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer{
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 1.10f;


    @Override
    public void transformPage(View view, float position) {

        if(position >= -1 && position <=1 ){
            // For example, position 0.5 gives 1.0 + 0.5 × 0.1 = 1.05, and that page then shifts
            // left by 2.1 px.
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
