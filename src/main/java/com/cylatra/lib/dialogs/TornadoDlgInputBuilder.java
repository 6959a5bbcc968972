/*
 * Shows a DialogFragment with a title, a plain text field and two buttons, and passes the typed
 * text to a Callback when the yes button is tapped. newInstance puts the title, hint, starting
 * text and button labels into the arguments, and keeps the listeners and callback in fields.
 * onViewCreated styles the field, asks for the soft keyboard and fills the views from the
 * arguments. A button tap reports the text (yes only), dismisses, then runs that button's
 * listener. makeNewDlg shows the fragment from an AppCompatActivity.
 */
package com.cylatra.lib.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class TornadoDlgInputBuilder extends TornadoDlgBase {
    protected TextView tvTitle;
    protected TextInputLayout textLayout;
    protected TextInputEditText textInput;
    protected TextView tvYes;
    protected TextView tvNo;

    protected View.OnClickListener yesListener;
    protected View.OnClickListener noListener;
    /**
     * Receives the field's text, and only on a yes-button tap. It may be null, in which case
     * nothing is reported.
     */
    protected TornadoDlgInputBuilder.Callback mCallback;

    public interface Callback {
        void callback(String text);
    }

    public static TornadoDlgInputBuilder newInstance(String title, String hint, String yesText, View.OnClickListener yesListener, String noText, View.OnClickListener noListener, Callback callback, String currentText) {
        TornadoDlgInputBuilder fragment = new TornadoDlgInputBuilder();
        fragment.yesListener = yesListener;
        fragment.noListener = noListener;
        fragment.mCallback = callback;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("current", currentText);
        args.putString("yes", yesText);
        args.putString("no", noText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.title);
        textLayout = view.findViewById(R.id.input_layout);
        textInput = view.findViewById(R.id.input_edittext);
        tvYes = view.findViewById(R.id.button_yes);
        tvNo = view.findViewById(R.id.button_no);

        tvTitle.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        textLayout.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        textInput.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        tvYes.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        tvNo.setTypeface(TornadoUtilApplication.getTypefaceReadBold());

        int color = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        // Stays fully opaque; the empty-field state below uses a dimmed copy of it.
        int colorPrimary = color;
        textInput.setTextColor(color);
        textInput.setHintTextColor(color);
        textInput.setHighlightColor(color);

        // Alpha 180 for the no button, so 0xFF3366CC becomes 0xB43366CC.
        int colorDestructive = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));
        tvNo.setTextColor(colorDestructive);

        textInput.setEnabled(true);
        textInput.setFocusableInTouchMode(true);
        textInput.setInputType(InputType.TYPE_CLASS_TEXT);

        // Alpha 140, about 55% opaque, used while the field is empty; 0xFF3366CC becomes
        // 0x8C3366CC.
        int colorPrimaryA = Color.argb(140, Color.red(colorPrimary), Color.green(colorPrimary), Color.blue(colorPrimary));

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. An empty field switches to the regular typeface and the
                // dimmed color, and any text switches back to bold and full primary. The watcher
                // is added before setText(current) below, so the starting text also passes through
                // here.
                if(s.length() == 0) {
                    textInput.setTypeface(TornadoUtilApplication.getTypefaceRead());
                    textInput.setTextColor(colorPrimaryA);
                }
                else {
                    textInput.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
                    textInput.setTextColor(colorPrimary);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focuses the field, and the soft input mode asks for the keyboard to open with the dialog
        // when a window exists.
        textInput.requestFocus();
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Without arguments the hint, text and button labels stay as in the layout, and neither
        // button gets a click handler.
        if (getArguments() == null) {
            return;
        }

        String title = getArguments().getString("title", null);
        String hint = getArguments().getString("hint", null);
        String current = getArguments().getString("current", null);
        String yes = getArguments().getString("yes", null);
        String no = getArguments().getString("no", null);

        if(title == null) {
            tvTitle.setVisibility(View.GONE);
        }
        else {
            tvTitle.setText(title);
        }

        textInput.setHint(hint);
        // A null current text leaves the field empty. This fires the watcher, which applies the
        // empty-state or bold styling.
        textInput.setText(current);
        setButton(tvYes, yes, yesListener);
        setButton(tvNo, no, noListener);
    }

    @Override
    public int getLayout() {
        return R.layout.dialogx_actor_field;
    }

    private void setButton(final TextView textView, String text, final View.OnClickListener listener) {
        if (text != null) {
            setupButton(textView, text, listener);
        }
        else {
            // INVISIBLE keeps the button's space in the layout.
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupButton(final TextView textView, String text, final View.OnClickListener listener) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setOnClickListener(view -> {

            // The callback reads the field before dismiss. The yes button is recognised by
            // reference comparison with tvYes, so the no button never reports text.
            if(mCallback != null) {
                if(textView == tvYes) {
                    mCallback.callback(textInput.getText().toString());
                }
            }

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
     * Does nothing unless the context is an AppCompatActivity that is not finishing. Any exception
     * while showing is dropped.
     */
    public static void makeNewDlg(Context context, String title, String hint, String yes, View.OnClickListener yesListener, String no, View.OnClickListener noListener, Callback callback, String currentText) {
        if (context != null && context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    try {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        TornadoDlgInputBuilder alertFragment = TornadoDlgInputBuilder.newInstance(title, hint, yes, yesListener, no, noListener, callback, currentText);
                        alertFragment.show(fm, "fragment_dialog");
                    }catch (Exception e){
                    }
                });
            }
        }
    }
}
