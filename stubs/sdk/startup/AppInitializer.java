/*
 * Stand-in for the startup SDK that TranslationApp runs before it publishes itself: here it does
 * what ML Kit's own init provider does on a phone, handing the application to the ML Kit
 * stand-in.
 */
package sdk.startup;

import android.app.Application;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class AppInitializer {
    public static void init(Application application) {
        MlKitContext.initializeIfNeeded(application);
    }
}
