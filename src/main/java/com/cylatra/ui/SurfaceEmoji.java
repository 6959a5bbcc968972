/*
 * Turns a text string into floating sprites: each emoji found by `EmojiParser` and each
 * whitespace-separated remaining word gets `mNumbers` copies. Emojis and words live in two
 * separate `CopyOnWriteArrayList`s, which are rebuilt whenever the text or the count changes.
 * `render` draws words first, then emojis, with one shared `Paint` whose text size follows the
 * render width; `run` moves both lists inside `mTargetRectBackground`. Animation, speed and
 * parallax setters update only the emoji list on existing sprites, while word sprites keep the
 * values they had when created. Size and target rectangle should be set before generation, because
 * new sprites take their dimensions from `mRenderWidth` at creation.
 */
package com.cylatra.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.vdurmont.emoji.EmojiParser;
import com.cylatra.element.Element;
import com.cylatra.element.Emoji;
import com.cylatra.element.logic.Movement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurfaceEmoji implements Runnable {

    private String mText;

    private List<Emoji> mEmojis;
    private List<Emoji> mOtherText;

    private int mNumbers, mChoiceAnimation, mParallaxState, mRenderWidth;

    private float mSize, mSpeed, mChoiceNumber, mChoiceSpeed, mChoiceSize;

    private RectF mTargetRectBackground = new RectF();
    /**
     * `mDXFirst` and `mDYFirst` receive 70% of the sensor-derived offset; `mSensorX` and
     * `mSensorY` keep the latest raw reading for new sprites.
     */
    private float mSensorX, mSensorY, mDXFirst, mDYFirst;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public SurfaceEmoji(){
    }

    public void render(Canvas canvas){
        if(canvas == null)
            return;

        if(mOtherText != null){
            for(Emoji e : mOtherText){
                e.render(canvas, mPaint);
            }
        }

        if(mEmojis != null){
            for(Emoji e : mEmojis) {
                e.render(canvas, mPaint);
            }
        }

    }


    @Override
    public void run() {
        if(mEmojis != null) {
            for (Emoji e : mEmojis) {
                e.move(mTargetRectBackground);
            }
        }

        if(mOtherText != null){
            for(Emoji e : mOtherText){
                e.move(mTargetRectBackground);
            }
        }
    }

    public SurfaceEmoji setEmojis(String text) {

        mText = text;
        generateAllEmoji();

        return this;
    }

    /**
     * A null choice is ignored; otherwise all sprites are regenerated with the new copy count.
     */
    public SurfaceEmoji setNumbers(Float choiceNumber){
        if(choiceNumber == null)
            return this;

        mChoiceNumber = choiceNumber;
        mNumbers       = SurfaceEmojiHelper.getNumber(choiceNumber);

        generateAllEmoji();
        return this;
    }

    public void generateAllEmoji(){


        // With no count or no text, both lists are emptied but kept non-null.
        if(mNumbers == 0 || mText == null || mText.length() == 0) {
            if (mEmojis != null)
                mEmojis.clear();
            if(mOtherText != null)
                mOtherText.clear();
        } else {
            if(mEmojis == null)
                mEmojis = new CopyOnWriteArrayList<>();
            else
                mEmojis.clear();

            if(mOtherText == null)
                mOtherText = new CopyOnWriteArrayList<>();
            else
                mOtherText.clear();

            // Example: "hi 😀 there" with `mNumbers` 2 gives two emoji sprites and, from the words
            // "hi" and "there", four word sprites.
            List<String> list = EmojiParser.extractEmojis(mText);
            for(int i = 0; i < list.size(); i++){
                for(int j = 0; j < mNumbers; j++){
                    mEmojis.add(getNewEmoji(list.get(i)));
                }
            }

            // If the text starts with whitespace once emojis are removed, `split` yields an empty
            // first token, which also gets `mNumbers` sprites.
            String[] others = EmojiParser.removeAllEmojis(mText).split("\\s+");
            for(int i = 0; i < others.length; i++){
                for(int j = 0; j < mNumbers; j++) {
                    mOtherText.add(getNewEmoji(others[i]));
                }
            }

        }
    }


    /**
     * The animation is stored for sprites created later, and applied at once only to existing
     * emoji sprites.
     */
    public SurfaceEmoji setAnimation(Integer animation) {
        if(animation != null){
            mChoiceAnimation = animation;

            if(mEmojis == null || mEmojis.size() == 0)
                return this;

            for(Emoji e : mEmojis){
                e.setMovement(mChoiceAnimation, mTargetRectBackground);
            }

        }
        return this;
    }

    public SurfaceEmoji setSpeed(Float choiceSpeed){
        if(choiceSpeed != null){
            mChoiceSpeed = choiceSpeed;
            mSpeed       = SurfaceEmojiHelper.getSpeed(choiceSpeed);

            if(mEmojis == null)
                return this;

            for(Emoji e : mEmojis)
                e.setSpeedScale(mSpeed);
        }
        return this;
    }

    public SurfaceEmoji setSize(Float choiceSize) {
        if(choiceSize == null)
            return this;

        mChoiceSize     = choiceSize;
        mSize           = SurfaceEmojiHelper.getSize(choiceSize);

        updateRenderWidth();
        return this;
    }

    /**
     * Existing sprites are not touched here; the state takes effect at the next `updateSensorData`
     * or for new sprites.
     */
    public SurfaceEmoji setParallax(int parallaxState) {
        mParallaxState = parallaxState;
        if(mParallaxState == 0){
            mDXFirst = 0;
            mDYFirst = 0;
        }
        return this;
    }


    public SurfaceEmoji updateSensorData(float sensorX, float sensorY) {
        // Offsets are computed from the previously stored sensor values
        float x = mSensorX / 10 * mTargetRectBackground.width();
        float y = mSensorY / 10 * mTargetRectBackground.height();

        // Example: a stored sensorX of 2 on a width of 1000 gives x = 200, so `mDXFirst` = 140.
        if(mParallaxState != 0){
            mDXFirst = x * 0.70f;
            mDYFirst = y * 0.70f;
        } else {
            mDXFirst = 0;
            mDYFirst = 0;
        }

        mSensorX = sensorX;
        mSensorY = sensorY;

        if(mEmojis == null)
            return this;

        for(Emoji e : mEmojis){
            if(mParallaxState == 2){
                e.setParallaxScale(true, mSensorX, mSensorY);
            } else {
                e.setParallaxScale(false, 0, 0);
            }
        }

        return this;
    }


    public void updateTargetBackground(RectF rectF) {
        mTargetRectBackground.set(rectF);
        updateRenderWidth();
    }

    public void updateTargetBackground(float newWidth, float newHeight) {

        mTargetRectBackground.set(0, 0, newWidth, newHeight);
        updateRenderWidth();
    }

    private void updateRenderWidth() {
        // The paint's text size equals the render width, so word and emoji glyphs drawn with it
        // rescale as soon as the size or the target changes.
        mRenderWidth = (int)((Math.min(mTargetRectBackground.width(), mTargetRectBackground.height())) * mSize);
        mPaint.setTextSize(mRenderWidth);
    }

    public Emoji getNewEmoji(String toSet){
        // Each sprite gets a square box of `mRenderWidth`; its random location uses a rectangle at
        // the origin with the target's size, ignoring the target's left and top.
        Emoji emoji = new Emoji(
                new Element.Dimensions(mRenderWidth, mRenderWidth, 10, 1),
                Movement.getMovement(mChoiceAnimation));
        emoji.setEmoji(toSet);
        emoji.setSpeedScale(mSpeed);
        emoji.randomizeLocation(
                new RectF(
                0, 0,
                mTargetRectBackground.width(), mTargetRectBackground.height()));

        if(mParallaxState == 2){
            emoji.setParallaxScale(true, mSensorX, mSensorY);
        } else {
            emoji.setParallaxScale(false, 0, 0);
        }
        return emoji;
    }

}
