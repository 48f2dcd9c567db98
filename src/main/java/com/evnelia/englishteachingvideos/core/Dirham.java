package com.evnelia.englishteachingvideos.core;

import android.content.Context;

/**
 * Where the lessons API lies: the setting (system property) "lessons.api.url", which runs and
 * tests point at the stand-in server on this machine.
 */
public class Dirham {
    public static String url(Context context) {
        return System.getProperty("lessons.api.url", "http://localhost:8080/");
    }
}
