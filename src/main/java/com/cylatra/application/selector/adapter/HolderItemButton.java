/*
 * Binds a row that shows a single gallery-icon button: bind fetches the row's preference and group
 * index from the adapter, sets the icon and its tint, and makes a click report the preference to
 * analytics and pass the index to the preference's listener, if there is one.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

public class HolderItemButton extends RecyclerView.ViewHolder {

    public MaterialButton image;

    public static HolderItemButton inflateHolder(ViewGroup vGroup) {
        return new HolderItemButton(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_actor_button, vGroup, false));
    }

    public HolderItemButton(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }

    protected void bind(CustomizeRecyclerAdapter adapter) {
        int position = getAdapterPosition();
        CustomizeCardPreference prefRecycler = adapter.getPreferenceFromAdapterPosition(position);
        int option = adapter.getGroupIndexFromAdapterPosition(position);

        image.setIconResource(R.drawable.ic_gallery);
        image.setIconTintResource(R.color.colorPrimary);

        // Unlike the selectable options, nothing is written to the choice map here; any effect of
        // the click is left to the preference's listener.
        image.setOnClickListener(view -> {
            TornadoAnalytics.trackRecyclerOption(prefRecycler.getPreference());
            if (prefRecycler.getListener() != null) {
                prefRecycler.getListener().onClick(option);
            }
        });
    }

}
