/*
 * Static lookups that turn stored choice indices into what SurfaceYourname draws with: pattern
 * bitmaps from assets, colors from a string-array resource, typefaces, a centered position and
 * pixel sizes.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cylatra.application.ContextCarrier;
import com.cylatra.mechanic.R;
import com.cylatra.util.TornadoGdxUtil;
import com.cylatra.util.TornadoUtilGeneral;

class SurfaceYournameHelper {
	
	public static Bitmap getYournamePattern(int choice) {
		return TornadoUtilGeneral.getBitmapFromAssets("yourname/yourname" + choice + ".lwp");
	}
	
	public static int getYournameColor(int choice) {
		String [] colors = ContextCarrier.get().getResources().getStringArray(R.array.yourname_color);
		// The choice indexes the string array directly, and the entry must parse with
		// Color.parseColor.
		return Color.parseColor(colors[choice]);
	}
	
	public static Typeface getYournameTypeface(int choice) {
		return TornadoUtilGeneral.getTypefaceFromAssets(choice);
	}
	
	public static PointF getYournameCenterPosition(int choice, float area_width, float area_height, float item_width, float item_height) {
		return TornadoGdxUtil.getCenterCoordinates(choice, area_width, area_height, item_width, item_height);
	}
	
	/**
	 * Scales to the given width and keeps the aspect ratio; returns null for a null or recycled
	 * bitmap or a non-positive width.
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, int boundWidth) {
    if(bitmap == null || bitmap.isRecycled() == true || boundWidth <= 0) return null;

    // Get current dimensions AND the desired bounding box
    int width = bitmap.getWidth();

    float ratio = (float) width / boundWidth;
    // A 400 x 200 bitmap for width 800 gives ratio 0.5 and height 400.
    int newHeight = (int)(bitmap.getHeight() / ratio);

    Bitmap result = Bitmap.createBitmap(boundWidth, newHeight, bitmap.getConfig());
    Canvas canvas = new Canvas(result);
    // Scale it
    canvas.drawBitmap(bitmap, null, new RectF(0, 0, boundWidth, newHeight), null);

    return result;

  }

  public static float getYournameBlurSize(float size) {
		// Five percent of the size value.
		return size * 0.05f;
	}
	
	public static float getYournameFontSize(float size, float boundWidth) {
		// Linear in the size choice: size 0 gives 0.068 of the bound width and size 1 gives 0.34,
		// e.g. 367.2 px at width 1080.
		return (0.04f + size * 0.16f) * boundWidth * 1.7f;
	}

}
