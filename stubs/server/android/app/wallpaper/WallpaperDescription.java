// Stand-in for the host, test scope only: Robolectric 4.18.1's ShadowWallpaperManager names this
// Android 16 (SDK 36) class in its method signatures, and SDK 35's android-all does not have it, so
// the first WallpaperManager use failed with NoClassDefFoundError. Only its name is needed.
package android.app.wallpaper;

/**
 * Has no members, unlike the Android framework class of this name.
 */
public final class WallpaperDescription {
}
