/*
 * Plain enum with no fields; callers tell the actions apart by the constant alone.
 */
package constant;

/**
 * The actions offered under the image pager.
 */
public enum ActionType {
    KEY_DOWNLOAD,
    KEY_SHARE,
    KEY_WALLPAPER,
    KEY_ZOOM
}
