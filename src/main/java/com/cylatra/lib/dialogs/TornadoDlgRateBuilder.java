/*
 * Shows a five-star rating prompt built on TornadoDlgAlert, with two text buttons for postponing
 * or declining. Tapping a star logs an analytics event, stores the star count in USER_RATE, runs
 * goodListener for 4 or 5 stars or badListener for 1 to 3, then dismisses. defaultDialog binds
 * those listeners to the good or bad follow-up dialog and makes the decline button set
 * RATE_DIALOG_NEVER. dialogGoodOrBad picks the same follow-up from a given rating.
 */
package com.cylatra.lib.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

public class TornadoDlgRateBuilder extends TornadoDlgAlert {
    private ImageView mImageStar1;
    private ImageView mImageStar2;
    private ImageView mImageStar3;
    private ImageView mImageStar4;
    private ImageView mImageStar5;
    /**
     * goodListener serves stars 4 and 5, and badListener serves stars 1 to 3.
     */
    protected View.OnClickListener goodListener;
    protected View.OnClickListener badListener;

    public static TornadoDlgRateBuilder newInstance(
            String title,
            String message,
            String yesText,
            View.OnClickListener yesListener,
            String noText,
            View.OnClickListener noListener,
            View.OnClickListener goodListener,
            View.OnClickListener badListener
    ) {
        TornadoDlgRateBuilder fragment = new TornadoDlgRateBuilder();
        fragment.yesListener = yesListener;
        fragment.noListener = noListener;
        fragment.goodListener = goodListener;
        fragment.badListener = badListener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yesText);
        args.putString("no", noText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.dialogx_rate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super binds the title, message and text buttons first; the star views must exist in the
        // rate layout.
        super.onViewCreated(view, savedInstanceState);
        mImageStar1 = view.findViewById(R.id.star1);
        mImageStar2 = view.findViewById(R.id.star2);
        mImageStar3 = view.findViewById(R.id.star3);
        mImageStar4 = view.findViewById(R.id.star4);
        mImageStar5 = view.findViewById(R.id.star5);
        setGoodListener(goodListener);
        setBadListener(badListener);
    }

    /**
     * Each star follows this order: track, store the rate, run the listener, dismiss. The rate is
     * stored before the listener, so a bad follow-up built from USER_RATE shows this tap's value.
     */
    private void setGoodListener(final View.OnClickListener listener) {
        mImageStar4.setOnClickListener(view -> {
            TornadoAnalytics.trackDialogAsoRateStar4();
            TornadoAppPreferences.USER_RATE.setValue(4);
            if (listener != null) {
                listener.onClick(view);
            }
            dismissDialog();
        });

        mImageStar5.setOnClickListener(view -> {
            TornadoAnalytics.trackDialogAsoRateStar5();
            TornadoAppPreferences.USER_RATE.setValue(5);
            if (listener != null) {
                listener.onClick(view);
            }
            dismissDialog();
        });
    }

    private void setBadListener(final View.OnClickListener listener) {
        mImageStar1.setOnClickListener(view -> {
            TornadoAnalytics.trackDialogAsoRateStar1();
            TornadoAppPreferences.USER_RATE.setValue(1);
            if (listener != null) {
                listener.onClick(view);
            }
            dismissDialog();
        });

        mImageStar2.setOnClickListener(view -> {
            TornadoAnalytics.trackDialogAsoRateStar2();
            TornadoAppPreferences.USER_RATE.setValue(2);
            if (listener != null) {
                listener.onClick(view);
            }
            dismissDialog();
        });

        mImageStar3.setOnClickListener(view -> {
            TornadoAnalytics.trackDialogAsoRateStar3();
            TornadoAppPreferences.USER_RATE.setValue(3);
            if (listener != null) {
                listener.onClick(view);
            }
            dismissDialog();
        });
    }

    /**
     * Dismisses through the Dialog itself, guarded against a null or already hidden dialog.
     */
    private void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    public static void makeNewDlg(
            Context context,
            String title,
            String message,
            String yes,
            View.OnClickListener yesListener,
            String no,
            View.OnClickListener noListener,
            View.OnClickListener goodListener,
            View.OnClickListener badListener
    ) {
        if (context != null && context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    try {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        TornadoDlgRateBuilder alertFragment = TornadoDlgRateBuilder.newInstance(title, message, yes, yesListener, no, noListener, goodListener, badListener);
                        alertFragment.show(fm, "fragment_dialog");
                    }catch (Exception e){
                    }
                });
            }
        }
    }

    public static void makeNewRateDlg(
            Context context,
            View.OnClickListener yesListener,
            View.OnClickListener noListener,
            View.OnClickListener goodListener,
            View.OnClickListener badListener
    ) {
        // The yes button reads NOT NOW and the no button reads DON'T ASK AGAIN.
        makeNewDlg(context, "Do you like our app?", "Sorry to interrupt. Can you take a second to rate our app?", "NOT NOW", yesListener, "DON'T ASK AGAIN", noListener, goodListener, badListener);
    }

    public static void defaultDialog(Activity activity) {
        // NOT NOW has an empty listener, so the tap only dismisses.
        View.OnClickListener yesListener = view -> {
        };
        // Declining stores RATE_DIALOG_NEVER as true.
        View.OnClickListener noListener = view -> TornadoAppPreferences.RATE_DIALOG_NEVER.setValue(true);
        View.OnClickListener goodListener = view -> {
            TornadoAnalytics.trackDialogAsoRateGoodShow();
            TornadoDlgRateGoodBuilder.defaultDialog(activity);
        };
        View.OnClickListener badListener = view -> {
            TornadoAnalytics.trackDialogAsoRateBadShow();
            TornadoDlgRateBadBuilder.defaultDialog(activity);
        };
        makeNewRateDlg(activity, yesListener, noListener, goodListener, badListener);
    }

    public static void dialogGoodOrBad(Context context, int rate) {
        // The split matches the stars: 4 or more opens the good dialog, and anything lower,
        // including 0, opens the bad one. The bad dialog's subtitle shows the stored USER_RATE,
        // not this argument.
        if (rate >= 4) {
            TornadoDlgRateGoodBuilder.defaultDialog(context);
        }
        else {
            TornadoDlgRateBadBuilder.defaultDialog(context);
        }
    }
}
