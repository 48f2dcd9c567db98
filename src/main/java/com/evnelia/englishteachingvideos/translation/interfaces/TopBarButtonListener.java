/*
 * Callback for top bar button presses that reports whether the microphone is on.
 */
package com.evnelia.englishteachingvideos.translation.interfaces;

public interface TopBarButtonListener {
    void onButtonsClick(boolean micOn);
}
