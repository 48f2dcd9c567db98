/*
 * Room entity in table adm_translate_history, holding one translation per row with a favourite
 * flag.
 */
package com.evnelia.englishteachingvideos.translation.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "adm_translate_history")
public class History {

    /**
     * New objects keep 0 here, and Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String sourceLanguageText;
    public String targetLanguageText;
    public String targetCountry;

    public boolean isFavorite;
}
