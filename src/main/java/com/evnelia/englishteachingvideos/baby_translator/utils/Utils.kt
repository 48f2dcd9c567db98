/*
 * Holds the string keys that identify the cat and dog pet types.
 */
package com.evnelia.englishteachingvideos.baby_translator.utils

object Utils {
    const val PET_CAT = "pet_cat"
    const val PET_DOG = "pet_dog"
}
