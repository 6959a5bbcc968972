// Stand-in for Google Mobile Ads' LoadAdError. There is no ad server here, so every load of the
// stand-ins ends in postNoFill: the "no fill" error reaches the caller's callback on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    private static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Stand-in only: answers a load with "no fill", once, on the main thread. */
    public static void postNoFill(Consumer<LoadAdError> receiver) {
        new Handler(Looper.getMainLooper()).post(() -> receiver.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.")));
    }
}
