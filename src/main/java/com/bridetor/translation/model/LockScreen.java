/*
 * Holds the lock-screen card data: a description, words, their meaning and a favorite flag, all
 * set through the constructor.
 */
package com.bridetor.translation.model;

public class LockScreen {

    public LockScreen(String desc, String words, String meaning, boolean isFav) {
        this.desc = desc;
        this.words = words;
        this.isFav = isFav;
        this.meaning = meaning;
    }

    public String desc;
    public String words;
    public String meaning;
    public boolean isFav;
}
