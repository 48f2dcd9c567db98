package com.evnelia.englishteachingvideos.translation.model;

/**
 * Pairs a label text with its accuracy, and both are kept as strings.
 */
public class Obj {
    public String labelTxt;
    public String accuracy;

    public Obj(String labelTxt, String accuracy) {
        this.labelTxt = labelTxt;
        this.accuracy = accuracy;
    }

}
