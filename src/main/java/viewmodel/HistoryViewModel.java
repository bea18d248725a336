/*
 * Forwards history saves, reads and clearing to a BookmarkHistoryRepository it creates from the
 * application. Screens observe the returned LiveData.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.velvilor.scifi.wallpaper.data.room_sqlite.BookmarkHistoryRepository;

import java.util.List;

import history.HistoryImage;

/**
 * The history of seen images, read from and written to the history table. The key the screens
 * pass is handed through unused.
 */
public class HistoryViewModel extends AndroidViewModel {
    private final BookmarkHistoryRepository repository;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        repository = new BookmarkHistoryRepository(getApplication());
    }

    /**
     * Saves one item at a time, unlike bookmarks, which are saved as a list.
     */
    public void insert(HistoryImage item, String key) {
        repository.saveHistory(item);
    }

    public LiveData<List<HistoryImage>> getHistory(String key) {
        return repository.getHistory();
    }

    /**
     * Clears the whole history table through the repository; no key is taken here.
     */
    public void clearHistory() {
        repository.clearHistory();
    }
}
