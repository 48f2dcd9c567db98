/*
 * Holds one translation record: source and target text, target country, favorite flag, id.
 */
package com.bridetor.translation.model;

public class History {

    public String sourceLanguageText;
    public String targetLanguageText;
    public String targetCountry;
    public boolean isFavorite;
    public int id;

}
