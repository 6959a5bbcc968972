/*
 * Callback pair for one download: the value on success, or an error signal.
 */
package com.cylatra.tools.storage;

public interface FileDownloadOnDemand<T> {
    void onSuccess(T result);
    void onError();
}
