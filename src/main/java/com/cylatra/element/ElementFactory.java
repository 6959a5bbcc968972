package com.cylatra.element;

import com.cylatra.application.LoaderImage;
import com.cylatra.choices.TAppConfig;
import com.cylatra.element.logic.Movement;

/**
 * Makes the elements of the app, sized from their sprite sheets and the frames and states the app sets.
 */
public class ElementFactory {

	/** The elements fall on a zigzag. */
	private static final int ELEMENT_MOVEMENT = 1;

	/** Magic touch sparkles fly apart and bounce off the screen sides. */
	private static final int MAGIC_TOUCH_MOVEMENT = 0;

	public static Element getElementFor() {
		int frames = TAppConfig.getApplicationElementFrames();
		int states = TAppConfig.getApplicationElementStates();
		Element.Dimensions dimensions = new Element.Dimensions(LoaderImage.getElementBitmapWidth() / frames,
				LoaderImage.getElementBitmapHeight() / states, frames, states);
		return new Element(dimensions, Movement.getMovement(ELEMENT_MOVEMENT));
	}

	public static MagicTouch getMagicTouch() {
		int frames = TAppConfig.getApplicationMagictouchFrames();
		int states = TAppConfig.getApplicationMagictouchStates();
		Element.Dimensions dimensions = new Element.Dimensions(LoaderImage.getMagicTouchBitmapWidth() / frames,
				LoaderImage.getMagicTouchBitmapHeight() / states, frames, states);
		return new MagicTouch(dimensions, Movement.getMovement(MAGIC_TOUCH_MOVEMENT));
	}
}
