/*
 * Linear layout manager whose smooth scroll brings the target item to the middle of the list
 * rather than just into view, and scrolls more slowly than the default. The requested position is
 * clamped into the adapter's range before a centering scroller is started.
 */
package com.cylatra.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // Clamp into range, e.g. position 12 with 10 items becomes 9.
        if (position < 0)
            position = 0;
        if (position >= recyclerView.getAdapter().getItemCount())
            position = recyclerView.getAdapter().getItemCount() - 1;

        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);

        try {
            // An IllegalArgumentException from starting the scroll is swallowed, so the request
            // just does nothing.
            startSmoothScroll(smoothScroller);
        }catch (IllegalArgumentException ea) { }
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) { super(context); }

        @Override public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
         int snapPreference) {
            // Distance from the view's center to the box's center; e.g. box 0..1000 and view
            // 100..300 give 500 - 200 = 300 pixels.
            return (boxStart+(boxEnd-boxStart)/2) -  (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Ten times the default time per pixel makes the scroll ten times slower.
            return super.calculateSpeedPerPixel(displayMetrics) * 10.0f;
        }
    }
}
