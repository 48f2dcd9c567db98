/*
 * Stores the translation feature's settings in one private SharedPreferences file, through a
 * single shared instance obtained with with(context). Language choices are saved as positions into
 * the sorted arrays from Language.getCountryNameOrCode, and their defaults come from looking up a
 * language code in those arrays. The remaining entries are flags for popups, the lock screen and a
 * tutorial, plus a translation counter. Writes use apply, so the in-memory value changes at once
 * and the disk write happens in the background.
 */
package com.evnelia.englishteachingvideos.translation.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Prefs {
    private final static String ADM_TRANSLATION_LOCK_SCREEN_STATUS = "adm_translation_lock_screen_status";
    private final static String ADM_TRANSLATION_COPY_POPUP_OPENABLE = "adm_translation_copy_popup_openable";
    private final static String ADM_TRANSLATION_LOCK_SCREEN_OPENABLE = "adm_translation_lock_screen_openable";
    private final static String ADM_TRANSLATION_TRANSLATION_COUNT = "adm_translation_translation_count";
    private final static String ADM_TRANSLATION_DONT_SHOW_AGAIN_POPUP = "adm_translation_dont_show_again_popup";
    private final static String ADM_TRANSLATION_DONT_SHOW_AGAIN_LS = "adm_translation_dont_show_again_ls";
    private final static String ADM_TRANSLATION_SRC_LNG_TRACK = "adm_translation_src_lng_track";
    private final static String ADM_TRANSLATION_TARGET_LNG_TRACK = "adm_translation_target_lng_track";
    private final static String ADM_TRANSLATION_LANGUAGE_TRACKER = "adm_translation_language_tracker";
    private static Prefs instance;
    private final SharedPreferences sharedPreferences;

    private Prefs(Context context) {
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(ADM_TRANSLATION_LANGUAGE_TRACKER, Context.MODE_PRIVATE);
    }

    /**
     * Uses the first index whose code equals def as the default for the stored position, e.g. if
     * "en" first appears at index 40, an unsaved source position reads 40. When def is absent, 0
     * is returned even if a position was saved.
     */
    private int getDefaultLng(String spName, String def) {
        String[] countryCodes = Language.getCountryNameOrCode(1);

        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equals(def)) {
                return sharedPreferences.getInt(spName, i);
            }
        }
        return 0;
    }


    /**
     * Only the first caller's context builds the instance; later calls return it whatever context
     * they pass.
     */
    public static Prefs with(Context context) {
        if (instance == null) {
            instance = new Prefs(context);
        }
        return instance;
    }

    /**
     * Positions are only meaningful against the same sorted list, which depends on the device's
     * locales and display language.
     */
    public int getSrcLngPos() {
        return getDefaultLng(ADM_TRANSLATION_SRC_LNG_TRACK, "en");
    }

    public int getTargetLngPos() {
        return getDefaultLng(ADM_TRANSLATION_TARGET_LNG_TRACK, "es");
    }

    public int getTranslationCount() {
        int count = sharedPreferences.getInt(ADM_TRANSLATION_TRANSLATION_COUNT, 0);
        Log.i("TR_pref", "isShowAgainEnabled : " + count);
        return count;
    }

    /**
     * The copy popup defaults to enabled; the other flags below default to false.
     */
    public boolean isCopyPopupEnabled() {
        boolean enabled = sharedPreferences.getBoolean(ADM_TRANSLATION_COPY_POPUP_OPENABLE, true);
        Log.i("TR_pref", "isCopyPopupEnabled : " + enabled);
        return enabled;
    }

    public boolean isDontShowAgain() {
        boolean enabled = sharedPreferences.getBoolean(ADM_TRANSLATION_DONT_SHOW_AGAIN_POPUP, false);
        Log.i("TR_pref", "isShowAgainEnabled : " + enabled);
        return enabled;
    }

    public boolean isDontShowAgainLS() {
        boolean enabled = sharedPreferences.getBoolean(ADM_TRANSLATION_DONT_SHOW_AGAIN_LS, false);
        Log.i("TR_pref", "isShowAgainEnabledLS : " + enabled);
        return enabled;
    }

    public boolean isLSOpenable() {
        boolean enabled = sharedPreferences.getBoolean(ADM_TRANSLATION_LOCK_SCREEN_OPENABLE, false);
        Log.i("TR_pref", "isLSOpenable : " + enabled);
        return enabled;
    }

    /**
     * Writes false while showLockSTut defaults to true, so the tutorial flag reads true until this
     * is called once.
     */
    public void saveLockScreenTutStatus() {
        sharedPreferences.edit().putBoolean(ADM_TRANSLATION_LOCK_SCREEN_STATUS, false).apply();
    }

    public void saveSrcLngPos(int pos) {
        sharedPreferences.edit().putInt(ADM_TRANSLATION_SRC_LNG_TRACK, pos).apply();
    }

    public void saveTargetLngPos(int pos) {
        sharedPreferences.edit().putInt(ADM_TRANSLATION_TARGET_LNG_TRACK, pos).apply();
    }

    public void setCopyPopupEnable(boolean b) {
        sharedPreferences.edit().putBoolean(ADM_TRANSLATION_COPY_POPUP_OPENABLE, b).apply();
    }

    public void setLSOpenable(boolean b) {
        sharedPreferences.edit().putBoolean(ADM_TRANSLATION_LOCK_SCREEN_OPENABLE, b).apply();
    }


    public void setNotShowAgain(boolean val) {
        sharedPreferences.edit().putBoolean(ADM_TRANSLATION_DONT_SHOW_AGAIN_POPUP, val).apply();
    }

    public void setNotShowAgainLS(boolean val) {
        sharedPreferences.edit().putBoolean(ADM_TRANSLATION_DONT_SHOW_AGAIN_LS, val).apply();
    }

    /**
     * Reads the current count and writes it plus one, e.g. 0 becomes 1, so each call adds exactly
     * one.
     */
    public void setTranslationCount() {
        sharedPreferences.edit().putInt(ADM_TRANSLATION_TRANSLATION_COUNT, getTranslationCount() + 1).apply();
    }

    public boolean showLockSTut() {
        return sharedPreferences.getBoolean(ADM_TRANSLATION_LOCK_SCREEN_STATUS, true);
    }
}
