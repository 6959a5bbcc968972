/*
 * Holds one entry of the background list: a preview image, an optional decoration overlay, and a
 * translucent tint with raised elevation that marks the selected entry. The selection is the
 * static index in ImageWallpaperAdapter; a click rewrites it and rebinds both the old and the new
 * rows.
 */
package com.cylatra.application.imagewall;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.selector.graphics.Previews;
import com.cylatra.ui.R;

public class ItemHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView decoration;
    public ImageView selected;
    public ImageView foreground;

    public static ItemHolder inflateHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choice_static_background, parent, false));
    }

    public ItemHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.image);
        decoration = itemView.findViewById(R.id.decoration);
        selected = itemView.findViewById(R.id.selected);
        foreground = itemView.findViewById(R.id.foreground);

        int foregroundColor = ContextCarrier.get().getResources().getColor(R.color.colorAccentLight);

        // Keeps the accent colour's channels but fixes alpha at 140 of 255, so the tint is about
        // 55% opaque.
        int selectedColor = Color.argb(140,
                Color.red(foregroundColor),
                Color.green(foregroundColor),
                Color.blue(foregroundColor));

        foreground.setBackgroundColor(selectedColor);
    }

    public void bind(ImageWallpaperAdapter adapter) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The width is reapplied on each bind because the activity sets it only after the list has
        // been laid out.
        params.width = adapter.mWidth;

        itemView.setLayoutParams(params);
        itemView.invalidate();
        itemView.requestLayout();

        final int pos = getAdapterPosition();

        // Clears the reused view's previous bitmap before the preview for this position is
        // applied.
        image.setImageBitmap(null);
        Previews.updateOption("background_style_v3", image, pos, adapter.mChoiceMap);

        if (adapter.mIsChecked) {
            // The decoration is shown only when it is enabled, present and not yet recycled; the
            // activity recycles replaced decorations, so a stale reference can reach this point.
            if (adapter.mImageDecoration != null) {
                if (!adapter.mImageDecoration.isRecycled()) {
                    decoration.setImageBitmap(adapter.mImageDecoration);
                } else {
                    decoration.setImageBitmap(null);
                }
            } else {
                decoration.setImageBitmap(null);
            }
        } else {
            decoration.setImageBitmap(null);
        }

        itemView.setOnClickListener((view) -> {

            // The old index is saved first so that both the previously and the newly selected rows
            // are rebound; clicking the row that is already selected rebinds it twice.
            int previous = ImageWallpaperAdapter.sSelected;

            ImageWallpaperAdapter.sSelected = pos;

            if (adapter.mOnClickListener != null) {
                // The listener receives null instead of the clicked view.
                adapter.mOnClickListener.onClick(null);
            }

            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(ImageWallpaperAdapter.sSelected);
        });

        setSelected(pos == ImageWallpaperAdapter.sSelected);
    }

    public void setSelected(boolean isSelected) {
        selected.setSelected(isSelected);

        if (isSelected) {
            foreground.setVisibility(View.VISIBLE);
            itemView.setElevation(ContextCarrier.get().getResources().getDimension(R.dimen.elevation_selected));
        } else {
            foreground.setVisibility(View.INVISIBLE);
            itemView.setElevation(ContextCarrier.get().getResources().getDimension(R.dimen.elevation_normal));
        }
    }
}
