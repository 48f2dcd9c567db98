/*
 * Wraps either a native or a native-banner ad config and answers two questions from whichever one
 * it holds: its first parameter, and whether the remote config boolean named by its enable key is
 * on.
 */
package com.evnelia.englishteachingvideos.core;

import androidx.annotation.NonNull;

import com.evnelia.englishteachingvideos.config.RemoteConfigHelper;

public class BaseAdapterNativeHelper {
    /**
     * Exactly one of these two is non-null, set by whichever constructor was used.
     */
    private AdmConfigNative nativeConfig;
    private AdmConfigNativeBanner nativeBannerConfig;

    public BaseAdapterNativeHelper(@NonNull AdmConfigNative nativeConfig) {
        this.nativeConfig = nativeConfig;
    }
    public BaseAdapterNativeHelper(@NonNull AdmConfigNativeBanner nativeBannerConfig) {
        this.nativeBannerConfig = nativeBannerConfig;
    }
    public String getParam0(){
        return (nativeConfig!=null?nativeConfig:nativeBannerConfig).getParam0();
    }
    public boolean isEnabled(){
        String enableKey = (nativeConfig!=null?nativeConfig:nativeBannerConfig).getEnableKey();
        return RemoteConfigHelper.getConfigs().getBoolean(enableKey);
    }
}
