/*
 * Draws user-entered text over the wallpaper, filled with a pattern bitmap through a mirrored
 * shader and tinted by a color filter. Each setter stores its raw choice and then recomputes what
 * depends on it. Text and font changes remeasure the first line, the size drives the measurement,
 * pattern scale and position, and the position centers the measured box within the bounds.
 * Replaced bitmaps are recycled on a shared scheduler after a delay rather than at once. render
 * draws each '+'-separated segment on its own line, starting at the computed point.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.concurrent.TimeUnit;

public class SurfaceYourname implements Runnable {
    private Paint mPaint;
    private Rect mTextRect;
    private Typeface mTypeface = Typeface.DEFAULT;

    /**
     * Segments separated by '+' are drawn on separate lines.
     */
    private String mText = "";
    private float mTextSize;
    private int mPatternChoice;
    private Bitmap mPattern;
    private Bitmap shaderBitmap;
    private int mBoundWidth;
    private int mBoundHeight;
    private int mPositionChoice;
    private float mSizeChoice;
    private int mColorChoice;
    private int mColor;
    private int mTypefaceChoice;
    private int mX;
    private int mY;

    public SurfaceYourname() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFakeBoldText(true);
        mTextRect = new Rect();
    }

    public void render(Canvas canvas) {
        if (canvas == null) return;
        if(mText == null || mText.equals("")) return;
        drawMultiline(canvas, mText, mX, mY, mPaint);
    }

    public void setTargetRectBackground(int bgWidth, int bgHeight) {
        mBoundWidth = bgWidth;
        mBoundHeight = bgHeight;

        // Size, pattern and position all depend on the bounds, so all three are recomputed.
        setTextSize(mSizeChoice);
        setPattern(mPatternChoice);
        setPosition(mPositionChoice);
    }

    public void setText(String choice) {
        mText = choice;
        if (mText == null) mText = "";
        // setTextSize measures again and then sets the pattern and position, so those later calls
        // decide the final layout.
        measureMultiline(mPaint, mText, mTextRect);
        setTextSize(mSizeChoice);
        setPattern(mPatternChoice);
        setPosition(mPositionChoice);
    }

    public void setPattern(Integer choice) {
        if(choice == null) return;

        mPatternChoice = choice;

        Bitmap nextPatternBitmap = SurfaceYournameHelper.getYournamePattern(mPatternChoice);
        // The old pattern is queued for recycling only when a different bitmap replaces it.
        Bitmap toClean = mPattern == nextPatternBitmap ? null : mPattern;
        if(nextPatternBitmap != null && nextPatternBitmap.isRecycled() == false){
            mPattern = nextPatternBitmap;
        }else{
            mPattern = null;
        }

        // A shader is built only once the text has a non-empty measured box; otherwise the paint
        // keeps its previous shader.
        if(mPattern != null && mTextRect.height() > 0 && mTextRect.width() > 0) {
            Bitmap source2clear = shaderBitmap;
            shaderBitmap = scaleCenterCrop(mPattern, mBoundWidth);
            if(shaderBitmap == null || shaderBitmap.isRecycled()) return;
            // MIRROR tiling repeats the scaled pattern across text wider or taller than the
            // bitmap.
            mPaint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            // The previous shader bitmap is recycled after the shared delay, unless it is the one
            // now in use.
            WallpaperSurfaceDefinition.serviceFree.schedule(() -> {
                if(source2clear != shaderBitmap) {
                    if(source2clear != null && source2clear.isRecycled() == false){
                        source2clear.recycle();
                    }
                }
            }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);
        }

        WallpaperSurfaceDefinition.serviceFree.schedule(() -> {
            if(toClean != null && toClean.isRecycled() == false){
                toClean.recycle();
            }
        }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);
    }

    public void setColor(Integer choice) {
        if (choice == null) return;
        mColorChoice = choice;
        mColor = SurfaceYournameHelper.getYournameColor(mColorChoice);
        // LightingColorFilter scales each pattern channel by the first argument and then adds the
        // chosen color.
        mPaint.setColorFilter(new LightingColorFilter(0x999999, mColor));
    }

    public void setTypeface(Integer choice) {
        if (choice == null) return;

        mTypefaceChoice = choice;
        mTypeface = SurfaceYournameHelper.getYournameTypeface(mTypefaceChoice);
        // The chosen face is requested in bold, on top of the fake-bold flag set in the
        // constructor.
        mPaint.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));

        measureMultiline(mPaint, mText, mTextRect);
        setTextSize(mSizeChoice);
        setPattern(mPatternChoice);
        setPosition(mPositionChoice);
    }

    public void setPosition(Integer choice) {
        if (choice == null) return;

        mPositionChoice = choice;
        PointF point = SurfaceYournameHelper.getYournameCenterPosition(mPositionChoice,
                mBoundWidth, mBoundHeight,
                mTextRect.width(), mTextRect.height());
        // The helper returns a center point. The text origin is offset left by half the width and
        // its baseline down by half the height, e.g. center (500, 300) and a 200 x 40 box give x =
        // 400 and y = 320.
        mX = (int) point.x - mTextRect.width() / 2;
        mY = (int) point.y + mTextRect.height() / 2;
    }

    public void setTextSize(Float choice) {
        if (choice == null) return;

        mSizeChoice = choice;
        mTextSize = SurfaceYournameHelper.getYournameFontSize(mSizeChoice, mBoundWidth);
        mPaint.setTextSize(mTextSize);

        measureMultiline(mPaint, mText, mTextRect);
        setPattern(mPatternChoice);
        setPosition(mPositionChoice);
    }

    public Bitmap scaleCenterCrop(Bitmap source, int boundWidth) {
        if(source == null || source.isRecycled()) return null;
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width
        float widthScale = boundWidth / (float) sourceWidth;
        // The height uses the width factor, which keeps the aspect ratio: a 100 x 50 source for a
        // bound of 1000 gives a scale of 10 and a height of 500.
        float heightScale = widthScale;
        int newHeight = Math.round(sourceHeight * heightScale);
        if(boundWidth <= 0 || newHeight <= 0) {
            return source;
        }

        Bitmap dest = null;
        try{
            // The result is 80% of the fitted size, so the example above yields 800 x 400.
            int maxWidth = (int)(boundWidth * 0.8f);
            int maxHeight = (int)(newHeight * 0.8f);
            dest = Bitmap.createScaledBitmap(source, maxWidth, maxHeight, true);
        }catch (Exception ignored){
            return source;
        }

        Bitmap dest2clear = dest;
        // The source is recycled after the shared delay unless createScaledBitmap returned the
        // source itself.
        WallpaperSurfaceDefinition.serviceFree.schedule(() -> {
            if(source != null && source.isRecycled() == false && source != dest2clear){
                source.recycle();
            }
        }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);

        return dest;
    }

    public void drawMultiline(Canvas canvas, String multLineStr, int X, int Y, Paint paint) {
        String[] lines = multLineStr.split("\\+");
        for (String line: lines) {
            canvas.drawText(line , X, Y, paint);
            // Each next baseline moves down by ascent plus descent; ascent is negative, hence the
            // negation.
            Y += -paint.ascent() + paint.descent();
        }
    }

    public void measureMultiline(Paint paint, String multLineStr, Rect rect) {
        String[] lines = multLineStr.split("\\+");
        // Only the first segment is measured. A string made only of '+' splits to an empty array,
        // so the whole string is measured instead.
        String firstLine = lines.length >= 1 ? lines[0] : multLineStr;
        paint.getTextBounds(firstLine, 0, firstLine.length(), rect);
    }

    public void run() {

    }
}
