/*
 * Keeps the pager's image list in LiveData for the lifetime of the view model.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import model.ImageItem;

/**
 * Holds, in memory, the list of images the image pager shows.
 */
public class ImageViewModel extends ViewModel {
    private final MutableLiveData<List<ImageItem>> items = new MutableLiveData<>();

    /**
     * Replaces the list with a copy of the given one. Called on the main thread.
     */
    public void insertAll(List<ImageItem> list) {
        // setValue requires the main thread. The copy keeps later changes to the caller's list
        // from altering what the pager shows, and null becomes an empty list.
        items.setValue(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    public LiveData<List<ImageItem>> getItems() {
        return items;
    }
}
