/*
 * Shows a screen of promoted apps in a two-column staggered grid. Once the views are bound and
 * styled, it asks ExternalStorage for the featured JSON and parses a successful download with Gson
 * into CrossPromoDescriptor items for FeaturedAdapter. A parse failure or a download error passes
 * null instead, which makes the adapter build its list from bundled resources. Leaving by the
 * on-screen button or by system back records an analytics event.
 */
package com.cylatra.application.featured;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.tools.storage.CrossPromoDescriptor;
import com.cylatra.tools.storage.ExternalStorage;
import com.cylatra.tools.storage.FileDownloadOnDemand;
import com.cylatra.ui.R;

import java.util.List;

public class FeaturedActivity extends EdgeToEdgeInsetActivity {

    private ImageView mButtonBack;
    private RecyclerView mRecyclerFeatured;
    private TextView mTextTitle;
    private TextView mTextSponsored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured);
        mButtonBack = findViewById(R.id.button_back);
        mTextTitle = findViewById(R.id.text_title);
        mTextSponsored = findViewById(R.id.text_sponsored);
        mTextTitle.setTypeface(TornadoUtilApplication.getTypefaceBase());
        mTextSponsored.setTypeface(TornadoUtilApplication.getTypefaceReadMedium());
        // SRC_IN tints the back icon with the primary color, replacing its own color while keeping
        // its shape.
        final int colorPrimary = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
        mButtonBack.setColorFilter(colorFilter);
        // Routed through onBackPressed so the analytics event also fires for the on-screen button.
        mButtonBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mRecyclerFeatured = findViewById(R.id.recycler_featured);
        // The grid's size does not depend on its content, so item changes skip a full relayout of
        // the RecyclerView.
        mRecyclerFeatured.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Items may move between columns to close gaps when tiles change height, for example when
        // preview images arrive.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerFeatured.setLayoutManager(layoutManager);

        // The adapter is set only from this callback, so the grid stays empty until the download
        // succeeds or fails.
        ExternalStorage.loadCrossPromoFeatured(new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String featuredJson) {
                List<CrossPromoDescriptor> promoApps;
                try {
                    promoApps = new Gson().fromJson(featuredJson, new TypeToken<List<CrossPromoDescriptor>>(){}.getType());
                } catch (JsonParseException e) {
                    // Null tells the adapter to fall back to its bundled list.
                    promoApps = null; // the local list
                }
                mRecyclerFeatured.setAdapter(new FeaturedAdapter(FeaturedActivity.this,
                        promoApps));
            }

            @Override
            public void onError() {
                mRecyclerFeatured.setAdapter(new FeaturedAdapter(FeaturedActivity.this,
                        null));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The event is recorded before the activity finishes.
        TornadoAnalytics.trackControlFeaturedBack();
        super.onBackPressed();
    }
}
