/*
 * Full-screen pager pages on item_pager_image, each loading an ImageItem's link. It offers no
 * click listener; setThumbUrl and submitItems simply forward to the base suffix and item setters.
 */
package adapter;

import com.velvilor.scifi.wallpaper.R;

import java.util.List;

import model.ImageItem;

/**
 * The pages of the image pager (ViewPager2): one full-screen image per page.
 */
public class ImagePagerAdapter extends ImageGridAdapter<ImageItem> {

    public ImagePagerAdapter() {
        super(R.layout.item_pager_image);
    }

    public void setThumbUrl(String suffix) {
        setSuffix(suffix);
    }

    public void submitItems(List<ImageItem> items) {
        setItems(items);
    }

    @Override
    String linkOf(ImageItem item) {
        return item.getLink();
    }
}
