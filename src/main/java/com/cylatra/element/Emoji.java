package com.cylatra.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cylatra.element.logic.Movement;

/**
 * An element drawn as text: one emoji, or one word of the emoji text.
 */
public class Emoji extends Element {

	private String mEmoji = "";

	/**
	 * @param details its size: width and height of the text
	 */
	public Emoji(Dimensions details, Movement m) {
		super(details, m);
		mRenderWidth = details.width;
		mRenderHeight = details.height;
	}

	public void setEmoji(String emoji) {
		mEmoji = emoji == null ? "" : emoji;
	}

	/**
	 * Moves with the movement of the animation choice from now on, from a new place in the area.
	 */
	public void setMovement(int animation, RectF area) {
		mMovement = Movement.getMovement(animation);
		mMovement.setupVelocity(this);
		mMovement.randomizeLocation(this, area);
	}

	/**
	 * @param paint the paint holding the text size
	 */
	public void render(Canvas canvas, Paint paint) {
		canvas.drawText(mEmoji, mX + mDxRender, mY + mDyRender + mRenderHeight, paint);
	}
}
