/*
 * Stores saved bookers in the pemesan table. getAll reads every row in id order through a pooled
 * query. save binds an UPDATE keyed on the name; inside one transaction, it inserts through the
 * insertion adapter when that update changed nothing. Parameter positions in both statements, and
 * column indexes in the cursor, follow PemesanData's name, phone, email, address order. In the
 * UPDATE the name moves last, as its WHERE value.
 */
package com.veltanix.android.selamat.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltanix.android.selamat.db.entity.PemesanData;

import java.util.ArrayList;
import java.util.List;

public final class PemesanDao_Impl implements PemesanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PemesanData> __insertionAdapterOfPemesanData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateByName;

  public PemesanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPemesanData = new EntityInsertionAdapter<PemesanData>(__db) {
      @Override
      public String createQuery() {
        // id is left to the table, so each new booker sorts after every earlier one in getAll.
        return "INSERT INTO `pemesan` (`nama_pemesan`,`telp_pemesan`,`email_pemesan`,`alamat_pemesan`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PemesanData value) {
        BookingDao_Impl.bindNullable(stmt, 1, value.getName());
        BookingDao_Impl.bindNullable(stmt, 2, value.getPhone());
        BookingDao_Impl.bindNullable(stmt, 3, value.getEmail());
        BookingDao_Impl.bindNullable(stmt, 4, value.getAddress());
      }
    };
    this.__preparedStmtOfUpdateByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE `pemesan` SET `telp_pemesan` = ?, `email_pemesan` = ?, `alamat_pemesan` = ? WHERE `nama_pemesan` = ?";
      }
    };
  }

  @Override
  public List<PemesanData> getAll() {
    // Ascending id is the order in which rows were first inserted; because save updates in place,
    // editing a booker does not move it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `nama_pemesan`, `telp_pemesan`, `email_pemesan`, `alamat_pemesan` FROM `pemesan` ORDER BY `id`", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<PemesanData> _result = new ArrayList<PemesanData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new PemesanData(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2), _cursor.getString(3)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * nama_pemesan is unique, so a name already saved is updated in place (keeping its id and
   * place in getAll); only a name not found is inserted. A null name never matches and is added.
   */
  @Override
  public void save(final PemesanData pemesan) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens, and it is released only
    // after endTransaction, in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByName.acquire();
    BookingDao_Impl.bindNullable(_stmt, 1, pemesan.getPhone());
    BookingDao_Impl.bindNullable(_stmt, 2, pemesan.getEmail());
    BookingDao_Impl.bindNullable(_stmt, 3, pemesan.getAddress());
    BookingDao_Impl.bindNullable(_stmt, 4, pemesan.getName());
    __db.beginTransaction();
    try {
      // Example: saving A with phone 1, then A with phone 2, leaves one row for A holding phone 2,
      // at the position of the first save.
      if (_stmt.executeUpdateDelete() == 0) {
        __insertionAdapterOfPemesanData.insert(pemesan);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByName.release(_stmt);
    }
  }
}
