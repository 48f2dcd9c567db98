/*
 * Holds the four colours AdmTutorialActivity applies. Each setter resolves a colour resource to a
 * colour value through the given context as soon as it runs, and returns this so the setters
 * chain.
 */
package com.evnelia.englishteachingvideos.core.tutorial;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/** The tutorial's colours, given as colour resources and read as colours. */
public class AdmTutorialConfiguration {
    private final Context context;
    /**
     * Package-private so AdmTutorialActivity reads them directly; a colour never set stays 0,
     * which is fully transparent.
     */
    int bgColor, buttonTextColor, buttonBg, dotsColor;

    public AdmTutorialConfiguration(Context context) {
        this.context = context;
    }

    public AdmTutorialConfiguration bgColor(@ColorRes int color) {
        bgColor = ContextCompat.getColor(context, color);
        return this;
    }

    public AdmTutorialConfiguration buttonTextColor(@ColorRes int color) {
        buttonTextColor = ContextCompat.getColor(context, color);
        return this;
    }

    public AdmTutorialConfiguration buttonBg(@ColorRes int color) {
        buttonBg = ContextCompat.getColor(context, color);
        return this;
    }

    public AdmTutorialConfiguration dotsColor(@ColorRes int color) {
        dotsColor = ContextCompat.getColor(context, color);
        return this;
    }
}
