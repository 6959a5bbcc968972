/*
 * ViewPager that takes its height from its first child, measured once without a height limit and
 * then cached as an exact spec. reMeasureCurrentPage clears the cache and requests layout, so the
 * next measure pass measures the child again.
 */
package com.cylatra.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cylatra.ui.R;

public class WrapContentHeightViewPager extends ViewPager {

	private int mHeightMeasureSpec = -1;

	public WrapContentHeightViewPager(Context context) { super(context); init(); }
    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPageMargin((int) getContext().getResources().getDimension(R.dimen.pager_margin));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if (mHeightMeasureSpec == -1) {
			try {
				
				View view = getChildAt(0);
				
				if (view != null) {
					// UNSPECIFIED lets the child report its full content height.
					view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
				}
			}catch (Exception e) {
				//ignore
		    }
		}

		// After the first successful measure, later passes reuse the cached height even if the
		// child's content changes.
		super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);
	}

	public void reMeasureCurrentPage(int position) {
		mHeightMeasureSpec = -1;
		requestLayout();
	}
}
