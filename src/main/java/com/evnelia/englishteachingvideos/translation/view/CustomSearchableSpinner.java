/*
 * A SearchableSpinner that hands only the first finger-lift of a quick run of taps to the
 * library's touch handling, and consumes every other touch event. touchLocked is static, so all
 * instances share one lock.
 */
package com.evnelia.englishteachingvideos.translation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

@SuppressLint("ParcelCreator")
public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable {

    public static boolean touchLocked;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // An unlocked release is handed on and sets the lock; a release that finds the lock
            // set only clears it and is consumed.
            if (!touchLocked) {
                touchLocked = true;
                return super.onTouch(v, event);
            } else {
                touchLocked = false;
            }
        }
        // Each press or move clears the lock 500 ms later. A tap pressed at 0 ms is handed on; a
        // second tap released before 500 ms is dropped.
        new Handler().postDelayed(() -> touchLocked = false, 500);

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
