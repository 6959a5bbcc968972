/*
 * One cross-promotion entry, mapped by Gson from the JSON keys name, link and preview. It also
 * holds a decoded preview bitmap kept only in memory, plus a helper that removes the running app
 * from a list of entries.
 */
package com.cylatra.tools.storage;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.cylatra.application.TornadoUtilApplication;

import java.util.List;

public class CrossPromoDescriptor {

    @SerializedName("name")
    public String name;
    @SerializedName("link")
    public String link;
    @SerializedName("preview")
    public String preview;

    /**
     * transient keeps the bitmap out of Gson mapping; ExternalStorage.loadImageInto fills it after
     * download.
     */
    public transient Bitmap previewImage;

    public CrossPromoDescriptor(String name, String link, String preview) {
        this.name = name;
        this.link = link;
        this.preview = preview;
    }

    public static void eliminateCurrentApp(List<CrossPromoDescriptor> apps, String currentApp) {
        if (apps == null || currentApp == null)
            return;

        // Only the first entry whose link resolves to the current package is removed, and later
        // matches stay. Both sides are lower-cased and trimmed before the comparison.
        int repeatedApp = -1;
        for (int i = 0; i < apps.size(); i++) {
            String packageUrl = apps.get(i).link;

            String packageName = TornadoUtilApplication.getPackageNameFromLink(packageUrl.toLowerCase().trim());
            if (packageName.equalsIgnoreCase(currentApp.toLowerCase().trim())) {
                repeatedApp = i;
                break;
            }
        }

        if (repeatedApp != -1)
            apps.remove(repeatedApp);
    }
}
