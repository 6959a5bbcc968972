/*
 * Adapts a list of promoted apps for the featured grid. Given a server list, it appends the server
 * referrer to each link. Given null, it builds the list from bundled string arrays with the local
 * referrer and marks itself offline. In both cases the running app is then removed, and at bind
 * time each descriptor goes to FeaturedHolder with the online flag and a callback that re-binds a
 * position.
 */
package com.cylatra.application.featured;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.tools.storage.CrossPromoDescriptor;
import com.cylatra.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedHolder> {

    private Activity mContext;
    private List<CrossPromoDescriptor> mApps;
    /**
     * Tells holders whether previews come from the network or from drawable resources.
     */
    private boolean isOnline = true;
    private final String mPackageName;

    private static final String CAMPAIGN_LOCAL = "&referrer=utm_source%3Dfeatured_apps_local";
    private static final String CAMPAIGN_SERVER = "&referrer=utm_source%3Dfeatured_apps_server";

    public FeaturedAdapter(final Activity context, List<CrossPromoDescriptor> promoApps) {
        mContext = context;
        mPackageName = context.getPackageName();

        if(promoApps == null) {
            final String[] apkNames = ContextCarrier.get().getResources().getStringArray(R.array.featured_names);
            final String[] apkPackages = ContextCarrier.get().getResources().getStringArray(R.array.featured_packages);
            final String[] apkPreviews = ContextCarrier.get().getResources().getStringArray(R.array.featured_images);
            mApps = new ArrayList<>();
            // The three arrays are read by the same index. Entries are added only when the names
            // and images arrays have equal length: with 5 names and 5 images all 5 are added, with
            // 5 names and 4 images none are.
            for(int i=0; i<apkNames.length; i++) {
                if(apkNames.length == apkPreviews.length) {
                    mApps.add(new CrossPromoDescriptor(apkNames[i], apkPackages[i] + CAMPAIGN_LOCAL, apkPreviews[i]));
                }
            }
            isOnline = false;
        } else {
            mApps = promoApps;

            for(CrossPromoDescriptor apk : promoApps) {
                // Changes the descriptors passed in, so handing the same list in twice would
                // append the referrer twice.
                apk.link += CAMPAIGN_SERVER;
            }
            isOnline = true;
        }

        // Removes the entry matching this app's package so the app does not promote itself.
        CrossPromoDescriptor.eliminateCurrentApp(mApps, mPackageName);
    }

    @Override
    public FeaturedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FeaturedHolder.inflateHolder(parent);
    }

    @Override
    public void onBindViewHolder(FeaturedHolder holder, int position) {
        // Binds by holder.getAdapterPosition rather than the position argument; the lambda lets
        // image loading refresh the item at the index it reports.
        holder.bindFeaturedItem(mContext, isOnline, mApps.get(holder.getAdapterPosition()),
                (iteration) -> FeaturedAdapter.this.notifyItemChanged(iteration));
    }

    @Override
    public int getItemCount() {
        if(mApps == null) {
            return 0;
        }
        return mApps.size();
    }

}
