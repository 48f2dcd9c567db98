/*
 * Holds one process-wide BaseRCUtils subclass instance, created reflectively by init and returned
 * by get. It uses that instance to gather remote config defaults from the subclass's static ad
 * config fields.
 */
package com.evnelia.englishteachingvideos.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BaseRCUtilsHelper {

    private static BaseRCUtilsHelper instance = null;

    private final static String TAG = "AdHelper";

    private final BaseRCUtils helper;

    private BaseRCUtilsHelper(BaseRCUtils helper) {
        this.helper = helper;
    }

    public static BaseRCUtils get() {
        // Throws NullPointerException if init has not yet succeeded.
        return instance.helper;
    }

    public static BaseRCUtilsHelper init(Class<? extends BaseRCUtils> utilsClass) {
        if (instance == null) {
            synchronized (BaseRCUtilsHelper.class) {
                if (instance == null) {
                    try {
                        // getDeclaredConstructor with setAccessible lets a private no-argument
                        // constructor be used; any failure is printed and leaves instance null, so
                        // init returns null.
                        Constructor<? extends BaseRCUtils> constructor = utilsClass.getDeclaredConstructor();
                        constructor.setAccessible(true);

                        BaseRCUtils helper = constructor.newInstance();
                        instance = new BaseRCUtilsHelper(helper);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * @param map can be null
     */
    public HashSet<String> addDefaultValuesToMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        HashMap<String, Object> toWrite = new HashMap<>();
        HashSet<String> toCheck = new HashSet<>();
        try {
            // Only fields declared on the subclass itself are scanned, and f.get(null) reads them
            // as static; an exception stops the scan but keeps defaults already written.
            for (Field f : BaseRCUtilsHelper.get().getClass().getDeclaredFields()) {
                if (AdmConfig.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    AdmConfig temp = (AdmConfig) f.get(null);
                    toCheck.addAll(temp.writeToDefaults(toWrite));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.putAll(toWrite);
        // The result holds keys that configs reported but did not write; with a null map the
        // written defaults are discarded.
        for (Map.Entry<String, Object> entry : toWrite.entrySet()) {
            toCheck.remove(entry.getKey());
        }
        return toCheck;
    }
}
