package android.app.wallpaper;

/**
 * Host fix, test scope only: Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35's
 * android-all lacks, so WallpaperManager.getInstance fails with NoClassDefFoundError without it.
 */
public final class WallpaperDescription {
}
