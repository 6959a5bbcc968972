/*
 * Holds one featured grid tile with a preview image, a title and an install button. The
 * constructor styles the views and prepares a tinted placeholder drawable kept for the holder's
 * life. bindFeaturedItem first shows that placeholder. It then shows a cached or network-loaded
 * bitmap when online, or a drawable looked up by name when offline, and finally sets the title and
 * one StoreListener on both the tile and the button.
 */
package com.cylatra.application.featured;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.StoreListener;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.tools.storage.CrossPromoDescriptor;
import com.cylatra.tools.storage.ExternalStorage;
import com.cylatra.tools.storage.StorageCallback;
import com.cylatra.ui.R;

public class FeaturedHolder extends RecyclerView.ViewHolder {

    public ImageView imageFeatured;
    public TextView textTitle;
    public ImageView buttonInstall;
    /**
     * Placeholder built once per holder and reused on every bind.
     */
    private LayerDrawable ld;

    public static FeaturedHolder inflateHolder(ViewGroup parent) {
        return new FeaturedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured, parent, false));
    }

    public FeaturedHolder(View itemView) {
        super(itemView);
        imageFeatured = itemView.findViewById(R.id.image_featured);
        textTitle = itemView.findViewById(R.id.featured_title);
        buttonInstall = itemView.findViewById(R.id.button_download);
        textTitle.setTypeface(TornadoUtilApplication.getTypefaceRead());
        imageFeatured.setBackground(null);

        final int colorPrimary = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
        // The install icon takes the primary color while keeping its shape.
        buttonInstall.setColorFilter(colorFilter);

        // Placeholder drawable whose layer with id icon is tinted below.
        ld = (LayerDrawable)ContextCarrier.get().getResources().getDrawable(R.drawable.icx_holder_featured);
        Drawable icon = ld.findDrawableByLayerId(R.id.icon);
        // Alpha 180 of 255, about 70 percent opacity, combined with the red, green and blue of the
        // accent-light color.
        final int desiredAlpha = 180;
        final int colour = ContextCarrier.get().getResources().getColor(R.color.colorAccentLight);
        DrawableCompat.setTint(icon, Color.argb(desiredAlpha, Color.red(colour), Color.green(colour), Color.blue(colour)));


    }

    public void bindFeaturedItem(Context context, boolean isOnline, final CrossPromoDescriptor promoApp, final StorageCallback iterationCallback) {

        // The placeholder goes in first, so a recycled holder does not keep the previous item's
        // image.
        imageFeatured.setImageDrawable(ld);

        if(isOnline) {
            // The bitmap is cached on the descriptor, and only a missing one triggers a load from
            // URL_FEATURED plus the preview name. The call passes the descriptor, the adapter's
            // callback and this holder's position.
            if (promoApp.previewImage == null) {
                ExternalStorage.loadImageInto(ExternalStorage.URL_FEATURED + promoApp.preview,
                        iterationCallback, promoApp, getAdapterPosition());
            }
            // Shows the bitmap whenever the descriptor holds one; otherwise the placeholder stays
            // until a later bind.
            if (promoApp.previewImage != null) {
                imageFeatured.setImageBitmap(promoApp.previewImage);
            }
        } else {
            // Offline previews are drawable resource names, resolved by name in this app's
            // package.
            int imageResource = ContextCarrier.get().getResources()
                    .getIdentifier(promoApp.preview, "drawable", ContextCarrier.get().getPackageName());

            imageFeatured.setImageResource(imageResource);
        }
        // Forces a redraw and relayout, since the new image can change the tile's height in the
        // staggered grid.
        itemView.invalidate();
        itemView.requestLayout();
        textTitle.setText(promoApp.name);
        String storeUrl = promoApp.link;
        // One listener serves both the tile and the button, built with the link, the online flag
        // and the FEATURED cross source.
        StoreListener storeListener = new StoreListener(storeUrl, context, isOnline,
                TornadoAnalytics.CrossSource.FEATURED);

        itemView.setOnClickListener(storeListener);
        buttonInstall.setOnClickListener(storeListener);
    }
}
