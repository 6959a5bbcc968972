package com.cylatra.element;

import android.graphics.Canvas;

import com.cylatra.application.LoaderImage;
import com.cylatra.element.logic.Movement;
import com.cylatra.element.painters.CurrentPainter;

/**
 * A sparkle of the magic touch: plays its frames once from the first, then it is removed.
 */
public class MagicTouch extends Element {

	public MagicTouch(Dimensions details, Movement m) {
		super(details, m);
		resetFrame();
	}

	@Override
	public void render(Canvas canvas) {
		CurrentPainter.paint(canvas, LoaderImage.getBitmapMagicTouch(), this);
	}
}
