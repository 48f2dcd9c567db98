/*
 * Element type of the list returned by GetDataService's model call.
 */
package com.evnelia.englishteachingvideos.translation.model;

public class ObjectModel {

    public String model;
    public String label;

}
