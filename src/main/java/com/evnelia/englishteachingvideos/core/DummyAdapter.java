/*
 * Adapter with no real ad that always reports loaded; init posts loaded and show posts closed to
 * the main looper, so each callback fires after the current call returns.
 */
package com.evnelia.englishteachingvideos.core;

import android.os.Handler;
import android.os.Looper;

public class DummyAdapter extends Adapter {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public DummyAdapter() {
        super("Dummy", null);
    }

    @Override
    public void init() {
        HANDLER.post(this::loaded);
    }

    @Override
    public void show() {
        HANDLER.post(this::closed);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
