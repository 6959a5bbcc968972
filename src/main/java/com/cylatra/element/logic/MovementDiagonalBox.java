/*
 * Bounces elements around the area. Each step adds velocity times speed scale to the position,
 * then pulls any edge overshoot back inside and turns that velocity component inward. A top speed
 * of 12 gives base velocities of 1.5 to 3 pixels per step.
 */
package com.cylatra.element.logic;

import android.graphics.RectF;

import com.cylatra.element.Element;

/**
 * Moves diagonally and bounces off the sides of the area.
 */
public class MovementDiagonalBox extends Movement {

	@Override
	protected float getSpeed() {
		return 12;
	}

	@Override
	public void moveX(Element obj, RectF area) {
		obj.mX += obj.mVelocityX * obj.mSpeedScale;

		if (obj.mX < area.left) {
			obj.mX = area.left;
			obj.mVelocityX = Math.abs(obj.mVelocityX);
		} else if (obj.mX + obj.mRenderWidth > area.right) {
			// Example: with area.right at 1080 and a render width of 100, an mX of 990 is set back
			// to 980.
			obj.mX = area.right - obj.mRenderWidth;
			obj.mVelocityX = -Math.abs(obj.mVelocityX);
		}
	}

	@Override
	public void moveY(Element obj, RectF area) {
		obj.mY += obj.mVelocityY * obj.mSpeedScale;

		if (obj.mY < area.top) {
			obj.mY = area.top;
			obj.mVelocityY = Math.abs(obj.mVelocityY);
		} else if (obj.mY + obj.mRenderHeight > area.bottom) {
			obj.mY = area.bottom - obj.mRenderHeight;
			obj.mVelocityY = -Math.abs(obj.mVelocityY);
		}
	}
}
