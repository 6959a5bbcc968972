/*
 * Decodes background images into bitmaps scaled down by a power of two so that the result stays at
 * least the requested size. A uid is resolved through LoaderImageBackground to either a file
 * (daily, camera or gallery) or a bundled asset named by its index. Each loader has an overload
 * that first tries to decode into a caller-supplied bitmap, then into a new one if that throws.
 * Scaled decoding is two-pass: a bounds-only decode fills outWidth and outHeight,
 * calculateInSampleSize picks the factor, then a full decode runs. IOException and
 * OutOfMemoryError become a null return, and a non-positive width or height skips scaling.
 */
package com.cylatra.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImageBackground;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoaderUtils {

    /**
     * A null type, or a type outside the four handled cases, falls through to null. For an ASSET
     * with index 3, the asset name is "background3.lwp".
     */
    public static Bitmap getScaledBackground(int uid, int width, int height) {
        LoaderImageBackground.ImageTypeIndex type = LoaderImageBackground.getType(uid);
        if (type != null) {
            switch (type.type) {
                case DAILY:
                case CAMERA:
                case GALLERY:
                    return getScaledBitmapExtra(type, width, height);
                case ASSET:
                    return getScaledBitmapFromAsset("background" + type.index + ".lwp", width, height);
            }
        }
        return null;
    }

    /**
     * Dispatches the same way as the overload above, but passes the bitmap along so the decoder
     * can try to reuse its memory.
     */
    public static Bitmap getScaledBackground(Bitmap bitmap, int uid, int width, int height) {
        LoaderImageBackground.ImageTypeIndex type = LoaderImageBackground.getType(uid);
        if (type != null) {
            switch (type.type) {
                case DAILY:
                case CAMERA:
                case GALLERY:
                    return getScaledBitmapExtra(bitmap, type, width, height);
                case ASSET:
                    return getScaledBitmapFromAsset(bitmap, "background" + type.index + ".lwp", width, height);
            }
        }
        return null;
    }

    /**
     * A null file from getExternalPath reaches the decoder, which returns null. An out-of-memory
     * error during decoding is caught here as well.
     */
    public static Bitmap getScaledBitmapExtra(Bitmap bitmap, LoaderImageBackground.ImageTypeIndex type, int width, int height) {
        try {
            File file = LoaderImageBackground.getExternalPath(type);
            return decodeSampledBitmapFromFileStream(bitmap, file, width, height);

        } catch (OutOfMemoryError | IOException e) {
            return null;
        }
    }

    public static Bitmap getScaledBitmapExtra(LoaderImageBackground.ImageTypeIndex type, int width, int height) {
        try {
            File file = LoaderImageBackground.getExternalPath(type);
            return decodeSampledBitmapFromFileStream(file, width, height);

        } catch (OutOfMemoryError | IOException e) {
            return null;
        }
    }

    private static Bitmap decodeSampledBitmapFromFileStream(Bitmap bitmap, File path, int width, int height) throws IOException {
        if (path == null) {
            return null;
        }
        // With no usable target size, the whole file is decoded at full resolution and the reuse
        // bitmap is ignored.
        if ((width <= 0) || (height <= 0)) {
            return BitmapFactory.decodeFile(path.getCanonicalPath());
        } else {// Decode bitmap with inSampleSize set
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass returns no pixels and only records the image dimensions in options. If
            // they are not positive, calculateInSampleSize keeps the factor at 1.
            BitmapFactory.decodeFile(path.getCanonicalPath(), options);

            // Calculate inSampleSize
            options.inSampleSize = BitmapLoaderUtils.calculateInSampleSize(options, width, height);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The decoded bitmap is made mutable, which the platform requires of a bitmap that is
            // later passed as inBitmap, so the result can itself be reused in a later call.
            options.inMutable = true;
            options.inBitmap = bitmap;
            Bitmap bitmap1;
            try {
                bitmap1 = BitmapFactory.decodeFile(path.getCanonicalPath(), options);
            } catch (IllegalArgumentException e) {
                // the bitmap to reuse does not fit, decode into a new one
                options.inBitmap = null;
                // This retry keeps the inSampleSize computed above and only drops the reuse
                // target.
                bitmap1 = BitmapFactory.decodeFile(path.getCanonicalPath(), options);
            }
            return bitmap1;
        }
    }


    /**
     * Works like the reuse variant, but always allocates a new bitmap.
     */
    private static Bitmap decodeSampledBitmapFromFileStream(File path, int width, int height) throws IOException {
        if (path == null) {
            return null;
        }
        if ((width <= 0) || (height <= 0)) {
            return BitmapFactory.decodeFile(path.getCanonicalPath());
        } else {// Decode bitmap with inSampleSize set
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path.getCanonicalPath(), options);

            // Calculate inSampleSize
            options.inSampleSize = BitmapLoaderUtils.calculateInSampleSize(options, width, height);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path.getCanonicalPath(), options);
        }
    }

    /**
     * The asset stream is opened from the application context and closed in the finally block,
     * whether decoding succeeds, returns null or throws.
     */
    public static Bitmap getScaledBitmapFromAsset(Bitmap bitmap, String resource, int reqWidth, int reqHeight) {
        AssetManager assets = ContextCarrier.get().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open(resource);
            return decodeSampledBitmapFromAssetStream(bitmap, stream, reqWidth, reqHeight);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            if (stream != null) try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Bitmap getScaledBitmapFromAsset(String resource, int reqWidth, int reqHeight) {
        AssetManager assets = ContextCarrier.get().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open(resource);
            return decodeSampledBitmapFromAssetStream(stream, reqWidth, reqHeight);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            if (stream != null) try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Bitmap decodeSampledBitmapFromAssetStream(Bitmap bitmap, InputStream stream, int width, int height) {
        if ((width <= 0) || (height <= 0)) {
            return BitmapFactory.decodeStream(stream);
        } else {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds-only pass consumes the stream, so it has to be rewound before the real
            // decode.
            BitmapFactory.decodeStream(stream, null, options);

            try {
                // An IOException from reset is swallowed, so the full decode then reads from
                // wherever the first pass left the stream.
                stream.reset();
            } catch (IOException ignored) {
            }

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            options.inBitmap = bitmap;
            Bitmap bitmap1;
            try {
                bitmap1 = BitmapFactory.decodeStream(stream, null, options);
            } catch (IllegalArgumentException e) {
                // the bitmap to reuse does not fit, decode into a new one
                options.inBitmap = null;
                try {
                    // The failed decode has already read from the stream, so it is rewound again
                    // before retrying without a reuse bitmap.
                    stream.reset();
                } catch (IOException ignored) {
                }
                bitmap1 = BitmapFactory.decodeStream(stream, null, options);
            }

            return bitmap1;
        }
    }

    /**
     * Follows the same two-pass sequence as the reuse variant, including the rewind, but always
     * decodes into a new bitmap.
     */
    private static Bitmap decodeSampledBitmapFromAssetStream(InputStream stream, int width, int height) {
        if ((width <= 0) || (height <= 0)) {
            return BitmapFactory.decodeStream(stream);
        } else {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            try {
                stream.reset();
            } catch (IOException ignored) {
            }

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    /**
     * Worked example: a 4000x3000 image with a requested size of 1000x700 gives halves of
     * 2000x1500. A factor of 1 passes the test (1500>=700, 2000>=1000), so it becomes 2. A factor
     * of 2 still passes (750>=700, 1000>=1000), so it becomes 4. A factor of 4 fails (375<700), so
     * 4 is returned and the decode is 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if ((reqH > 0) && (reqW > 0) && (width > 0) && (height > 0)) {
            // An image that already fits within the requested size in both dimensions keeps the
            // factor at 1. If only one side is larger, the loop may still stop at once, because
            // both halves must cover the request.
            if ((height > reqH) || (width > reqW)) {
                final int halfHeight = (int) (height * 0.5f);
                final int halfWidth = (int) (width * 0.5f);

                // Keep doubling the sample size while the half-size image
                // still covers the requested height and width, so the
                // decoded image stays at least as large as requested.
                while (((halfHeight / inSampleSize) >= reqH)
                        && ((halfWidth / inSampleSize) >= reqW)) {
                    // Only powers of two are produced here, which is the form the decoder expects
                    // for inSampleSize.
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }
}
