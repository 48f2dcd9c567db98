/*
 * Room entity for one row of the dbFavorites table, keyed by the non-null Long favorites_date.
 * title and long_title start as empty strings, but the constructor overwrites them with whatever
 * is passed, null included. link has no default. The column names in @ColumnInfo match the field
 * names, and favorites_date has no @ColumnInfo, so its field name is its column name.
 */
package com.evnelia.englishteachingvideos.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "dbFavorites")
public class FavoritesItemModel {


    /**
     * No autoGenerate is set, so each caller must supply the key, and two favorites built with the
     * same favorites_date share one primary key.
     */
    @PrimaryKey
    @NonNull
    private Long favorites_date;

    @ColumnInfo(name = "title")
    private String title = "";

    @ColumnInfo(name = "long_title")
    private String long_title = "";

    @ColumnInfo(name = "link")
    private String link;

    /**
     * This is the only constructor, and its parameter names match the fields, which lets Room use
     * it to build rows it reads back.
     */
    public FavoritesItemModel(@NonNull Long favorites_date, String title, String long_title, String link) {
        this.favorites_date = favorites_date;
        this.title = title;
        this.long_title = long_title;
        this.link = link;
    }

    @NonNull
    public Long getFavorites_date() {
        return favorites_date;
    }

    public String getLink() {
        return link;
    }

    public String getLong_title() {
        return long_title;
    }

    public String getTitle() {
        return title;
    }

    public void setFavorites_date(@NonNull Long favorites_date) {
        this.favorites_date = favorites_date;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLong_title(String long_title) {
        this.long_title = long_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
