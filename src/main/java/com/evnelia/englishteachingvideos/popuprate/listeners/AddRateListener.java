package com.evnelia.englishteachingvideos.popuprate.listeners;

import android.widget.TextView;

import com.willy.ratingbar.BaseRatingBar;

/** What RateAppView reports of its stars and buttons. */
public interface AddRateListener {
    void onThanksClick();

    void rateNowClick();

    void onRated(BaseRatingBar ratingBar, float rating, boolean fromUser, TextView btnStore);
}
