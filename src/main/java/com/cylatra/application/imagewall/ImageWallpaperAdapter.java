/*
 * Feeds a RecyclerView with one item for each background counted by LoaderImageBackground. Holders
 * come from ItemHolder.inflateHolder, and each holder binds itself from this adapter's fields. The
 * setters store the width, the choice map, the checked state with its decoration bitmap, and the
 * click listener that the holders read.
 */
package com.cylatra.application.imagewall;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.LoaderImageBackground;
import com.cylatra.choices.ChoiceMap;

/** The strip of backgrounds of the static image screen; the selected background is kept across screens. */
public class ImageWallpaperAdapter extends RecyclerView.Adapter<ItemHolder> {

    /**
     * Static, so the selected index survives new adapter instances and is readable without one; it
     * starts at the first background.
     */
    static int sSelected = 0;

    int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    ChoiceMap mChoiceMap;

    boolean mIsChecked;

    Bitmap mImageDecoration;

    View.OnClickListener mOnClickListener;

    public static int getSelected() {
        return sSelected;
    }

    public void setWidth(int width) {
        mWidth = width;
        // Rebinds every item so holders already on screen pick up the new width; the other setters
        // only take effect on the next bind.
        notifyDataSetChanged();
    }

    public void setChoiceMap(ChoiceMap choiceMap) {
        mChoiceMap = choiceMap;
    }

    public void setChecked(boolean checked, Bitmap imageDecoration) {
        mIsChecked = checked;
        mImageDecoration = imageDecoration;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflateHolder(parent);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(this);
    }

    @Override
    public int getItemCount() {
        return LoaderImageBackground.getNumberOfTotalBackgrounds();
    }
}
