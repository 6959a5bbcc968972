package com.cylatra.element;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;
import com.cylatra.element.logic.Movement;
import com.cylatra.element.painters.CurrentPainter;

/**
 * The decoration of a background: one sprite playing its frames at a fixed place of the background.
 */
public class Decoration extends Element {

	/** Shift of the decoration from the background centre, in percent of the background. */
	private float mFixedX, mFixedY;
	private int mWidth;
	private final RectF mDisplay = new RectF();

	public Decoration(Dimensions details) {
		super(details, new Movement());
		mScaleFactor = 1f;
	}

	/**
	 * @param x shift from the background centre, in percent of the background width
	 * @param y shift from the background centre, in percent of the background height
	 */
	public void setFixedLocation(float x, float y) {
		mFixedX = x;
		mFixedY = y;
		place();
	}

	/**
	 * @param width the render width
	 * @param display where the background is drawn
	 * @param area where elements move
	 */
	public void updateSize(int width, RectF display, RectF area) {
		mWidth = width;
		mDisplay.set(display);
		mDrawingBounds = area;
		place();
	}

	private void place() {
		setLocation((int) (mDisplay.centerX() + mDisplay.width() * mFixedX / 100f),
				(int) (mDisplay.centerY() + mDisplay.height() * mFixedY / 100f), mWidth);
	}

	@Override
	public void render(Canvas canvas) {
		CurrentPainter.paint(canvas, LoaderImage.getBitmapDecoration(), this);
	}
}
