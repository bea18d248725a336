/*
 * Forwards saving, reading and clearing of the cached more-apps list to a MoreAppRepository built
 * from the application. Screens observe the returned LiveData.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.velvilor.scifi.wallpaper.data.room_sqlite.MoreAppRepository;

import java.util.List;

import entity.AppItem;

/**
 * The more-apps list cached in its own table. The key the screen passes is handed through unused.
 */
public class MoreAppViewModel extends AndroidViewModel {
    private final MoreAppRepository repository;

    public MoreAppViewModel(@NonNull Application application) {
        super(application);
        repository = new MoreAppRepository(getApplication());
    }

    /**
     * Empties the whole cached table through the repository.
     */
    public void clearCache() {
        repository.clearMoreApps();
    }

    public void saveApps(List<AppItem> list, String key) {
        repository.saveMoreApps(list);
    }

    /**
     * Returns the repository's LiveData as is, so observers follow the table's contents.
     */
    public LiveData<List<AppItem>> getApps(String key) {
        return repository.getMoreApps();
    }
}
