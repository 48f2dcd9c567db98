/*
 * Holds one process-wide set of rate-dialog styling choices. A caller chains Builder setters, and
 * build() wraps them in a RateApp and stores it as the static instance that getInstance() returns.
 * Each styling field stays at 0 (or null for headers and design) unless its setter was called, and
 * RateAppView applies only the fields that are non-zero or non-null. minRateForStore is a separate
 * static helper that turns a remote setting into the star threshold the dialog uses to switch its
 * submit button. getInstance() returns null until build() has run, and each later build() replaces
 * the earlier instance.
 */
package com.evnelia.englishteachingvideos.popuprate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.evnelia.englishteachingvideos.config.RemoteConfigHelper;
import com.evnelia.englishteachingvideos.popuprate.model.RATE_DESIGN;

import java.lang.ref.WeakReference;

/**
 * Rate App Module
 */
public class RateApp {

    public Application app;
    public RATE_DESIGN design;
    public @DrawableRes int dialogBg;
    public int[] headers;
    public @DrawableRes int filledStar;
    public @DrawableRes int emptyStar;
    public @StringRes int desc;
    public @DrawableRes int maybeLaterBg;
    public @DrawableRes int submitBg;
    public @ColorRes int submitTextColor;
    public @ColorRes int maybeLaterTextColor;
    public @ColorRes int descTextColor;
    public @DrawableRes int singleHeader;
    /**
     * Written only by init, which only Builder.build() calls; read through getInstance by
     * RateAppView.
     */
    private static RateApp INSTANCE;


    /**
     * Copies each argument into the matching public field as given and checks nothing, so a 0
     * resource id or a null headers array passes straight through, and RateAppView then keeps its
     * own default for it.
     */
    public RateApp(Application appSrc, RATE_DESIGN design, @DrawableRes int dialogBg, int[] headers, @DrawableRes int filledStar, @DrawableRes int emptyStar, @StringRes int desc, @DrawableRes int maybeLaterBg, @DrawableRes int submitBg, @ColorRes int submitTextColor, @ColorRes int maybeLaterTextColor, @ColorRes int descTextColor, @DrawableRes int singleHeader) {
        this.app = appSrc;
        this.design = design;
        this.dialogBg = dialogBg;
        this.headers = headers;
        this.filledStar = filledStar;
        this.emptyStar = emptyStar;
        this.desc = desc;
        this.maybeLaterBg = maybeLaterBg;
        this.submitBg = submitBg;
        this.submitTextColor = submitTextColor;
        this.maybeLaterTextColor = maybeLaterTextColor;
        this.descTextColor = descTextColor;
        this.singleHeader = singleHeader;
    }

    public static RateApp getInstance() {
        return INSTANCE;
    }

    private static RateApp init(RateApp app) {
        INSTANCE = app;
        return INSTANCE;
    }

    /**
     * Minimum rating that sends the user to the store, taken from remote config (1..5), otherwise 4.
     */
    public static int minRateForStore() {
        long limit = RemoteConfigHelper.getConfigs().getLong("min_rate_limit_to_go_store");
        // Reads the long stored under this key. A result of 0 or anything above 5 falls back to 4,
        // so 3 yields 3 and 7 yields 4.
        if (limit != 0 && limit <= 5) {
            return (int) limit;
        }

        return 4;
    }

    public static class Builder {

        public RATE_DESIGN design;
        /**
         * Keeps only the application context, held weakly; build() dereferences it again.
         */
        private final WeakReference<Context> context;
        private @DrawableRes int dialogBg;
        private int[] headers;
        private @DrawableRes int filledStar;
        private @DrawableRes int emptyStar;
        private @StringRes int desc;
        private @DrawableRes int maybeLaterBg;
        private @DrawableRes int submitBg;
        private @ColorRes int submitTextColor;
        private @ColorRes int maybeLaterTextColor;
        private @ColorRes int descTextColor;
        private @DrawableRes int singleHeader;


        public Builder(@NonNull Application application) {
            this.context = new WeakReference<>(application.getApplicationContext());
        }

        /**
         * Bundles the current setter values into a new RateApp and installs it through init,
         * replacing any instance from an earlier build(). It returns nothing, so callers read the
         * result back with RateApp.getInstance().
         */
        public void build() {
            // The cast relies on the application context being the Application instance.
            Application appContext = (Application) context.get().getApplicationContext();
            init(new RateApp(appContext, this.design, this.dialogBg, this.headers, this.filledStar, this.emptyStar, this.desc, this.maybeLaterBg, this.submitBg, this.submitTextColor, this.maybeLaterTextColor, this.descTextColor, this.singleHeader));
        }

        public Builder desc(@StringRes int desc) {
            this.desc = desc;
            return this;
        }

        public Builder descTextColor(@ColorRes int descTextColor) {
            this.descTextColor = descTextColor;
            return this;
        }

        public Builder dialogBg(@DrawableRes int dialogBg) {
            this.dialogBg = dialogBg;
            return this;
        }

        public Builder emptyStar(@DrawableRes int emptyStar) {
            this.emptyStar = emptyStar;
            return this;
        }

        public Builder filledStar(@DrawableRes int filledStar) {
            this.filledStar = filledStar;
            return this;
        }

        /**
         * RateAppView indexes this array by the whole-star rating and reads index 5, so it needs
         * at least six entries.
         */
        public Builder headers(int[] headers) {
            this.headers = headers;
            return this;
        }

        public Builder maybeLaterBg(@DrawableRes int maybeLaterBg) {
            this.maybeLaterBg = maybeLaterBg;
            return this;
        }

        public Builder maybeLaterTextColor(@ColorRes int maybeLaterTextColor) {
            this.maybeLaterTextColor = maybeLaterTextColor;
            return this;
        }

        public Builder setDesign(RATE_DESIGN design) {
            this.design = design;
            return this;
        }

        /**
         * A non-zero drawable here fixes the header image, and RateAppView then stops changing the
         * header as the rating changes.
         */
        public Builder setSingleHeader(@DrawableRes int singleHeader) {
            this.singleHeader = singleHeader;
            return this;
        }

        public Builder submitBg(@DrawableRes int submitBg) {
            this.submitBg = submitBg;
            return this;
        }

        public Builder submitTextColor(@ColorRes int submitTextColor) {
            this.submitTextColor = submitTextColor;
            return this;
        }

    }
}
