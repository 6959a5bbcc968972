/*
 * Shows a splash dialog as soon as the activity is created and closes it forcibly three seconds
 * later through a main-thread handler, unless it has already finished on its own. The dialog
 * reports that it finished through onDialogFinish, which clears the shared dialog reference and
 * the shown flag. onDestroy cancels the pending close and forces the dialog to finish.
 */
package com.cylatra.application.ads;

import android.os.Bundle;
import android.os.Handler;

import com.cylatra.application.open.SplashDialog;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.tools.analytics.ExternalAnalytics;

public class AdActivity  extends EdgeToEdgeInsetActivity {
    private SplashDialog mSplashDialog;

    /**
     * Guards against showing the dialog twice; it is set after a successful show and cleared again
     * by onDialogFinish.
     */
    private boolean mIsDialogShown = false;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalAnalytics.setupAB();
        mHandler = new Handler();
        initDialog();

        if (mHandler != null){
            try{
                // The 3000 ms delay is the longest the splash can stay up before hideSplashDialog
                // closes it.
                mHandler.postDelayed(this::hideSplashDialog,3000);
            }catch (Exception ex){

            }
        }
    }

    private void initDialog() {
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.setFinishCallback(this::onDialogFinish);
        try {
            if (!isFinishing()) {
                if (!mIsDialogShown) {
                    mSplashDialog.show();
                    mIsDialogShown = true;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are dropped first, so hideSplashDialog cannot run after the dialog
        // reference is cleared below.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mSplashDialog != null) mSplashDialog.onFinishForced();
        mSplashDialog = null;
        mHandler = null;
        super.onDestroy();
    }



    public void onDialogFinish() {
        mIsDialogShown = false;
        mSplashDialog = null;
    }

    private void hideSplashDialog() {
        try {
            // The dialog is skipped if onDialogFinish already nulled it, or if it is no longer on
            // screen.
            if (mSplashDialog != null && mSplashDialog.isShowing()) {
                mSplashDialog.onFinishForced();
                mSplashDialog = null;
            }
        } catch (Exception ex) {
        }
    }
}
