/*
 * Stand-in for the jaiselrahman FilePicker library (not served): which kinds of the device's
 * media files the picker lists, and how many may be picked.
 */
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    /**
     * Only the three show flags have getters, so checkPermission, single-choice mode and
     * maxSelection change nothing in this stub's picker, unlike the library's.
     */
    final boolean checkPermission, showImages, showAudios, showVideos, singleChoiceMode;
    final int maxSelection;

    Configurations(Builder b) {
        checkPermission = b.checkPermission;
        showImages = b.showImages;
        showAudios = b.showAudios;
        showVideos = b.showVideos;
        singleChoiceMode = b.singleChoiceMode;
        maxSelection = b.maxSelection;
    }

    protected Configurations(Parcel in) {
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        checkPermission = flags[0];
        showImages = flags[1];
        showAudios = flags[2];
        showVideos = flags[3];
        singleChoiceMode = flags[4];
        maxSelection = in.readInt();
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showImages, showAudios, showVideos, singleChoiceMode});
        dest.writeInt(maxSelection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        /**
         * Only these six settings exist here; the library's builder also offers file suffixes,
         * non-media files and image sizes, among others.
         */
        boolean checkPermission, showImages = true, showAudios, showVideos = true, singleChoiceMode;
        int maxSelection = -1;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSingleChoiceMode(boolean singleChoiceMode) {
            this.singleChoiceMode = singleChoiceMode;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
