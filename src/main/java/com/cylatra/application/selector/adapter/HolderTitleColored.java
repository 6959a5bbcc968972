/*
 * Header row variant that repaints the separator and both texts gold after the base constructor
 * has applied its translucent primary colours. Its one-argument bind hides the fine print and
 * gives the whole row a pale gold background.
 */
package com.cylatra.application.selector.adapter;

import android.view.View;

import com.cylatra.application.ContextCarrier;
import com.cylatra.ui.R;

public class HolderTitleColored extends HolderTitle {

    public HolderTitleColored(View itemView) {
        super(itemView);

        int goldTornado = ContextCarrier.get().getResources().getColor(R.color.tornado_gold);

        // set colors
        viewSeparator.setBackgroundColor(goldTornado);
        textTitle.setTextColor(goldTornado);
        textFineprint.setTextColor(goldTornado);
    }

    public void bind(String title) {

        super.bind(title, null);

        // set colored and highlighted background
        itemView.setBackgroundColor(ContextCarrier.get().getResources().getColor(R.color.tornado_gold_pale));
    }
}
