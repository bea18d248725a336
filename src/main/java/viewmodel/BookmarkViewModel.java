/*
 * Thin AndroidViewModel that forwards bookmark saves, removals and reads to its own
 * BookmarkHistoryRepository. Observers get updates through the LiveData the repository returns.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.velvilor.scifi.wallpaper.data.room_sqlite.BookmarkHistoryRepository;

import java.util.List;

import favorite.FavoriteItem;

/**
 * The bookmarks, read from and written to the bookmark table. The key the screens pass is handed
 * through unused.
 */
public class BookmarkViewModel extends AndroidViewModel {
    private final BookmarkHistoryRepository repository;

    public BookmarkViewModel(@NonNull Application application) {
        super(application);
        // Each view model builds its own repository from the application, not from an activity.
        repository = new BookmarkHistoryRepository(getApplication());
    }

    public void insertAll(List<FavoriteItem> list, String key) {
        repository.saveBookmarks(list);
    }

    /**
     * Removes the bookmark whose id_bookmark is the given id.
     */
    public void removeBookmark(String idBookmark) {
        repository.removeBookmark(idBookmark);
    }

    /**
     * Returns the repository's LiveData directly, so observers see whatever the table holds as the
     * repository updates it.
     */
    public LiveData<List<FavoriteItem>> getBookmarks(String key) {
        return repository.getBookmarks();
    }
}
