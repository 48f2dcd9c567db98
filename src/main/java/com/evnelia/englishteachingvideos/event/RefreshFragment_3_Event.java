/*
 * Field-less event; Fragment_3 reloads its favorites when one is posted on EventBus.
 */
package com.evnelia.englishteachingvideos.event;

public class RefreshFragment_3_Event {

    public RefreshFragment_3_Event() {
    }

}
