package com.velvilor.scifi.wallpaper.data.room_sqlite;

import androidx.room.f0_2;
import androidx.room.g0_2;
import androidx.room.h_2;
import androidx.room.n_2;

import dao.MoreAppDao;
import dao.MoreAppDao_Impl;

import g1.g_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyOtherRoomDatabase_Impl extends MyOtherRoomDatabase {
  private volatile MoreAppDao _moreAppDao;

  @Override
  protected h1.c_2 h(h_2 config) {
    final g0_2 _openCallback = new g0_2(config, new g0_2.a_2(1) {
      @Override
      public void a(h1.b_2 _db) {
        // package_android is the primary key and must not be null. The other three columns accept
        // null.
        _db.s("CREATE TABLE IF NOT EXISTS `tableMoreAppModel` (`package_android` TEXT NOT NULL, `package_ios` TEXT, `link_image` TEXT, `title_app` TEXT, PRIMARY KEY(`package_android`))");
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is the same string passed with the callback below. Change both
        // together.
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6eb0b570526c2c71c81fe73b91fa85c')");
      }

      @Override
      public void b(h1.b_2 _db) {
        // The table is dropped first. Then each entry of h, if the list exists, gets the database
        // in list order.
        _db.s("DROP TABLE IF EXISTS `tableMoreAppModel`");
        if (MyOtherRoomDatabase_Impl.this.h != null) {
          int _size = MyOtherRoomDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f0_2.b_2) MyOtherRoomDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(h1.b_2 _db) {
        if (MyOtherRoomDatabase_Impl.this.h != null) {
          int _size = MyOtherRoomDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f0_2.b_2) MyOtherRoomDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(h1.b_2 _db) {
        MyOtherRoomDatabase_Impl.this.a = _db;
        MyOtherRoomDatabase_Impl.this.t(_db);
        if (MyOtherRoomDatabase_Impl.this.h != null) {
          int _size = MyOtherRoomDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f0_2.b_2) MyOtherRoomDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(h1.b_2 _db) {
      }

      @Override
      public void f(h1.b_2 _db) {
        g1.c_2.a(_db);
      }

      @Override
      protected g0_2.b_2 g(h1.b_2 _db) {
        final HashMap<String, g_2.a_2> _columnsTableMoreAppModel = new HashMap<String, g_2.a_2>(4);
        // These mirror the CREATE statement above, where only package_android is NOT NULL and the
        // key. A column changed in one place but not the other makes the comparison below fail.
        _columnsTableMoreAppModel.put("package_android", new g_2.a_2("package_android", "TEXT", true, 1, null, 1));
        _columnsTableMoreAppModel.put("package_ios", new g_2.a_2("package_ios", "TEXT", false, 0, null, 1));
        _columnsTableMoreAppModel.put("link_image", new g_2.a_2("link_image", "TEXT", false, 0, null, 1));
        _columnsTableMoreAppModel.put("title_app", new g_2.a_2("title_app", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysTableMoreAppModel = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesTableMoreAppModel = new HashSet<g_2.d_2>(0);
        final g_2 _infoTableMoreAppModel = new g_2("tableMoreAppModel", _columnsTableMoreAppModel, _foreignKeysTableMoreAppModel, _indicesTableMoreAppModel);
        final g_2 _existingTableMoreAppModel = g_2.a(_db, "tableMoreAppModel");
        // On a mismatch this returns false with the expected and found shapes in the message.
        // Nothing is repaired here.
        if (!_infoTableMoreAppModel.equals(_existingTableMoreAppModel)) {
          return new g0_2.b_2(false, "tableMoreAppModel(com.velvilor.scifi.wallpaper.models.table_room.MoreAppTableModel).\n"
                  + " Expected:\n" + _infoTableMoreAppModel + "\n"
                  + " Found:\n" + _existingTableMoreAppModel);
        }
        return new g0_2.b_2(true, null);
      }
    }, "b6eb0b570526c2c71c81fe73b91fa85c", "60b952c5da7ecf6eb90aba9ed484d9a4");
    final h1.c_2.b_2 _sqliteConfig = h1.c_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    return config.a.a(_sqliteConfig);
  }

  @Override
  protected n_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the single table created above.
    return new n_2(this, _shadowTablesMap, _viewTables, "tableMoreAppModel");
  }

  @Override
  public MoreAppDao moreAppDao() {
    // Fast path without locking; the volatile field makes a DAO built on another thread visible
    // here. Only the first caller builds it, under this database's lock.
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
  protected Map<Class<?>, List<Class<?>>> n() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MoreAppDao.class, MoreAppDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
