/*
 * Image grid cells on item_image that load each ImageItem's link with the shared suffix.
 * setFullUrl forwards to the base suffix setter, and ItemClickListener narrows the base click type
 * to ImageItem.
 */
package adapter;

import com.velvilor.scifi.wallpaper.R;

import model.ImageItem;

/**
 * The 3-column image grid of the New and Trend tabs and of an album page.
 */
public class NewAdapter extends ImageGridAdapter<ImageItem> {

    /** Click on one item. */
    public interface ItemClickListener extends OnClick<ImageItem> {
    }

    public NewAdapter() {
        super(R.layout.item_image);
    }

    public void setFullUrl(String suffix) {
        setSuffix(suffix);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    String linkOf(ImageItem item) {
        return item.getLink();
    }
}
