/*
 * Fetches three cross-promotion JSON lists (featured, icon and banner) and preview images from
 * URLs built on one base, and reports results through FileDownloadOnDemand callbacks. JSON text is
 * downloaded with UrlDownloadTask and kept in static fields, so after one success later requests
 * are answered at once from memory. A failed download clears the stored copy, so the next call
 * goes to the network again. Image bytes come through ByteDownloaderTask with an optional disk
 * cache under cache0 in the app's files folder, and loadImageInto decodes them into the
 * descriptor's bitmap.
 */
package com.cylatra.tools.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cylatra.application.ContextCarrier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExternalStorage {

    public static final String FILENAME_JSON_CROSSPROMO = "apps.json";
    /**
     * The base can be replaced through the cylatra.promo.base system property. Every URL below is
     * built from it when the class loads, so the property must be set before first use.
     */
    public static final String URL_BASE = System.getProperty("cylatra.promo.base", "https://apps.example/inapp/");
    public static final String URL_FEATURED = URL_BASE + "cross_promo/featured/";
    public static final String URL_ICON = URL_BASE + "cross_promo/icon/";
    public static final String URL_BANNER = URL_BASE + "cross_promo/banner/";
    public static final String URL_JSON_FEATURED = URL_FEATURED + FILENAME_JSON_CROSSPROMO;
    public static final String URL_JSON_ICON = URL_ICON + FILENAME_JSON_CROSSPROMO;
    public static final String URL_JSON_BANNER = URL_BANNER + FILENAME_JSON_CROSSPROMO;

    /**
     * Last successfully downloaded JSON for each list; null means not loaded yet or the last
     * attempt failed.
     */
    private static String jsonCrossPromoFeatured = null;
    private static String jsonCrossPromoIcon = null;
    private static String jsonCrossPromoBanner = null;

    public static void setup() {
    }

    public static void getJSONFile(final String uri, final FileDownloadOnDemand<String> downloader) {
        // Execute to download json
        UrlDownloadTask downloadTask = new UrlDownloadTask(downloader);
        downloadTask.execute(uri);
    }

    /**
     * Downloads the bytes behind the given url. When cache is set, a locally stored copy is used
     * if present, and a fresh download is stored for later use.
     */
    public static void loadImageFromBytes(final String url, final FileDownloadOnDemand<byte[]> downloader, final boolean cache) {
        // cachedFile stays null when caching is off or the path would leave cache0, and in that
        // case nothing is written later.
        File cachedFile = null;
        if (cache) {
            // Check if the file already exists
            File dataFolder = ContextCarrier.get().getFilesDir();
            // The url string itself is used as the relative path, so a url of pics/1.png maps to
            // cache0/pics/1.png in the files folder.
            File candidateFile = new File(dataFolder, "cache0/" + url);
            if (isInsideFolder(new File(dataFolder, "cache0"), candidateFile)) {
                cachedFile = candidateFile;
                if (cachedFile.exists()) {
                    try {
                        // A cache hit calls onSuccess synchronously, before this method returns.
                        // The download path instead calls back later on the UI thread. If the read
                        // fails, the code falls through to a fresh download.
                        downloader.onSuccess(getBytesFromFile(cachedFile));
                        return;
                    } catch (Exception e) { /* Rare exception */ }
                }
                // Creates the parent folders now so the later write can open the file.
                cachedFile.getParentFile().mkdirs();
            }
        }

        final File finalCachedFile = cachedFile;
        FileDownloadOnDemand<byte[]> myDownloader = new FileDownloadOnDemand<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // Give the bytes to the main method
                downloader.onSuccess(data);

                // Store file
                if (cache && finalCachedFile != null) {
                    // The caller receives the data before it is stored. If the write fails, the
                    // partial file is deleted so it is not later read back as a cache hit.
                    try {
                        writeBytesToFile(finalCachedFile, data);
                    } catch (Exception e) { finalCachedFile.delete(); /* Rare exception, this should not happen */ }
                }
            }

            @Override
            public void onError() {
                downloader.onError();
            }
        };

        ByteDownloaderTask downloadTask = new ByteDownloaderTask(myDownloader);
        downloadTask.execute(url);
    }

    public static void loadCrossPromoFeatured(final FileDownloadOnDemand<String> downloader) {
        // Cache
        if (jsonCrossPromoFeatured != null && downloader != null) {
            // Reached only when a stored copy exists and a callback is given. A null callback
            // skips this branch and triggers a download that just refreshes the stored JSON.
            downloader.onSuccess(jsonCrossPromoFeatured);
            return;
        }

        // Download
        getJSONFile(URL_JSON_FEATURED, new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String json) {
                jsonCrossPromoFeatured = json;
                if (downloader != null)
                    downloader.onSuccess(jsonCrossPromoFeatured);
            }

            @Override
            public void onError() {
                // Clearing the copy makes the next call retry the network instead of serving an
                // older copy.
                jsonCrossPromoFeatured = null;
                if (downloader != null)
                    downloader.onError();
            }
        });
    }

    public static void loadCrossPromoIcon(final FileDownloadOnDemand<String> downloader) {
        // Cache
        if (jsonCrossPromoIcon != null && downloader != null) {
            // Same memory-cache and refresh rules as loadCrossPromoFeatured, applied to the icon
            // list.
            downloader.onSuccess(jsonCrossPromoIcon);
            return;
        }

        // Download
        getJSONFile(URL_JSON_ICON, new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String json) {
                jsonCrossPromoIcon = json;
                if (downloader != null)
                    downloader.onSuccess(jsonCrossPromoIcon);
            }

            @Override
            public void onError() {
                jsonCrossPromoIcon = null;
                if (downloader != null)
                    downloader.onError();
            }
        });
    }

    public static void loadCrossPromoBanner(final FileDownloadOnDemand<String> downloader) {
        // Cache
        if (jsonCrossPromoBanner != null && downloader != null) {
            // Same memory-cache and refresh rules as loadCrossPromoFeatured, applied to the banner
            // list.
            downloader.onSuccess(jsonCrossPromoBanner);
            return;
        }

        // Download
        getJSONFile(URL_JSON_BANNER, new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String json) {
                jsonCrossPromoBanner = json;
                if (downloader != null)
                    downloader.onSuccess(jsonCrossPromoBanner);
            }

            @Override
            public void onError() {
                jsonCrossPromoBanner = null;
                if (downloader != null)
                    downloader.onError();
            }
        });
    }

    public static void loadImageInto(final String url, final ImageView view, final CrossPromoDescriptor app) {
        FileDownloadOnDemand<byte[]> myDownloader = new FileDownloadOnDemand<byte[]>() {
            @Override
            public void onSuccess(byte[] buffer) {
                // decodeByteArray returns null for bytes it cannot decode as an image, so both the
                // view and previewImage can end up null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                if (view != null)
                    view.setImageBitmap(bitmap);
                app.previewImage = bitmap;
            }

            @Override
            public void onError() {
            }
        };
        // Always uses the disk cache. On error nothing happens, so the view and previewImage keep
        // what they had.
        loadImageFromBytes(url, myDownloader, true);
    }

    public static void loadImageInto(final String url, final StorageCallback callback, final CrossPromoDescriptor app, final int position) {
        FileDownloadOnDemand<byte[]> myDownloader = new FileDownloadOnDemand<byte[]>() {
            @Override
            public void onSuccess(byte[] buffer) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                // The callback fires only when the entry had no preview before, so reloading an
                // entry that already has one does not report its position again.
                boolean wasBitmapNull = app.previewImage == null;
                app.previewImage = bitmap;
                if (callback != null && wasBitmapNull)
                    callback.callback(position);
            }

            @Override
            public void onError() {
            }
        };
        loadImageFromBytes(url, myDownloader, true);
    }

    /**
     * Compares canonical paths, which resolve .. segments. The trailing separator stops a sibling
     * such as cache0x from counting as inside. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the whole file into an array sized from file.length(). read may return fewer bytes
     * than asked for, hence the loop, and a file shorter than its reported length raises
     * IOException.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {

            // Get the size of the file
            long length = file.length();

            // You cannot create an array using a long type.
            // It needs to be an int type.
            byte[] bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead;
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
                offset += numRead;

            // Ensure all the bytes have been read in
            if (offset < bytes.length)
                throw new IOException("Could not completely read file " + file.getName());

            // Close the input stream and return bytes
            is.close();
            return bytes;
        }
    }

    /**
     * Replaces any existing content. try-with-resources closes the stream even if the write
     * throws.
     */
    public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
        // Open channel
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {

            // Save the file
            bos.write(bytes);

            // Close
            bos.flush();
            bos.close();
        }
    }
}
