/*
 * Maps each home pager page to its index, and fromPosition turns an index back into a tab.
 */
package model;

/**
 * The four pages of the home screen, in pager order.
 */
public enum HomeTab {
    KEY_NEW_VIEW(0),
    KEY_TREND_VIEW(1),
    KEY_STORE_VIEW(2),
    KEY_BOOKMARK_VIEW(3);

    private final int position;

    HomeTab(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns null when no tab has the given position.
     */
    public static HomeTab fromPosition(int position) {
        // Linear scan over the four values: position 2 gives KEY_STORE_VIEW and 7 gives null.
        for (HomeTab tab : values()) {
            if (tab.position == position) {
                return tab;
            }
        }
        return null;
    }
}
