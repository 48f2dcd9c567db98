/*
 * Holds tables of string and drawable resource ids used to build share content, plus a random
 * index source and lookups that turn an index into a resource id. A caller draws an index with
 * randomIndex and can pass the same value to several selectors, such as a text and an image, so
 * both come from the same slot. The tables are mutable vars in the companion object, so they are
 * shared by every caller and any reassignment changes all later lookups.
 */
package com.evnelia.englishteachingvideos.baby_translator.speech

import com.evnelia.englishteachingvideos.baby_translator.R
import java.util.Random

class SpeechUtils {

    companion object {

        /**
         * Ten string ids, the same length as shareBaby and shareEmoji, so one position in 0..9
         * addresses all three tables.
         */
        var shareTextsBaby: IntArray = intArrayOf(
            R.string.adm_baby_translator_shareTxt1,
            R.string.adm_baby_translator_shareTxt2,
            R.string.adm_baby_translator_shareTxt3,
            R.string.adm_baby_translator_shareTxt4,
            R.string.adm_baby_translator_shareTxt5,
            R.string.adm_baby_translator_shareTxt6,
            R.string.adm_baby_translator_shareTxt7,
            R.string.adm_baby_translator_shareTxt8,
            R.string.adm_baby_translator_shareTxt9,
            R.string.adm_baby_translator_shareTxt10)

        /**
         * Eleven string ids, the same length as shareDog and shareCat, so valid positions here are
         * 0..10.
         */
        var shareTextsPet: IntArray = intArrayOf(
            R.string.adm_baby_translator_shareTxt_pet_1,
            R.string.adm_baby_translator_shareTxt_pet_2,
            R.string.adm_baby_translator_shareTxt_pet_3,
            R.string.adm_baby_translator_shareTxt_pet_4,
            R.string.adm_baby_translator_shareTxt_pet_5,
            R.string.adm_baby_translator_shareTxt_pet_6,
            R.string.adm_baby_translator_shareTxt_pet_7,
            R.string.adm_baby_translator_shareTxt_pet_8,
            R.string.adm_baby_translator_shareTxt_pet_9,
            R.string.adm_baby_translator_shareTxt1_pet_10,
            R.string.adm_baby_translator_shareTxt1_pet_11)

        /**
         * Drawable ids read by position in step with shareTextsBaby.
         */
        var shareBaby: IntArray = intArrayOf(
            R.drawable.adm_baby_translator_img_1,
            R.drawable.adm_baby_translator_img_2,
            R.drawable.adm_baby_translator_img_3,
            R.drawable.adm_baby_translator_img_4,
            R.drawable.adm_baby_translator_img_5,
            R.drawable.adm_baby_translator_img_6,
            R.drawable.adm_baby_translator_img_7,
            R.drawable.adm_baby_translator_img_8,
            R.drawable.adm_baby_translator_img_9,
            R.drawable.adm_baby_translator_img_10)

        /**
         * Ten drawable ids, so valid positions are 0..9.
         */
        var shareEmoji: IntArray = intArrayOf(
            R.drawable.adm_baby_translator_ic_emoji_1,
            R.drawable.adm_baby_translator_ic_emoji_2,
            R.drawable.adm_baby_translator_ic_emoji_3,
            R.drawable.adm_baby_translator_ic_emoji_4,
            R.drawable.adm_baby_translator_ic_emoji_5,
            R.drawable.adm_baby_translator_ic_emoji_6,
            R.drawable.adm_baby_translator_ic_emoji_7,
            R.drawable.adm_baby_translator_ic_emoji_8,
            R.drawable.adm_baby_translator_ic_emoji_9,
            R.drawable.adm_baby_translator_ic_emoji_10
        )

        /**
         * Entries are in array order, not the order of the numbers in their names: position 0
         * gives dog_7 and position 10 gives dog_1.
         */
        var shareDog: IntArray = intArrayOf(
            R.drawable.adm_baby_translator_dog_7,
            R.drawable.adm_baby_translator_dog_8,
            R.drawable.adm_baby_translator_dog_9,
            R.drawable.adm_baby_translator_dog_10,
            R.drawable.adm_baby_translator_dog_11,
            R.drawable.adm_baby_translator_dog_6,
            R.drawable.adm_baby_translator_dog_5,
            R.drawable.adm_baby_translator_dog_4,
            R.drawable.adm_baby_translator_dog_3,
            R.drawable.adm_baby_translator_dog_2,
            R.drawable.adm_baby_translator_dog_1
        )

        /**
         * Array order differs from the name numbers: position 0 gives cat_5, position 1 gives
         * cat_1 and position 10 gives cat_4.
         */
        var shareCat: IntArray = intArrayOf(
            R.drawable.adm_baby_translator_cat_5,
            R.drawable.adm_baby_translator_cat_1,
            R.drawable.adm_baby_translator_cat_2,
            R.drawable.adm_baby_translator_cat_6,
            R.drawable.adm_baby_translator_cat_7,
            R.drawable.adm_baby_translator_cat_11,
            R.drawable.adm_baby_translator_cat_10,
            R.drawable.adm_baby_translator_cat_3,
            R.drawable.adm_baby_translator_cat_9,
            R.drawable.adm_baby_translator_cat_8,
            R.drawable.adm_baby_translator_cat_4
        )

        /**
         * Returns a random index in 0..8 when [isBaby] is true, otherwise in 0..9.
         */
        fun randomIndex(isBaby : Boolean) : Int {
            // A new Random is built on each call, so no generator state carries over between
            // calls.
            val random = Random()
            // The bound passed to nextInt is exclusive, which is why 9 and 10 yield the ranges
            // 0..8 and 0..9.
            return if (isBaby) random.nextInt(9) else random.nextInt(10)
        }

        fun selectRandomText(position: Int) : Int{
            // Returns a string resource id, not text; a position outside 0..9 throws
            // ArrayIndexOutOfBoundsException.
            return shareTextsBaby[position]
        }

        fun selectRandomTextPet(position: Int) : Int{
            // Valid positions are 0..10; the caller resolves the returned id to text.
            return shareTextsPet[position]
        }

        fun selectRandomBabyImage(position: Int) : Int{
            // Reads the current shareBaby array, so a reassigned table changes the result for the
            // same position.
            return shareBaby[position]
        }

        fun selectRandomEmoji(position: Int) : Int{
            return shareEmoji[position]
        }

        fun selectRandomDogImage(position: Int) : Int{
            // Position follows array order, so 0 returns dog_7 rather than dog_1.
            return shareDog[position]
        }

        fun selectRandomCatImage(position: Int) : Int{
            // Valid positions are 0..10; anything else throws ArrayIndexOutOfBoundsException.
            return shareCat[position]
        }

    }
}
