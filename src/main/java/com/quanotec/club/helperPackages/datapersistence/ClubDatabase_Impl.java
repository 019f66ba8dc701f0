/*
 * Sets up a SQLite database whose only app table holds pixel events, each with an id, event data,
 * a retry count and a timestamp. The helper callbacks create that table along with
 * room_master_table and its identity hash, or drop the table again. When a database is opened, it
 * is stored and handed to every registered callback, and its schema is checked against the
 * expected columns. The database also exposes a single lazily created RequestGatewayImpl bound to
 * itself, which serves as the event DAO.
 */
package com.quanotec.club.helperPackages.datapersistence;

import api.RequestGateway;
import api.RequestGatewayImpl;

import g5.k_2;
import g5.w_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClubDatabase_Impl extends ClubDatabase {
  /**
   * Volatile so that the double-checked lazy creation in eventDao publishes a fully built instance
   * to other threads.
   */
  public volatile RequestGatewayImpl _eventDao;

  @Override
  public final k5.c_2 e(g5.b_2 config) {
    final w_2 _helper = new w_2(config, new w_2.a_2(1) {
      @Override
      public final void a(l5.a_2 _db) {
        // id is the text primary key and every column is NOT NULL, matching the column
        // descriptions checked in g below.
        _db.l("CREATE TABLE IF NOT EXISTS `one_pixel_events` (`id` TEXT NOT NULL, `event_data` TEXT NOT NULL, `retry_count` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash string is the same as the first hash string passed to the helper
        // constructor after this callback object.
        _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6cc0773a91072fc8d1e1084bc28a99b')");
      }

      @Override
      public final void b(l5.a_2 _db) {
        // Drops the only app table. The loop that follows only calls getClass on each entry of f,
        // so those entries take no other action here.
        _db.l("DROP TABLE IF EXISTS `one_pixel_events`");
        if (ClubDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = ClubDatabase_Impl.this.f.size(); _i < _size; _i++) {
            ClubDatabase_Impl.this.f.get(_i).getClass();
          }
        }
      }

      @Override
      public final void e() {
      }

      @Override
      public final void c() {
        if (ClubDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = ClubDatabase_Impl.this.f.size(); _i < _size; _i++) {
            ClubDatabase_Impl.this.f.get(_i).getClass();
          }
        }
      }

      @Override
      public final void d(l5.a_2 _db) {
        // The opened database is stored in field a before j runs, and only then is each entry of f
        // given it through a(_db).
        ClubDatabase_Impl.this.a = _db;
        ClubDatabase_Impl.this.j(_db);
        if (ClubDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = ClubDatabase_Impl.this.f.size(); _i < _size; _i++) {
            ClubDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public final void f(l5.a_2 _db) {
        i5.c_2.a(_db);
      }

      @Override
      public final w_2.b_2 g(l5.a_2 _db) {
        // Describes the four expected columns with their SQL types. Only id gets 1 in the fourth
        // argument, matching its place as the sole primary key column.
        final Map<String, i5.d_2.a_2> _columnsOnePixelEvents = new HashMap<String, i5.d_2.a_2>(4);
        _columnsOnePixelEvents.put("id", new i5.d_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsOnePixelEvents.put("event_data", new i5.d_2.a_2("event_data", "TEXT", true, 0, null, 1));
        _columnsOnePixelEvents.put("retry_count", new i5.d_2.a_2("retry_count", "INTEGER", true, 0, null, 1));
        _columnsOnePixelEvents.put("timestamp", new i5.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysOnePixelEvents = new HashSet(0);
        final Set _indicesOnePixelEvents = new HashSet(0);
        final i5.d_2 _infoOnePixelEvents = new i5.d_2("one_pixel_events", _columnsOnePixelEvents, _foreignKeysOnePixelEvents, _indicesOnePixelEvents);
        final i5.d_2 _existingOnePixelEvents = i5.d_2.a(_db, "one_pixel_events");
        // If the expected description differs from the one read from _db, the result is false with
        // a message that prints both, so the difference can be read directly. A match returns true
        // with no message.
        if (!_infoOnePixelEvents.equals(_existingOnePixelEvents)) {
          return new w_2.b_2(false, "one_pixel_events(com.quanotec.club.helperPackages.analytics.onePixel.entities.OnePixelEvent).\n"
                  + " Expected:\n" + _infoOnePixelEvents + "\n"
                  + " Found:\n" + _existingOnePixelEvents);
        }
        return new w_2.b_2(true, null);
      }
    }, "a6cc0773a91072fc8d1e1084bc28a99b", "6671acfa89cebab3315dafbc61b595a8");
    final k5.c_2.b_2.a_2 _sqlBuilder = new k5.c_2.b_2.a_2(config.b);
    _sqlBuilder.b = config.c;
    _sqlBuilder.c = _helper;
    return config.a.a(_sqlBuilder.a());
  }

  @Override
  public final k_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // one_pixel_events is the only table passed, with empty maps for shadow tables and views.
    return new k_2(this, _shadowTablesMap, _viewTables, "one_pixel_events");
  }

  @Override
  public final List f() {
    return Arrays.asList();
  }

  @Override
  public final Set<Class<? extends h5.a_2>> g() {
    return new HashSet<Class<? extends h5.a_2>>();
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> h() {
    final HashMap<Class<?>, List<Class<?>>> _outMap = new HashMap<Class<?>, List<Class<?>>>();
    // RequestGateway is the only entry and is mapped to an empty list.
    _outMap.put(RequestGateway.class, Collections.emptyList());
    return _outMap;
  }

  @Override
  public final RequestGateway eventDao() {
    // The first read skips locking once the instance exists. The second check inside the lock
    // makes sure that two threads racing here create only one RequestGatewayImpl.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new RequestGatewayImpl(this);
        }
        return _eventDao;
      }
    }
  }
}
