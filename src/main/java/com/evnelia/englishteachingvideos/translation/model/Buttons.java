/*
 * Five options: object, image, text, voice and language swap.
 */
package com.evnelia.englishteachingvideos.translation.model;

public enum Buttons {
    OBJECT,
    IMAGE,
    TEXT,
    VOICE,
    SWAP_LNG;
}
