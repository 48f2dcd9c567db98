package com.evnelia.englishteachingvideos.popuprate.common;

import com.evnelia.englishteachingvideos.popuprate.R;

/**
 * headerBg has six entries, so any rating from 0 to 5 cast to int indexes it directly.
 */
public class Utils {

    // Header backgrounds indexed by star rating; index 0 reuses the 1-star image
    public static final int[] headerBg = new int[]{
            R.drawable.adm_popup_rate_1,
            R.drawable.adm_popup_rate_1,
            R.drawable.adm_popup_rate_2,
            R.drawable.adm_popup_rate_3,
            R.drawable.adm_popup_rate_4,
            R.drawable.adm_popup_rate_5
    };
}
