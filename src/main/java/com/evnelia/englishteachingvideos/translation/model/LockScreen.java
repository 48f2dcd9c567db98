/*
 * Plain holder for one lock screen entry.
 */
package com.evnelia.englishteachingvideos.translation.model;

public class LockScreen {

    public String words;
    public String desc;
    public String meaning;
    public boolean isFav;

    /**
     * The constructor takes desc before words, which is not the field order, so check the argument
     * positions at each call.
     */
    public LockScreen(String desc, String words, String meaning, boolean isFav) {
        this.desc = desc;
        this.words = words;
        this.isFav = isFav;
        this.meaning = meaning;
    }
}
