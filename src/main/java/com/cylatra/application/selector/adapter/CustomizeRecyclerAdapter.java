/*
 * Flattens a list of cards into rows for a RecyclerView, recording each row's view type and its
 * option, preference and card indices in mItemDetails. The constructor starts loading the
 * cross-promo app list: on success it parses JSON, and on parse failure or error it builds the
 * list from local resource arrays. Both paths tag each entry with a campaign suffix and rebuild
 * the rows through resetDisplayCard. View creation and binding read the rows, and many holders
 * receive the adapter itself so they can look up their card and preference by position.
 * getObjectSpan supplies grid spans, and the search helpers map a card, preference key or category
 * back to row positions.
 */
package com.cylatra.application.selector.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.tools.storage.CrossPromoDescriptor;
import com.cylatra.tools.storage.ExternalStorage;
import com.cylatra.tools.storage.FileDownloadOnDemand;
import com.cylatra.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//-----------------------------------------------------------------------------------------------------------
// adapter specs
//-----------------------------------------------------------------------------------------------------------
public class CustomizeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view types
    protected static final int TYPE_TITLE = 0;
    protected static final int TYPE_TITLE_AD = 1;
    protected static final int TYPE_ITEM = 2;
    protected static final int TYPE_ITEM_BACKGROUND = 3;
    protected static final int TYPE_ITEM_BACKGROUND_LAYER = 4;
    protected static final int TYPE_ITEM_BACKGROUND_FRAME = 5;
    protected static final int TYPE_ITEM_TEXT = 6;
    /**
     * No view type uses the value 7.
     */
    protected static final int TYPE_RATE_REVIEW = 8;
    protected static final int TYPE_PROMO = 9;
    protected static final int TYPE_FEATURED = 10;
    protected static final int TYPE_POLICY = 11;
    protected static final int TYPE_BUTTON = 12;
    protected static final int TYPE_TEXTFIELD = 13;
    protected static final int TYPE_TITLE_CATEGORY = 14;
    protected static final int TYPE_SLIDER = 15;

    /**
     * Appended to promo names and links so the two sources can be told apart: the server value is
     * used for the parsed JSON list, the local value for the resource-array fallback.
     */
    public static final String CAMPAIGN_LOCAL = "&referrer=utm_source%3Dicon_apps_local";
    public static final String CAMPAIGN_SERVER = "&referrer=utm_source%3Dicon_apps_server";
    private final String mPackageName;


    //-----------------------------------------------------------------------------------------------------------

    private static class ItemDetail {
        /**
         * itemIndex is the option index within a preference, or the app index for promo rows, and
         * is -1 for headers and padding cells. preferenceIndex and cardIndex point into the card's
         * preference list and into mCards.
         */
        public int itemType;
        public int itemIndex;
        public int preferenceIndex;
        public int cardIndex;

        public ItemDetail(int itemType, int itemIndex, int preferenceIndex, int cardIndex) {
            this.itemType = itemType;
            this.itemIndex = itemIndex;
            this.preferenceIndex = preferenceIndex;
            this.cardIndex = cardIndex;
        }
    }

    //-----------------------------------------------------------------------------------------------------------

    private List<CrossPromoDescriptor> mApps;
    /**
     * Holds one entry per adapter position; setDisplayCards clears and rebuilds it, and
     * getItemCount is its size.
     */
    private ArrayList<ItemDetail> mItemDetails = new ArrayList<>();
    /**
     * Set to false when the promo list comes from local resources, and passed to promo holders
     * when they are bound.
     */
    private boolean isOnline = true;
    /**
     * Held weakly so the adapter does not keep the context or the list view alive; every get() may
     * return null.
     */
    protected WeakReference<Context> mContext;
    protected WeakReference<RecyclerView> mRecycler;
    protected ChoiceMap mChoiceMap;

    protected List<CustomizeCard> mCards;

    public CustomizeRecyclerAdapter(Context context, ChoiceMap choiceMap) {
        mContext = new WeakReference<>(context);
        mChoiceMap = choiceMap;

        // Used to remove this app from the promo list before promo rows are built.
        mPackageName = ContextCarrier.get().getPackageName();

        ExternalStorage.loadCrossPromoIcon(new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String object) {
                List<CrossPromoDescriptor> apps;
                try {
                    // Gson, given the Guava TypeToken's type, parses a JSON array into a List of
                    // descriptors; a JsonParseException falls through to the local fallback in
                    // onError.
                    apps = new Gson().fromJson(object, new TypeToken<List<CrossPromoDescriptor>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    onError();
                    return;
                }
                mApps = apps;
                for (CrossPromoDescriptor descriptor : mApps) {
                    descriptor.name = descriptor.name + CAMPAIGN_SERVER;
                    descriptor.link = descriptor.link + CAMPAIGN_SERVER;
                }
                isOnline = true;

                // If no cards have been set yet, this does nothing; the promo rows then appear on
                // the next setDisplayCards call.
                resetDisplayCard();
            }

            @Override
            public void onError() {
                //on error fill adapter with local data for promo apps
                String[] localPackageNames = ContextCarrier.get().getResources().getStringArray(R.array.promo_packages);
                String[] localImageLinks = ContextCarrier.get().getResources().getStringArray(R.array.promo_icons);
                mApps = new ArrayList<>();
                // Entries are paired by index, so both arrays must have the same length; otherwise
                // mApps stays empty and setDisplayCards adds only the featured cell and two
                // padding cells.
                if (localImageLinks.length == localPackageNames.length)
                    for (int i = 0; i < localImageLinks.length; i++) {
                        mApps.add(new CrossPromoDescriptor(
                                localPackageNames[i] + CAMPAIGN_LOCAL,
                                localPackageNames[i] + CAMPAIGN_LOCAL,
                                localImageLinks[i]));
                    }

                isOnline = false;

                resetDisplayCard();
            }

        });
    }

    public CustomizeRecyclerAdapter setRecycler(RecyclerView recycler) {
        mRecycler = new WeakReference<>(recycler);
        return this;
    }

    /**
     * Rebuilds all rows from the current cards, for example after mApps changes.
     */
    public void resetDisplayCard() {
        setDisplayCards(mCards);
    }


    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    //-----------------------------------------------------------------------------------------------------------
    // basic specs
    //-----------------------------------------------------------------------------------------------------------

    @Override
    public int getItemViewType(int position) {
        // Invalid positions report TYPE_ITEM so the list always receives a usable type.
        if (mItemDetails == null || position < 0 || position >= mItemDetails.size() || mItemDetails.get(position) == null)
            return TYPE_ITEM; // basic item
        else return mItemDetails.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return mItemDetails.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Several types share a holder: the three background types use HolderItemBackground, and
        // both TYPE_PROMO and TYPE_FEATURED use HolderPromo; an unlisted type returns null.
        switch (viewType) {
            case TYPE_TITLE:
                return HolderTitle.inflateHolder(parent);
            case TYPE_TITLE_AD:
                return HolderTitleColored.inflateAdHolder(parent);
            case TYPE_ITEM:
                return HolderItem.inflateHolder(parent);
            case TYPE_ITEM_BACKGROUND:
                return HolderItemBackground.inflateHolder(parent);
            case TYPE_ITEM_BACKGROUND_LAYER:
                return HolderItemBackground.inflateHolder(parent);
            case TYPE_ITEM_BACKGROUND_FRAME:
                return HolderItemBackground.inflateHolder(parent);
            case TYPE_RATE_REVIEW:
                return HolderRate.inflateHolder(parent);
            case TYPE_PROMO:
                return HolderPromo.inflateHolder(parent);
            case TYPE_ITEM_TEXT:
                return HolderItemText.inflateHolder(parent);
            case TYPE_FEATURED:
                return HolderPromo.inflateHolder(parent);
            case TYPE_POLICY:
                return HolderPolicyText.inflateHolder(parent);
            case TYPE_BUTTON:
                return HolderItemButton.inflateHolder(parent);
            case TYPE_TEXTFIELD:
                return HolderItemField.inflateHolder(parent);
            case TYPE_TITLE_CATEGORY:
                return HolderTitleCategory.inflateHolder(parent);
            case TYPE_SLIDER:
                return HolderItemSlider.inflateHolder(parent);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int defPosition) {
        //-----------------------------------------------------------------------------------------------------------
        // recommendation
        //-----------------------------------------------------------------------------------------------------------


        int adapterPosition = holder.getAdapterPosition();
        // Reads the holder's current adapter position rather than the passed one, and skips
        // binding when that position is -1 or outside the rows.
        if (mItemDetails == null || adapterPosition < 0 || adapterPosition >= mItemDetails.size() || mItemDetails.get(adapterPosition) == null)
            return;

        // The branches are tested in order and each returns, so HolderItem, checked last, only
        // binds holders that matched none of the earlier checks.
        if (holder instanceof HolderTitleCategory) {
            int cardIndex = mItemDetails.get(adapterPosition).cardIndex;
            if (cardIndex >= mCards.size() || cardIndex < 0) // no card found
                return;

            CustomizeCard card = mCards.get(cardIndex);
            ((HolderTitleCategory) holder).bind(card.getTitle());
            return;
        }

        if (holder instanceof HolderTitleColored) {
            ((HolderTitleColored) holder).bind("You might also like");
            return;
        }

        if (holder instanceof HolderRate) {
            ((HolderRate) holder).bind(mContext.get());
            return;
        }

        if (holder instanceof HolderPromo) {
            // HolderPromo serves two row types, so the stored item type decides: the featured cell
            // opens FeaturedActivity, and the others show a promo app.
            if (mItemDetails.get(holder.getAdapterPosition()).itemType == TYPE_FEATURED) {
                ((HolderPromo) holder).bindFeaturedPagerHolder(v -> mContext.get().startActivity(new Intent(mContext.get(), FeaturedActivity.class)));
            } else {
                int adapterPos = holder.getAdapterPosition();
                // An itemIndex of -1 marks a padding cell, which is bound with no app; its margin
                // takes the index of the cell three positions back.
                if (getGroupIndexFromAdapterPosition(adapterPos) < 0) {
                    ((HolderPromo) holder).bindPromoPagerHolder(mContext.get(), isOnline, null);
                    ((HolderPromo) holder).updateMargin(getGroupIndexFromAdapterPosition(adapterPos - 3));
                } else {
                    try {
                        ((HolderPromo) holder).bindPromoPagerHolder(mContext.get(), isOnline, mApps.get(getGroupIndexFromAdapterPosition(adapterPos)));
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                    ((HolderPromo) holder).updateMargin(getGroupIndexFromAdapterPosition(adapterPos));
                }
            }
            return;
        }

        if (holder instanceof HolderPolicyText) {
            ((HolderPolicyText) holder).bind((v) -> {
                TornadoAnalytics.trackGDPRMoreDetailsFromOptions();
                if (mContext.get() != null && mContext.get() instanceof Activity) {
                    mContext.get().startActivity(new Intent(mContext.get(), GDPRDetailActivity.class));
                }
            });
            return;
        }

        //-----------------------------------------------------------------------------------------------------------
        // title card
        //-----------------------------------------------------------------------------------------------------------
        if (holder instanceof HolderTitle) {
            ((HolderTitle) holder).bind(
                    getPreferenceFromAdapterPosition(adapterPosition).getTitle(),
                    getPreferenceFromAdapterPosition(adapterPosition).getFineprint());
            return;
        }

        //-----------------------------------------------------------------------------------------------------------
        // item card
        //-----------------------------------------------------------------------------------------------------------
        if (holder instanceof HolderItemField) {
            ((HolderItemField) holder).bind(this);
            return;
        }

        if (holder instanceof HolderItemText) {
            ((HolderItemText) holder).bind(this);
            return;
        }

        if (holder instanceof HolderItemButton) {
            ((HolderItemButton) holder).bind(this);
            return;
        }
        if (holder instanceof HolderItemSlider) {
            ((HolderItemSlider) holder).bind(this);
            return;
        }

        if (holder instanceof HolderItem) {
            ((HolderItem) holder).bind(this);
            return;
        }

    }


    //-----------------------------------------------------------------------------------------------------------
    // helper specs
    //-----------------------------------------------------------------------------------------------------------

    public int getObjectSpan(int position) {
        // Grid cells (items, background choices, text items, buttons, promo and featured cells)
        // take 1 span; every other type, such as titles, sliders, text fields, rate and policy
        // rows, takes 3 spans, a full row in a three-column grid.
        if (mItemDetails == null || position < 0 || position >= mItemDetails.size() || mItemDetails.get(position) == null)
            return 1;

        switch (mItemDetails.get(position).itemType) {

            case TYPE_ITEM:
            case TYPE_PROMO:
            case TYPE_FEATURED:
            case TYPE_ITEM_TEXT:

            case TYPE_ITEM_BACKGROUND:
            case TYPE_ITEM_BACKGROUND_LAYER:
            case TYPE_ITEM_BACKGROUND_FRAME:

            case TYPE_BUTTON:
                return 1;

            default:
                return 3;
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    // update specs
    //-----------------------------------------------------------------------------------------------------------

    public void setDisplayCards(List<CustomizeCard> cards) {

        // A null list is ignored and the previous rows are kept.
        if (cards == null) return;

        mCards = cards;
        mItemDetails.clear();

        for (int i = 0; i < mCards.size(); i++) {

            String descriptor = null;
            try {
                descriptor = mCards.get(i).getDescriptor();
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }

            // Cards whose descriptor equals the options_done string get no leading category
            // header; instead, each of their preferences adds its own header further down.
            if (!ContextCarrier.get().getString(R.string.options_done).equals(descriptor))
                mItemDetails.add(new ItemDetail(TYPE_TITLE_CATEGORY, -1, -1, i));

            List<CustomizeCardPreference> preferences = null;
            try {
                preferences = mCards.get(i).getPreferences();
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }


            for (int j = 0; j < preferences.size(); j++) {
                CustomizeCardPreference preference = preferences.get(j);

                // The promo block goes just before the second preference of the second card: an ad
                // title, the featured cell, one cell per app, then padding. Every row in the block
                // carries that preference's indices.
                if (i == 1 && j == 1) {
                    CrossPromoDescriptor.eliminateCurrentApp(mApps, mPackageName);
                    mItemDetails.add(new ItemDetail(TYPE_TITLE_AD, -1, j, i));
                    mItemDetails.add(new ItemDetail(TYPE_FEATURED, -1, j, i));

                    if (mApps != null) {
                        for (int k = 0; k < mApps.size(); k++) {
                            mItemDetails.add(new ItemDetail(TYPE_PROMO, k, j, i));
                        }

                        // The featured cell counts with the apps when padding the block to a
                        // multiple of three. With 4 apps, (4+1)%3 is 2 and one padding cell is
                        // added, for 6 cells; with 0 apps, left is 1 and two are added.
                        int left = (mApps.size() + 1) % 3;
                        if (left != 0) {
                            for (int k = left; k < 3; k++) {
                                mItemDetails.add(new ItemDetail(TYPE_PROMO, -1, j, i));
                            }
                        }
                    }

                }

                // For the options_done card, each preference adds a category header, a title, the
                // rate row and the policy row, and no option rows.
                if (ContextCarrier.get().getString(R.string.options_done).equals(descriptor)) {
                    mItemDetails.add(new ItemDetail(TYPE_TITLE_CATEGORY, -1, j, i));
                    mItemDetails.add(new ItemDetail(TYPE_TITLE, -1, j, i));
                    mItemDetails.add(new ItemDetail(TYPE_RATE_REVIEW, -1, j, i));
                    mItemDetails.add(new ItemDetail(TYPE_POLICY, -1, j, i));
                } else {
                    String header = preference.getPreference();
                    mItemDetails.add(new ItemDetail(TYPE_TITLE, -1, j, i));

                    // These keys get a single slider row after their title; in the option loop
                    // below they add nothing, so the slider is their only control.
                    switch (header) {
                        case "element_number_v4":
                        case "clock_size_v4":
                        case "element_size_delta_v4":
                        case "decoration_speed_v4":
                        case "element_speed_v4":
                        case "emoji_size_v4":
                        case "element_size_v4":
                        case "magictouch_volume_v4":
                        case "yourname_size_v4":
                        case "emoji_number_v4":
                        case "emoji_speed_v4":
                            mItemDetails.add(new ItemDetail(TYPE_SLIDER, -1, j, i));
                            break;
                        default:
                            break;
                    }

                    // The number of option rows comes from the default ChoiceManager map, not from
                    // mChoiceMap; the preference key decides each row's type, and any other key
                    // gets generic TYPE_ITEM rows.
                    for (int k = 0; k < ChoiceManager.getDefaultChoiceMap().getMaxOptions(header); k++) {

                        switch (header) {
                            case "background_style_v3":
                                mItemDetails.add(new ItemDetail(TYPE_ITEM_BACKGROUND, k, j, i));
                                break;
                            case "background_layers_v3":
                                mItemDetails.add(new ItemDetail(TYPE_ITEM_BACKGROUND_LAYER, k, j, i));
                                break;
                            case "background_frame_v3":
                                mItemDetails.add(new ItemDetail(TYPE_ITEM_BACKGROUND_FRAME, k, j, i));
                                break;

                            case "yourname_text_v3":
                            case "emoji_items_v3":
                                mItemDetails.add(new ItemDetail(TYPE_TEXTFIELD, k, j, i));
                                break;

                            case "background_parallax_v3":
                            case "background_shuffle_v3":
                            case "yourname_typeface_v3":
                            case "magictouch_sound_v3":
                                mItemDetails.add(new ItemDetail(TYPE_ITEM_TEXT, k, j, i));
                                break;

                            case "background_add_v3":
                                mItemDetails.add(new ItemDetail(TYPE_BUTTON, k, j, i));
                                break;

                            case "element_number_v4":
                            case "clock_size_v4":
                            case "element_size_delta_v4":
                            case "decoration_speed_v4":
                            case "element_speed_v4":
                            case "emoji_size_v4":
                            case "element_size_v4":
                            case "magictouch_volume_v4":
                            case "yourname_size_v4":
                            case "emoji_number_v4":
                            case "emoji_speed_v4":

                                break;

                            default:
                                mItemDetails.add(new ItemDetail(TYPE_ITEM, k, j, i));
                                break;
                        }

                    }
                }
            }
        }

        // Rows may change everywhere, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public CustomizeCard getCardFromAdapterPosition(int adapterPosition) {
        int catIndex = getCardIndexFromAdapterPosition(adapterPosition);
        // An out-of-range card index falls back to the first card; mCards must already be set and
        // non-empty.
        if (catIndex < 0 || catIndex >= mCards.size()) catIndex = 0;
        return mCards.get(catIndex);
    }

    /**
     * Combines the row's card and preference indices; an invalid preference index resolves to the
     * card's first preference, or to null if the card has none.
     */
    public CustomizeCardPreference getPreferenceFromAdapterPosition(int adapterPosition) {
        int prefIndex = getPreferenceIndexFromAdapterPosition(adapterPosition);
        CustomizeCard card = getCardFromAdapterPosition(adapterPosition);
        return card.getPreference(prefIndex);
    }

    public int getCardIndexFromAdapterPosition(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= mItemDetails.size() || mItemDetails.get(adapterPosition) == null)
            return 0;

        return mItemDetails.get(adapterPosition).cardIndex;
    }

    public int getPreferenceIndexFromAdapterPosition(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= mItemDetails.size() || mItemDetails.get(adapterPosition) == null)
            return 0;

        return mItemDetails.get(adapterPosition).preferenceIndex;
    }

    /**
     * Returns the row's itemIndex, -1 for headers and padding; an invalid position returns 0,
     * which cannot be told apart from the first option.
     */
    public int getGroupIndexFromAdapterPosition(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= mItemDetails.size() || mItemDetails.get(adapterPosition) == null)
            return 0;

        return mItemDetails.get(adapterPosition).itemIndex;
    }

    //-----------------------------------------------------------------------------------------------------------
    // reflective specs
    //-----------------------------------------------------------------------------------------------------------

    public int getFirstPositionOfCategory(int catIndex) {
        // Returns the first row tagged with the card; for ordinary cards this is the category
        // header. When no row matches, 0 is returned.
        for (int i = 0; i < mItemDetails.size(); i++) {
            try {
                if (mItemDetails.get(i).cardIndex == catIndex) return i;
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }
        return 0;
    }

    public List<Integer> getAllIndexesForCategory(String group) {
        List<Integer> list = new ArrayList<>();

        // Finds the first card and preference whose key equals group. If none is found, both
        // indices stay -1, no row matches, and the list comes back empty.
        int catIndex = -1;
        int prefIndex = -1;
        for (int i = 0; i < mCards.size(); i++) {
            try {
                CustomizeCard card = mCards.get(i);
                for (int j = 0; j < card.getPreferences().size(); j++) {
                    CustomizeCardPreference pref = card.getPreference(j);
                    if (pref != null && pref.getPreference() != null && pref.getPreference().equals(group)) {
                        catIndex = i;
                        prefIndex = j;
                        break;
                    }
                }
                if (catIndex != -1) break;
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }


        for (int i = 0; i < mItemDetails.size(); i++) {
            try {
                ItemDetail details = mItemDetails.get(i);
                // Keeps only option rows: headers and padding are excluded because their itemIndex
                // is -1, and promo rows are excluded because they carry the indices of the
                // preference they precede.
                if (details.cardIndex == catIndex && details.preferenceIndex == prefIndex && details.itemIndex != -1 && details.itemType != TYPE_PROMO)
                    list.add(i);
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }

        return list;
    }

    /**
     * The card is matched by identity (==), so it must be the same object held in mCards.
     */
    public int getAdapterPositionFor(CustomizeCard category, int preference) {

        int catIndex = -1;
        for (int i = 0; i < mCards.size(); i++) {
            try {
                if (mCards.get(i) == category) {
                    catIndex = i;
                    break;
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }

        for (int i = 0; i < mItemDetails.size(); i++) {
            try {
                // Returns the position of the preference's title row; cards and preferences that
                // are not found both lead to position 0.
                if (mItemDetails.get(i).cardIndex == catIndex && mItemDetails.get(i).preferenceIndex == preference
                        && mItemDetails.get(i).itemType == TYPE_TITLE) {
                    return i;
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }

        return 0;
    }
}
