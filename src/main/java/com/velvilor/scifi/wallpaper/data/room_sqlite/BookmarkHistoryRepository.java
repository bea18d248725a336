/*
 * Gives callers one entry point to the bookmark and history tables of MyRoomDatabase. Reads return
 * the DAOs' LiveData unchanged. Every write is wrapped in a lambda and handed to the executor from
 * AppExecutor instead of running inline. The private helpers check their DAO and argument first,
 * and skip a null list, a null history item or an id that AppUtils reports as empty without any
 * error.
 */
package com.velvilor.scifi.wallpaper.data.room_sqlite;

import android.app.Application;

import androidx.lifecycle.LiveData;

import concurrency.AppExecutor;

import dao.BookmarkDao;
import dao.HistoryDao;

import favorite.FavoriteItem;
import history.HistoryImage;

import java.util.List;

import utils.AppUtils;

public class BookmarkHistoryRepository {
    private final BookmarkDao bookmarkDao;
    private final HistoryDao historyDao;
    private final AppExecutor executor = new AppExecutor();

    public BookmarkHistoryRepository(Application application) {
        // Both DAOs come from the same MyRoomDatabase instance that every other caller of
        // getInstance shares.
        MyRoomDatabase db = MyRoomDatabase.getInstance(application);
        bookmarkDao = db.bookmarkDao();
        historyDao = db.historyDao();
    }

    // ================== public ==================
    public LiveData<List<FavoriteItem>> getBookmarks() {
        return bookmarkDao.getAll();
    }

    public LiveData<List<HistoryImage>> getHistory() {
        return historyDao.getAll();
    }

    public void saveBookmarks(List<FavoriteItem> list) {
        // Returns before the insert runs, so observers of getBookmarks see the new rows only after
        // the DAO call has finished on the executor.
        executor.getExecutor().execute(() -> insertBookmarks(list));
    }

    public void saveHistory(HistoryImage data) {
        executor.getExecutor().execute(() -> insertHistory(data));
    }

    public void clearHistory() {
        executor.getExecutor().execute(this::deleteAllHistory);
    }

    public void removeBookmark(String idBookmark) {
        executor.getExecutor().execute(() -> deleteBookmarkById(idBookmark));
    }

    // ================== private ==================
    private void insertBookmarks(List<FavoriteItem> list) {
        if (bookmarkDao != null && list != null) {
            bookmarkDao.insertAll(list);
        }
    }

    private void deleteBookmarkById(String idBookmark) {
        // The isNotEmpty check keeps a null or empty id from ever reaching deleteById.
        if (bookmarkDao != null && AppUtils.getInstance().isNotEmpty(idBookmark)) {
            bookmarkDao.deleteById(idBookmark);
        }
    }

    private void deleteAllHistory() {
        if (historyDao != null) {
            historyDao.deleteAll();
        }
    }

    private void insertHistory(HistoryImage data) {
        if (historyDao != null && data != null) {
            historyDao.insert(data);
        }
    }
}
