/*
 * Shows a row of five star images that lets the user pick a rating from 1 to 5, kept in the
 * USER_RATE preference. inflateHolder builds the row view, and the constructor gathers the five
 * stars into an array that bind and setStarRating index by position. bind paints the stored rating
 * and registers a preference listener that repaints when USER_RATE changes elsewhere. It also
 * gives each star a click handler that saves the rating, tracks it, repaints the stars and opens a
 * follow-up dialog.
 */
package com.cylatra.application.selector.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.lib.dialogs.TornadoDlgRateBuilder;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

public class HolderRate extends RecyclerView.ViewHolder {

    private static final int STAR_ID = R.drawable.icx_star_dialog;
    private static final int STAR_SELECT_ID = R.drawable.ic_star_on;

    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    public ImageView[] stars;

    // constructor
    public static HolderRate inflateHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_actor_rate, parent, false);

        return new HolderRate(view);
    }

    public HolderRate(View itemView) {

        super(itemView);

        star1 = itemView.findViewById(R.id.star1);
        star2 = itemView.findViewById(R.id.star2);
        star3 = itemView.findViewById(R.id.star3);
        star4 = itemView.findViewById(R.id.star4);
        star5 = itemView.findViewById(R.id.star5);

        stars = new ImageView[]{ star1, star2, star3, star4, star5 };
    }

    // bind values
    public void bind(Context context) {

        // Removing before adding leaves this holder's listener registered once, however many times
        // bind runs on a recycled holder.
        TornadoAppPreferences.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
        TornadoAppPreferences.getPrefs().registerOnSharedPreferenceChangeListener(prefListener);

        // set given rate
        setStarRating(TornadoAppPreferences.USER_RATE.getValue());

        // set listeners
        for (int star=0; star<stars.length; star++) {

            final int starIndex = star;

            stars[star].setOnClickListener(view -> {

                // Star positions are 0-based and ratings are 1-based, so tapping the third star
                // (index 2) stores 3.
                int rating = starIndex + 1;
                TornadoAppPreferences.USER_RATE.setValue(rating);

                // track
                TornadoAnalytics.trackControlRate(TornadoAppPreferences.USER_RATE.getValue());

                // change rating indicators
                setStarRating(rating);

                // show the follow-up dialog for this rating
                TornadoDlgRateBuilder.dialogGoodOrBad(context, rating);
            });
        }
    }

    // change star shape after rating is actually set
    private void setStarRating(int rating) {

        // Stars below the rating get the selected image and the rest get the plain one. Rating 2
        // lights stars 0 and 1, and rating 0 clears all five. The rating must stay within 0..5,
        // the array's length.
        for (int star=0; star<rating; star++)
            stars[star].setImageResource(STAR_SELECT_ID);

        for (int star=rating; star<stars.length; star++)
            stars[star].setImageResource(STAR_ID);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if (key == null) return;

            // A stored value of 0 is ignored, so clearing the rating does not repaint the stars.
            if (key.equalsIgnoreCase(TornadoAppPreferences.USER_RATE.name) && TornadoAppPreferences.USER_RATE.getValue() != 0)
                setStarRating(TornadoAppPreferences.USER_RATE.getValue());
        }
    };
}
