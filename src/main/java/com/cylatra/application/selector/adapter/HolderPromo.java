/*
 * Binds a tile in a promotion grid. bindPromoPagerHolder shows a promoted item's icon and wires
 * the icon and the download badge to one StoreListener for the item's link. Online, the icon is a
 * cached bitmap or an image loaded through ExternalStorage; offline, it is a drawable looked up by
 * name. bindFeaturedPagerHolder instead turns the tile into a 'more' button with a caller-supplied
 * click listener. updateMargin sets outer and inner margins by position % 3; its casts require the
 * item view to sit in a GridLayoutManager and the image container in a ConstraintLayout.
 */
package com.cylatra.application.selector.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.lib.StoreListener;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.tools.storage.CrossPromoDescriptor;
import com.cylatra.tools.storage.ExternalStorage;
import com.cylatra.ui.R;

public class HolderPromo extends RecyclerView.ViewHolder {

    public ImageView image;
    public CardView imageContainer;
    public ImageView imageDownload;

    // Promo Holder
    public String link;

    public static HolderPromo inflateHolder(ViewGroup vGroup) {
        return new HolderPromo(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_more, vGroup, false));
    }

    public HolderPromo(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        imageContainer = itemView.findViewById(R.id.image_container);
        imageDownload = itemView.findViewById(R.id.image_download);

        // Clears any background the layout gives the icon view.
        image.setBackground(null);

        // Update Color
        int color = ContextCarrier.get().getResources().getColor(R.color.colorAccent);
        // SRC_IN keeps the icon's shape but paints it entirely in the accent colour.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageDownload.setColorFilter(colorFilter);
        imageDownload.setImageResource(R.drawable.ic_download);
    }

    public void bindFeaturedPagerHolder(View.OnClickListener listener) {
        itemView.setBackgroundColor(ContextCarrier.get().getResources().getColor(R.color.tornado_gold_pale));

        imageDownload.setColorFilter(ContextCarrier.get().getResources().getColor(R.color.tornado_gold));
        // The 'more' tile has no download badge.
        imageDownload.setVisibility(View.GONE);

        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.ic_more);
        image.setOnClickListener(listener);

        // The fixed value 2 applies the position % 3 == 2 margins, whatever the tile's real
        // position.
        updateMargin(2);
    }

    public void bindPromoPagerHolder(Context context, boolean isOnline, CrossPromoDescriptor promo) {
        itemView.setBackgroundColor(ContextCarrier.get().getResources().getColor(R.color.tornado_gold_pale));

        // A null promo blanks the tile: both images are hidden and link is cleared.
        if (promo == null) {
            imageDownload.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            link = null;
            return;
        }

        image.setVisibility(View.VISIBLE);
        imageDownload.setVisibility(View.VISIBLE);

        if (isOnline) {
            if (promo.previewImage == null) {
                // Cleared first so the tile shows nothing from a previous bind until loadImageInto
                // sets the icon.
                image.setImageBitmap(null);
                ExternalStorage.loadImageInto(ExternalStorage.URL_ICON + promo.preview, image, promo);
            } else {
                image.setImageBitmap(promo.previewImage);
            }
        } else {
            // Offline, promo.preview is treated as a drawable resource name in this package;
            // getIdentifier returns 0 when no such resource exists.
            int resource = ContextCarrier.get().getResources().getIdentifier(promo.preview,
                    "drawable", ContextCarrier.get().getPackageName());
            image.setImageResource(resource);
        }
        imageDownload.setImageResource(R.drawable.ic_download);
        imageDownload.setColorFilter(ContextCarrier.get().getResources().getColor(R.color.tornado_gold));

        // One listener serves both views, so tapping the icon or the badge behaves the same.
        StoreListener listener = new StoreListener(promo.link, context, isOnline, TornadoAnalytics.CrossSource.ICON_PAGER);
        image.setOnClickListener(listener);

        imageDownload.setOnClickListener(listener);
    }

    /**
     * Chooses margins by position % 3: remainder 1 adds an edge margin on the tile's right, 2 adds
     * a left margin on the tile and mixed margins inside, and 0 adds no outer margin and half the
     * normal margin on the container's left. Negative positions give negative remainders, match no
     * branch and leave the margins unchanged; e.g. position 4 takes the remainder-1 branch.
     */
    public void updateMargin(int position) {
        if (position % 3 == 1) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.setMargins(0, 0, (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_edge), 0);
            itemView.setLayoutParams(params);

            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            params1.setMargins(0, 0,
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_edge),
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_normal));
            imageContainer.setLayoutParams(params1);
        } else if (position % 3 == 2) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.setMargins((int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_left), 0, 0, 0);
            itemView.setLayoutParams(params);

            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            params1.setMargins(
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_edge),
                    0,
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_left),
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_normal));
            imageContainer.setLayoutParams(params1);
        } else if (position % 3 == 0) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(params);

            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            params1.setMargins(
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_normal) / 2,
                    0,
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_normal) / 2 +
                            (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_left),
                    (int) ContextCarrier.get().getResources().getDimension(R.dimen.customize_margin_normal));
            imageContainer.setLayoutParams(params1);
        }
    }

}
