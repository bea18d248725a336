/*
 * Concrete Room database for MyOtherRoomDatabase, with one table, tableMoreAppModel, keyed by
 * package_android. createOpenHelper wires a RoomOpenHelper delegate at schema version 1. The
 * delegate creates the table, drops it on destructive migration, forwards lifecycle events to the
 * registered callbacks, and checks on open that the real table matches the expected columns. The
 * invalidation tracker watches that table so observable queries can refresh, and moreAppDao lazily
 * creates the one DAO instance shared through this database.
 */
package com.velvilor.scifi.wallpaper.data.room_sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.MoreAppDao;
import dao.MoreAppDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyOtherRoomDatabase_Impl extends MyOtherRoomDatabase {
  private volatile MoreAppDao _moreAppDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first hash string passed after this delegate is the same value that createAllTables
    // writes into room_master_table. RoomOpenHelper compares the stored value with it when
    // opening, so both copies must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // package_android is the NOT NULL primary key, so there is at most one row per Android
        // package. The other three columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableMoreAppModel` (`package_android` TEXT NOT NULL, `package_ios` TEXT, `link_image` TEXT, `title_app` TEXT, PRIMARY KEY(`package_android`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with that id even if this runs on a database that
        // already has the master table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6eb0b570526c2c71c81fe73b91fa85c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped first. Then each entry of mCallbacks, if the list exists, gets the database
        // in list order.
        _db.execSQL("DROP TABLE IF EXISTS `tableMoreAppModel`");
        if (MyOtherRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyOtherRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyOtherRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a newly created database, after createAllTables. It passes the database to
        // each callback in list order.
        if (MyOtherRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyOtherRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyOtherRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so a
        // callback's onOpen already sees a usable database.
        MyOtherRoomDatabase_Impl.this.mDatabase = _db;
        MyOtherRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (MyOtherRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyOtherRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyOtherRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before a migration; onPostMigrate does not add them
        // back, since the only table here is a plain table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTableMoreAppModel = new HashMap<String, TableInfo.Column>(4);
        // Arguments are name, type, notNull and primary key position, then a default value. For
        // example, package_android gets true and 1 to match its NOT NULL and sole PRIMARY KEY
        // column, while the other columns get false and 0.
        _columnsTableMoreAppModel.put("package_android", new TableInfo.Column("package_android", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMoreAppModel.put("package_ios", new TableInfo.Column("package_ios", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMoreAppModel.put("link_image", new TableInfo.Column("link_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMoreAppModel.put("title_app", new TableInfo.Column("title_app", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableMoreAppModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableMoreAppModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableMoreAppModel = new TableInfo("tableMoreAppModel", _columnsTableMoreAppModel, _foreignKeysTableMoreAppModel, _indicesTableMoreAppModel);
        // TableInfo.read loads the table as it exists on disk. equals compares columns, foreign
        // keys and indices, so any difference from the CREATE statement fails the open with both
        // descriptions in the message.
        final TableInfo _existingTableMoreAppModel = TableInfo.read(_db, "tableMoreAppModel");
        if (!_infoTableMoreAppModel.equals(_existingTableMoreAppModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableMoreAppModel(entity.AppItem).\n"
                  + " Expected:\n" + _infoTableMoreAppModel + "\n"
                  + " Found:\n" + _existingTableMoreAppModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b6eb0b570526c2c71c81fe73b91fa85c", "60b952c5da7ecf6eb90aba9ed484d9a4");
    // The helper reuses config.name, which is the name built in MyOtherRoomDatabase.getInstance,
    // so both refer to the same file.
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
    // There are no shadow tables or views, so both maps stay empty. The tracked name must match
    // the CREATE statement exactly for observers to hear about changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tableMoreAppModel");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes and VACUUM below do disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE empties the table but keeps its definition, so the schema check still passes on the
      // next open.
      _db.execSQL("DELETE FROM `tableMoreAppModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves pending writes into the main file. VACUUM then shrinks the
      // file, but SQLite rejects VACUUM inside a transaction, so it is skipped while one is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MoreAppDao moreAppDao() {
    // The volatile field lets a ready DAO be returned without locking. The second null check
    // inside the lock stops two threads from each creating one.
    if (_moreAppDao != null) {
      return _moreAppDao;
    } else {
      synchronized(this) {
        if(_moreAppDao == null) {
          _moreAppDao = new MoreAppDao_Impl(this);
        }
        return _moreAppDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO class to the type converters it declares, so Room can check that they are
    // supplied.
    _typeConvertersMap.put(MoreAppDao.class, MoreAppDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
