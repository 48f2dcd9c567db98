/*
 * Stores rate-dialog counters and on/off flags in one private SharedPreferences file, shared
 * through a lazily created singleton that keeps only the application context. Counters are keyed
 * by caller-supplied tag names, while the two status flags use fixed keys and read as true until
 * saved.
 */
package com.evnelia.englishteachingvideos.popuprate.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manages shared preferences for the rate dialog, such as show counts and status flags.
 */
public class Prefs {

    private static Prefs instance;
    private final SharedPreferences sharedPreferences;

    public final static String ADM_DIALOG_SHOW = "ADM_DIALOG_SHOW";
    public final static String ADM_DIALOG_SHOW_BY_TAG = "ADM_DIALOG_SHOW_BY_TAG";
    public final static String ADM_DIALOG_STATUS = "ADM_DIALOG_STATUS";
    public final static String ADM_DIALOG_STATUS_LOGIC = "adm_dialog_status_logic";


    private Prefs(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(ADM_DIALOG_SHOW, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; contexts passed later are ignored.
     */
    public static Prefs with(Context context) {
        if (instance == null) {
            instance = new Prefs(context);
        }
        return instance;
    }

    /**
     * A tag never saved reads as 1 here but as 0 through getShowByTagNum, even though both read
     * the same key.
     */
    public int getShowByRootTag(String tagName) {
        return sharedPreferences.getInt(tagName, 1);
    }

    public int getShowByTagNum(String tagName) {
        return sharedPreferences.getInt(tagName, 0);
    }

    public boolean getStatus() {
        return sharedPreferences.getBoolean(ADM_DIALOG_STATUS, true);
    }

    public boolean getLogicStatus() {
        return sharedPreferences.getBoolean(ADM_DIALOG_STATUS_LOGIC, true);
    }

    public void saveShowByRootTag(String tagName, int showByRoot) {
        // Increments only while the stored count is at most showByRoot, so with showByRoot 3 the
        // count goes 1, 2, 3, 4 and then stays at 4.
        if (getShowByRootTag(tagName) <= showByRoot) {
            sharedPreferences.edit().putInt(tagName, getShowByRootTag(tagName) + 1).apply();
        }
    }

    public void saveShowByTagNum(String tagName) {
        sharedPreferences.edit().putInt(tagName, getShowByTagNum(tagName) + 1).apply();
    }

    public void saveStatus(boolean status) {
        sharedPreferences.edit().putBoolean(ADM_DIALOG_STATUS, status).apply();
    }

    public void saveLogicStatus(boolean status) {
        sharedPreferences.edit().putBoolean(ADM_DIALOG_STATUS_LOGIC, status).apply();
    }
}
