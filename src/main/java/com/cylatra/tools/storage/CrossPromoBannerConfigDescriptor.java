/*
 * Cross-promotion entry that adds an integer percentage, read from the JSON key percentage, to its
 * parent's name, link and preview fields.
 */
package com.cylatra.tools.storage;

import com.google.gson.annotations.SerializedName;

public class CrossPromoBannerConfigDescriptor extends CrossPromoDescriptor {

    @SerializedName("percentage")
    public int percentage;

    public CrossPromoBannerConfigDescriptor(String name, String link, String preview, int percentage) {
        super(name, link, preview);
        this.percentage = percentage;
    }
}
