/*
 * Implements HistoryDao over a RoomDatabase with prepared SQL. insert binds seven nullable strings
 * and one int from a HistoryImage and runs in its own transaction. deleteAll empties the table
 * with a reused compiled statement. getAll maps every row back onto a new HistoryImage and returns
 * it as LiveData that Room refreshes whenever tableHistoryModel is written, so an insert or a
 * deleteAll reaches observers without another call.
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

import history.HistoryImage;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
    private final RoomDatabase __db;

    // Holds the compiled insert for HistoryImage; every insert call reuses it.
    private final EntityInsertionAdapter<HistoryImage> __insertionAdapterOfHistoryImage;

    // Shared compiled DELETE without a WHERE clause. It is acquired per call and must be released
    // afterwards.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public HistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryImage = new EntityInsertionAdapter<HistoryImage>(__db) {
            @Override
            public String createQuery() {
                // The eight placeholders are bound by position in this column order; bind below
                // follows the same order, so the two must change together.
                return "INSERT OR REPLACE INTO `tableHistoryModel` (`link_thumb`,`source`,`id_album`,`description`,`title`,`link_img`,`id_image`,`count_view`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryImage value) {
                // Each String getter is checked for null, because bindString does not accept null;
                // a missing value is stored as SQL NULL.
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getThumbnailUrl());
                }
                if (value.getWidth() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWidth());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategory());
                }
                if (value.getHeight() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getHeight());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImageUrl());
                }
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getId());
                }
                // getSize is bound directly with no null branch; its int value is widened to long
                // for bindLong.
                stmt.bindLong(8, value.getSize());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tableHistoryModel";
                return _query;
            }
        };
    }

    @Override
    public void insert(final HistoryImage data) {
        __db.assertNotSuspendingTransaction();
        // Even a single row gets a transaction. If the insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back, leaving the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfHistoryImage.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // Removes every row in one statement; observers of getAll then receive an empty list.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing in finally returns the shared statement even if the delete fails, so a
            // later call can acquire it again.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<HistoryImage>> getAll() {
        final String _sql = "SELECT * FROM tableHistoryModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table list drives invalidation: each write to tableHistoryModel makes the LiveData
        // run this callable again while it has observers.
        return __db.getInvalidationTracker().createLiveData(new String[] {"tableHistoryModel"}, false, new Callable<List<HistoryImage>>() {
            @Override
            public List<HistoryImage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column index is looked up once by name, before the row loop. A column
                    // that the table lacks throws at once.
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "id_album");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id_image");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "count_view");
                    // Pre-sized from the row count. No rows give an empty list, never null.
                    final List<HistoryImage> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final HistoryImage _item = new HistoryImage();
                        // Every String column maps SQL NULL to a null field.
                        _item.setThumbnailUrl(_cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl));
                        _item.setWidth(_cursor.isNull(_cursorIndexOfWidth) ? null : _cursor.getString(_cursorIndexOfWidth));
                        _item.setCategory(_cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory));
                        _item.setHeight(_cursor.isNull(_cursorIndexOfHeight) ? null : _cursor.getString(_cursorIndexOfHeight));
                        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _item.setImageUrl(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
                        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        // count_view is read as an int with no null check, unlike the String
                        // columns above.
                        _item.setSize(_cursor.getInt(_cursorIndexOfSize));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when this callable is collected, since each
                // refresh of the LiveData reuses it.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // Declares no type converters, since every column is a String or an int.
        return Collections.emptyList();
    }
}
