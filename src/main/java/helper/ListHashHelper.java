/*
 * Lazily created singleton. Each public method turns one kind of item into an array of its fields,
 * and the shared hash folds those arrays into one int the way List.hashCode does. Both the order
 * of the items and the order of the fields in each array change the result. Equal hashes do not
 * prove equal content.
 */
package helper;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import entity.AppItem;
import favorite.FavoriteItem;
import history.HistoryImage;
import model.AlbumItem;
import model.ImageItem;

/**
 * Content hashes of the lists the screens show, computed from the items' field values, so two
 * lists with equal content hash equal. A null list hashes to 0; any other list never does.
 */
public class ListHashHelper {

    private static ListHashHelper instance;

    private ListHashHelper() {
    }

    public static synchronized ListHashHelper getInstance() {
        if (instance == null) {
            instance = new ListHashHelper();
        }
        return instance;
    }

    public int hashImages(List<ImageItem> items) {
        return hash(items, item -> new Object[]{item.getId(), item.getTitle(), item.getLink(),
                item.getThumbnailUrl(), item.getCategory(), item.getWidth(), item.getHeight(), item.getSize()});
    }

    public int hashAlbums(List<AlbumItem> items) {
        return hash(items, item -> new Object[]{item.getId(), item.getTitle(), item.getNumberPage(),
                item.getKeyword(), item.getTag(), item.getLink()});
    }

    public int hashApps(List<AppItem> items) {
        return hash(items, item -> new Object[]{item.getPackageName(), item.getPackageIos(),
                item.getLinkImage(), item.getTitleApp()});
    }

    public int hashBookmarks(List<FavoriteItem> items) {
        return hash(items, item -> new Object[]{item.getKey(), item.getAppKey(),
                item.getImageId(), item.getTitle(), item.getLink()});
    }

    public int ofHistoryImages(List<HistoryImage> items) {
        return hash(items, item -> new Object[]{item.getId(), item.getName(), item.getCategory(),
                item.getImageUrl(), item.getThumbnailUrl(), item.getWidth(), item.getHeight(), item.getSize()});
    }

    private static <T> int hash(List<T> items, Function<T, Object[]> fields) {
        if (items == null) {
            return 0;
        }
        // Starts at 1 and multiplies by 31 per item, with int overflow wrapping. An empty list
        // gives 1, and [null] gives 31*1+0 = 31.
        int hash = 1;
        for (T item : items) {
            // Arrays.hashCode hashes the fields in order and counts a null field as 0; the int
            // fields are boxed first.
            hash = 31 * hash + (item == null ? 0 : Arrays.hashCode(fields.apply(item)));
        }
        // 0 stays the null list's value
        return hash == 0 ? 1 : hash;
    }
}
