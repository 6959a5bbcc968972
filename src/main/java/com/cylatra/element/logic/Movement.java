package com.cylatra.element.logic;

import android.graphics.RectF;

import com.cylatra.element.Element;

/**
 * How an element is placed, sized, moved and animated. This one keeps elements where they are;
 * the subclasses move them. Movements keep no state, one of each serves all elements.
 */
public class Movement {

	/** Frames played at each step, at speed scale 1. */
	private static final float FRAME_STEP = 0.5f;

	/** The movements, in the order of the animation choices. */
	private static final Movement[] MOVEMENTS = {
			new MovementDiagonalBox(),
			new MovementFallZ(),
			new MovementFallZSlowly(),
			new MovementLeftRight(),
			new Movement()};

	/**
	 * @param index the animation choice; out of range gives the first
	 */
	public static Movement getMovement(int index) {
		if (index < 0 || index >= MOVEMENTS.length)
			index = 0;
		return MOVEMENTS[index];
	}

	public static int getNumberOfMovements() {
		return MOVEMENTS.length;
	}

	/**
	 * Top speed; an element gets from half of it to all of it, a quarter pixel per step each.
	 */
	protected float getSpeed() {
		return 0;
	}

	/**
	 * Smallest scale of an element, against the render width.
	 */
	protected float getMinScaleFactor() {
		return 0.3f;
	}

	protected float getRandomSpeed() {
		return getSpeed() * (0.5f + 0.5f * (float) Math.random()) / 4;
	}

	protected float getRandomSign() {
		return Math.random() < 0.5 ? -1 : 1;
	}

	public void setupVelocity(Element element) {
		element.mVelocityX = getRandomSpeed() * getRandomSign();
		element.mVelocityY = getRandomSpeed() * getRandomSign();
	}

	/**
	 * Makes the element smaller by a random part of its size variation (in percent).
	 */
	public void setupScaleFactor(Element element) {
		float smaller = element.mSizeVariation / 100f * (float) Math.random();
		element.mScaleFactor = Math.max(getMinScaleFactor(), 1f - smaller);
	}

	public void randomizeLocation(Element element, RectF area) {
		element.mX = area.left + (float) Math.random() * Math.max(0, area.width() - element.mRenderWidth);
		element.mY = area.top + (float) Math.random() * Math.max(0, area.height() - element.mRenderHeight);
	}

	/**
	 * Sizes the element for the render width and sets its parallax offset: the bigger, the nearer, the more it moves.
	 */
	public void beforeRender(Element element, int width, RectF drawBounds, float dx, float dy) {
		if (element.mDimensions.width > 0) {
			element.mRenderWidth = (int) (width * element.mScaleFactor);
			element.mRenderHeight = element.mRenderWidth * element.mDimensions.height / element.mDimensions.width;
		}
		element.mAddedScaleFactor = element.mParallaxScale;
		element.mDxRender = dx * element.mScaleFactor;
		element.mDyRender = dy * element.mScaleFactor;
	}

	/**
	 * One step: moves the element and plays its frames, faster with its speed scale.
	 */
	public void move(Element element, RectF area) {
		moveX(element, area);
		moveY(element, area);

		element.mCurrentFrame += FRAME_STEP * element.mSpeedScale;
		if (element.mDimensions.frames > 0)
			element.mCurrentFrame %= element.mDimensions.frames;
	}

	public void moveX(Element element, RectF area) {
	}

	public void moveY(Element element, RectF area) {
	}

	public RectF getDestRectangle(Element element) {
		float left = element.mX + element.mDxRender;
		float top = element.mY + element.mDyRender;
		return new RectF(left, top,
				left + element.mRenderWidth * element.mAddedScaleFactor,
				top + element.mRenderHeight * element.mAddedScaleFactor);
	}
}
