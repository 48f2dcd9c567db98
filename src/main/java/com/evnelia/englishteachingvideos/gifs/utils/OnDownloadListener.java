package com.evnelia.englishteachingvideos.gifs.utils;

/**
 * Callback listener for file download events.
 */

public interface OnDownloadListener {

    void onDownloadStart(String url);

    /**
     * The directory and filename are the path and name the file was written to.
     */
    void onDownloadFinished(String downloadedUrl, String directory, String filename);

    void onDownloadProgress(String url, int progress);
}
