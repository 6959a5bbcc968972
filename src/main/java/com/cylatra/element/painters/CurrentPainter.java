package com.cylatra.element.painters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cylatra.application.LoaderImage;
import com.cylatra.element.Element;
import com.cylatra.element.logic.Movement;
import com.cylatra.element.logic.MovementDiagonalBox;
import com.cylatra.util.TornadoUtilGeneral;

/**
 * Paints elements out of their sprite sheets: one frame per column, one state per row.
 */
public class CurrentPainter {

	/**
	 * Gets the element sprite sheet. It faces right: elements that travel sideways get it mirrored when going left.
	 */
	public static Bitmap getElement(Movement movement, float velocityX) {
		if (LoaderImage.getBitmapElement() == null)
			return null;
		if (velocityX < 0 && movement instanceof MovementDiagonalBox)
			return LoaderImage.getBitmapElementReverse();
		return LoaderImage.getBitmapElement();
	}

	/**
	 * Paints the current frame and state of the element out of the given sprite sheet.
	 */
	public static void paint(Canvas canvas, Bitmap sprite, Element element) {
		if (canvas == null || sprite == null || sprite.isRecycled())
			return;
		int frame = (int) element.mCurrentFrame;
		int state = element.mCurrentState;
		Element.Dimensions size = element.mDimensions;
		Rect source = new Rect(frame * size.width, state * size.height, (frame + 1) * size.width, (state + 1) * size.height);
		canvas.drawBitmap(sprite, source, element.mMovement.getDestRectangle(element), TornadoUtilGeneral.getEmptyPaint());
	}
}
