// Stand-in for Google UMP's ConsentForm: only its dismissed-listener, which the app passes as a lambda.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
