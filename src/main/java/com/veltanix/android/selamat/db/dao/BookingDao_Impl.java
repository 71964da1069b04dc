/*
 * Runs the booking table's SQL through Room. Inserts go through a prepared insertion adapter
 * inside a transaction, and getAll reads a pooled query into BookingData objects. Its static
 * bindNullable is shared with the other DAO implementations in this package.
 */
package com.veltanix.android.selamat.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltanix.android.selamat.db.entity.BookingData;

import java.util.ArrayList;
import java.util.List;

public final class BookingDao_Impl implements BookingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookingData> __insertionAdapterOfBookingData;

  public BookingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookingData = new EntityInsertionAdapter<BookingData>(__db) {
      @Override
      public String createQuery() {
        // id is not among the columns, so the table assigns it; getAll orders by that value.
        return "INSERT INTO `booking` (`kode_booking`,`jadwal`,`tgl_berangkat`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookingData value) {
        bindNullable(stmt, 1, value.getKodeBooking());
        bindNullable(stmt, 2, value.getJadwal());
        bindNullable(stmt, 3, value.getTglBerangkat());
      }
    };
  }

  /**
   * bindString is not handed null; a null getter value becomes SQL NULL instead.
   */
  static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final BookingData booking) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookingData.insert(booking);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BookingData> getAll() {
    // The id grows with each insert, so the highest id is the newest booking.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `kode_booking`, `jadwal`, `tgl_berangkat` FROM `booking` ORDER BY `id` DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<BookingData> _result = new ArrayList<BookingData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column indexes follow the SELECT list, which matches the constructor's argument order.
        _result.add(new BookingData(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2)));
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to Room's pool, on success or exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }
}
