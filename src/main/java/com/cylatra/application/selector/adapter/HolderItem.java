/*
 * Binds one selectable image option of a customization list row: bind looks up the row's
 * preference and option index from the CustomizeRecyclerAdapter, marks the row selected or not
 * from the stored choice, draws the preview image, and attaches click and long-click handlers. A
 * click writes the option into the adapter's shared mChoiceMap. It then asks the adapter to redraw
 * the previously chosen row, this row, and each index the adapter returns for the preferences
 * listed as invalidators. bind reads getAdapterPosition, so it must run while the holder is bound
 * to a position.
 */
package com.cylatra.application.selector.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.selector.graphics.Previews;
import com.cylatra.choices.Invalidator;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;
import com.cylatra.util.BitDecoder;

import java.util.ArrayList;
import java.util.List;

public class HolderItem extends RecyclerView.ViewHolder {

    public ImageView image;
    public ImageView selected;
    public ImageView foreground;

    public ImageView background;

    public static HolderItem inflateHolder(ViewGroup vGroup) {
        return new HolderItem(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_actor, vGroup, false));
    }

    public HolderItem(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        selected = itemView.findViewById(R.id.selected);
        foreground = itemView.findViewById(R.id.foreground);

        background = itemView.findViewById(R.id.background);

        // Update Color
        int color = ContextCarrier.get().getResources().getColor(R.color.colorAccentLight);
        // Keeps the accent colour's RGB but sets alpha to 140 of 255, about 55% opacity, so the
        // selection overlay tints the image rather than hiding it.
        int colorAlpha = Color.argb(140, Color.red(color), Color.green(color), Color.blue(color));
        foreground.setBackgroundColor(colorAlpha);
    }

    protected void bind(CustomizeRecyclerAdapter adapter) {
        int position = getAdapterPosition();
        CustomizeCardPreference prefRecycler = adapter.getPreferenceFromAdapterPosition(position);
        int option = adapter.getGroupIndexFromAdapterPosition(position);

        Object mChoices = adapter.mChoiceMap.getValue(prefRecycler.getPreference());
        // Anything other than a stored Integer, including no value at all, counts as choice 0.
        int workingChoice = (mChoices != null && mChoices instanceof Integer) ? (int) mChoices : 0;
        boolean selected = BitDecoder.getBit(workingChoice, option);
        setSelected(selected);

        Previews.updateOption(prefRecycler.getPreference(), image, option, adapter.mChoiceMap);

        setOnClick(adapter, prefRecycler, option);
        setOnLongClick(prefRecycler, option);
    }

    public void setSelected(boolean selected) {
        this.selected.setSelected(selected);
        if (selected) {
            foreground.setVisibility(View.VISIBLE);
            itemView.setElevation(ContextCarrier.get().getResources().getDimension(R.dimen.elevation_selected));
            // Selected rows are lifted and grown 2% around their centre over 50 ms; the unselected
            // branch scales back from 1.02 to 1.
            animate(itemView, 50, 1f, 1.02f);
        } else {
            foreground.setVisibility(View.INVISIBLE);
            itemView.setElevation(ContextCarrier.get().getResources().getDimension(R.dimen.elevation_normal));
            animate(itemView, 50, 1.02f, 1f);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        image.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        image.setOnLongClickListener(listener);
    }

    public void setOnClick(CustomizeRecyclerAdapter adapter, CustomizeCardPreference prefRecycler, int option) {
        setOnClickListener(view -> {
            TornadoAnalytics.trackRecyclerOption(prefRecycler.getPreference());
            List<Integer> invalidate = new ArrayList<>();
            // Rows of dependent preferences are gathered before the new value is saved and
            // refreshed only after it, so they redraw against the new choice.
            Invalidator invalidators = adapter.mChoiceMap.getInvalidators(prefRecycler.getPreference());
            if (invalidators != null) {
                Previews.invalidateAllRelated(prefRecycler.getPreference(), adapter.mChoiceMap);
                for (String invalidator : invalidators.getPrefs()) {
                    invalidate.addAll(adapter.getAllIndexesForCategory(invalidator));
                }
            }

            Object oldValue = adapter.mChoiceMap.getValue(prefRecycler.getPreference());
            // -1 marks that there is no previous Integer choice, which skips the refresh of an old
            // row below.
            int oldOption = (oldValue != null && oldValue instanceof Integer) ? (int) oldValue : -1;

            // Save Value
            adapter.mChoiceMap.setValue(prefRecycler.getPreference(), option);

            // The old choice's row is reached by offsetting this row by the difference in option
            // indexes, relying on a group's options sitting at consecutive positions; e.g.
            // position 10 showing option 3 with old option 1 refreshes position 8.
            if (oldOption >= 0)
                adapter.notifyItemChanged(getAdapterPosition() + (oldOption - option));
            adapter.notifyItemChanged(getAdapterPosition());

            // Update invalidated
            for (int i = 0; i < invalidate.size(); i++) {
                adapter.notifyItemChanged(invalidate.get(i));
            }

            // The preference's own listener runs last, after the value is stored and the redraws
            // are requested.
            if (prefRecycler.getListener() != null)
                prefRecycler.getListener().onClick(option);
        });
    }

    public void setOnLongClick(CustomizeCardPreference prefRecycler, int option) {
        setOnLongClickListener(view -> {
            image.requestFocus();
            // The long press is consumed only when a long listener exists; returning false lets
            // normal long-press handling continue.
            if (prefRecycler.getLongListener() != null) {
                prefRecycler.getLongListener().onClick(option);
                return true;
            }
            return false;
        });
    }

    /**
     * Scales the view about its centre from one factor to another over time milliseconds;
     * fill-after keeps the final scale once the animation ends.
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
