/*
 * History cells on item_image, each loaded from the record's image URL. setImageUrl only forwards
 * to the base suffix setter, which redraws every bound cell.
 */
package adapter;

import com.velvilor.scifi.wallpaper.R;

import history.HistoryImage;

/**
 * The grid of the images seen before (history screen).
 */
public class HistoryAdapter extends ImageGridAdapter<HistoryImage> {

    /** Click on one item. */
    public interface OnItemClickListener extends OnClick<HistoryImage> {
    }

    public HistoryAdapter() {
        super(R.layout.item_image);
    }

    public void setImageUrl(String suffix) {
        setSuffix(suffix);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    String linkOf(HistoryImage item) {
        return item.getImageUrl();
    }
}
