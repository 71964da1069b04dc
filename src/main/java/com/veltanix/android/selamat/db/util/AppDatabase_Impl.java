/*
 * Builds the SQLite schema for the booking, pemesan and last_pembayaran tables and hands out one
 * lazily created DAO per table. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks
 * create, drop and verify the tables, then asks the factory in the configuration for the actual
 * helper. onOpen stores the database handle and starts invalidation tracking before any registered
 * callback runs, and createInvalidationTracker watches the same three tables. Each DAO is
 * constructed with this instance, so the DAOs and clearAllTables work through one shared database
 * object.
 */
package com.veltanix.android.selamat.db.util;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.veltanix.android.selamat.db.dao.BookingDao;
import com.veltanix.android.selamat.db.dao.BookingDao_Impl;
import com.veltanix.android.selamat.db.dao.LastPembayaranDao;
import com.veltanix.android.selamat.db.dao.LastPembayaranDao_Impl;
import com.veltanix.android.selamat.db.dao.PemesanDao;
import com.veltanix.android.selamat.db.dao.PemesanDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database over the three tables booking, pemesan and last_pembayaran. The schema is
 * created in the callback's createAllTables and checked against the tables on disk in
 * validateMigration.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instance, volatile so that the unlocked null check in the getter sees a DAO fully
   * published by another thread.
   */
  private volatile BookingDao _bookingDao;

  private volatile PemesanDao _pemesanDao;

  private volatile LastPembayaranDao _lastPembayaranDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Schema version 1 is passed to the delegate; the first string argument after the delegate is
    // the same value that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every id is an autoincrementing integer key, and every other text column allows null,
        // matching the not-null flag false used for them in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `booking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kode_booking` TEXT, `jadwal` TEXT, `tgl_berangkat` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pemesan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama_pemesan` TEXT, `telp_pemesan` TEXT, `email_pemesan` TEXT, `alamat_pemesan` TEXT)");
        // Unique index, so a second pemesan row with the same nama_pemesan violates the
        // constraint; several rows with a null name are still allowed because SQLite treats nulls
        // as distinct in unique indexes.
        _db.execSQL("CREATE UNIQUE INDEX `index_pemesan_nama_pemesan` ON `pemesan` (`nama_pemesan`)");
        // last_update is the only NOT NULL column apart from the ids across all three tables, so
        // every last_pembayaran row must carry a value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_pembayaran` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama` TEXT, `logo` TEXT, `kode` TEXT, `terms` TEXT, `last_update` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_last_pembayaran_nama` ON `last_pembayaran` (`nama`)");
        // room_master_table holds a single row keyed 42, replaced on each create, which stores the
        // schema's identity string for the open helper to check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"33299266681985150d7a9222bac50fc9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three data tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `booking`");
        _db.execSQL("DROP TABLE IF EXISTS `pemesan`");
        _db.execSQL("DROP TABLE IF EXISTS `last_pembayaran`");
      }

      // Notifies every registered callback in list order, passing the same database.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, in which case nothing is notified.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          // The size is read once before looping, so callbacks added during the loop are not
          // visited.
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before internalInitInvalidationTracker and the per-item onOpen
        // calls, so anything they reach already finds it set.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with TableInfo.read of the open
      // database; the first table whose columns, types, nullability or indices differ throws
      // IllegalStateException carrying both the expected and the found description.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBooking = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type, not-null flag and position in the primary key; 1 marks
        // id as the sole key column, 0 means a column is not part of the key.
        _columnsBooking.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBooking.put("kode_booking", new TableInfo.Column("kode_booking", "TEXT", false, 0));
        _columnsBooking.put("jadwal", new TableInfo.Column("jadwal", "TEXT", false, 0));
        _columnsBooking.put("tgl_berangkat", new TableInfo.Column("tgl_berangkat", "TEXT", false, 0));
        // booking expects no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBooking = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBooking = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBooking = new TableInfo("booking", _columnsBooking, _foreignKeysBooking, _indicesBooking);
        final TableInfo _existingBooking = TableInfo.read(_db, "booking");
        if (! _infoBooking.equals(_existingBooking)) {
          throw new IllegalStateException("Migration didn't properly handle booking(com.veltanix.android.selamat.db.model.BookingDb).\n"
                  + " Expected:\n" + _infoBooking + "\n"
                  + " Found:\n" + _existingBooking);
        }
        final HashMap<String, TableInfo.Column> _columnsPemesan = new HashMap<String, TableInfo.Column>(5);
        _columnsPemesan.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPemesan.put("nama_pemesan", new TableInfo.Column("nama_pemesan", "TEXT", false, 0));
        _columnsPemesan.put("telp_pemesan", new TableInfo.Column("telp_pemesan", "TEXT", false, 0));
        _columnsPemesan.put("email_pemesan", new TableInfo.Column("email_pemesan", "TEXT", false, 0));
        _columnsPemesan.put("alamat_pemesan", new TableInfo.Column("alamat_pemesan", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPemesan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPemesan = new HashSet<TableInfo.Index>(1);
        // The index name, its uniqueness and its column list must match what createAllTables
        // created.
        _indicesPemesan.add(new TableInfo.Index("index_pemesan_nama_pemesan", true, Arrays.asList("nama_pemesan")));
        final TableInfo _infoPemesan = new TableInfo("pemesan", _columnsPemesan, _foreignKeysPemesan, _indicesPemesan);
        final TableInfo _existingPemesan = TableInfo.read(_db, "pemesan");
        if (! _infoPemesan.equals(_existingPemesan)) {
          throw new IllegalStateException("Migration didn't properly handle pemesan(com.veltanix.android.selamat.db.model.PemesanDb).\n"
                  + " Expected:\n" + _infoPemesan + "\n"
                  + " Found:\n" + _existingPemesan);
        }
        final HashMap<String, TableInfo.Column> _columnsLastPembayaran = new HashMap<String, TableInfo.Column>(6);
        _columnsLastPembayaran.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLastPembayaran.put("nama", new TableInfo.Column("nama", "TEXT", false, 0));
        _columnsLastPembayaran.put("logo", new TableInfo.Column("logo", "TEXT", false, 0));
        _columnsLastPembayaran.put("kode", new TableInfo.Column("kode", "TEXT", false, 0));
        _columnsLastPembayaran.put("terms", new TableInfo.Column("terms", "TEXT", false, 0));
        // last_update is checked as not null, matching its NOT NULL declaration in
        // createAllTables.
        _columnsLastPembayaran.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastPembayaran = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastPembayaran = new HashSet<TableInfo.Index>(1);
        _indicesLastPembayaran.add(new TableInfo.Index("index_last_pembayaran_nama", true, Arrays.asList("nama")));
        final TableInfo _infoLastPembayaran = new TableInfo("last_pembayaran", _columnsLastPembayaran, _foreignKeysLastPembayaran, _indicesLastPembayaran);
        final TableInfo _existingLastPembayaran = TableInfo.read(_db, "last_pembayaran");
        if (! _infoLastPembayaran.equals(_existingLastPembayaran)) {
          throw new IllegalStateException("Migration didn't properly handle last_pembayaran(com.veltanix.android.selamat.db.model.LastPembayaranDb).\n"
                  + " Expected:\n" + _infoLastPembayaran + "\n"
                  + " Found:\n" + _existingLastPembayaran);
        }
      }
    }, "33299266681985150d7a9222bac50fc9", "45772bdbdba43be0d4fb8733df3f2df5");
    // Combines configuration.context, configuration.name and the callback above;
    // configuration.sqliteOpenHelperFactory then builds the helper from that.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Only these three tables are observed for changes; room_master_table is not listed.
    return new androidx.room.InvalidationTracker(this, "booking","pemesan","last_pembayaran");
  }

  /**
   * Empties the three tables inside one transaction, so if any delete throws none of them is
   * committed; the tables themselves remain, and SQLite does not reset their autoincrement
   * counters on DELETE.
   */
  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `booking`");
      _db.execSQL("DELETE FROM `pemesan`");
      _db.execSQL("DELETE FROM `last_pembayaran`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws; if setTransactionSuccessful was not
      // reached, all deletes are rolled back.
      super.endTransaction();
    }
  }

  /**
   * Double-checked lazy creation: the first call builds BookingDao_Impl under the lock on this
   * database, and later calls return the cached instance without locking.
   */
  @Override
  public BookingDao bookingDao() {
    if (_bookingDao != null) {
      return _bookingDao;
    } else {
      synchronized(this) {
        // Second check inside the lock, so a thread that waited while another created the DAO
        // reuses it instead of building a second one.
        if(_bookingDao == null) {
          _bookingDao = new BookingDao_Impl(this);
        }
        return _bookingDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as bookingDao, for the pemesan DAO.
   */
  @Override
  public PemesanDao pemesanDao() {
    if (_pemesanDao != null) {
      return _pemesanDao;
    } else {
      synchronized(this) {
        if(_pemesanDao == null) {
          _pemesanDao = new PemesanDao_Impl(this);
        }
        return _pemesanDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as bookingDao, for the last_pembayaran DAO.
   */
  @Override
  public LastPembayaranDao lastPembayaranDao() {
    if (_lastPembayaranDao != null) {
      return _lastPembayaranDao;
    } else {
      synchronized(this) {
        if(_lastPembayaranDao == null) {
          _lastPembayaranDao = new LastPembayaranDao_Impl(this);
        }
        return _lastPembayaranDao;
      }
    }
  }
}
