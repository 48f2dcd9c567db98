/*
 * Event class with no fields; an instance carries only its type.
 */
package com.evnelia.englishteachingvideos.event;

public class HideDrawerEvent {

    public HideDrawerEvent() {
    }


}
