/*
 * Callback that receives a text and its language string to speak.
 */
package com.evnelia.englishteachingvideos.translation.interfaces;

public interface SpeakListener {
    void onSpeakReady(String text, String language);
}
