/*
 * Follows the same pattern as the bookmark repository for the single more-apps table in
 * MyOtherRoomDatabase. getMoreApps hands back the DAO's LiveData, while saveMoreApps and
 * clearMoreApps pass their work to the executor from AppExecutor.
 */
package com.velvilor.scifi.wallpaper.data.room_sqlite;

import android.app.Application;

import androidx.lifecycle.LiveData;

import concurrency.AppExecutor;

import dao.MoreAppDao;

import entity.AppItem;

import java.util.List;

public class MoreAppRepository {
    private final MoreAppDao moreAppDao;
    private final AppExecutor executor = new AppExecutor();

    public MoreAppRepository(Application application) {
        MyOtherRoomDatabase db = MyOtherRoomDatabase.getInstance(application);
        moreAppDao = db.moreAppDao();
    }

    // ================== public ==================
    public LiveData<List<AppItem>> getMoreApps() {
        return moreAppDao.getAll();
    }

    public void saveMoreApps(List<AppItem> list) {
        executor.getExecutor().execute(() -> insertMoreApps(list));
    }

    public void clearMoreApps() {
        executor.getExecutor().execute(this::deleteAllMoreApps);
    }

    // ================== private ==================
    private void insertMoreApps(List<AppItem> list) {
        // A null list is dropped without error; otherwise the whole list goes to insertAll in one
        // call.
        if (moreAppDao != null && list != null) {
            moreAppDao.insertAll(list);
        }
    }

    private void deleteAllMoreApps() {
        // Removes every row from the more-apps table, not only the rows saved by this instance.
        if (moreAppDao != null) {
            moreAppDao.deleteAll();
        }
    }
}
