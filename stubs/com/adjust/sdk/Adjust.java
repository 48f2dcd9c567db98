/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry here serves and
 * whose servers are not reached: a plain stand-in that keeps the SDK's calls working and logs the
 * tracked events.
 */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) Log.d("Adjust", "event " + event.token);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
    }

    public static boolean isEnabled() {
        return config != null;
    }

    /** The device id the servers would give; none without them. */
    public static String getAdid() {
        return null;
    }
}
