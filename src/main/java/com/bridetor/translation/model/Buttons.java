/*
 * Names the translator's input and control buttons: object, image, text, voice, language swap.
 */
package com.bridetor.translation.model;

public enum Buttons {
    OBJECT, IMAGE, TEXT, VOICE, SWAP_LNG
}
