/*
 * Holds one media item: its content Uri, the two dataAdded and dataModified values, title, MIME
 * type and duration, with a getter and setter for each. The two constructors fill different
 * fields, so the fields a caller can rely on depend on which constructor built the object.
 */
package com.evnelia.englishteachingvideos.model;

import android.net.Uri;

public class AdmFile {
    private Uri uriPath;
    private long dataAdded;
    private long dataModified;
    private String title;
    private String mimeType;
    /**
     * Stays 0 unless the second constructor or setDuration sets it.
     */
    private int duration;

    /**
     * Leaves duration at 0, so items built here report no length until setDuration is called.
     */
    public AdmFile(Uri uriPath, long dataAdded, long dataModified, String title, String mimeType) {
        this.uriPath = uriPath;
        this.dataAdded = dataAdded;
        this.dataModified = dataModified;
        this.title = title;
        this.mimeType = mimeType;
    }

    public long getDataAdded() {
        return dataAdded;
    }

    public long getDataModified() {
        return dataModified;
    }

    public int getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUriPath() {
        return uriPath;
    }

    public void setDataAdded(long dataAdded) {
        this.dataAdded = dataAdded;
    }

    public void setDataModified(long dataModified) {
        this.dataModified = dataModified;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUriPath(Uri uriPath) {
        this.uriPath = uriPath;
    }

    /**
     * The mirror of the first constructor: dataAdded and dataModified stay 0 here, while duration
     * is set.
     */
    public AdmFile(Uri uriPath, String title, int duration, String mimeType) {

        this.uriPath = uriPath;
        this.title = title;
        this.duration = duration;
        this.mimeType = mimeType;
    }
}
