package android.app.wallpaper;

/**
 * API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its methods; the SDK 35
 * runtime lacks it, so WallpaperManager cannot load in tests without this empty stand-in.
 */
public final class WallpaperDescription {
}
