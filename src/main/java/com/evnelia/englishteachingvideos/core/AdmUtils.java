package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.evnelia.englishteachingvideos.config.RemoteConfigHelper;

public class AdmUtils {

    /** A null context, or an activity that is finishing or gone. */
    public static boolean isContextInvalid(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        return hasTransport(context, -1);
    }

    public static boolean isConnectedWifi(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static boolean hasTransport(Context context, int transport) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) return false;
        return transport < 0 || capabilities.hasTransport(transport);
    }

    /**
     * How long a screen waits for an ad to load, in milliseconds: the remote-config value
     * "ad_timeout" (8 seconds when unset); until the given moment (epoch millis) has passed, half
     * of it.
     */
    public static long getTimeout(long fullFrom) {
        long timeout = RemoteConfigHelper.getConfigs().getLong("ad_timeout");
        if (timeout <= 0) timeout = 8000;
        return System.currentTimeMillis() >= fullFrom ? timeout : timeout / 2;
    }
}
