/*
 * ViewHolder for background, layer and frame tiles. inflateHolder inflates item_actor_background
 * for the parent without attaching it and wraps the view; all other behaviour comes from
 * HolderItem.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.ui.R;

/**
 * the tall tiles of the backgrounds, their layers and frames
 */
public class HolderItemBackground extends HolderItem {

    public static HolderItemBackground inflateHolder(ViewGroup vGroup) {
        return new HolderItemBackground(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_actor_background, vGroup, false));
    }

    public HolderItemBackground(View itemView) {
        super(itemView);
    }
}
