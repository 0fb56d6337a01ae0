/*
 * Draws the stars as text and colours the first round(rating) of them; rating is held between
 * minimumStars and numStars, and the listener fires only on a tap.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Replacement for SimpleRatingBar (not served): a row of stars; tapping star n sets the rating to n. */
public class BaseRatingBar extends LinearLayout {
    private int numStars = 5;
    private float minimumStars, rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) { this(context, null); }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        build();
    }

    private void build() {
        removeAllViews();
        for (int i = 0; i < numStars; i++) {
            TextView star = new TextView(getContext());
            star.setText("★");
            star.setTextSize(20);
            final int n = i + 1;
            star.setOnClickListener(v -> { setRating(n); if (listener != null) listener.onRatingChange(this, rating, true); });
            addView(star);
        }
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i < Math.round(rating) ? Color.rgb(255, 180, 0) : Color.LTGRAY);
    }

    public void setNumStars(int numStars) { this.numStars = numStars; build(); }

    public void setMinimumStars(float minimumStars) { this.minimumStars = minimumStars; setRating(rating); }

    public void setRating(float rating) {
        this.rating = Math.max(minimumStars, Math.min(numStars, rating));
        paint();
    }

    public float getRating() { return rating; }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) { this.listener = listener; }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}
