// Stand-in for Google UMP's FormError: why a consent or privacy form was not shown.
package com.google.android.ump;

public class FormError {
    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "FormError " + mErrorCode + ": " + mMessage;
    }
}
