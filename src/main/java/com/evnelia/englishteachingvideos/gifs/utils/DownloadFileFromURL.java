package com.evnelia.englishteachingvideos.gifs.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads downloadUrl to path + "/" + name off the main thread. The listener's start, progress
 * and finish callbacks run on the UI thread, and each one is skipped when the listener is null;
 * finish is told only of a download that completed.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    private String downloadUrl, name, path;
    private final OnDownloadListener listener;

    public DownloadFileFromURL(String downloadUrl, String name, String path, OnDownloadListener listener) {
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.path = path;
        this.listener = listener;
    }


    /**
     * Before starting background thread
     * Notifies the listener that the download starts
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onDownloadStart(downloadUrl);
    }

    /**
     * Downloading file in background thread
     */
    @Override
    public String doInBackground(String... f_url) {
        int count;
        try {
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();

            // The total size from the response header, used below as the divisor for percent
            // progress.
            int lenghtOfFile = connection.getContentLength();

            // The body is read from the connection already open, and both streams are closed
            // however the copy ends.
            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                 OutputStream output = new FileOutputStream(path + "/" + name)) {

                byte data[] = new byte[1024];

                // Kept as long so total * 100 cannot overflow int on files larger than about 21 MB.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Integer percent of the header size, e.g. 512 of 2048 bytes sends "25"; a
                    // reply without a size sends none.
                    if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
            }
            return path + "/" + name;
        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
        }
        // Null after a failure, so onPostExecute reports no finished file.
        return null;
    }

    /**
     * After completing background task
     **/
    @Override
    public void onPostExecute(String result) {
        if (listener != null && result != null)
            listener.onDownloadFinished(downloadUrl, path, name);
    }

    /**
     * Reports download progress to the listener
     */
    @Override
    public void onProgressUpdate(String... progress) {
        // progress[0] only ever comes from the integer string built in doInBackground.
        if (listener != null)
            listener.onDownloadProgress(downloadUrl, Integer.parseInt(progress[0]));
    }

}
