/*
 * Binds a text-entry row whose value is a String held in the adapter's mChoiceMap under the row's
 * preference. bind reads the current text and shows either an add button when there is no text
 * yet, or the text with an edit button. Clicks on the whole row, the text and both buttons go to
 * one handler, which opens an input dialog prefilled with that text. Saving in the dialog stores
 * the typed string and refreshes this row, so bind runs again with the new value.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.dialogs.TornadoDlgInputBuilder;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

public class HolderItemField extends RecyclerView.ViewHolder {

    public TextView text;
    public Button buttonEdit;
    public Button buttonAdd;

    public static HolderItemField inflateHolder(ViewGroup vGroup) {
        return new HolderItemField(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_actor_field, vGroup, false));
    }

    public HolderItemField(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
        buttonEdit = itemView.findViewById(R.id.button_field_edit);
        buttonAdd = itemView.findViewById(R.id.button_field_add);

        text.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        buttonEdit.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        buttonAdd.setTypeface(TornadoUtilApplication.getTypefaceReadBold());

        // Hidden until bind runs; bind sets the visibility of all three views on every call.
        buttonAdd.setVisibility(View.GONE);
    }

    private void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        buttonAdd.setOnClickListener(listener);
        buttonEdit.setOnClickListener(listener);
        text.setOnClickListener(listener);
    }

    public void bind(CustomizeRecyclerAdapter adapter) {
        int position = getAdapterPosition();
        CustomizeCardPreference prefRecycler = adapter.getPreferenceFromAdapterPosition(position);

        // Init UI
        Object mText = adapter.mChoiceMap.getValue(prefRecycler.getPreference());
        // Missing or non-String values become an empty string, which bind treats as nothing
        // entered yet.
        final String workingText = (mText != null && mText instanceof String) ? (String) mText : "";

        setOnClickListener(view -> {
                    TornadoAnalytics.trackRecyclerOption(prefRecycler.getPreference());
                    String title = "";
                    String hint = "";
                    // Only these two preferences get a dialog title and hint; any other preference
                    // opens the dialog with empty ones.
                    if (prefRecycler.getPreference().equals("yourname_text_v3")) {
                        title = "Add your name";
                        hint = "Type your text here";
                    } else if (prefRecycler.getPreference().equals("emoji_items_v3")) {
                        title = "Add emoji";
                        hint = "Type your text here";
                    }
                    // workingText is captured at bind time, so the dialog is prefilled with the
                    // value from the last bind; the listener after SAVE refreshes this row, and
                    // the string callback writes the entry into the choice map.
                    TornadoDlgInputBuilder.makeNewDlg(adapter.getContext(),
                            title,
                            hint,
                            "SAVE",
                            view1 -> adapter.notifyItemChanged(getAdapterPosition()),
                            "DISCARD",
                            null,
                            string -> {
                                adapter.mChoiceMap.setValue(prefRecycler.getPreference(), string);
                            }, workingText);
                }
        );

        text.setText(workingText);

        if (workingText == null || "".equals(workingText)) {
            buttonAdd.setVisibility(View.VISIBLE);
            buttonEdit.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        } else {
            buttonAdd.setVisibility(View.GONE);
            buttonEdit.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        }

        // The add button's label is set only for these two preferences; for others the button
        // keeps whatever label it already had.
        if (prefRecycler.getPreference().equals("yourname_text_v3")) {
            buttonAdd.setText("ADD YOUR NAME");
        } else if (prefRecycler.getPreference().equals("emoji_items_v3")) {
            buttonAdd.setText("ADD EMOJI");
        }
    }

}
