/*
 * Three constants with no fields; home and lock together is a separate third choice, not a
 * combination of the other two.
 */
package constant;

/**
 * Where a chosen wallpaper is applied.
 */
public enum WallpaperTarget {
    KEY_HOME_SCREEN,
    KEY_LOCK_SCREEN,
    KEY_HOME_AND_LOCK_SCREEN
}
