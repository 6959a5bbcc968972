package com.cylatra.tools.storage;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL as text on a background thread. A null result becomes onError on the main
 * thread.
 */
public class UrlDownloadTask extends AsyncTask<String, Void, String> {
    private FileDownloadOnDemand<String> mDownloader;

    public UrlDownloadTask(FileDownloadOnDemand<String> downloader) {
        mDownloader = downloader;
    }

    @Override
    protected String doInBackground(String... params) {
        // Url to work with
        String url = params[0];

        // This needs to be declared outside the try/catch
        // so that it can be closed in the finally block.
        BufferedReader reader = null;

        // Will contain the raw JSON response as a string.
        String jsonStr;

        try {
            // Open connection
            URL urlObject = new URL(url);
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(urlObject.openConnection());

            // Read the input stream into a String
            InputStream inputStream = conn.getInputStream();
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line;
            // readLine drops line breaks, so lines are joined with no separator. For example, "{"
            // and "}" on two lines become "{}".
            while ((line = reader.readLine()) != null)
                buffer.append(line);
            jsonStr = buffer.toString();
        } catch (Exception e) {
            // Any failure, including a malformed URL or an HTTP error status, returns null.
            return null;
        } finally {
            // Closing the reader also closes the connection's input stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException ignored) {
                }
            }
        }
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null)
            mDownloader.onSuccess(result); // Process what happened
        else
            mDownloader.onError();
    }
}
