/*
 * Downloads the full body behind a URL as bytes on an AsyncTask background thread. The result is
 * reported to a FileDownloadOnDemand on the UI thread: onSuccess with the bytes, or onError.
 */
package com.cylatra.tools.storage;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ByteDownloaderTask extends AsyncTask<String, Void, byte[]> {
    private FileDownloadOnDemand<byte[]> mDownloader;

    public ByteDownloaderTask(FileDownloadOnDemand<byte[]> downloader) {
        mDownloader = downloader;
    }

    @Override
    protected byte[] doInBackground(String... params) {
        // Initialize
        byte[] buffer = new byte[1024];

        // Any exception, such as a malformed URL, a connection failure or a read error, turns into
        // null, which onPostExecute reports as onError.
        try {
            // Initialize
            URL url = new URL(params[0]);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Open connection and get output as input
            try (InputStream inputStream = FirebasePerfUrlConnection.openStream(url)) {
                // read fills up to 1024 bytes and returns how many it filled, so only that many
                // are copied. A return of -1 marks the end of the stream.
                int b;
                while ((b = inputStream.read(buffer)) != -1) outputStream.write(buffer, 0, b);

                return outputStream.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] result) {
        // An empty body still counts as success, because it arrives as a zero-length array rather
        // than null.
        if (result != null)
            mDownloader.onSuccess(result); // Process what happened
        else
            mDownloader.onError();
    }
}
