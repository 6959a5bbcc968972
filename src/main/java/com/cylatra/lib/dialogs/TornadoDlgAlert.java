/*
 * Builds an alert DialogFragment with a title, an optional message and up to two text buttons.
 * newInstance puts the texts into the arguments Bundle and keeps the listeners in fields. After
 * the base class inflates getLayout(), onViewCreated styles the views, reads the texts back and
 * binds each button. A button tap dismisses the dialog and then calls that button's listener.
 * makeNewDlg shows the fragment from an AppCompatActivity, and the remaining static helpers are
 * fixed-text shortcuts for it.
 */
package com.cylatra.lib.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class TornadoDlgAlert extends TornadoDlgBase {
    protected TextView tvTitle;
    protected TextView tvMessage;
    protected TextView tvYes;
    protected TextView tvNo;

    /**
     * Held in fields rather than in the arguments, so only newInstance sets them. Either may be
     * null, and a tap then only dismisses.
     */
    protected View.OnClickListener yesListener;
    protected View.OnClickListener noListener;

    /**
     * Any text may be null: a null title hides the title, and a null button text makes that button
     * invisible.
     */
    public static TornadoDlgAlert newInstance(String title, String message, String yesText, View.OnClickListener yesListener, String noText, View.OnClickListener noListener) {
        TornadoDlgAlert alertFragment = new TornadoDlgAlert();
        alertFragment.yesListener = yesListener;
        alertFragment.noListener = noListener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yesText);
        args.putString("no", noText);
        alertFragment.setArguments(args);
        return alertFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The message and no-button views are null-checked because a subclass layout may lack
        // them. The title and yes views must exist, or the typeface calls below throw.
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.title);
        tvMessage = view.findViewById(R.id.message);
        tvYes = view.findViewById(R.id.button_yes);
        tvNo = view.findViewById(R.id.button_no);

        tvTitle.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        if(tvMessage != null) {
            tvMessage.setTypeface(TornadoUtilApplication.getTypefaceRead());
        }
        tvYes.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        if(tvNo != null) {
            tvNo.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        }

        int color = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        // Alpha 210 of 255 for the message, so 0xFF3366CC becomes 0xD23366CC.
        int colorPrimary = Color.argb(210, Color.red(color), Color.green(color), Color.blue(color));
        if(tvMessage != null) {
            tvMessage.setTextColor(colorPrimary);
        }
        if(tvMessage != null) {
            tvMessage.setMovementMethod(new ScrollingMovementMethod());
        }
        // The no button gets a fainter alpha of 180, so 0xFF3366CC becomes 0xB43366CC.
        int colorDestructive = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));
        if(tvNo != null) {
            tvNo.setTextColor(colorDestructive);
        }

        // Without arguments the views keep the layout's own texts, and neither button gets a click
        // handler.
        if(getArguments() == null) {
            return;
        }

        String title = getArguments().getString("title", null);
        String message = getArguments().getString("message", null);
        String yes = getArguments().getString("yes", null);
        String no = getArguments().getString("no", null);

        if(title == null) {
            tvTitle.setVisibility(View.GONE);
        }
        else {
            tvTitle.setText(title);
        }
        if(tvMessage != null) {
            // A null message becomes empty text.
            tvMessage.setText(message);
        }
        setButton(tvYes, yes, yesListener);
        if(tvNo != null) {
            setButton(tvNo, no, noListener);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialogx_alert;
    }

    /**
     * INVISIBLE, unlike the GONE used for the title, keeps the button's space in the layout.
     */
    private void setButton(final TextView textView, String text, final View.OnClickListener listener) {
        if (text != null) {
            setupButton(textView, text, listener);
        }
        else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupButton(final TextView textView, String text, final View.OnClickListener listener) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        // Dismisses first, swallowing any failure, then runs the listener, so the listener runs
        // even if the dismiss failed and may open another dialog.
        textView.setOnClickListener(view -> {
            try {
                dismiss();
            }catch (Exception e){
            }

            if (listener != null) {
                    listener.onClick(view);
            }
        });
    }

    /**
     * Does nothing unless the context is an AppCompatActivity that is not finishing. Every dialog
     * here uses the same tag, and exceptions while showing are dropped.
     */
    public static void makeNewDlg(Context context, String title, String message, String yes, View.OnClickListener yesListener, String no, View.OnClickListener noListener) {
        if (context != null && context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    try {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        TornadoDlgAlert alertFragment = TornadoDlgAlert.newInstance(title, message, yes, yesListener, no, noListener);
                        alertFragment.show(fm, "fragment_dialog");
                    }catch (Exception e){
                    }
                });
            }
        }
    }

    public static void makeNewReviewFeedbackDlg(Context context) {
        // A message-only alert with a single OK button and no listener, so the tap only dismisses.
        makeNewDlg(context, null, "We have received your message and will get back to you soon if you left us an e-mail!", "OK", null, null, null);
    }

    public static void rewardDialogAdUserDismiss(Context context, View.OnClickListener okListener) {
        makeNewDlg(context, null, "You closed the reward ad and we were unable to save your changes.", "OK", okListener, null, null);
    }

    public static void rewardDialogAdFailed(Context context, View.OnClickListener okListener) {
        makeNewDlg(context, null, "Ad failed to display.", "OK", okListener, null, null);
    }

    public static void rewardDialogAdNotReady(Context context) {
        makeNewDlg(context, null, "Reward is not yet ready. Please try again later.", "OK", null, null, null);
    }

    public static void rewardDialogSuccess(Context context, View.OnClickListener okListener) {
        makeNewDlg(context, null, "Your changes have been saved!", "OK", okListener, null, null);
    }

    public static void rewardDialogConfirmWatch(Context context, View.OnClickListener yesListener, View.OnClickListener noListener) {
        // OK is bound to yesListener and CANCEL to noListener.
        makeNewDlg(context, null, "Watch an ad to save changes?", "OK", yesListener, "CANCEL", noListener);
    }

    public static void rewardDialogConfirmWatchImage(Context context, View.OnClickListener yesListener, View.OnClickListener noListener) {
        makeNewDlg(context, null, "Watch an ad to apply wallpaper?", "OK", yesListener, "CANCEL", noListener);
    }
}
