/*
 * Runs between a user action and the next screen, depending on the "source" intent extra. For
 * "customize" it shows the customize interstitial and then opens CustomizePreviewActivity. For
 * "image" it shows the image interstitial and then finishes with a styled toast about the result.
 * Intent checks run on a single-thread executor. Every delayed decision and toast goes through a
 * handler created in onCreate, so that work returns to the main thread. Each path ends in
 * finish(), whether the ad is shown or skipped.
 */
package com.cylatra.application.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.Toast;

import com.cylatra.app.R;
import com.cylatra.application.CustomizePreviewActivity;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.application.ads.interstitial.AdsDisplayInterstitial;
import com.cylatra.lib.EdgeToEdgeInsetActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisplayInterstitialActivity extends EdgeToEdgeInsetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_display);

        // The handler is created on the main thread inside onCreate, so it is bound to the main
        // looper even when it is used from the executor thread.
        Handler handler = new Handler();

        // The single background task registers the callbacks and schedules the decision; shutdown
        // below lets that queued task finish before the thread is released.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null) {
                    String source = getIntent().getStringExtra("source");

                    if ("customize".equals(source)) {
                        // When the interstitial reports that it finished, the app moves on to the
                        // preview screen and removes this activity from the back stack.
                        AdsDisplayInterstitial.AD_INTERSTITIAL_CUSTOMIZE.setOnInterstitialFinished(network -> {
                            Intent intent = new Intent(DisplayInterstitialActivity.this, CustomizePreviewActivity.class);
                            startActivity(intent);
                            finish();
                        });

                        handler.postDelayed(() -> {
                            // After one second the ad is shown only if the interstitial reports
                            // both timed-out and loaded; in any other state the user goes straight
                            // to the preview.
                            if (AdsDisplayInterstitial.AD_INTERSTITIAL_CUSTOMIZE.isTimeouted() && AdsDisplayInterstitial.AD_INTERSTITIAL_CUSTOMIZE.isLoadedAdmob(DisplayInterstitialActivity.this)) {
                                AdsDisplayInterstitial.AD_INTERSTITIAL_CUSTOMIZE.show(DisplayInterstitialActivity.this);
                            } else {
                                Intent intent = new Intent(DisplayInterstitialActivity.this, CustomizePreviewActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);

                    } else if ("image".equals(source)) {
                        String message = "";
                        // resultFor picks the toast text: 1 gives the wallpaper message, 2 gives
                        // the gallery message, and any other value, including the default 0,
                        // leaves it empty.
                        int resultFor = getIntent().getIntExtra("resultFor", 0);
                        if (resultFor == 1) {
                            message = "Wallpaper applied!";
                        } else if (resultFor == 2) {
                            message = "Image saved to gallery";
                        }
                        // This converts 308 dp to pixels; at density 2.0 that is 616 px. Adding
                        // the spacing_tst_ad dimension gives the toast's offset, and the int cast
                        // drops any fraction.
                        final float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 308, getResources().getDisplayMetrics());
                        String finalMessage = message;

                        // The toast is posted to the main handler because this callback may not
                        // run on the UI thread.
                        AdsDisplayInterstitial.AD_INTERSTITIAL_IMAGE.setOnInterstitialFinished(network -> {
                            handler.post(() -> TornadoUtilApplication.makeStyledTst(DisplayInterstitialActivity.this, finalMessage, Toast.LENGTH_SHORT, (int) (pixels + getResources().getDimension(R.dimen.spacing_tst_ad))));
                            finish();
                        });

                        handler.postDelayed(() -> {
                            // Unlike the customize path, only the loaded state is checked here, so
                            // a loaded image interstitial is always shown after the one-second
                            // delay.
                            if (AdsDisplayInterstitial.AD_INTERSTITIAL_IMAGE.isLoadedAdmob(DisplayInterstitialActivity.this)) {
                                AdsDisplayInterstitial.AD_INTERSTITIAL_IMAGE.show(DisplayInterstitialActivity.this);
                            } else {
                                handler.post(() -> TornadoUtilApplication.makeStyledTst(DisplayInterstitialActivity.this, finalMessage, Toast.LENGTH_SHORT, (int) (pixels + getResources().getDimension(R.dimen.spacing_tst_ad))));
                                finish();
                            }
                        }, 1000);
                    }
                } else {
                    // Without an intent there is nothing to route, so the activity simply closes.
                    finish();
                }
            }
        });
        executor.shutdown();
    }

    @Override
    protected void onPause() {
        if (getIntent() != null) {
            String source = getIntent().getStringExtra("source");
            if ("customize".equals(source)) {
            } else if ("image".equals(source)) {
            }
        }
        super.onPause();
    }
}
