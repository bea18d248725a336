/*
 * Implements MoreAppDao over a RoomDatabase with prepared SQL. insertAll binds four nullable
 * strings from each AppItem and writes the whole list in one transaction. deleteAll clears the
 * table with a reused compiled statement. getAll maps rows onto new AppItem objects as LiveData
 * that is queried again after any write to tableMoreAppModel.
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

import entity.AppItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MoreAppDao_Impl implements MoreAppDao {
    private final RoomDatabase __db;

    // Compiled insert for AppItem, built once and reused by every insertAll.
    private final EntityInsertionAdapter<AppItem> __insertionAdapterOfAppItem;

    // Shared compiled DELETE. acquire and release must be paired around each use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MoreAppDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppItem = new EntityInsertionAdapter<AppItem>(__db) {
            @Override
            public String createQuery() {
                // Binding is positional, so bind must follow this exact column order; with OR
                // REPLACE, a row that clashes on a unique key replaces the old one.
                return "INSERT OR REPLACE INTO `tableMoreAppModel` (`package_android`,`package_ios`,`link_image`,`title_app`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppItem value) {
                // Nulls are bound as SQL NULL, because bindString does not accept null.
                if (value.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageName());
                }
                if (value.getPackageIos() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageIos());
                }
                if (value.getLinkImage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLinkImage());
                }
                if (value.getTitleApp() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitleApp());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tableMoreAppModel";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<AppItem> list) {
        __db.assertNotSuspendingTransaction();
        // All rows share one transaction: a failure on any row skips setTransactionSuccessful, and
        // endTransaction rolls the whole batch back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppItem.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // deleteAll and insertAll each run their own transaction, so calling one and then the
        // other is not a single atomic step.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The shared statement is released in finally, so a failed delete does not leave it
            // checked out.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<AppItem>> getAll() {
        final String _sql = "SELECT * FROM tableMoreAppModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Naming the table makes Room run the query again after each write to tableMoreAppModel
        // and deliver the fresh list to active observers.
        return __db.getInvalidationTracker().createLiveData(new String[] {"tableMoreAppModel"}, false, new Callable<List<AppItem>>() {
            @Override
            public List<AppItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are found by name once per query; a missing column throws rather
                    // than reading the wrong data.
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_android");
                    final int _cursorIndexOfPackageIos = CursorUtil.getColumnIndexOrThrow(_cursor, "package_ios");
                    final int _cursorIndexOfLinkImage = CursorUtil.getColumnIndexOrThrow(_cursor, "link_image");
                    final int _cursorIndexOfTitleApp = CursorUtil.getColumnIndexOrThrow(_cursor, "title_app");
                    // An empty table gives an empty list, not null.
                    final List<AppItem> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AppItem _item = new AppItem();
                        // SQL NULL in any column becomes a null field on the AppItem.
                        _item.setPackageName(_cursor.isNull(_cursorIndexOfPackageName) ? null : _cursor.getString(_cursorIndexOfPackageName));
                        _item.setPackageIos(_cursor.isNull(_cursorIndexOfPackageIos) ? null : _cursor.getString(_cursorIndexOfPackageIos));
                        _item.setLinkImage(_cursor.isNull(_cursorIndexOfLinkImage) ? null : _cursor.getString(_cursorIndexOfLinkImage));
                        _item.setTitleApp(_cursor.isNull(_cursorIndexOfTitleApp) ? null : _cursor.getString(_cursorIndexOfTitleApp));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if reading a column throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when this callable is collected, because the
                // LiveData may run it again many times.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // Declares no type converters, since all four columns are Strings.
        return Collections.emptyList();
    }
}
