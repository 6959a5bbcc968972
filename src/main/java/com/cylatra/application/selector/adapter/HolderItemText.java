/*
 * Binds a text-only option row, a variant of the image option rows: bind reads the stored Integer
 * choice for the row's preference, styles the row as selected or not, shows the option's label
 * text from Previews and picks its typeface. Clicking saves this option as the preference's value,
 * asks the adapter to redraw the old and new rows, then calls the preference's listener. Unlike
 * the image rows, there is no long-click handling and no refresh of dependent preferences.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.application.selector.graphics.Previews;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;
import com.cylatra.util.BitDecoder;
import com.cylatra.util.TornadoUtilGeneral;

public class HolderItemText extends RecyclerView.ViewHolder {

    public TextView text;

    public static HolderItemText inflateHolder(ViewGroup vGroup) {
        return new HolderItemText(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_actor_textonly, vGroup, false));
    }

    public HolderItemText(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);

        text.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
    }

    /**
     * Selection is shown by the text background colour, a raised elevation and a 2% scale-up about
     * the centre over 50 ms; unselected rows revert all three.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            text.setBackgroundColor(ContextCarrier.get().getResources().getColor(R.color.colorPrimaryDarker));
            itemView.setElevation(ContextCarrier.get().getResources().getDimension(R.dimen.elevation_selected));
            animate(itemView, 50, 1f, 1.02f);
        } else {
            text.setBackgroundColor(ContextCarrier.get().getResources().getColor(R.color.colorPrimary));
            itemView.setElevation(ContextCarrier.get().getResources().getDimension(R.dimen.elevation_normal));
            animate(itemView, 50, 1.02f, 1f);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        text.setOnClickListener(listener);
    }

    protected void bind(CustomizeRecyclerAdapter adapter) {
        int position = getAdapterPosition();
        CustomizeCardPreference prefRecycler = adapter.getPreferenceFromAdapterPosition(position);
        int option = adapter.getGroupIndexFromAdapterPosition(position);

        Object mChoices = adapter.mChoiceMap.getValue(prefRecycler.getPreference());
        // No value, or a non-Integer value, counts as choice 0.
        int workingChoice = (mChoices != null && mChoices instanceof Integer) ? (int) mChoices : 0;
        boolean selected = BitDecoder.getBit(workingChoice, option);

        setSelected(selected);

        setOnClickListener(view -> {
            TornadoAnalytics.trackRecyclerOption(prefRecycler.getPreference());
            Object oldValue = adapter.mChoiceMap.getValue(prefRecycler.getPreference());
            // Read before the save so the previous row can be found; -1 means no previous Integer
            // choice and skips that refresh.
            int oldOption = (oldValue != null && oldValue instanceof Integer) ? (int) oldValue : -1;

            // Save Value
            adapter.mChoiceMap.setValue(prefRecycler.getPreference(), option);

            if (oldOption >= 0)
                adapter.notifyItemChanged(getAdapterPosition() + (oldOption - option));
            adapter.notifyItemChanged(getAdapterPosition());

            if (prefRecycler.getListener() != null)
                prefRecycler.getListener().onClick(option);
        });

        text.setText(Previews.getText(prefRecycler.getPreference(), option));

        // For the typeface preference each option previews its own font, chosen by option index
        // from assets; other preferences use bold for the selected option and medium otherwise.
        if (prefRecycler.getPreference().equals("yourname_typeface_v3")) {
            this.text.setTypeface(TornadoUtilGeneral.getTypefaceFromAssets(option));
        } else {
            if (selected) {
                this.text.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
            } else {
                this.text.setTypeface(TornadoUtilApplication.getTypefaceReadMedium());
            }
        }
    }

    /**
     * Same scale animation as the image rows; fill-after holds the final size.
     */
    private void animate(View view, int time, float from, float to) {
        Animation anim = new ScaleAnimation(
                from, to, // Start and end values for the X axis scaling
                from, to, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(time);
        view.startAnimation(anim);
    }

}
