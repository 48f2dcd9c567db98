/*
 * Opens BabyTranslatorActivity through startPet, so the screen shows the pet title.
 */
package com.evnelia.englishteachingvideos.baby_translator.activity

import android.content.Context

class PetActivity {
    companion object
    {
        @JvmStatic
        fun start(context: Context) {
            BabyTranslatorActivity.startPet(context)
        }
    }



}
