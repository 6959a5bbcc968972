/*
 * Common base for the DialogFragments here. A subclass names its layout through getLayout,
 * onCreateView inflates it, and each onResume resizes the dialog window.
 */
package com.cylatra.lib.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class TornadoDlgBase extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the listeners are not saved with the state: keep this instance, and them, through a configuration change
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window becomes full width and content height with a transparent background, so only
        // the inflated layout is drawn. Failures are ignored.
        Window window = getDialog().getWindow();
        try {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
        }
    }

    protected abstract int getLayout();
}
