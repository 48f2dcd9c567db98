package com.evnelia.englishteachingvideos.popuprate.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.popuprate.RateApp;
import com.evnelia.englishteachingvideos.popuprate.common.Prefs;
import com.evnelia.englishteachingvideos.popuprate.listeners.AddRateListener;
import com.willy.ratingbar.BaseRatingBar;

/**
 * The rate gate. showByTag counts its calls per tag and shows the rating dialog on the calls from
 * min to max, until the user has rated; the listener runs in every case, when the dialog closes or
 * at once, so the action behind the gate always goes on.
 */
public class RateDialog implements AddRateListener {

    public interface OnRateListener {
        void onRate(boolean rated, float rating, String comment);
    }

    private final Activity activity;
    private final OnRateListener listener;
    private RateAppView view;
    private float rating;
    private boolean rated;

    public RateDialog(Activity activity, OnRateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showByTag(String tag, int min, int max) {
        Prefs prefs = Prefs.with(activity);
        prefs.saveShowByTagNum(tag);
        int count = prefs.getShowByTagNum(tag);
        show(prefs.getStatus() && count >= min && count <= max);
    }

    /** Shows the dialog when show is true; otherwise only runs the listener. */
    public void show(boolean show) {
        if (!show || AdmUtils.isContextInvalid(activity)) {
            listener.onRate(false, 0, null);
            return;
        }
        view = new RateAppView(activity, RateApp.getInstance() != null ? RateApp.getInstance().design : null, this);
        view.setOnDismissListener(d -> listener.onRate(rated, rating, null));
        view.show();
    }

    @Override
    public void onThanksClick() {
        view.dismiss();
    }

    /** At or above the store threshold the store page opens; below it the feedback is taken as given. */
    @Override
    public void rateNowClick() {
        rated = true;
        Prefs.with(activity).saveStatus(false);
        if (rating >= RateApp.minRateForStore()) {
            Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, market));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        }
        view.dismiss();
    }

    @Override
    public void onRated(BaseRatingBar ratingBar, float rating, boolean fromUser, TextView btnStore) {
        if (fromUser) this.rating = rating;
    }
}
