/*
 * Lazily created singleton whose methods each build a new ArrayList from one source list, turning
 * image, bookmark or history items into ImageItem objects in input order. A result never shares
 * the input list, so changing either list leaves the other alone, though mapImages passes the same
 * item objects through.
 */
package helper;

import java.util.ArrayList;
import java.util.List;

import favorite.FavoriteItem;
import history.HistoryImage;
import model.ImageItem;

/**
 * Turns the items of a list screen into the image list the pager shows. Null lists give empty
 * lists and null items are skipped.
 */
public class ImageItemMapper {

    private static ImageItemMapper instance;

    private ImageItemMapper() {
    }

    public static synchronized ImageItemMapper getInstance() {
        if (instance == null) {
            instance = new ImageItemMapper();
        }
        return instance;
    }

    /**
     * A new list holding the same items.
     */
    public List<ImageItem> mapImages(List<ImageItem> items) {
        List<ImageItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        // For example, [a, null, b] gives [a, b].
        for (ImageItem item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A bookmark keeps only the image id, title and link; the link also serves as thumbnail.
     */
    public List<ImageItem> mapBookmarks(List<FavoriteItem> items) {
        List<ImageItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (FavoriteItem item : items) {
            if (item != null) {
                // Category, width and height are null and size is 0, since a bookmark row has no
                // such columns.
                result.add(new ImageItem(item.getImageId(), item.getTitle(), item.getLink(), item.getLink(),
                        null, null, null, 0));
            }
        }
        return result;
    }

    public List<ImageItem> fromHistoryImages(List<HistoryImage> items) {
        List<ImageItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (HistoryImage item : items) {
            if (item != null) {
                // Width and height are passed on unchanged as the history row's strings.
                result.add(new ImageItem(item.getId(), item.getName(), item.getImageUrl(), item.getThumbnailUrl(),
                        item.getCategory(), item.getWidth(), item.getHeight(), item.getSize()));
            }
        }
        return result;
    }
}
