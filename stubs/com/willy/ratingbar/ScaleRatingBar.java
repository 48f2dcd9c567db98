/* Stand-in for com.willy.ratingbar.ScaleRatingBar (see BaseRatingBar): the same row of stars. */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
