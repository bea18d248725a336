/*
 * Concrete Room database for MyRoomDatabase with two tables: tableBookmarkModel keyed by
 * id_bookmark, and tableHistoryModel keyed by id_image. createOpenHelper supplies a RoomOpenHelper
 * delegate at schema version 1. The delegate creates both tables, drops them on destructive
 * migration, forwards create, open and migration events to the registered callbacks, and checks
 * both tables on open against the expected columns. The invalidation tracker lists both table
 * names for change notification, clearAllTables empties them in one transaction, and each DAO
 * getter creates its DAO once and then reuses it.
 */
package com.velvilor.scifi.wallpaper.data.room_sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.BookmarkDao;
import dao.BookmarkDao_Impl;
import dao.HistoryDao;
import dao.HistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  private volatile BookmarkDao _bookmarkDao;

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first hash string passed after this delegate equals the identity_hash inserted in
    // createAllTables. RoomOpenHelper compares the stored copy with it on open, so a change to one
    // must be made to the other.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id_bookmark is the NOT NULL primary key, so saving a bookmark with an id already present
        // conflicts with the existing row. id_user, id_image and both links may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableBookmarkModel` (`id_user` TEXT, `id_bookmark` TEXT NOT NULL, `id_image` TEXT, `link_thumb` TEXT, `link_img` TEXT, PRIMARY KEY(`id_bookmark`))");
        // id_image is the primary key, so each image has at most one history row. count_view is a
        // NOT NULL INTEGER, so a row cannot be stored without a view count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableHistoryModel` (`link_thumb` TEXT, `source` TEXT, `id_album` TEXT, `description` TEXT, `title` TEXT, `link_img` TEXT, `id_image` TEXT NOT NULL, `count_view` INTEGER NOT NULL, PRIMARY KEY(`id_image`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one master row with that id even when the master table already
        // exists.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a422fe1465c6affa96f4d123db7a542')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped before any entry of mCallbacks gets the database.
        _db.execSQL("DROP TABLE IF EXISTS `tableBookmarkModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableHistoryModel`");
        if (MyRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called only when the database file is first created, after createAllTables. Each
        // callback receives the database in list order.
        if (MyRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before any callback's onOpen, so
        // callbacks can already query through this database.
        MyRoomDatabase_Impl.this.mDatabase = _db;
        MyRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (MyRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's FTS sync triggers before migrating; neither table here is an FTS table,
        // and onPostMigrate adds nothing back.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTableBookmarkModel = new HashMap<String, TableInfo.Column>(5);
        // Arguments are name, type, notNull and primary key position, then a default value. For
        // example, id_bookmark gets true and 1 for its NOT NULL and only key column, and each
        // nullable column gets false and 0.
        _columnsTableBookmarkModel.put("id_user", new TableInfo.Column("id_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBookmarkModel.put("id_bookmark", new TableInfo.Column("id_bookmark", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBookmarkModel.put("id_image", new TableInfo.Column("id_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBookmarkModel.put("link_thumb", new TableInfo.Column("link_thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBookmarkModel.put("link_img", new TableInfo.Column("link_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableBookmarkModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableBookmarkModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableBookmarkModel = new TableInfo("tableBookmarkModel", _columnsTableBookmarkModel, _foreignKeysTableBookmarkModel, _indicesTableBookmarkModel);
        // Reads the bookmark table as stored on disk. Any difference in columns, foreign keys or
        // indices returns a failed result at once, so the history table is checked only when the
        // bookmark table matches.
        final TableInfo _existingTableBookmarkModel = TableInfo.read(_db, "tableBookmarkModel");
        if (!_infoTableBookmarkModel.equals(_existingTableBookmarkModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableBookmarkModel(favorite.FavoriteItem).\n"
                  + " Expected:\n" + _infoTableBookmarkModel + "\n"
                  + " Found:\n" + _existingTableBookmarkModel);
        }
        final HashMap<String, TableInfo.Column> _columnsTableHistoryModel = new HashMap<String, TableInfo.Column>(8);
        _columnsTableHistoryModel.put("link_thumb", new TableInfo.Column("link_thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHistoryModel.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHistoryModel.put("id_album", new TableInfo.Column("id_album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHistoryModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHistoryModel.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHistoryModel.put("link_img", new TableInfo.Column("link_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHistoryModel.put("id_image", new TableInfo.Column("id_image", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // count_view gets true and 0: NOT NULL but not part of the key, which matches
        // "`count_view` INTEGER NOT NULL" in the CREATE statement. id_image above gets true and 1
        // as the sole key column.
        _columnsTableHistoryModel.put("count_view", new TableInfo.Column("count_view", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableHistoryModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableHistoryModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableHistoryModel = new TableInfo("tableHistoryModel", _columnsTableHistoryModel, _foreignKeysTableHistoryModel, _indicesTableHistoryModel);
        final TableInfo _existingTableHistoryModel = TableInfo.read(_db, "tableHistoryModel");
        if (!_infoTableHistoryModel.equals(_existingTableHistoryModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableHistoryModel(history.HistoryImage).\n"
                  + " Expected:\n" + _infoTableHistoryModel + "\n"
                  + " Found:\n" + _existingTableHistoryModel);
        }
        // Reached only when both tables match exactly; Room then lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3a422fe1465c6affa96f4d123db7a542", "40317a69f0ecf23c4a326b057697ad98");
    // config.name is the name built in MyRoomDatabase.getInstance, so the helper opens that same
    // file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists both tables created above. A new table needs adding here as well as in the CREATE
    // statements and onValidateSchema.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tableBookmarkModel","tableHistoryModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because two deletes, a checkpoint and VACUUM all hit
    // the disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both DELETEs run in one transaction, so either both tables are emptied or, on failure,
      // neither is. The table definitions stay, so the next open still passes validation.
      _db.execSQL("DELETE FROM `tableBookmarkModel`");
      _db.execSQL("DELETE FROM `tableHistoryModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint folds WAL contents into the main file before VACUUM compacts it. SQLite
      // refuses VACUUM inside a transaction, so the inTransaction check skips it while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // A volatile read returns an already built DAO without locking. The null check repeated under
    // the lock ensures only one BookmarkDao_Impl is ever created per database.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Same lazy pattern as bookmarkDao, with its own field, so building one DAO does not build the
    // other.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO class, the type converters it declares, so Room can check that they were
    // provided when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
