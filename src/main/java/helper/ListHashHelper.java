package helper;

import java.util.List;
import java.util.Objects;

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

    private static final int NULL_LIST = 0;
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
        if (items == null) {
            return NULL_LIST;
        }
        int hash = 1;
        for (ImageItem item : items) {
            hash = 31 * hash + (item == null ? 0 : Objects.hash(item.getId(), item.getTitle(), item.getLink(),
                    item.getThumbnailUrl(), item.getCategory(), item.getWidth(), item.getHeight(), item.getSize()));
        }
        return nonNull(hash);
    }

    public int hashAlbums(List<AlbumItem> items) {
        if (items == null) {
            return NULL_LIST;
        }
        int hash = 1;
        for (AlbumItem item : items) {
            hash = 31 * hash + (item == null ? 0 : Objects.hash(item.getId(), item.getTitle(), item.getNumberPage(),
                    item.getKeyword(), item.getTag(), item.getLink()));
        }
        return nonNull(hash);
    }

    public int hashApps(List<AppItem> items) {
        if (items == null) {
            return NULL_LIST;
        }
        int hash = 1;
        for (AppItem item : items) {
            hash = 31 * hash + (item == null ? 0 : Objects.hash(item.getPackageName(), item.getPackageIos(),
                    item.getLinkImage(), item.getTitleApp()));
        }
        return nonNull(hash);
    }

    public int hashBookmarks(List<FavoriteItem> items) {
        if (items == null) {
            return NULL_LIST;
        }
        int hash = 1;
        for (FavoriteItem item : items) {
            hash = 31 * hash + (item == null ? 0 : Objects.hash(item.getKey(), item.getLocalPath(),
                    item.getImageId(), item.getTitle(), item.getLink()));
        }
        return nonNull(hash);
    }

    public int ofHistoryImages(List<HistoryImage> items) {
        if (items == null) {
            return NULL_LIST;
        }
        int hash = 1;
        for (HistoryImage item : items) {
            hash = 31 * hash + (item == null ? 0 : Objects.hash(item.getId(), item.getName(), item.getCategory(),
                    item.getImageUrl(), item.getThumbnailUrl(), item.getWidth(), item.getHeight(), item.getSize()));
        }
        return nonNull(hash);
    }

    // keeps the null-list value for null lists only
    private int nonNull(int hash) {
        return hash == NULL_LIST ? 1 : hash;
    }
}
