/*
 * Falling movement that runs the parent's steps, then moves an element to a new random place once
 * it has left the area on the left, top or bottom, and draws it grown by its added scale factor.
 */
package com.cylatra.element.logic;

import android.graphics.RectF;

import com.cylatra.element.Element;

public class MovementFallZSlowly extends MovementFallZ {

	@Override
	public void moveX(Element mElement, RectF area) {
		super.moveX(mElement, area);

		// The element is fully out once its right side, mX plus render width, is left of
		// area.left.
		if ((mElement.mX + mElement.mRenderWidth) < area.left) {
			mElement.randomizeLocation(area);
		}
    }

	@Override
	public void moveY(Element mElement, RectF area) {
		super.moveY(mElement, area);

		if ( ((mElement.mY + mElement.mRenderHeight) < area.top) || (mElement.mY > area.bottom)) {
			mElement.randomizeLocation(area);
        }
    }

	@Override
	public RectF getDestRectangle(Element mElement) {
		return new RectF(mElement.mX + mElement.mDxRender,
						 mElement.mY + mElement.mDyRender,
						 mElement.mRenderWidth * mElement.mAddedScaleFactor + mElement.mX + mElement.mDxRender,
						 mElement.mRenderHeight * mElement.mAddedScaleFactor + mElement.mY + mElement.mDyRender);
    }

	@Override
	protected float getMinScaleFactor() {
		return 0.2f;
	}
}
