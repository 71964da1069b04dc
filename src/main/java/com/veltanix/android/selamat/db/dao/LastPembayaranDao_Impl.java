/*
 * Keeps one last_pembayaran row per payment name using two shared prepared statements. save()
 * tries the UPDATE keyed on nama and falls back to the INSERT when no row matched. Both run
 * through execute() inside one transaction, so a failure leaves the table unchanged.
 */
package com.veltanix.android.selamat.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LastPembayaranDao_Impl implements LastPembayaranDao {
  private final RoomDatabase __db;

  /**
   * SharedSQLiteStatement compiles its SQL once and hands the same statement out through acquire
   * and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByName;

  private final SharedSQLiteStatement __preparedStmtOfInsert;

  public LastPembayaranDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE `last_pembayaran` SET `logo` = ?, `kode` = ?, `terms` = ?, `last_update` = ? WHERE `nama` = ?";
      }
    };
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "INSERT INTO `last_pembayaran` (`logo`,`kode`,`terms`,`last_update`,`nama`) VALUES (?,?,?,?,?)";
      }
    };
  }

  /**
   * nama is unique, so a payment method already saved is updated in place; only a name not found
   * is inserted. Both statements take the same five arguments in the same order.
   */
  @Override
  public void save(final String nama, final String logo, final String kode, final String terms, final long lastUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed. Saving name X the first time
      // updates 0 rows and inserts; saving X again updates 1 row and inserts nothing.
      if (execute(__preparedStmtOfUpdateByName, nama, logo, kode, terms, lastUpdate) == 0) {
        execute(__preparedStmtOfInsert, nama, logo, kode, terms, lastUpdate);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private static int execute(SharedSQLiteStatement shared, String nama, String logo, String kode, String terms, long lastUpdate) {
    final SupportSQLiteStatement _stmt = shared.acquire();
    try {
      BookingDao_Impl.bindNullable(_stmt, 1, logo);
      BookingDao_Impl.bindNullable(_stmt, 2, kode);
      BookingDao_Impl.bindNullable(_stmt, 3, terms);
      _stmt.bindLong(4, lastUpdate);
      // nama binds last because it is the WHERE value of the UPDATE and the last listed column of
      // the INSERT.
      BookingDao_Impl.bindNullable(_stmt, 5, nama);
      return _stmt.executeUpdateDelete();
    } finally {
      // Released in finally, so the shared statement can be acquired again even after a failed
      // bind or execute.
      shared.release(_stmt);
    }
  }
}
