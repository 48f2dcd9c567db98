package com.evnelia.englishteachingvideos.popuprate.model;

/** The rating dialog's two looks. */
public enum RATE_DESIGN {
    RATE_US,
    SMILEY
}
