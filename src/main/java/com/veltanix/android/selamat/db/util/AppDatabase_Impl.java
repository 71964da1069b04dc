package com.veltanix.android.selamat.db.util;

import androidx.j.f;
import androidx.j.h;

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
 * created in the callback's b and checked against the tables on disk in e.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The three DAO fields are volatile so the unlocked read in each getter sees a fully built
   * object. Each starts null and is assigned at most once.
   */
  private volatile BookingDao _bookingDao;

  private volatile PemesanDao _pemesanDao;

  private volatile LastPembayaranDao _lastPembayaranDao;

  @Override
  protected androidx.k.a.c b(androidx.j.a_2 configuration) {
    final h _openCallback = new h(configuration, new h.a_2(1) {
      @Override
      public void b(androidx.k.a.b_2 _db) {
        // Each unique index is created right after its own table, because CREATE INDEX needs the
        // table to exist already.
        _db.c("CREATE TABLE IF NOT EXISTS `booking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kode_booking` TEXT, `jadwal` TEXT, `tgl_berangkat` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS `pemesan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama_pemesan` TEXT, `telp_pemesan` TEXT, `email_pemesan` TEXT, `alamat_pemesan` TEXT)");
        // Unique on nama_pemesan, so a second row with the same name is rejected. SQLite still
        // lets several NULL names coexist.
        _db.c("CREATE UNIQUE INDEX `index_pemesan_nama_pemesan` ON `pemesan` (`nama_pemesan`)");
        _db.c("CREATE TABLE IF NOT EXISTS `last_pembayaran` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama` TEXT, `logo` TEXT, `kode` TEXT, `terms` TEXT, `last_update` INTEGER NOT NULL)");
        // Same rule for nama in last_pembayaran: a repeated name is rejected, but several NULLs
        // are allowed.
        _db.c("CREATE UNIQUE INDEX `index_last_pembayaran_nama` ON `last_pembayaran` (`nama`)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal is identical to the first string passed after the callback, so the two must
        // change together.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"33299266681985150d7a9222bac50fc9\")");
      }

      @Override
      public void a(androidx.k.a.b_2 _db) {
        // Drops only the three data tables, and their rows are lost. room_master_table is left in
        // place.
        _db.c("DROP TABLE IF EXISTS `booking`");
        _db.c("DROP TABLE IF EXISTS `pemesan`");
        _db.c("DROP TABLE IF EXISTS `last_pembayaran`");
      }

      @Override
      protected void d(androidx.k.a.b_2 _db) {
        // c_3 may be null, in which case nothing is notified.
        if (AppDatabase_Impl.this.c_3 != null) {
          int _size = AppDatabase_Impl.this.c_3.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.c_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(androidx.k.a.b_2 _db) {
        // The handle is stored before a(_db) and the per-item b calls, so anything they reach
        // already finds it set.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.c_3 != null) {
          int _size = AppDatabase_Impl.this.c_3.size();
          for (int _i = 0; _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.c_3.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(androidx.k.a.b_2 _db) {
        // Expected shape of booking. It is compared with equals against the file's actual table,
        // so any drift in a column, type, flag or index throws below.
        final HashMap<String, androidx.j.b.a_2.a_3> _columnsBooking = new HashMap<String, androidx.j.b.a_2.a_3>(4);
        // id is the only column given 1, and true marks exactly the NOT NULL columns of the CREATE
        // statements. Keep these entries in step with those statements.
        _columnsBooking.put("id", new androidx.j.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsBooking.put("kode_booking", new androidx.j.b.a_2.a_3("kode_booking", "TEXT", false, 0));
        _columnsBooking.put("jadwal", new androidx.j.b.a_2.a_3("jadwal", "TEXT", false, 0));
        _columnsBooking.put("tgl_berangkat", new androidx.j.b.a_2.a_3("tgl_berangkat", "TEXT", false, 0));
        final HashSet<androidx.j.b.a_2.b_2> _foreignKeysBooking = new HashSet<androidx.j.b.a_2.b_2>(0);
        final HashSet<androidx.j.b.a_2.d> _indicesBooking = new HashSet<androidx.j.b.a_2.d>(0);
        final androidx.j.b.a_2 _infoBooking = new androidx.j.b.a_2("booking", _columnsBooking, _foreignKeysBooking, _indicesBooking);
        final androidx.j.b.a_2 _existingBooking = androidx.j.b.a_2.a(_db, "booking");
        // Tables are checked in the order booking, pemesan, last_pembayaran. The first mismatch
        // stops the check and puts both descriptions in the message.
        if (! _infoBooking.equals(_existingBooking)) {
          throw new IllegalStateException("Migration didn't properly handle booking(com.veltanix.android.selamat.db.model.BookingDb).\n"
                  + " Expected:\n" + _infoBooking + "\n"
                  + " Found:\n" + _existingBooking);
        }
        final HashMap<String, androidx.j.b.a_2.a_3> _columnsPemesan = new HashMap<String, androidx.j.b.a_2.a_3>(5);
        _columnsPemesan.put("id", new androidx.j.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsPemesan.put("nama_pemesan", new androidx.j.b.a_2.a_3("nama_pemesan", "TEXT", false, 0));
        _columnsPemesan.put("telp_pemesan", new androidx.j.b.a_2.a_3("telp_pemesan", "TEXT", false, 0));
        _columnsPemesan.put("email_pemesan", new androidx.j.b.a_2.a_3("email_pemesan", "TEXT", false, 0));
        _columnsPemesan.put("alamat_pemesan", new androidx.j.b.a_2.a_3("alamat_pemesan", "TEXT", false, 0));
        final HashSet<androidx.j.b.a_2.b_2> _foreignKeysPemesan = new HashSet<androidx.j.b.a_2.b_2>(0);
        final HashSet<androidx.j.b.a_2.d> _indicesPemesan = new HashSet<androidx.j.b.a_2.d>(1);
        // Name, uniqueness and column list must match the CREATE UNIQUE INDEX statement exactly.
        _indicesPemesan.add(new androidx.j.b.a_2.d("index_pemesan_nama_pemesan", true, Arrays.asList("nama_pemesan")));
        final androidx.j.b.a_2 _infoPemesan = new androidx.j.b.a_2("pemesan", _columnsPemesan, _foreignKeysPemesan, _indicesPemesan);
        final androidx.j.b.a_2 _existingPemesan = androidx.j.b.a_2.a(_db, "pemesan");
        if (! _infoPemesan.equals(_existingPemesan)) {
          throw new IllegalStateException("Migration didn't properly handle pemesan(com.veltanix.android.selamat.db.model.PemesanDb).\n"
                  + " Expected:\n" + _infoPemesan + "\n"
                  + " Found:\n" + _existingPemesan);
        }
        final HashMap<String, androidx.j.b.a_2.a_3> _columnsLastPembayaran = new HashMap<String, androidx.j.b.a_2.a_3>(6);
        _columnsLastPembayaran.put("id", new androidx.j.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsLastPembayaran.put("nama", new androidx.j.b.a_2.a_3("nama", "TEXT", false, 0));
        _columnsLastPembayaran.put("logo", new androidx.j.b.a_2.a_3("logo", "TEXT", false, 0));
        _columnsLastPembayaran.put("kode", new androidx.j.b.a_2.a_3("kode", "TEXT", false, 0));
        _columnsLastPembayaran.put("terms", new androidx.j.b.a_2.a_3("terms", "TEXT", false, 0));
        // last_update is the only non-key column flagged true, matching its NOT NULL.
        _columnsLastPembayaran.put("last_update", new androidx.j.b.a_2.a_3("last_update", "INTEGER", true, 0));
        final HashSet<androidx.j.b.a_2.b_2> _foreignKeysLastPembayaran = new HashSet<androidx.j.b.a_2.b_2>(0);
        final HashSet<androidx.j.b.a_2.d> _indicesLastPembayaran = new HashSet<androidx.j.b.a_2.d>(1);
        _indicesLastPembayaran.add(new androidx.j.b.a_2.d("index_last_pembayaran_nama", true, Arrays.asList("nama")));
        final androidx.j.b.a_2 _infoLastPembayaran = new androidx.j.b.a_2("last_pembayaran", _columnsLastPembayaran, _foreignKeysLastPembayaran, _indicesLastPembayaran);
        final androidx.j.b.a_2 _existingLastPembayaran = androidx.j.b.a_2.a(_db, "last_pembayaran");
        if (! _infoLastPembayaran.equals(_existingLastPembayaran)) {
          throw new IllegalStateException("Migration didn't properly handle last_pembayaran(com.veltanix.android.selamat.db.model.LastPembayaranDb).\n"
                  + " Expected:\n" + _infoLastPembayaran + "\n"
                  + " Found:\n" + _existingLastPembayaran);
        }
      }
    }, "33299266681985150d7a9222bac50fc9", "45772bdbdba43be0d4fb8733df3f2df5");
    // Combines configuration.b, configuration.c and the callback above; configuration.a then
    // builds the helper from that.
    final androidx.k.a.c.b_2 _sqliteConfig = androidx.k.a.c.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final androidx.k.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.j.d c() {
    // Names the same three tables as the CREATE statements, so keep the two lists matching.
    return new androidx.j.d(this, "booking","pemesan","last_pembayaran");
  }

  /**
   * Double-checked creation: once the field is set, the fast path skips the lock. Inside the lock
   * the null check is repeated, so two racing callers still share one BookingDao_Impl.
   */
  @Override
  public BookingDao bookingDao() {
    if (_bookingDao != null) {
      return _bookingDao;
    } else {
      synchronized(this) {
        if(_bookingDao == null) {
          _bookingDao = new BookingDao_Impl(this);
        }
        return _bookingDao;
      }
    }
  }

  /**
   * Same double-checked creation as bookingDao, for PemesanDao_Impl.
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
   * Same double-checked creation as bookingDao, for LastPembayaranDao_Impl.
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
