package com.cylatra.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.element.logic.Movement;
import com.cylatra.element.painters.CurrentPainter;
import com.cylatra.util.TornadoUtilGeneral;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Snow information
 */
@SuppressWarnings("unused")
public class Element {

	/**
	 * One cell of the sprite sheet: width and height are the cell size, frames are the columns and
	 * states are the rows, as render() uses them.
	 */
	public static class Dimensions {

		public Dimensions(int w, int h, int f, int states) {
			width = w;
			height = h;
			frames = f;
			this.states = states;
		}

		public int width;
		public int height;
		public int frames;
		public int states;
	}

	public int mCurrentState;

	//location, movement
	public float mX;
	public float mY;
	public float mDxRender;
	public float mDyRender;

	/**
	 * Velocity of movement
	 */
	public float mVelocityX;
	/**
	 * Velocity of fall down
	 */
	public float mVelocityY;


	/**
	 * Size of snowflake
	 */
	public int mRenderWidth;
	public int mRenderHeight;

	/**
	 * Scale factor
	 */
	public float mScaleFactor;

	/**
	 * Speed scale factor
	 */
	public float mSpeedScale;

	/**
	 * Scale depending to parallax
	 */
	public float mParallaxScale;

	/**
	 * Speed of fall
	 */
	public float mVelocityF;

	/**
	 * Area might be busy for snow
	 */
	public RectF mDrawingBounds;

	/**
	 * x center of snowflake
	 */
	public float mXCenter;

	/**
	 * Snowflake may be several different size
	 */
	public int mXRadius;

	/**
	 * indicates that animation is need not only move, but modify size
	 */
	private boolean mHasParallax;

	/** additional size of element which depends at parallax */
	public float mAddedScaleFactor;
	/**
	 * Element is visible during animation when frame is changed.
	 * After first use is better to change that value
	 */
	public int mSizeVariation;

	/**
	 * Number of steps when element will be relocated
	 */
	public float changeLocationSteps;

	private int mInstanceId;

	public float rotation;
	public boolean rotationDirection;
	public float rotationDelta;

	private Matrix mMatrix = new Matrix();
	RectF destRect = new RectF();
	Rect srcRect = new Rect();

	private static int sInstances;
	public Dimensions mDimensions;
	public float mCurrentFrame;
	public Movement mMovement;

	public Element(Dimensions details, Movement m) {
		//set default value
		mVelocityX = 4;
		mVelocityY = 2;
		mRenderWidth = 0;
		mRenderHeight = 0;
		mSpeedScale = 1.0f;
		mParallaxScale = 1.0f;
		mDrawingBounds = new RectF();
		mHasParallax = false;
		mAddedScaleFactor = 1f;
		mSizeVariation = 25;
		changeLocationSteps = 0;
		rotation = 0;
		rotationDirection = true;
		rotationDelta = 0;

		//set type
		mDimensions = details;
		mMovement = m;
		mMovement.setupVelocity(this);
		// Each element starts on a random frame instead of frame 0.
		mCurrentFrame = TornadoUtilGeneral.getIntRandom(mDimensions.frames);

		/** increment instance */
		mInstanceId = sInstances++;
		if (sInstances == mDimensions.states)
			sInstances = 0;

		mMovement.setupScaleFactor(this);
	}

    public void setCurrentState(int state) {
		// An out-of-range state falls back to this element's instance id, wrapped into
		// 0..states-1, or 0 when there are no states.
		if (state < 0 || state >= mDimensions.states) {
			if (mInstanceId < 0)
				mInstanceId = 0;
			else if (mInstanceId >= mDimensions.states) {
				if (mDimensions.states > 0)
					mInstanceId %= mDimensions.states;
				else
					mInstanceId = 0;
			}
			state = mInstanceId;
		}

		mCurrentState = state;
	}

	/**
	 * Set speed scale
	 */
	public void setSpeedScale(float scale) {
		mSpeedScale = scale;
	}

	public void resetFrame() {
		mCurrentFrame = 0;
	}

	public void randomizeLocation(RectF bounds) {
		mMovement.randomizeLocation(this, bounds);
	}

	public void setLocation(int x, int y, int width ) {
		// Render size only changes when the scaled width changes. A zero frame width would divide
		// by zero, so it leaves the size as it was.
		int w = (int) (mScaleFactor * width);
		if ((w != mRenderWidth) && mDimensions.width != 0) {
			// Height keeps the cell's aspect ratio. A 40x20 cell at width 100 and scale 0.5
			// renders 50x25.
			int height = (width * mDimensions.height / mDimensions.width);

			mRenderWidth = (int) (mScaleFactor * width);
			mRenderHeight = (int) (mScaleFactor * height);
		}

		//position is given as center, stored as top-left corner
		mX = x - mRenderWidth/2;
		mY = y - mRenderHeight/2;
	}

	public void setSizeDelta(int newDelta) {
		mSizeVariation = newDelta;
		// Scale factor is set up again so the new variation takes effect at once.
		mMovement.setupScaleFactor(this);
	}

    public void updateSize(int width, RectF drawBounds, float dx, float dy, RectF area) {

		// The area is kept by reference before beforeRender runs, so the movement sees the new
		// bounds.
		mDrawingBounds = area;
        mMovement.beforeRender(this, width, drawBounds, dx, dy);
    }

    public void move(RectF drawingBounds) {
    	mMovement.move(this, drawingBounds);
    }

	public boolean isEndOfAnimation() {
		// Frame is truncated. With 8 frames this is true from frame 7.0 on.
		return (( (int) mCurrentFrame) >= (mDimensions.frames -1));
	}

	public void setParallaxScale(boolean enable, float dx, float dy) {
		mHasParallax = enable;

		if (!mHasParallax) {
			mParallaxScale = 1.0f;
        }else {
			// dx = 1, dy = 0 gives 1.0. No offset gives 0.75.
			mParallaxScale = Math.abs( (dx+dy)/4) + 0.75f;
        }
    }

	static ExecutorService service = Executors.newSingleThreadExecutor();
	Bitmap bmp;
    public void render(final Canvas canvas) {
		// worked out here, on the drawing thread, for the frame being drawn
		new Runnable() {
			@Override
			public void run() {
				bmp = CurrentPainter.getElement(mMovement, mVelocityX);
		    	destRect = mMovement.getDestRectangle(Element.this);
				// Column is the frame and row is the state. Frame 2, state 1 in a 32x32 cell gives
				// (64,32)-(96,64).
				srcRect.left = ((int) mCurrentFrame) * mDimensions.width;
				srcRect.top = mCurrentState * mDimensions.height;
				srcRect.right = ((int) mCurrentFrame + 1) * mDimensions.width;
				srcRect.bottom = (mCurrentState + 1) * mDimensions.height;
				// The matrix is only set when there is a bitmap to draw and a rotation. The reset
				// after drawing relies on the same conditions.
				if (bmp==null ||  bmp.isRecycled() || rotation == 0)
					return;
				float centerX = destRect.width() / 2 + destRect.left;
				float centerY = destRect.height() / 2 + destRect.top;
				// Rotation is about the centre of the destination rectangle.
				mMatrix.setRotate(rotation, centerX, centerY);
				canvas.setMatrix(mMatrix);
			}
		}.run();
		if (bmp==null ||  bmp.isRecycled())
			return;

		canvas.drawBitmap(bmp, srcRect, destRect, TornadoUtilGeneral.getEmptyPaint());

		// setMatrix(null) puts the canvas back to identity for the next draw.
		if (rotation != 0)
			canvas.setMatrix(null);
    }

	public void setDeltaParallax(float dx, float dy) {
		//TODO parallax effect same layer: add delta
	}

	public void setRenderScale(int scale) {
		// scale will not be applied now
	}

	public float getRotation() {
		return rotation;
	}
}
