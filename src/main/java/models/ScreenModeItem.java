/*
 * Immutable pairing of an image size with the two link suffixes for its thumbnail and full-size
 * forms. All three values are fixed at construction.
 */
package models;

import model.ScreenMode;

/**
 * One selectable image size: its mode and the link suffixes for thumbnails and full images.
 */
public class ScreenModeItem {

    private final ScreenMode mode;
    private final String thumbUrl;
    private final String fullUrl;

    public ScreenModeItem(ScreenMode mode, String thumbUrl, String fullUrl) {
        this.mode = mode;
        this.thumbUrl = thumbUrl;
        this.fullUrl = fullUrl;
    }

    public ScreenMode getMode() {
        return mode;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}
