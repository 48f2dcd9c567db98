/*
 * Callback that receives the chosen Buttons option together with a Runnable.
 */
package com.evnelia.englishteachingvideos.translation.interfaces;

import com.evnelia.englishteachingvideos.translation.model.Buttons;

public interface ButtonsClickListener {
    void onClick(Buttons option, Runnable runnable);
}
