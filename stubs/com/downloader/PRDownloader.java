/*
 * Stand-in for PRDownloader (com.downloader, not served): a download of one URL into a folder,
 * handed on to OkHttp, with its progress and end told on the main thread.
 */
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
