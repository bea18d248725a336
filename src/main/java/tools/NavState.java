/*
 * Process-wide flags that one screen sets and a later screen reads when it handles back
 * navigation. Both flags start false.
 */
package tools;

/**
 * Remembers whether the album or history screen was opened from the image pager, so going back
 * returns to the pager.
 */
public class NavState {

    private static NavState instance;
    /**
     * Volatile, so a flag written on one thread is seen by reads on another without locking.
     * getInstance is synchronized, so only one instance is ever created.
     */
    private volatile boolean albumFromDetail;
    private volatile boolean historyFromDetail;

    private NavState() {
    }

    public static synchronized NavState getInstance() {
        if (instance == null) {
            instance = new NavState();
        }
        return instance;
    }

    public boolean isAlbumFromDetail() {
        return albumFromDetail;
    }

    public void setAlbumFromDetail(boolean albumFromDetail) {
        this.albumFromDetail = albumFromDetail;
    }

    public boolean isHistoryFromDetail() {
        return historyFromDetail;
    }

    public void setHistoryFromDetail(boolean historyFromDetail) {
        this.historyFromDetail = historyFromDetail;
    }
}
