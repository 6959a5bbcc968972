/*
 * Shows the underlined Privacy Policy link as a list row. inflateHolder inflates the row without
 * attaching it to the parent, the constructor styles and fills the text once, and bind only swaps
 * the click listener.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class HolderPolicyText extends RecyclerView.ViewHolder {

    public TextView textPolicy;

    // constructor
    public static HolderPolicyText inflateHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_actor_policy, parent, false);

        return new HolderPolicyText(view);
    }

    public HolderPolicyText(View itemView) {

        super(itemView);

        textPolicy = itemView.findViewById(R.id.text_policy);

        textPolicy.setTypeface(TornadoUtilApplication.getTypefaceRead());
        // Set in the constructor rather than in bind because the text never changes, so a recycled
        // holder only needs a new listener.
        TornadoUtilApplication.setHTMLText(textPolicy, "<u>Privacy Policy</u>");
    }

    // the listener opens the policy details
    public void bind(View.OnClickListener listener) {

        textPolicy.setOnClickListener(listener);
    }
}
