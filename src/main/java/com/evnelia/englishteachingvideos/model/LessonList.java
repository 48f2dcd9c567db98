/*
 * Holds one lesson's label, video URL, image link, category and season, all set by the constructor
 * and changeable through setters.
 */
package com.evnelia.englishteachingvideos.model;

public class LessonList {
    private String label, videoUrl, imageLink;
    private int category, season;

    /**
     * The first three arguments are all Strings, so passing label, videoUrl and imageLink in the
     * wrong order still compiles.
     */
    public LessonList(String label, String videoUrl, String imageLink, int category, int season) {
        this.label = label;
        this.videoUrl = videoUrl;
        this.imageLink = imageLink;
        this.category = category;
        this.season = season;
    }

    public int getCategory() {
        return category;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getLabel() {
        return label;
    }

    public int getSeason() {
        return season;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
