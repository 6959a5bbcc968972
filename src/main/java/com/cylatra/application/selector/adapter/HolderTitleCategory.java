/*
 * Shows a category title in a list. The constructor finds the text view and fixes its typeface and
 * primary colour once per holder, and bind sets only the text, so recycled holders keep their
 * style.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class HolderTitleCategory extends RecyclerView.ViewHolder {

    public TextView textTitle;

    // constructor
    public static HolderTitleCategory inflateHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_actor_category_title, parent, false);

        return new HolderTitleCategory(view);
    }

    public HolderTitleCategory(View itemView) {

        super(itemView);

        // The layout must contain text_title; otherwise findViewById returns null and the styling
        // calls below throw.
        textTitle = itemView.findViewById(R.id.text_title);

        // set text style
        textTitle.setTypeface(TornadoUtilApplication.getTypefaceBase());
        textTitle.setTextColor(ContextCarrier.get().getResources().getColor(R.color.colorPrimary));
    }

    public void bind(String title) {

        textTitle.setText(title);
    }
}
