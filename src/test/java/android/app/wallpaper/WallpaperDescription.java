package android.app.wallpaper;

/**
 * Test-only placeholder for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow
 * names in its method signatures. The SDK 35 jar lacks it, so without this class WallpaperManager
 * cannot load under Robolectric at SDK 35. Nothing calls it.
 */
public final class WallpaperDescription {
}
