/*
 * App list cells that reuse the item_album layout and show each app's image link and title. This
 * class sets no size suffix itself, so the base passes its own suffix field to resizeLink, which
 * stays null unless something else sets it.
 */
package adapter;

import com.velvilor.scifi.wallpaper.R;

import entity.AppItem;

/**
 * The more-apps list: icon and title of each app.
 */
public class AppAdapter extends ImageGridAdapter<AppItem> {

    /** Click on one item. */
    public interface ItemClickListener extends OnClick<AppItem> {
    }

    public AppAdapter() {
        super(R.layout.item_album);
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    String linkOf(AppItem item) {
        return item.getLinkImage();
    }

    @Override
    String titleOf(AppItem item) {
        return item.getTitleApp();
    }
}
