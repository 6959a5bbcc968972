/*
 * Builds preview images and a label for the magic touch settings. getMagictouchStyle scatters many
 * random cells of a sprite sheet, and getMagictouchVolume draws a sound icon inset by a size
 * margin. getMagictouchSoundName maps an option to a notification tone title. Three static caches
 * are filled on first use and reused: the sprite sheet, the sound icon, and the notification
 * cursor from RingtoneManager.
 */
package com.cylatra.application.selector.graphics.generator;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;

import com.cylatra.application.ContextCarrier;
import com.cylatra.choices.TAppConfig;
import com.cylatra.ui.R;
import com.cylatra.util.BitmapLoaderUtils;
import com.cylatra.util.TornadoUtilGeneral;

/**
 * Internal class for easy access of bitmap preview generation. Magic Touch
 * specific.
 * 
 */
public class PreviewMagictouch {

    private static Bitmap sBitmapMagictouchSprite;
    private static Bitmap sBitmapMagictouchSoundIcon;

    /**
     * Created by the first successful RingtoneManager query and reused for every later title
     * lookup.
     */
    private static Cursor sNotificationCursor;

    /**
     * Utility Method. Loads default Magic Touch Icon.
     */
    private static void loadMagictouchSoundIcon() {
        if (sBitmapMagictouchSoundIcon == null) {
            Bitmap bitmap = Util.getNewEmptyBitmap();

            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                Util.drawNormalBitmap(canvas, Util.SIZE, Util.getBitmapFromDrawable(R.drawable.ic_sound));

                sBitmapMagictouchSoundIcon = bitmap;
            }
        }
    }

    /**
     * Magic Touch preview generator.
     * 
     * @param forcedState
     *            State of Magic Touch Symbols; out of range picks a random one.
     * @return Bitmap containing preview icon
     */
    public static Bitmap getMagictouchStyle(final int forcedState) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();

        int frames = TAppConfig.getApplicationMagictouchFrames();
        int states = TAppConfig.getApplicationMagictouchStates();

        if (sBitmapMagictouchSprite == null) {
            sBitmapMagictouchSprite = BitmapLoaderUtils.getScaledBitmapFromAsset("magic_touch.lwp", frames
                    * Util.SIZE, states * Util.SIZE);
        }

        if (sBitmapMagictouchSprite != null) {
            float frameWidth = (float) sBitmapMagictouchSprite.getWidth() / frames;
            float frameHeight = (float) sBitmapMagictouchSprite.getHeight() / states;

            // calculate the ratio for the default magictouch icon size 0.3f per item
            float iconSize = Util.SIZE * 0.3f;

            // Keeps the cell's aspect ratio at a fixed width of 0.3·SIZE; a cell 100 wide and 50
            // high gives an iconHeight of 0.15·SIZE.
            float iconHeight = (frameHeight / frameWidth) * iconSize;

            int state;
            // One row is used for all stamps; only values outside 0..states-1 pick a random row.
            if (forcedState < 0 || forcedState >= states) {
                state = TornadoUtilGeneral.getIntRandom(TAppConfig.getApplicationMagictouchStates());
            } else {
                state = forcedState;
            }

            // Each of the 40 stamps gets its own position and random column, and later stamps and
            // their shadows are drawn over earlier ones.
            int drawItems = 40;
            for (int i = 0; i < drawItems; ++i) {
                // The sum of 0.15·SIZE and the random offset from getIntRandom(0.7·SIZE) is
                // treated as the stamp's centre. Half the icon size is subtracted to get the
                // top-left corner.
                float widthPos = (Util.SIZE * 0.15f) + TornadoUtilGeneral.getIntRandom(Util.SIZE * 0.7f) - iconSize / 2;
                float heightPos = (Util.SIZE * 0.15f) + TornadoUtilGeneral.getIntRandom(Util.SIZE * 0.7f) - iconHeight / 2;

                int frame = TornadoUtilGeneral.getIntRandom(TAppConfig.getApplicationMagictouchFrames());

                Rect spriteRect = new Rect((int) (frameWidth * frame), (int) (frameHeight * state), (int) (frameWidth * (frame + 1)),
                        (int) (frameHeight * (state + 1)));

                RectF resultRect = new RectF(widthPos, heightPos, widthPos + iconSize, heightPos + iconHeight);

                Util.drawShadow(canvas, sBitmapMagictouchSprite, spriteRect, resultRect);

                // main layer
                canvas.drawBitmap(sBitmapMagictouchSprite, spriteRect, resultRect, TornadoUtilGeneral.getEmptyPaint());
            }
        }

        return previewBitmap;
    }

    /**
     * Magic Touch preview generator. Volume specific.
     * 
     * @param state
     *            Volume size
     * @return Bitmap containing preview icon
     */
    public static Bitmap getMagictouchVolume(final int state) {
        loadMagictouchSoundIcon();

        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.setPaintColorFilter(true);

        // A larger margin insets the icon equally on all sides, giving a smaller icon.
        float margin = Util.getMarginForSize(state);

        RectF soundIconRect = new RectF(margin, margin, previewBitmap.getWidth() - margin, previewBitmap.getHeight() - margin);

        canvas.drawBitmap(sBitmapMagictouchSoundIcon, null, soundIconRect, Util.paint);

        return previewBitmap;
    }

    /**
     * Magic Touch preview generator. Sound name specific (Notification Tone).
     * Fetches Data from Android System.
     * 
     * @param state
     *            Sound
     * @return Name String of the provided sound index
     */
    public static String getMagictouchSoundName(final int state) {
        // Option 0 means no sound. Any other option n names the tone at cursor position n-1, so
        // option 3 reads the third tone.
        if (state == 0) {
            return "OFF";
        } else {
            try {
                // The query runs only while the cache is empty. An exception returns OFF and
                // leaves the cache null, so the next call tries again.
                if (sNotificationCursor == null) {
                    RingtoneManager ringtoneManager = new RingtoneManager(ContextCarrier.get());
                    ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

                    sNotificationCursor = ringtoneManager.getCursor();
                }
            } catch (Exception e) {
                return "OFF";
            }

            if (sNotificationCursor == null) {
                return "OFF";
            } else {
                try {
                    // moveToPosition also returns false for negative positions, so negative
                    // options give OFF as well.
                    if (!sNotificationCursor.moveToPosition(state - 1))
                        return "OFF"; // no such tone on this device
                    // Reads the title through RingtoneManager's fixed title column index.
                    return sNotificationCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                } catch (NullPointerException e) {
                    return "OFF";
                }
            }
        }
    }

}
