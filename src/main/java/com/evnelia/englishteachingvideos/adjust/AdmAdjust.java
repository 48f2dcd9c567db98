/*
 * Wraps the Adjust SDK for attribution and event tracking. init reads the app token and five
 * numeric settings from string resources, builds an AdjustConfig (sandbox for debuggable builds,
 * production otherwise), and starts the SDK. It then registers lifecycle callbacks that forward
 * every activity's resume and pause to Adjust, and sets the push token. The event methods turn a
 * string resource into an AdjustEvent, optionally with revenue in USD, and skip tracking when the
 * context is invalid.
 */
package com.evnelia.englishteachingvideos.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.evnelia.englishteachingvideos.core.AdmUtils;

public class AdmAdjust {
    /**
     * Same as the three-argument form with no revenue attached.
     */
    public static void event(Context context, @StringRes int eventNameInStringRes) {
        event(context, eventNameInStringRes, null);
    }

    /**
     * The event token is the text of the given string resource. For example, a revenueToken of 0.5
     * tracks that event with 0.5 USD of revenue.
     */
    public static void event(Context context, @StringRes int eventNameInStringRes, Double revenueToken) {
        if (AdmUtils.isContextInvalid(context)) {
            return;
        }
        String eventString = context.getString(eventNameInStringRes);
        AdjustEvent event = new AdjustEvent(eventString);
        if (revenueToken != null) {
            event.setRevenue(revenueToken, "USD");
        }

        Adjust.trackEvent(event);
    }

    /**
     * The five numeric resources must hold whole numbers in long range. Otherwise Long.parseLong
     * throws before any Adjust call is made, and the SDK stays unstarted.
     */
    public static void init(Application application,
                            @StringRes int appTokenRes,
                            @StringRes int secretIdRes,
                            @StringRes int info1Res,
                            @StringRes int info2Res,
                            @StringRes int info3Res,
                            @StringRes int info4Res,
                            String fcmToken,
                            OnAttributionChangedListener listener) {
        if (AdmUtils.isContextInvalid(application)) {
            return;
        }
        String appToken = application.getString(appTokenRes);
        long secretId = Long.parseLong(application.getString(secretIdRes));
        long info1 = Long.parseLong(application.getString(info1Res));
        long info2 = Long.parseLong(application.getString(info2Res));
        long info3 = Long.parseLong(application.getString(info3Res));
        long info4 = Long.parseLong(application.getString(info4Res));

        String environment;
        // FLAG_DEBUGGABLE decides the environment, so debug builds report to the sandbox and
        // release builds to production.
        environment = isDebug(application) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        config.setAppSecret(secretId, info1, info2, info3, info4);
        config.setLogLevel(LogLevel.VERBOSE);                               // set log level
        config.setUrlStrategy("url_strategy_india");                     // set URL strategy


        config.setOnAttributionChangedListener(listener);
        // The listener is set before onCreate, so the config passed in already carries it.
        Adjust.onCreate(config);

        // Registered after the SDK starts. An activity resumed before init ran is not forwarded,
        // so init belongs early in application startup.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        // The push token goes to the SDK after onCreate, once the config is in place.
        Adjust.setPushToken(fcmToken, application);
        Log.d("ADM_ADJUST", "Enabled:" + Adjust.isEnabled()
            + " Adid: " + Adjust.getAdid());
    }

    private static boolean isDebug(Application application) {
        // Tests only the debuggable bit of the manifest's application flags.
        return 0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * The constructor is private, so only init creates an instance. Only resume and pause do any
     * work.
     */
    public final static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Tells the SDK the app is in the foreground each time any activity resumes.
            Adjust.onResume();
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Paired with onResume above, so the SDK sees each activity leaving the foreground.
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
