package com.evnelia.englishteachingvideos.event;

/**
 * Event carrying one public int category, set by the constructor.
 */
public class ShowSelectedCategory {

    public int category;

    public ShowSelectedCategory(int category) {
        this.category = category;
    }
}
