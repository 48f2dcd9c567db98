/*
 * Abstract base that app-specific subclasses extend to supply remote config defaults and adjust ad
 * loading. Each public entry point builds the ad object from its config and hands it to an
 * overridable hook that does nothing by default. Only then does it start loading or return the
 * builder. Subclasses change behaviour by overriding the configure methods and by filling defaults
 * in addDefaults.
 */
package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRCUtils {
    public static class TAGS{
        public static final String S1 = "s1";
        public static final String S2 = "s2";
        public static final String EXIT = "exit";
        public static final String LIB = "lib";
        public static final String LIST = "list";
        public static final String MAIN = "main";
        public static final String ENJOY = "enjoy";
        public static final String MAIN_3_SEC = "3sec";
    }
    /**
     * Callback that yields an Integer on demand; the boxed type allows null.
     */
    public interface Timeout{
        Integer get();
    }
    private HashMap<String, Object> defaults = null;

    private boolean checkClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The first call builds the map by passing a new empty map to addDefaults, and later calls
     * return that same map. The field is assigned before addDefaults runs, so if it throws, later
     * calls return the partly filled map and never call addDefaults again.
     */
    public final Map<String, Object> getDefaults() {
        if (defaults == null) {
            addDefaults(defaults = new HashMap<>());
        }
        return defaults;
    }

    public abstract void addDefaults(HashMap<String,Object> defaults);

    public final AdHelperBuilder createAdHelperBuilder(Activity activity,
                                                       AdmConfigInters admConfigInters) {
        AdHelperBuilder builder = new AdHelperBuilder(activity);
        // The config's adapter is added before the hook runs, so configureAdHelper sees a builder
        // that already holds it.
        builder.add(admConfigInters.getAdapter(activity));
        configureAdHelper(admConfigInters, activity, builder);
        return builder;
    }

    public void configureAdHelper(AdmConfigInters admConfigInters,
                      Activity activity, AdHelperBuilder builder) { }

    public final void load(Activity activity, LinearLayout container,
                     AdmConfig admConfig) {
        // Branches are tried in order and the first matching type wins; a config matching none of
        // the three is ignored and nothing loads.
        if (admConfig instanceof AdmConfigNativeBanner) { // check native banner first
            loadNativeBanner(activity, container, (AdmConfigNativeBanner) admConfig);
        } else if (admConfig instanceof AdmConfigNative) {
            loadNative(activity, container, (AdmConfigNative) admConfig);
        } else if (admConfig instanceof AdmConfigBanner) {
            loadBanner(activity, container, (AdmConfigBanner) admConfig);
        }
    }

    public final void loadBanner(Activity activity, LinearLayout container,
                                 AdmConfigBanner admConfigBanner) {
        BannerLoader loader = admConfigBanner.createBanner(activity, container);
        // The hook runs before load(), so any settings it applies are in place when the request
        // starts.
        configureBanner(admConfigBanner, activity, loader);
        loader.load();
    }

    public void configureBanner(AdmConfigBanner admConfigBanner,
                                Activity activity, BannerLoader<?> loader) { }

    public final void loadNative(Activity activity, LinearLayout container,
                           AdmConfigNative admConfigNative) {
        NativeLoader loader = admConfigNative.createNative(activity, container);
        configureNative(admConfigNative, activity, loader);
        loader.load();
    }

    public void configureNative(AdmConfigNative admConfigNative,
                                          Activity activity, NativeLoader<?> loader) { }

    public final void loadNativeBanner(Activity activity, LinearLayout container,
                                      AdmConfigNativeBanner admConfigNative) {
        NativeLoader loader = admConfigNative.createNativeBanner(activity, container);
        configureNativeBanner(admConfigNative, activity, loader);
        loader.load();
    }

    public void configureNativeBanner(AdmConfigNativeBanner admConfigNative,
                                Activity activity, NativeLoader<?> loader) { }

    public final AdHelperBuilder createAdHelperBuilder(Activity activity,
                                                       AdmConfigRewarded admConfigRewarded) {
        AdHelperBuilder builder = new AdHelperBuilder(activity);
        // The rewarded adapter is created with the config's own user reward listener, then the
        // hook runs on the filled builder.
        builder.add(admConfigRewarded
                .getRewardedAdapter(activity, admConfigRewarded.getUserRewardedListener()));
        configureRewardedAdHelper(admConfigRewarded, activity, builder);
        return builder;
    }

    public void configureRewardedAdHelper(AdmConfigRewarded admConfigRewarded, Activity activity, AdHelperBuilder builder) { }

}
