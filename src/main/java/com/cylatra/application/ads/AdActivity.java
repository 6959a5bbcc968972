package com.cylatra.application.ads;

import android.os.Bundle;
import android.os.Handler;

import com.cylatra.application.open.SplashDialog;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.tools.analytics.ExternalAnalytics;

public class AdActivity  extends EdgeToEdgeInsetActivity {
    private SplashDialog mSplashDialogDialog;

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
                mHandler.postDelayed(this::hideSplashDialog,3000);
            }catch (Exception ex){

            }
        }
    }

    private void initDialog() {
        mSplashDialogDialog = new SplashDialog(this);
        mSplashDialogDialog.setFinishCallback(this::onDialogFinish);
        try {
            if (!isFinishing()) {
                if (!mIsDialogShown) {
                    mSplashDialogDialog.show();
                    mIsDialogShown = true;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mSplashDialogDialog != null) mSplashDialogDialog.onFinishForced();
        mSplashDialogDialog = null;
        mHandler = null;
        super.onDestroy();
    }



    public void onDialogFinish() {
        mIsDialogShown = false;
        mSplashDialogDialog = null;
    }

    private void hideSplashDialog() {
        try {
            if (mSplashDialogDialog != null && mSplashDialogDialog.isShowing()) {
                mSplashDialogDialog.onFinishForced();
                mSplashDialogDialog = null;
            }
        } catch (Exception ex) {
        }
    }
}
