/*
 * Implements BookmarkDao over a RoomDatabase with prepared SQL. Writes bind each FavoriteItem
 * field to a placeholder and run inside a transaction; reads map cursor columns back onto new
 * FavoriteItem objects. The insertion adapter and the delete statement are built once in the
 * constructor and reused on every call. getAll returns LiveData that Room queries again whenever
 * tableBookmarkModel changes.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import favorite.FavoriteItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
    private final RoomDatabase __db;

    // Compiles the insert once and binds each item into it; every insertAll call reuses it.
    private final EntityInsertionAdapter<FavoriteItem> __insertionAdapterOfFavoriteItem;

    // Shared compiled DELETE. acquire hands it out, and release must return it after each use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public BookmarkDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFavoriteItem = new EntityInsertionAdapter<FavoriteItem>(__db) {
            @Override
            public String createQuery() {
                // Placeholders are filled by position in this column order, so a change to the
                // column list needs the same change in bind.
                return "INSERT OR REPLACE INTO `tableBookmarkModel` (`id_user`,`id_bookmark`,`id_image`,`link_thumb`,`link_img`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteItem value) {
                // A missing String is bound as SQL NULL, because bindString does not accept null.
                if (value.getAppKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAppKey());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey());
                }
                if (value.getImageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImageId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLink());
                }
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tableBookmarkModel WHERE id_bookmark = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<FavoriteItem> list) {
        __db.assertNotSuspendingTransaction();
        // The whole list goes in under one transaction. If any row fails, setTransactionSuccessful
        // is skipped and endTransaction rolls every row back; an empty list writes nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFavoriteItem.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final String idBookmark) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL, and id_bookmark = NULL is never true, so nothing is deleted.
        if (idBookmark == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, idBookmark);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is returned in finally, so it is freed even when the delete throws.
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public LiveData<List<FavoriteItem>> getAll() {
        final String _sql = "SELECT * FROM tableBookmarkModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Passing the table name lets the invalidation tracker run the query again whenever
        // tableBookmarkModel is written, and push the new list to observers. The false flag means
        // the read is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"tableBookmarkModel"}, false, new Callable<List<FavoriteItem>>() {
            @Override
            public List<FavoriteItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per query. A missing column throws
                    // instead of reading the wrong field.
                    final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "id_user");
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bookmark");
                    final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id_image");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img");
                    // The list is sized from the row count. An empty table gives an empty list,
                    // never null.
                    final List<FavoriteItem> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FavoriteItem _item = new FavoriteItem();
                        // A NULL column becomes a null field rather than a default string.
                        _item.setAppKey(_cursor.isNull(_cursorIndexOfAppKey) ? null : _cursor.getString(_cursorIndexOfAppKey));
                        _item.setKey(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey));
                        _item.setImageId(_cursor.isNull(_cursorIndexOfImageId) ? null : _cursor.getString(_cursorIndexOfImageId));
                        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _item.setLink(_cursor.isNull(_cursorIndexOfLink) ? null : _cursor.getString(_cursorIndexOfLink));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even if a column read throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object goes back to Room's pool only when this callable is collected,
                // because the LiveData may run it many times.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column is read and written as a String.
        return Collections.emptyList();
    }
}
