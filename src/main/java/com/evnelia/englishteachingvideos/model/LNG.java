/*
 * Lists nine fixed entries, each carrying an event title string, a string resource for its title,
 * an image drawable, an int category and a background drawable. Entries are read through public
 * fields rather than getters.
 */
package com.evnelia.englishteachingvideos.model;

import com.evnelia.englishteachingvideos.R;

public enum LNG {

    /**
     * The category values 0 to 8 are each used by exactly one constant. This entry passes 0 as
     * imgId where the others pass a drawable, and it is the only one with a background other than
     * bg_item_lng.
     */
    BTN_DOC_SCANNER("home_doc_scanner", R.string.adm_ds_modul_name, 0, 8, R.drawable.btn_bg_pdf_conv),
    BTN_BABY("home_baby", R.string.adm_baby_translator_name, R.drawable.baby_translator, 6, R.drawable.bg_item_lng),
    BTN_PET("home_pet", R.string.adm_baby_translator_name_pet, R.drawable.pet_translator, 7, R.drawable.bg_item_lng),
    FRENCH("french",  R.string.learnFrench, R.drawable.lang_french, 0, R.drawable.bg_item_lng),
    SPANISH("spanish",  R.string.learnSpanish, R.drawable.lang_spanish, 1, R.drawable.bg_item_lng),
    CHINESE("chinese",  R.string.learnChinese, R.drawable.lang_chinese, 2, R.drawable.bg_item_lng),
    ARABIC("arabic",  R.string.learnArabic, R.drawable.lang_arabic, 3, R.drawable.bg_item_lng),
    RUSSIAN("russian",  R.string.learnRussian, R.drawable.lang_russian, 4, R.drawable.bg_item_lng),
    ENGLISH("english",  R.string.learnEnglish, R.drawable.lang_english, 5, R.drawable.bg_item_lng);


    public int title;
    public String eventTitle;
    public int imgId;
    public int category;
    public int bg;
    /**
     * The arguments take eventTitle before title, an order that differs from the field
     * declarations.
     */
    LNG(String eventTitle, int title, int imgId, int category, int bg) {
        this.title = title;
        this.eventTitle = eventTitle;
        this.imgId = imgId;
        this.category = category;
        this.bg = bg;
    }
}
