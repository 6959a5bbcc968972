package com.cylatra.element.logic;

import android.graphics.RectF;

import com.cylatra.element.Element;

/**
 * Falls down the area on a zigzag (Z) path around its column; what falls out at the bottom comes in again at the top.
 */
public class MovementFallZ extends Movement {

	@Override
	protected float getSpeed() {
		return 10;
	}

	@Override
	public void setupVelocity(Element obj) {
		super.setupVelocity(obj);
		obj.mVelocityY = Math.abs(obj.mVelocityY);
		obj.mVelocityX = obj.mVelocityY / 2 * getRandomSign();
		// half width of the zigzag
		obj.mXRadius = (int) (getSpeed() * (4 + 4 * Math.random()));
	}

	@Override
	public void randomizeLocation(Element obj, RectF area) {
		super.randomizeLocation(obj, area);
		obj.mXCenter = obj.mX;
	}

	@Override
	public void moveX(Element obj, RectF area) {
		obj.mX += obj.mVelocityX * obj.mSpeedScale;

		if (Math.abs(obj.mX - obj.mXCenter) > obj.mXRadius) {
			obj.mX = obj.mXCenter + Math.signum(obj.mX - obj.mXCenter) * obj.mXRadius;
			obj.mVelocityX = -obj.mVelocityX;
		}
	}

	@Override
	public void moveY(Element obj, RectF area) {
		obj.mY += obj.mVelocityY * obj.mSpeedScale;

		if (obj.mY > area.bottom) {
			obj.mY = area.top - obj.mRenderHeight;
			obj.mX = area.left + (float) Math.random() * Math.max(0, area.width() - obj.mRenderWidth);
			obj.mXCenter = obj.mX;
		}
	}
}
