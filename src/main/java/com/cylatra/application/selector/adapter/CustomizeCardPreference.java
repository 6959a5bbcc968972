/*
 * Holds one row of an option card: the choice key, title, fineprint and optional descriptor, plus
 * tap and long-press listeners that receive a position. The descriptor and listener setters return
 * this, so HelperCustomize can chain them right after construction.
 */
package com.cylatra.application.selector.adapter;

public class CustomizeCardPreference {

    public interface OnOptionListener {
        void onClick(int position);
    }

    private String mPreference;
    /**
     * Starts empty, but the constructor always overwrites it, so a null title argument leaves it
     * null.
     */
    private String mTitle = "";
    private String mFineprint;
    private String mDescriptor;

    private OnOptionListener mListener;
    private OnOptionListener mLongListener;

    public CustomizeCardPreference(String preference, String title, String fineprint) {
        mPreference = preference;
        mTitle = title;
        mFineprint = fineprint;
    }

    /**
     * @return the choice key of this preference
     */
    public String getPreference() {
        // Null for the closing rate row of HelperCustomize, which has no choice key.
        return mPreference;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFineprint() {
        return mFineprint;
    }

    public String getDescriptor() {
        return mDescriptor;
    }

    public CustomizeCardPreference setDescriptor(String descriptor) {
        mDescriptor = descriptor;
        return this;
    }

    public OnOptionListener getListener() {
        return mListener;
    }

    public CustomizeCardPreference setListener(OnOptionListener listener) {
        mListener = listener;
        return this;
    }

    public OnOptionListener getLongListener() {
        return mLongListener;
    }

    public CustomizeCardPreference setLongListener(OnOptionListener longListener) {
        mLongListener = longListener;
        return this;
    }
}
