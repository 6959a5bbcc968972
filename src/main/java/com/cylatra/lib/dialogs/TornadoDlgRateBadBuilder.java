/*
 * Shows the follow-up dialog for a low rating. It reuses TornadoDlgAlert's view setup with its own
 * layout and adds a subtitle line. Only the title, subtitle and yes text go into the arguments and
 * no listener is set, so the yes button only dismisses. makeNewRateBadDlg builds the subtitle from
 * the stored USER_RATE value.
 */
package com.cylatra.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

import java.util.Locale;

public class TornadoDlgRateBadBuilder extends TornadoDlgAlert {
    private TextView textSubtitle;

    public interface OnClickCallback {

        void onClick(
                TextInputEditText tf1,
                TextInputEditText tf2,
                TornadoDlgRateBadBuilder dlg
        );
    }

    /**
     * There is no message or no-button key, so the parent reads both as null. A message view gets
     * empty text, and a no button, if the layout has one, is hidden.
     */
    public static TornadoDlgRateBadBuilder newInstance(String title, String subtitle, String yesText) {
        TornadoDlgRateBadBuilder fragment = new TornadoDlgRateBadBuilder();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putString("yes", yesText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.dialogx_rate_bad;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the inherited title, message and buttons are bound before the
        // subtitle.
        super.onViewCreated(view, savedInstanceState);
        textSubtitle = view.findViewById(R.id.subtitle);
        textSubtitle.setTypeface(TornadoUtilApplication.getTypefaceReadMedium());

        if (getArguments() == null) {
            return;
        }

        String subtitle = getArguments().getString("subtitle", null);
        // A null subtitle becomes empty text.
        textSubtitle.setText(subtitle);
    }

    public static void makeNewDlg(Context context, String title, String subtitle, String yes) {
        if (context != null && context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    try {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        TornadoDlgRateBadBuilder alertFragment = TornadoDlgRateBadBuilder.newInstance(title, subtitle, yes);
                        alertFragment.show(fm, "fragment_dialog");
                    }catch (Exception e){
                    }
                });
            }
        }
    }

    public static void makeNewRateBadDlg(Context context) {
        // A stored rate of 2 gives "You rated 2 stars". Locale.US keeps the digits in ASCII
        // whatever the device locale is.
        makeNewDlg(context, "Sorry to hear that :(", String.format(Locale.US, "You rated %d stars", TornadoAppPreferences.USER_RATE.getValue()), "OK");
    }

    public static void defaultDialog(Context context) {
        makeNewRateBadDlg(context);
    }
}
