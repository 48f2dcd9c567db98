/*
 * Callback that receives the detected text as a single string.
 */
package com.evnelia.englishteachingvideos.translation.interfaces;

public interface TextDetectionListener {
    void onTextDetected(String text);
}
