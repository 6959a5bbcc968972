/*
 * Holds a section header row with a title, an optional fine-print line and a separator, styled
 * once at construction and filled by bind. inflateHolder inflates the plain header layout.
 * inflateAdHolder inflates a different layout and wraps it in the HolderTitleColored subclass,
 * which replaces the colours set here. The colours are the primary app colour at reduced alpha,
 * with its RGB unchanged.
 */
package com.cylatra.application.selector.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class HolderTitle extends RecyclerView.ViewHolder {

    public TextView textTitle;
    public TextView textFineprint;
    public View viewSeparator;

    // constructor
    public static HolderTitle inflateHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_actor_category, parent, false);

        return new HolderTitle(view);
    }

    // constructor
    public static RecyclerView.ViewHolder inflateAdHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_actor_category_ad, parent, false);

        // The return type is the base ViewHolder, so callers must cast to HolderTitleColored to
        // use its one-argument bind.
        return new HolderTitleColored(view);
    }

    public HolderTitle(View itemView) {

        super(itemView);

        textTitle = itemView.findViewById(R.id.text_title);
        textFineprint = itemView.findViewById(R.id.text_fineprint);
        viewSeparator = itemView.findViewById(R.id.view_separator);

        // set text styles
        textTitle.setTypeface(TornadoUtilApplication.getTypefaceBase());
        textFineprint.setTypeface(TornadoUtilApplication.getTypefaceRead());

        // set colors
        int appColor = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        // Alpha is out of 255: 100 gives about 39% opacity, 180 about 71% and 140 about 55%, each
        // keeping the primary colour's red, green and blue.
        int alpha50 = Color.argb(100, Color.red(appColor), Color.green(appColor), Color.blue(appColor));
        int alpha70 = Color.argb(180, Color.red(appColor), Color.green(appColor), Color.blue(appColor));
        int alpha55 = Color.argb(140, Color.red(appColor), Color.green(appColor), Color.blue(appColor));

        viewSeparator.setBackgroundColor(alpha50);
        textTitle.setTextColor(alpha70);
        textFineprint.setTextColor(alpha55);
    }

    public void bind(String title, String fineprint) {

        //bind
        textTitle.setText(title);

        // A null fine print hides the line with GONE so it takes no space. VISIBLE is set again
        // because a recycled holder may have been hidden by an earlier bind.
        if (fineprint == null)
            textFineprint.setVisibility(View.GONE);
        else {
            textFineprint.setVisibility(View.VISIBLE);
            textFineprint.setText(fineprint);
        }
    }
}
