/*
 * Holds the data behind one settings card: a title, an ordered list of preferences, an icon given
 * as either a bitmap or a resource id, and a descriptor string. Setters return the card so calls
 * can be chained, and updateImageView copies the icon onto a view.
 */
package com.cylatra.application.selector.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomizeCard {

    private String mTitle = "";
    private List<CustomizeCardPreference> mPreferences = new ArrayList<>();
    private Bitmap mIcon;

    private int mIconResource;
    private String mDescriptor;

    public CustomizeCard setIconBitmap(Bitmap icon) {
        mIcon = icon;
        return this;
    }

    public CustomizeCard setIconResource(int icon) {
        mIconResource = icon;
        return this;
    }

    public CustomizeCard setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns null when the list is null or empty, and clamps any out-of-range pos to 0, so pos 5
     * on a three-item list yields item 0.
     */
    public CustomizeCardPreference getPreference(int pos) {
        if (mPreferences == null || mPreferences.size() == 0)
            return null;
        if (pos < 0 || pos >= mPreferences.size())
            pos = 0;

        return mPreferences.get(pos);
    }

    public List<CustomizeCardPreference> getPreferences() {
        return mPreferences;
    }

    /**
     * Stores the caller's list object itself; a null list is tolerated by getPreference and
     * getPreferenceSize, but addPreference does not check for it.
     */
    public CustomizeCard setPreferences(List<CustomizeCardPreference> preferences) {
        mPreferences = preferences;
        return this;
    }

    public CustomizeCard addPreference(CustomizeCardPreference preference) {
        mPreferences.add(preference);
        return this;
    }

    public int getPreferenceSize() {
        return mPreferences == null ? 0 : mPreferences.size();
    }

    public String getDescriptor() {
        return mDescriptor;
    }

    public CustomizeCard setDescriptor(String descriptor) {
        mDescriptor = descriptor;
        return this;
    }


    public void updateImageView(ImageView icon) {

        // A bitmap takes priority over the resource id, and a resource id of 0 counts as unset;
        // with neither set, the view keeps whatever image it already had.
        if (mIcon != null)
            icon.setImageBitmap(mIcon);
        else if (mIconResource != 0)
            icon.setImageResource(mIconResource);
    }
}
