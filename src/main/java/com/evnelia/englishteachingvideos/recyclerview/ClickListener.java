/*
 * Callback type that receives a clicked item and its position.
 */
package com.evnelia.englishteachingvideos.recyclerview;

public interface ClickListener<T> {
    void clicked(T data, int pos);
}
