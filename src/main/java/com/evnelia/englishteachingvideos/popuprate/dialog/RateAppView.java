/*
 * Shows the rate dialog as an AlertDialog in one of two layouts, a star-rating style or a smiley
 * style, and reports button taps and rating changes to an AddRateListener. onCreate runs three
 * steps in order: pick the design and set its layout, look up the views, then apply any styling
 * from RateApp's instance. Each step needs the one before it, since the views exist only after the
 * layout is set. In the smiley design the header image follows the rating, and the submit button's
 * text and opacity follow whether the user's rating reaches RateApp.minRateForStore().
 */
package com.evnelia.englishteachingvideos.popuprate.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evnelia.englishteachingvideos.popuprate.R;
import com.evnelia.englishteachingvideos.popuprate.RateApp;
import com.evnelia.englishteachingvideos.popuprate.common.Utils;
import com.evnelia.englishteachingvideos.popuprate.listeners.AddRateListener;
import com.evnelia.englishteachingvideos.popuprate.model.RATE_DESIGN;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

/**
 * Rate app view
 */
public class RateAppView extends AlertDialog implements View.OnClickListener, BaseRatingBar.OnRatingChangeListener, Animation.AnimationListener {

    private Context context;
    private TextView btnStore, btnThanks;
    private LinearLayout mRootLayout;
    private LinearLayout headerDialog;
    private TextView dialogSubTitle;
    private ScaleRatingBar ratingBar;
    private AddRateListener listener;
    private RATE_DESIGN rateDesign;
    /**
     * Defaults to the built-in six header images; configureStyle swaps in RateApp's array when one
     * is set.
     */
    private int[] headers = Utils.headerBg;
    /**
     * Non-zero once RateApp supplies a fixed header, which stops onRatingChange from changing the
     * header image.
     */
    private int singleHeader;


    public RateAppView(@NonNull Context context, RATE_DESIGN design, AddRateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.rateDesign = design;
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
    }

    private void configureStyle() {
        RateApp app = RateApp.getInstance();
        // Without an instance the dialog is dismissed and no styling is applied, yet the window
        // setup below still runs.
        if (app == null) {
            Log.e("ADM", "init Rate module in Application class");
            this.dismiss();
        } else {
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.adm_pop_rate_zoom_in);
            // Registering this dialog means onAnimationEnd starts the zoom-out once this zoom-in
            // finishes.
            myAnim.setAnimationListener(RateAppView.this);
            ratingBar.startAnimation(myAnim);

            // Each override applies only when non-zero, so unset Builder values keep the layout's
            // own look.
            if (app.desc != 0) dialogSubTitle.setText(app.desc);
            if (app.dialogBg != 0) mRootLayout.setBackgroundResource(app.dialogBg);
            if (app.emptyStar != 0) ratingBar.setEmptyDrawableRes(app.emptyStar);
            if (app.filledStar != 0) ratingBar.setFilledDrawableRes(app.filledStar);
            if (app.headers != null) this.headers = app.headers;
            if (app.maybeLaterBg != 0) btnThanks.setBackgroundResource(app.maybeLaterBg);
            if (app.submitBg != 0) btnStore.setBackgroundResource(app.submitBg);
            if (app.submitTextColor != 0) btnStore.setTextColor(ContextCompat.getColor(context, app.submitTextColor));
            if (app.maybeLaterTextColor != 0) btnThanks.setTextColor(ContextCompat.getColor(context, app.maybeLaterTextColor));
            if (app.descTextColor != 0) dialogSubTitle.setTextColor(ContextCompat.getColor(context, app.descTextColor));
            if (app.singleHeader != 0) {
                singleHeader = app.singleHeader;
                headerDialog.setBackgroundResource(singleHeader);
            }
            // The smiley design starts with the five-star header at index 5 unless a fixed header
            // was set.
            if (rateDesign == RATE_DESIGN.SMILEY && app.singleHeader == 0)
                headerDialog.setBackgroundResource(headers[5]);
        }

        if (getWindow() != null) {
            // A transparent window background leaves only the layout's own background visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initViews() {
        if (rateDesign == RATE_DESIGN.RATE_US)
            findViewById(R.id.dialogTitle).setSelected(true);
        headerDialog = findViewById(R.id.header_dialog);
        dialogSubTitle = findViewById(R.id.dialog_subtitle);
        dialogSubTitle.setSelected(true);
        ratingBar = findViewById(R.id.dialogRating);
        btnStore = findViewById(R.id.btnStore);
        btnThanks = findViewById(R.id.btnCancel);
        mRootLayout = findViewById(R.id.mRootLayout);

        btnThanks.setOnClickListener(this);
        btnStore.setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(this);
    }

    /**
     * The constructor's design wins when it is set. A null design falls back to RateApp's design.
     * Without an initialised RateApp the constructor's design still gives the views that
     * configureStyle needs before it dismisses.
     */
    private void setContent() {
        RateApp rateObj = RateApp.getInstance();
        if (rateObj != null) {
            RATE_DESIGN rateDesign = rateObj.design;
            if (rateDesign == this.rateDesign) setDesign(rateObj.design);
            else {
                if (this.rateDesign == null) this.rateDesign = rateDesign;
                setDesign(this.rateDesign);
            }
        } else setDesign(this.rateDesign);
    }

    private void setDesign(RATE_DESIGN design) {
        // Any design other than RATE_US, including null, becomes SMILEY and gets the smiley
        // layout.
        rateDesign = design == RATE_DESIGN.RATE_US ? RATE_DESIGN.RATE_US : RATE_DESIGN.SMILEY;
        setContentView(design == RATE_DESIGN.RATE_US ? R.layout.adm_popup_rate_dialog : R.layout.adm_popup_rate_smiley_dialog);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (listener == null) return;
        if (id == R.id.btnCancel) listener.onThanksClick();
        else if (id == R.id.btnStore) listener.rateNowClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews finds views in the layout that setContent sets, and
        // configureStyle styles those views.
        setContent();
        initViews();
        configureStyle();
    }

    @Override
    public void onRatingChange(final BaseRatingBar ratingBar, float rating, boolean fromUser) {
        if (rateDesign == RATE_DESIGN.SMILEY) {
            if (singleHeader == 0) {
                // A rating of 3.5 truncates to index 3, and a rating of 0 reads index 0.
                headerDialog.setBackgroundResource(headers[(int) rating]);
            }
        }

        // With a threshold of 4, a user rating of 4 shows the submit text at full opacity. A
        // rating of 3, or any change not made by the user, shows the feedback text at half
        // opacity.
        int text = (fromUser && rating >= RateApp.minRateForStore()) ? R.string.adm_popup_rate_submit : R.string.adm_popup_rate_feedback;
        float alpha = (fromUser && rating >= RateApp.minRateForStore()) ? 1.0f : 0.5f;

        Log.i("ADM_rate", "rate from remote ->" + RateApp.minRateForStore());
        btnStore.setText(text);
        btnStore.setAlpha(alpha);
        // The listener also gets the store button, after its text and opacity are set.
        if (listener != null) listener.onRated(ratingBar, rating, fromUser, btnStore);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.adm_pop_rate_zoom_out);
        ratingBar.startAnimation(animation1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
