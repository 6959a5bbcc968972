/*
 * Binds a slider row whose value is a Float fraction stored in the adapter's mChoiceMap: the
 * slider shows that value times 100, and releasing the thumb writes the slider value times 0.01
 * back. The two end images show preview options 0 and 1 of the same preference.
 */
package com.cylatra.application.selector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.cylatra.application.selector.graphics.Previews;
import com.cylatra.ui.R;

public class HolderItemSlider extends RecyclerView.ViewHolder {

    public ImageView imageMin;
    public ImageView imageMax;
    public Slider slider;

    public static HolderItemSlider inflateHolder(ViewGroup vGroup) {
        return new HolderItemSlider(LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_actor_slider, vGroup, false));
    }

    public HolderItemSlider(View itemView) {
        super(itemView);
        imageMin = itemView.findViewById(R.id.image_min);
        imageMax = itemView.findViewById(R.id.image_max);
        slider = itemView.findViewById(R.id.slider);
    }

    /**
     * Holds the touch listener added by the last bind so that a recycled holder can remove it;
     * otherwise each bind would stack another listener writing to an earlier row's preference.
     */
    private Slider.OnSliderTouchListener listener = null;

    protected void bind(CustomizeRecyclerAdapter adapter) {
        int position = getAdapterPosition();
        CustomizeCardPreference prefRecycler = adapter.getPreferenceFromAdapterPosition(position);

        Object mChoices = adapter.mChoiceMap.getValue(prefRecycler.getPreference());
        float choices = (mChoices != null && mChoices instanceof Float) ? (float) mChoices : 0f;
        // e.g. a stored 0.357f shows as 35, since the cast drops the fraction; a missing or
        // non-Float value shows 0.
        slider.setValue((int) (choices * 100));

        if (listener != null) {
            slider.removeOnSliderTouchListener(listener);
        }
        listener = new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                // The value is saved only when the touch ends, not while dragging; a release at 35
                // stores 0.35f.
                adapter.mChoiceMap.setValue(prefRecycler.getPreference(), slider.getValue() * 0.01f);
            }
        };

        slider.addOnSliderTouchListener(listener);

        Previews.updateOption(prefRecycler.getPreference(), imageMin, 0, adapter.mChoiceMap);
        Previews.updateOption(prefRecycler.getPreference(), imageMax, 1, adapter.mChoiceMap);
    }

}
