/*
 * Bookmark cells on the item_image layout that load each saved item's link. There is no titleOf
 * override, so the base's null title is used and any title view shows empty text.
 */
package adapter;

import com.velvilor.scifi.wallpaper.R;

import favorite.FavoriteItem;

/**
 * The grid of the bookmarked images (Bookmark tab).
 */
public class BookmarkAdapter extends ImageGridAdapter<FavoriteItem> {

    /** Click on one item. */
    public interface ItemClickListener extends OnClick<FavoriteItem> {
    }

    public BookmarkAdapter() {
        super(R.layout.item_image);
    }

    public void setFullUrl(String suffix) {
        setSuffix(suffix);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    String linkOf(FavoriteItem item) {
        return item.getLink();
    }
}
