/*
 * Draws bitmap previews for background choices: a background with its layer images stacked on top,
 * a single layer with a shadow, frame images, a gallery icon, and a cell cut from a decoration
 * sprite sheet. It also gives display names for shuffle and parallax values. The drawing methods
 * share Util.paint and reset it before use. The static sDefaultLayersFolder flag is shared by both
 * layer methods and steers which asset folder the next lookup tries first. The sprite sheet is
 * loaded once and then kept.
 */
package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.application.ContextCarrier;
import com.cylatra.choices.TAppConfig;
import com.cylatra.ui.R;
import com.cylatra.util.BitmapLoaderUtils;
import com.cylatra.util.TornadoUtilGeneral;

import java.util.Locale;

public class PreviewBackground extends PreviewChoiceSpeed {

    /**
     * Loaded on the first call of getBackgroundDecoration and reused by later calls.
     */
    private static Bitmap sBitmapDecorationSprite;

    // lwp layers are stored either in a shared folder or in one folder per background
    private static boolean sDefaultLayersFolder = true;

    /**
     * gets a background thumb with its layers drawn on top
     */
    public static Bitmap getBackgroundPreview(int background) {

        // Returns null when the target bitmap cannot be made, so callers must handle null.
        Bitmap bitmap = Util.getNewEmptyLargeBitmap();
        if (bitmap == null) return null;

        Canvas canvas = new Canvas(bitmap);

        Util.resetPaint();
        Util.paint.setAntiAlias(true);
        Util.paint.setColor(ContextCarrier.get().getResources().getColor(R.color.colorPrimary));

        Bitmap bitmapBackground = BitmapLoaderUtils.getScaledBackground(background, Util.SIZE, Util.SIZE_LARGE);
        if (bitmapBackground != null) {
            canvas.drawBitmap(bitmapBackground, null, new RectF(0, 0, Util.SIZE, Util.SIZE_LARGE), Util.paint);
            // The scaled source is recycled right after drawing, since only the composed bitmap is
            // returned.
            bitmapBackground.recycle();
        }

        // The layer count comes from the app config. When it is zero or less, or the background
        // index is the default or above, only the plain background is returned.
        int atlasLayersNumber = TAppConfig.getApplicationBackgroundLayers();

        // layers are drawn only for backgrounds below the default index
        if (background >= TAppConfig.getApplicationBackgroundDefault() || atlasLayersNumber <= 0) return bitmap;

        Util.resetPaint();

        // Layers are drawn in index order, so later layers cover earlier ones. The loop stops at
        // the first index that is found in neither folder.
        for (int i = 0; i < atlasLayersNumber; i++) {

            Bitmap bitmapLayer = null;

            // check default folder
            if (sDefaultLayersFolder)
                bitmapLayer = BitmapLoaderUtils.getScaledBitmapFromAsset(String.format(Locale.US, "layers/layer%d.lwp", i), Util.SIZE, Util.SIZE_LARGE);

            // if not found, use custom folder
            if (bitmapLayer == null) {

                // A miss in the shared folder clears the flag, so the lookups after it go straight
                // to the per-background folder, e.g. layers3/layer1.lwp for background 3. This
                // lasts until a layer is missing everywhere.
                sDefaultLayersFolder = false;

                bitmapLayer = BitmapLoaderUtils.getScaledBitmapFromAsset(String.format(Locale.US, "layers%d/layer%d.lwp", background, i), Util.SIZE, Util.SIZE_LARGE);
            }
            else
                sDefaultLayersFolder = true;

            // no layers found means no more layers for this background, so stop process
            if (bitmapLayer == null) {
                // Resetting to the shared folder makes the next lookup, in this or a later call,
                // try the shared folder first again.
                sDefaultLayersFolder = true;
                break;
            }

            // Each layer is stretched over the same SIZE by SIZE_LARGE rect as the background.
            canvas.drawBitmap(bitmapLayer, null, new RectF(0, 0, Util.SIZE, Util.SIZE_LARGE), Util.paint);

            bitmapLayer.recycle();
        }

        return bitmap;
    }

    /**
     * gets the given layer of a background drawn with a shadow
     */
    public static Bitmap getBackgroundLayerPreview(int layer, int background, Integer color) {

        // Returns null if the target bitmap cannot be made.
        Bitmap bitmap = Util.getNewEmptyLargeBitmap();
        if (bitmap == null) return null;

        Canvas canvas = new Canvas(bitmap);

        Util.resetPaint();
        Util.paint.setAntiAlias(true);
        Util.paint.setColor(ContextCarrier.get().getResources().getColor(R.color.colorPrimary));

        Bitmap bitmapLayer = null;

        // check default folder
        if (sDefaultLayersFolder)
            bitmapLayer = BitmapLoaderUtils.getScaledBitmapFromAsset(String.format(Locale.US, "layers/layer%d.lwp", layer), Util.SIZE, Util.SIZE_LARGE);

        // if not found, use custom folder
        if (bitmapLayer == null) {

            // Same folder fallback as getBackgroundPreview, and it updates the same shared flag.
            sDefaultLayersFolder = false;

            bitmapLayer = BitmapLoaderUtils.getScaledBitmapFromAsset(String.format(Locale.US, "layers%d/layer%d.lwp", background, layer), Util.SIZE, Util.SIZE_LARGE);
        }
        else
            sDefaultLayersFolder = true;

        // layer not found, return the empty bitmap
        if (bitmapLayer == null) {
            // An unknown layer yields a blank bitmap rather than null and resets the folder flag.
            sDefaultLayersFolder = true;
            return bitmap;
        }

        // draw shadow under the layer
        Util.drawShadow(canvas, bitmapLayer, Util.SIZE, Util.SIZE_LARGE);

        Util.paint.setColor(ContextCarrier.get().getResources().getColor(R.color.colorPrimary));

        canvas.drawBitmap(bitmapLayer, null, new RectF(0, 0, Util.SIZE, Util.SIZE_LARGE), Util.paint);

        bitmapLayer.recycle();

        return bitmap;
    }

    /**
     * For state 0, frame0 is loaded only for its width and height, and the disable icon is drawn
     * into an empty bitmap of that size. Any state above 0 returns frame state-1 directly, e.g.
     * state 2 gives frame1.
     */
    public static Bitmap getBackgroundFrame(int state) {

        Util.resetPaint();

        // first state is drawn as disabled
        if (state == 0) {

            Bitmap bitmapFrame = BitmapLoaderUtils.getScaledBitmapFromAsset(String.format(Locale.US, "frames/frame%d.lwp", state), Util.SIZE, Util.SIZE_LARGE);
            if (bitmapFrame == null) return null;

            Bitmap bitmap = Util.getNewEmptyBitmap(bitmapFrame.getWidth(), bitmapFrame.getHeight());
            if (bitmap == null) return null;

            Util.drawNormalBitmap(new Canvas(bitmap), bitmapFrame.getWidth(), bitmapFrame.getHeight(), 0.3f, Util.getBitmapFromDrawable(R.drawable.icx_disablechoice));
            // The frame is recycled once its size has been used, because its pixels are never
            // drawn.
            bitmapFrame.recycle();

            return bitmap;

        } // following states map to frame state-1
        else
            return BitmapLoaderUtils.getScaledBitmapFromAsset(String.format(Locale.US, "frames/frame%d.lwp", state - 1), Util.SIZE, Util.SIZE_LARGE);
    }

    /**
     * draws the gallery icon used to add a picture
     */
    public static Bitmap getBackgroundAddIcon(int currentState) {

        // Returns null if the square bitmap cannot be made. Otherwise it returns the gallery icon
        // drawn at SIZE.
        Bitmap bitmap = Util.getNewEmptyBitmap();
        if (bitmap == null) return null;

        Canvas canvas = new Canvas(bitmap);

        Util.resetPaint();

        // draw gallery icon
        Util.drawNormalBitmap(canvas, Util.SIZE, true, Util.getBitmapFromDrawable(R.drawable.ic_gallery));

        return bitmap;
    }

    /**
     * draws the middle decoration frame of the given state row, fitted into a square bitmap
     */
    public static Bitmap getBackgroundDecoration(int frame, boolean addShadow) {

        Bitmap bitmap = Util.getNewEmptyBitmap();
        if (bitmap == null) return null;

        Canvas canvas = new Canvas(bitmap);

        // The sprite sheet is a grid of framesCount columns by frameStates rows, loaded scaled to
        // SIZE per cell. frame selects the row.
        int framesCount = TAppConfig.getApplicationDecorationFrames();
        int frameStates = TAppConfig.getApplicationDecorationStates();

        if (sBitmapDecorationSprite == null)
            sBitmapDecorationSprite = BitmapLoaderUtils.getScaledBitmapFromAsset("decoration.lwp", framesCount * Util.SIZE, frameStates * Util.SIZE);

        if (sBitmapDecorationSprite != null) {

            // The cell size comes from the loaded sprite's real dimensions, which may differ from
            // the requested scale.
            float originalWidth = (float) sBitmapDecorationSprite.getWidth() / framesCount;
            float originalHeight = (float) sBitmapDecorationSprite.getHeight() / frameStates;

            float landLeft = 0;
            float landTop = 0;
            float landRight = Util.SIZE;
            float landBottom = Util.SIZE;

            // Letterboxing keeps the cell's aspect ratio inside the SIZE square. For a 200×100
            // cell with SIZE 100, the scale is 100/200 = 0.5, so top and bottom move in by 50 ×
            // 0.5 = 25, giving dest (0,25)-(100,75).
            if (originalWidth > originalHeight) {
                landTop += Math.abs(originalWidth - originalHeight) / 2f * (Util.SIZE / originalWidth);
                landBottom -= Math.abs(originalWidth - originalHeight) / 2f * (Util.SIZE / originalWidth);
            }
            else if (originalHeight > originalWidth) {
                landLeft += Math.abs(originalWidth - originalHeight) / 2f * (Util.SIZE / originalHeight);
                landRight -= Math.abs(originalWidth - originalHeight) / 2f * (Util.SIZE / originalHeight);
            }

            // The middle column is used: with 5 or 4 frames this is column 2. The guard below only
            // applies to a negative count.
            final int frameToDraw = framesCount / 2;
            final int currentFrame = frameToDraw < 0 ? 0 : frameToDraw;

            // The source rect spans column currentFrame and row frame. For example, column 2 and
            // row 1 with 64-px cells gives (128,64)-(192,128).
            Rect origin = new Rect((int) (currentFrame * originalWidth), (int) (frame * originalHeight), (int) ((currentFrame + 1) * originalWidth), (int) ((frame + 1) * originalHeight));
            RectF dest = new RectF(landLeft, landTop, landRight, landBottom);

            // The shadow is drawn first, so the sprite cell lands on top of it.
            if (addShadow)
                Util.drawShadow(canvas, sBitmapDecorationSprite, origin, dest);

            canvas.drawBitmap(sBitmapDecorationSprite, origin, dest, TornadoUtilGeneral.getEmptyPaint());
        }

        return bitmap;
    }

    /**
     * Maps a shuffle index to its label. Any other value gives an empty string.
     */
    public static String getShuffleName(int value) {

        switch (value) {
            case 0: return "never";
            case 1: return "30 min";
            case 2: return "1 hour";
            case 3: return "1 day";
            case 4: return "1 week";

            default: return "";
        }
    }

    /**
     * Maps a parallax index to its label. Any other value gives an empty string.
     */
    public static String getParallaxName(int value) {

        switch (value) {
            case 0: return "2D";
            case 1: return "3D";
            case 2: return "4D";

            default: return "";
        }
    }
}
