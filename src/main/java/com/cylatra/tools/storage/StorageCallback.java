package com.cylatra.tools.storage;

/**
 * May be null in loadImageInto, and then no notification is sent.
 */
public interface StorageCallback {
    /**
     * Called when the preview image of an item has been loaded for the first time.
     * @param position: position of that item
     */
    void callback(int position);
}
