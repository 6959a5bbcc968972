/*
 * Chooses either one cross-promotion entry or a regular banner, based on a random number drawn
 * when initialize is called. The getters read the chosen index, and isBanner reports when no entry
 * was chosen.
 */
package com.cylatra.application.ads.banner;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cylatra.tools.storage.CrossPromoBannerConfigDescriptor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class AdImageAdapter {

    private List<CrossPromoBannerConfigDescriptor> apps;
    private int probability;
    private int index;

    private AdImageAdapter() {
    }

    public void initialize(List<CrossPromoBannerConfigDescriptor> apps) {
        this.apps = apps;

        Random random = new Random();
        // probability is uniform in 1..100.
        probability = random.nextInt(100) + 1;
        index = 0;

        if (apps== null)
            return;

        // Stops at the first entry whose percentage exceeds the draw. With percentages [30, 70]
        // and a draw of 50 the index becomes 1; with a draw of 80 it reaches size, and isBanner
        // returns true.
        while (index < apps.size()) {
            if (apps.get(index).percentage > probability)
                break;
            ++index;

        }
    }
    public boolean isBanner() {
        return apps == null || index >= apps.size();
    }

    public Bitmap getImage() {
        return apps != null && index < apps.size() ? apps.get(index).previewImage : null;
    }

    public String getPackageId() {
        return this.apps != null && index < apps.size() ? apps.get(index).link : "";
    }

    public void show(WeakReference<Activity> activity) {
    }
}
