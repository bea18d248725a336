package com.velvilor.scifi.wallpaper.data.room_sqlite;

import androidx.room.f0_2;
import androidx.room.g0_2;
import androidx.room.h_2;
import androidx.room.n_2;

import dao.BookmarkDao;
import dao.BookmarkDao_Impl;
import dao.HistoryDao;
import dao.HistoryDao_Impl;

import g1.g_2;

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
  protected h1.c_2 h(h_2 config) {
    final g0_2 _openCallback = new g0_2(config, new g0_2.a_2(1) {
      @Override
      public void a(h1.b_2 _db) {
        // Bookmarks are keyed by id_bookmark, not id_image, so one image can sit under several
        // bookmark ids. Every other column accepts null.
        _db.s("CREATE TABLE IF NOT EXISTS `tableBookmarkModel` (`id_user` TEXT, `id_bookmark` TEXT NOT NULL, `id_image` TEXT, `link_thumb` TEXT, `link_img` TEXT, PRIMARY KEY(`id_bookmark`))");
        // History is keyed by id_image, so there is at most one row per image. count_view is the
        // only other NOT NULL column.
        _db.s("CREATE TABLE IF NOT EXISTS `tableHistoryModel` (`link_thumb` TEXT, `source` TEXT, `id_album` TEXT, `description` TEXT, `title` TEXT, `link_img` TEXT, `id_image` TEXT NOT NULL, `count_view` INTEGER NOT NULL, PRIMARY KEY(`id_image`))");
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is the same string passed with the callback below. Change both
        // together.
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a422fe1465c6affa96f4d123db7a542')");
      }

      @Override
      public void b(h1.b_2 _db) {
        // Both tables are dropped before any entry of h gets the database.
        _db.s("DROP TABLE IF EXISTS `tableBookmarkModel`");
        _db.s("DROP TABLE IF EXISTS `tableHistoryModel`");
        if (MyRoomDatabase_Impl.this.h != null) {
          int _size = MyRoomDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f0_2.b_2) MyRoomDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(h1.b_2 _db) {
        if (MyRoomDatabase_Impl.this.h != null) {
          int _size = MyRoomDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f0_2.b_2) MyRoomDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(h1.b_2 _db) {
        MyRoomDatabase_Impl.this.a = _db;
        MyRoomDatabase_Impl.this.t(_db);
        if (MyRoomDatabase_Impl.this.h != null) {
          int _size = MyRoomDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f0_2.b_2) MyRoomDatabase_Impl.this.h.get(_i)).c(_db);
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
        // Mirrors the bookmark CREATE statement, where only id_bookmark is NOT NULL and the key. A
        // column changed in only one place makes the comparison below fail.
        final HashMap<String, g_2.a_2> _columnsTableBookmarkModel = new HashMap<String, g_2.a_2>(5);
        _columnsTableBookmarkModel.put("id_user", new g_2.a_2("id_user", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("id_bookmark", new g_2.a_2("id_bookmark", "TEXT", true, 1, null, 1));
        _columnsTableBookmarkModel.put("id_image", new g_2.a_2("id_image", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("link_thumb", new g_2.a_2("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("link_img", new g_2.a_2("link_img", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysTableBookmarkModel = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesTableBookmarkModel = new HashSet<g_2.d_2>(0);
        final g_2 _infoTableBookmarkModel = new g_2("tableBookmarkModel", _columnsTableBookmarkModel, _foreignKeysTableBookmarkModel, _indicesTableBookmarkModel);
        final g_2 _existingTableBookmarkModel = g_2.a(_db, "tableBookmarkModel");
        // Returns at the first mismatch, so the history table is not compared when the bookmark
        // table already differs.
        if (!_infoTableBookmarkModel.equals(_existingTableBookmarkModel)) {
          return new g0_2.b_2(false, "tableBookmarkModel(com.velvilor.scifi.wallpaper.models.table_room.BookmarkTableModel).\n"
                  + " Expected:\n" + _infoTableBookmarkModel + "\n"
                  + " Found:\n" + _existingTableBookmarkModel);
        }
        final HashMap<String, g_2.a_2> _columnsTableHistoryModel = new HashMap<String, g_2.a_2>(8);
        _columnsTableHistoryModel.put("link_thumb", new g_2.a_2("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("source", new g_2.a_2("source", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("id_album", new g_2.a_2("id_album", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("description", new g_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("title", new g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("link_img", new g_2.a_2("link_img", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("id_image", new g_2.a_2("id_image", "TEXT", true, 1, null, 1));
        // count_view is marked NOT NULL here, as in the CREATE statement, but it is not a key.
        _columnsTableHistoryModel.put("count_view", new g_2.a_2("count_view", "INTEGER", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysTableHistoryModel = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesTableHistoryModel = new HashSet<g_2.d_2>(0);
        final g_2 _infoTableHistoryModel = new g_2("tableHistoryModel", _columnsTableHistoryModel, _foreignKeysTableHistoryModel, _indicesTableHistoryModel);
        final g_2 _existingTableHistoryModel = g_2.a(_db, "tableHistoryModel");
        if (!_infoTableHistoryModel.equals(_existingTableHistoryModel)) {
          return new g0_2.b_2(false, "tableHistoryModel(com.velvilor.scifi.wallpaper.models.table_room.HistoryTableModel).\n"
                  + " Expected:\n" + _infoTableHistoryModel + "\n"
                  + " Found:\n" + _existingTableHistoryModel);
        }
        // Success is reported only after both tables match.
        return new g0_2.b_2(true, null);
      }
    }, "3a422fe1465c6affa96f4d123db7a542", "40317a69f0ecf23c4a326b057697ad98");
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
    // Lists both tables created above. A new table needs adding here as well as in the CREATE
    // statements and g.
    return new n_2(this, _shadowTablesMap, _viewTables, "tableBookmarkModel","tableHistoryModel");
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Fast path without locking; the volatile field makes a DAO built on another thread visible
    // here. Only the first caller builds it, under this database's lock.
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
    // Same pattern as bookmarkDao. Both DAOs share the lock on this database.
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
  protected Map<Class<?>, List<Class<?>>> n() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO; a new DAO needs its own line here.
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
