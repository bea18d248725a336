/*
 * Lists three resumable actions as bare constants that carry no data.
 */
package constant;

/**
 * The action to resume once the user has granted access to a media item.
 */
public enum PendingAction {
    KEY_DOWNLOAD_WITH_PATH_FOLDER_DEFAULT,
    KEY_URI_AND_SET_WALLPAPER,
    KEY_URI_AND_SHARE_IMAGE
}
