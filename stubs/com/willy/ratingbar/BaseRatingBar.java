/*
 * Stand-in for com.willy.ratingbar (SimpleRatingBar), which no registry here serves: a row of
 * five stars; a tap on a star sets the rating to it and tells the listener.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * This stub always shows five stars and passes the AttributeSet only to LinearLayout, while
     * the library reads its star count and other settings from XML attributes and offers
     * setNumStars.
     */
    private static final int STARS = 5;
    private int emptyRes = android.R.drawable.btn_star_big_off;
    private int filledRes = android.R.drawable.btn_star_big_on;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            final int value = i + 1;
            star.setOnClickListener(v -> setRating(value, true));
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setEmptyDrawableRes(int res) {
        emptyRes = res;
        refresh();
    }

    public void setFilledDrawableRes(int res) {
        filledRes = res;
        refresh();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        refresh();
        if (listener != null) listener.onRatingChange(this, this.rating, fromUser);
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? filledRes : emptyRes);
        }
    }
}
