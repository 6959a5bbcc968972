package com.cylatra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manage surface animation. 
 *
 */
public abstract class TornadoWallpaper4Animation extends TornadoWallpaper3Preferences 
		implements View.OnTouchListener, Runnable {

	public static final long    MS_BETWEEN_FRAMES = 33;
	public static final long    FPS = 1000  / MS_BETWEEN_FRAMES  ;
	//main loop
	protected Handler mHandlerRender;
	//loop for pre-calculated positioning
	protected Handler mHandlerRun;

	protected ExecutorService service1;
	protected ExecutorService service2;
	protected ExecutorService service3;
	
	protected Bitmap newImage;


	public TornadoWallpaper4Animation(Context context) {
		super(context);
	}

	public TornadoWallpaper4Animation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TornadoWallpaper4Animation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TornadoWallpaper4Animation(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void init(){
		super.init();
		mHandlerRender= new Handler();
		mHandlerRun= new Handler();
		setOnTouchListener(this);
        service1 = Executors.newSingleThreadExecutor();
        service2 = Executors.newSingleThreadExecutor();
        service3 = Executors.newSingleThreadExecutor();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		mHandlerRender.post(mRunnableRender);
		mHandlerRun.post(mRunnableRun);
		initCreated();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder,format,width,height);
		Bitmap oldBitmap=newImage;
		try{
			newImage=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			newImage=null;
		}

		if( oldBitmap!=null)
			service1.execute(oldBitmap::recycle); // after the frame that may be drawing into it
		initCreated();
		if( mOnWallpaperLoaded != null)
			mOnWallpaperLoaded.onWallpaperLoaded();
	}

	private volatile boolean mIsRendering = false;
	
	/**
	 * Lightweight animation loop with position pre-calculated.
	 */
	private Runnable mRunnableRun = new Runnable(){
		@Override
		public void run(){
			mHandlerRun.removeCallbacks(mRunnableRun);
			if( !mIsVisible)
				return;

        mHandlerRun.postDelayed(mRunnableRun,MS_BETWEEN_FRAMES);
        // one frame at a time: a tick that comes while the last frame is queued or drawing is skipped
        if (mIsRendering)
            return;
        mIsRendering = true;
        service1.execute(() -> {
            try {
                TornadoWallpaper4Animation.this.run();
            } finally {
                mIsRendering = false;
            }
        });
		}
	};



	/**
	 * Rendering loop.
	 */
	private Runnable mRunnableRender = new Runnable(){
		@Override
		public void run(){
			mHandlerRender.removeCallbacks(mRunnableRender);
			if(!mIsVisible)
				return;

			mHandlerRender.postDelayed(mRunnableRender,MS_BETWEEN_FRAMES);
			// re-enable rendering once the temporary disable period has passed
			if( (System.currentTimeMillis() - mDisableTime) > 500)
				mIsTempDisabled = false;

        service2.execute(mElements);
        service2.execute(mBackground);
        service2.execute(mClock);
        service2.execute(mParallax);
        service2.execute(mMagicTouch);
        service2.execute(mYourname);
        service2.execute(mEmoji);
        service2.execute(mFrame);
        service2.execute(mLayers);
        service2.execute(mDecoration);
		}
	};

	
	@Override
	public void run() {

		if (mIsVisible) {
			if( newImage != null && !newImage.isRecycled() && mIsVisible){
				//draw layers into bitmap
				Canvas mCanvas=new Canvas(newImage);
				mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				if( !mIsTempDisabled || !"overlay".equals( mName )) {
					mBackground.render( mCanvas);
					if( !isIniting()){
						mLayers.render( mCanvas);
						mDecoration.render( mCanvas);
						mElements.renderFirst( mCanvas);
					}
					mClock.render(mCanvas);
					mYourname.render(mCanvas);
					if( !isIniting()){
						mElements.renderSecond(mCanvas);
						mEmoji.render(mCanvas);
						mMagicTouch.render(mCanvas);
					}
					mFrame.render(mCanvas);
				}

				Canvas c = null;
				try
				{
					if( !mIsVisible)
						return;
					c = mHolder.lockCanvas();
					if (c != null) {
						c.drawColor(0, PorterDuff.Mode.CLEAR);
						if( newImage != null && !newImage.isRecycled() )
							c.drawBitmap(newImage, null, new RectF(0, 0, mWidth, mHeight), null);
					}
				} catch(IllegalStateException e) {
				} finally {
					if (c != null){
						try{
							mHolder.unlockCanvasAndPost(c);

						}catch( IllegalArgumentException iae){
						}catch( IllegalStateException ise){
						}
					}
				}
			}
		}
	}

	/**
	 * Touch events are passed to the magic touch overlay to show magic touch on the screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mMagicTouch.onTouch(v, event);
	}

	/**
	 * Standard width/height to be set as wallpaper to home screen.
	 */
	public void setStandardSize(DisplayMetrics dm) {
		mWidth=dm.widthPixels;
		mHeight=dm.heightPixels;
		
		if( mWidth <= 0 || mHeight <= 0){
			//fall back to the size of the background style image
			int style = (Integer) mChoiceMap.getValue("background_style_v3");
			Bitmap bmp = SurfaceBackgroundHelper.getBackgroundStyle(style);
			mWidth=bmp.getWidth();
			mHeight=bmp.getHeight();
		}
		if( mWidth <= 0 || mHeight <= 0){
		    
			//fixed default size
			mWidth = 800;
			mHeight = 1280;
		}			
	}
	

	
	/**
	 * get a new bitmap showing the ENTIRE surface. (same surface image as viewed on desktop, home screen)
	 * that is, the background and layers, optionally with the overlays on top
	 * @param customBackground, provide a custom image to use as the background if needed. Or null and we use the currently applied background image.
	 * @param bShouldIncludeOverlays, if true will include the overlays
	 */
	public android.graphics.Bitmap getSurfaceImageBackground(Bitmap customBackground, boolean bShouldIncludeOverlays)
	{	    
		Bitmap tmp=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(tmp);
		try {
			mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			if(mBackground!=null)
			{
				if( customBackground == null)
					mBackground.render(mCanvas);
				else
					mBackground.render(mCanvas, customBackground);
			}
			
			if(mLayers!=null)
				mLayers.render(mCanvas);
			
			if( bShouldIncludeOverlays)
			{
				if(mDecoration!=null)
					mDecoration.render(mCanvas);
				if(mElements!=null)
					mElements.renderFirst(mCanvas);
				//show us the clock
				if(mClock!=null)
					mClock.render(mCanvas);
				if(mYourname!=null)
					mYourname.render(mCanvas);
				if(mElements!=null)
					mElements.renderSecond(mCanvas);
				if(mEmoji!=null)
					mEmoji.render(mCanvas);
				if(mMagicTouch!=null)
					mMagicTouch.render(mCanvas);
				//top layer
				if(mFrame!=null)
					mFrame.render(mCanvas);
			}
			
		} catch (IllegalStateException  | NullPointerException e){
		}		
		
		return tmp;
	}
	
	/**
	 * Get rendered image of background and layers
	 * @param backgroundStatic image to use in backgound image
	 * @param comboImage image to draw on top
	 * @param background if true, comboImage is drawn on top
	 */
	public Bitmap getSurfaceCombo( Bitmap backgroundStatic, Bitmap comboImage, boolean background ) {
		Bitmap combo = Bitmap.createBitmap( mWidth, mHeight, Bitmap.Config.ARGB_8888 );
		Canvas mCanvas = new Canvas( combo );

		try {
			mCanvas.drawColor( 0, PorterDuff.Mode.CLEAR );

			if( mBackground!=null ) {
				if( backgroundStatic == null )
					mBackground.render( mCanvas );
				else
					mBackground.render( mCanvas, backgroundStatic );
			}

			if( mLayers!=null )
				mLayers.render( mCanvas );

			if( background ) {
				mCanvas.drawBitmap( comboImage, 0, 0, null );
			}

		} catch (IllegalStateException | NullPointerException e){
		}

		return combo;
	}

	/**
	 * render surface without background
	 */
	public Bitmap getSurfaceImageDecoration()
	{
		try 
		{
			Bitmap tmp=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(tmp);		
			mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

			if(mDecoration!=null)
				mDecoration.render(mCanvas);
			if(mElements!=null)
				mElements.renderFirst(mCanvas);
			//show us the clock
			if(mClock!=null)
				mClock.render(mCanvas);
			if(mYourname!=null)
				mYourname.render(mCanvas);
			if(mElements!=null)
				mElements.renderSecond(mCanvas);
			if(mEmoji!=null)
				mEmoji.render(mCanvas);
			if(mMagicTouch!=null)
				mMagicTouch.render(mCanvas);
			//top layer
			if(mFrame!=null)
				mFrame.render(mCanvas);

			return tmp;

		} catch (IllegalStateException  | NullPointerException | OutOfMemoryError e){
		}
		return null;

	}
}
