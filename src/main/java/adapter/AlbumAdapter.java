/*
 * Album grid cells built on the shared image-grid base: the item_album layout, each album's link
 * as the image source and its title as the caption, plus a public setter that forwards the size
 * suffix to the base.
 */
package adapter;

import com.velvilor.scifi.wallpaper.R;

import model.AlbumItem;

/**
 * The album grid of the Store tab and of the search screen: cover and title.
 */
public class AlbumAdapter extends ImageGridAdapter<AlbumItem> {

    /** Click on one item. */
    public interface ItemClickListener extends OnClick<AlbumItem> {
    }

    public AlbumAdapter() {
        super(R.layout.item_album);
    }

    public void setFullUrl(String suffix) {
        setSuffix(suffix);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    String linkOf(AlbumItem item) {
        return item.getLink();
    }

    @Override
    String titleOf(AlbumItem item) {
        return item.getTitle();
    }
}
