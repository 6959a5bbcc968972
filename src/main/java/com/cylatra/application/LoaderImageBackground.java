/*
 * Stores, counts and loads wallpaper backgrounds from two sources: numbered asset images bundled
 * with the app, and JPEG files in per-type folders under the app's private files directory. One
 * global index orders them assets first, then daily, camera and gallery files. getType splits that
 * index into an ImageTypeIndex, and the file methods resolve its position by listing the folder in
 * saved order. Saving names each file with its type's persisted counter, which keeps that order
 * stable. Counts come from the folders on every call, so global indices shift after any save or
 * remove.
 */
package com.cylatra.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatra.base.R;
import com.cylatra.util.TornadoUtilGeneral;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

@SuppressWarnings("SpellCheckingInspection")
public class LoaderImageBackground {

    /**
     * Subfolder names under the app's files directory. Every count here is the raw number of
     * entries in such a folder.
     */
    public static final String BACKGROUNDS_FOLDER_CAMERA = "backgrounds_camera";
    public static final String BACKGROUNDS_FOLDER_GALLERY = "backgrounds_gallery";
    @SuppressWarnings("WeakerAccess")
    public static final String BACKGROUNDS_FOLDER_DAILY = "daily_backgrounds";

    public static final String BACKGROUND_FILE_CAMERA = "image_camera";
    public static final String BACKGROUND_FILE_GALLERY = "image_gallery";

    /**
     * Persisted counters starting at 0. Each save appends one to the file name, giving
     * image_camera0, image_camera1 and so on, so names are never reused.
     */
    public static final TornadoGeneralPreferences<Integer> BACKGROUND_COUNTER_CAMERA = new TornadoGeneralPreferences<Integer>(
            "background_counter_camera", 0) {};
    public static final TornadoGeneralPreferences<Integer> BACKGROUND_COUNTER_GALLERY = new TornadoGeneralPreferences<Integer>(
            "background_counter_gallery", 0) {};

    /**
     * Returns the image's path relative to the files directory, such as
     * backgrounds_camera/image_camera3. The index is the position in saved order within that one
     * folder. Returns null when the type has no folder, the folder is missing, or the listed file
     * no longer exists.
     */
    public static String getFileName(ImageTypeIndex type) {
        String filePath;
        if (type.type.folder == null) {
            filePath = null;
        } else {
            File mFolderPath = new File(ContextCarrier.get().getFilesDir(), type.type.folder);
            if (!mFolderPath.exists()) {
                filePath = null;
            } else {
                File[] files = listInSavedOrder(mFolderPath);
                if (!files[type.index].exists()) {
                    filePath = null;
                } else {
                    filePath = String.format(Locale.US, "%s/%s", type.type.folder, files[type.index].getName());
                }
            }
        }
        return filePath;
    }

    /**
     * Same lookup as getFileName, but returns the File itself under the files directory, or null
     * on the same conditions.
     */
    public static File getExternalPath(ImageTypeIndex type) {
        File file;
        if (type.type.folder == null) {
            file = null;
        } else {
            File mFolderPath = new File(ContextCarrier.get().getFilesDir(), type.type.folder);
            if (!mFolderPath.exists()) {
                file = null;
            } else {
                File[] files = listInSavedOrder(mFolderPath);
                if (!files[type.index].exists()) {
                    file = null;
                } else {
                    file = files[type.index];
                }
            }
        }
        return file;
    }

    /**
     * The files of a backgrounds folder in the order they were saved: by the counter that ends their names.
     */
    private static File[] listInSavedOrder(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null when the path is not a readable directory. Sorting by name length
        // first makes the unpadded counter order numerically: image_camera9 comes before
        // image_camera10, which a plain name sort would reverse.
        if (files != null)
            Arrays.sort(files, Comparator.comparingInt((File f) -> f.getName().length()).thenComparing(File::getName));
        return files;
    }

    /**
     * Decodes the file found by getExternalPath. Read errors and running out of memory yield null,
     * as does data that BitmapFactory cannot decode.
     */
    public static Bitmap getExtraBackground(ImageTypeIndex type) {
        try (FileInputStream fis = new FileInputStream(getExternalPath(type))) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Scales the bitmap to an 800x1280 center crop, writes it as a JPEG into the type's folder,
     * and returns an index derived from the new folder counts. Returns -1 when the bitmap or type
     * is null, the type is DAILY or ASSET, or writing fails.
     */
    public static int save(Bitmap extraBackground, ImageType imageType) {
        int index = -1;

        if (extraBackground != null && imageType != null && imageType != ImageType.DAILY) {
            Bitmap scaledBackground = TornadoUtilGeneral.scaleCenterCrop(extraBackground, 800, 1280);
            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // call, even when -1 is returned.
            extraBackground.recycle();

            if (imageType.folder == null) {
                index = -1;
            } else {
                File mFolderPath = new File(ContextCarrier.get().getFilesDir(), imageType.folder);
                // The mkdirs result is ignored; if the folder cannot be created, opening the
                // stream below throws and the save returns -1.
                if (!mFolderPath.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    mFolderPath.mkdirs();
                }

                if (imageType.fileName == null || imageType.pref == null) {
                    return -1;
                }

                File file = new File(mFolderPath, imageType.fileName + imageType.pref.getValue());
                // The counter advances before writing, so a failed write still uses up its number
                // and later names skip it.
                imageType.pref.setValue(imageType.pref.getValue() + 1);

                OutputStream fOut = null;

                try {
                    fOut = new FileOutputStream(file);
                    if (scaledBackground != null) {
                        scaledBackground.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }
                    fOut.flush();
                } catch (IOException e) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete(); // not saved: no background for it
                    return -1;
                } finally {
                    try {
                        if (fOut != null) {
                            fOut.close();
                        }
                    } catch (IOException e) {
                    }
                }

                // counts the backgrounds ordered up to and including this type's folder
                index = 0;
                // The cases fall through: GALLERY adds the gallery, camera and daily counts, and
                // CAMERA adds the camera and daily counts. ASSET, placed after default, adds
                // nothing. With 5 assets, 2 daily and 3 camera files (including the new one),
                // saving a camera image returns 3 + 2 + 5 = 10.
                switch (imageType) {
                case GALLERY:
                    index += getNumberOfExtraBackgrounds(ImageType.GALLERY);
                case CAMERA:
                    index += getNumberOfExtraBackgrounds(ImageType.CAMERA);
                case DAILY:
                    index += getNumberOfExtraBackgrounds(ImageType.DAILY);
                default:
                    break;
                case ASSET:
                }
                index += getNumberOfDefaultBackgrounds();
            }
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Deletes the file at the given position in saved order within a camera or gallery folder.
     * Asset and daily backgrounds, null input, and positions outside 0 to the folder count minus
     * one are ignored.
     */
    public static void remove(ImageTypeIndex background) {
        if (background != null && background.type != null && background.type != ImageType.ASSET
                && background.type != ImageType.DAILY) {
            int index = background.index;
            ImageType backgroundType = background.type;
            int numberOfBackgrounds = getNumberOfExtraBackgrounds(backgroundType);

            if (!(index < 0 || index >= numberOfBackgrounds)) {
                if (backgroundType.folder == null) return;
                File mFolderPath = new File(ContextCarrier.get().getFilesDir(), backgroundType.folder);
                if (mFolderPath.exists()) {
                    File realFile = listInSavedOrder(mFolderPath)[index];
                    if (realFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        realFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Out-of-range indices fall back to 0, which includes any index when there are no backgrounds
     * at all. When the lookup yields nothing, the asset background<index>.lwp is tried directly.
     */
    public static Bitmap loadBitmapBackground(int index) {
        int total = getNumberOfTotalBackgrounds();

        if (index < 0 || index >= total) {
            index = 0;
        }

        Bitmap b = getBackground(index);

        if (b == null) {
            b = TornadoUtilGeneral.getBitmapFromAssets("background" + index + ".lwp");
        }

        return b;

    }

    /**
     * Resolves the global index through getType. File-backed types decode from their folder,
     * assets load background<n>.lwp, and indices past the last gallery file give null.
     */
    public static Bitmap getBackground(int index) {
        Bitmap b = null;
        ImageTypeIndex background = getType(index);

        if (background == null) {
            return null;
        }

        switch (background.type) {
        case GALLERY:
        case CAMERA:
        case DAILY:
            b = getExtraBackground(background);
            break;
        case ASSET:
            b = TornadoUtilGeneral.getBitmapFromAssets("background" + background.index + ".lwp");
        default:
            break;
        }

        return b;
    }

    /**
     * Counts every entry in the type's folder; ASSET or a missing folder gives 0.
     */
    public static int getNumberOfExtraBackgrounds(ImageType f) {
        if (f.folder == null) return 0;
        File folder = new File(ContextCarrier.get().getFilesDir(), f.folder);
        int count = 0;
        if (folder.exists()) {
            count += folder.list().length;
        }
        return count;
    }

    /**
     * Sums the folder counts of DAILY, CAMERA and GALLERY, the types that have a folder.
     */
    public static int getNumberOfExtraBackgrounds() {
        int count = 0;
        for (ImageType bgf : ImageType.values()) {
            if (bgf.folder == null) continue;
            File folder = new File(ContextCarrier.get().getFilesDir(), bgf.folder);
            if (folder.exists()) {
                count += folder.list().length;
            }
        }
        return count;
    }

    /**
     * Counts only the gallery and camera folders, leaving daily backgrounds out.
     */
    public static int getNumberOfUserBackgrounds() {
        int count = 0;
        File folder = new File(ContextCarrier.get().getFilesDir(), BACKGROUNDS_FOLDER_GALLERY);
        if (folder.exists()) {
            count += folder.list().length;
        }
        folder = new File(ContextCarrier.get().getFilesDir(), BACKGROUNDS_FOLDER_CAMERA);
        if (folder.exists()) {
            count += folder.list().length;
        }
        return count;
    }

    /**
     * The number of bundled asset backgrounds, set by an integer resource.
     */
    public static int getNumberOfDefaultBackgrounds() {
        return ContextCarrier.get().getResources().getInteger(R.integer.backgrounds_number);
    }

    public static int getNumberOfTotalBackgrounds() {
        return getNumberOfDefaultBackgrounds() + getNumberOfExtraBackgrounds();
    }

    /**
     * Maps a global index onto the order assets, daily, camera, gallery. With 5 assets, 2 daily, 3
     * camera and 1 gallery file: 3 gives ASSET 3, 6 gives DAILY 1, 8 gives CAMERA 1, 10 gives
     * GALLERY 0, and 11 or more gives null.
     */
    public static ImageTypeIndex getType(int index) {
        int numberOfAssets = ContextCarrier.get().getResources().getInteger(R.integer.backgrounds_number);
        int numberOfDaily = getNumberOfExtraBackgrounds(ImageType.DAILY);
        int numberOfCamera = getNumberOfExtraBackgrounds(ImageType.CAMERA);
        int numberOfGallery = getNumberOfExtraBackgrounds(ImageType.GALLERY);
        if (index < numberOfAssets) {
            return new ImageTypeIndex(ImageType.ASSET, index);
        }
        if (index < numberOfAssets + numberOfDaily) {
            return new ImageTypeIndex(ImageType.DAILY, index - numberOfAssets);
        }
        if (index < numberOfAssets + numberOfDaily + numberOfCamera) {
            return new ImageTypeIndex(ImageType.CAMERA, index - numberOfAssets - numberOfDaily);
        }
        if (index < numberOfAssets + numberOfDaily + numberOfCamera + numberOfGallery) {
            return new ImageTypeIndex(ImageType.GALLERY, index - numberOfAssets - numberOfDaily - numberOfCamera);
        }

        return null;
    }

    /**
     * Each type carries its save counter, folder and file-name prefix. ASSET has none, so it never
     * touches files. DAILY has only a folder, so its files are read and counted here but never
     * saved or removed.
     */
    public enum ImageType {
        ASSET(null, null, null),
        DAILY(null, BACKGROUNDS_FOLDER_DAILY, null),
        CAMERA(BACKGROUND_COUNTER_CAMERA, BACKGROUNDS_FOLDER_CAMERA, BACKGROUND_FILE_CAMERA),
        GALLERY(BACKGROUND_COUNTER_GALLERY, BACKGROUNDS_FOLDER_GALLERY, BACKGROUND_FILE_GALLERY);

        public TornadoGeneralPreferences<Integer> pref;
        public String folder;
        public String fileName;

        ImageType(TornadoGeneralPreferences<Integer> pref, String folder, String fileName) {
            this.pref = pref;
            this.folder = folder;
            this.fileName = fileName;
        }
    }

    /**
     * A type paired with a position inside it: the asset number for ASSET, otherwise the position
     * in that folder's saved order.
     */
    public static class ImageTypeIndex {
        public ImageType type;
        public int index;

        public ImageTypeIndex(ImageType type, int index) {
            this.type = type;
            this.index = index;
        }

    }
}
