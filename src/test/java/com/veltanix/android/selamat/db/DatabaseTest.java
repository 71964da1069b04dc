/*
 * Writes through BookingStore and reads back through the DAOs and raw queries on
 * BaseApplication.database. It checks that rows survive a re-created application and that bookings
 * come newest first. It also checks that a repeated booker name or payment method name rewrites
 * its existing row, and that PemesanData survives a Parcel round trip. The first test asserts the
 * booking table starts empty.
 */
package com.veltanix.android.selamat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Parcel;

import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.db.entity.BookingData;
import com.veltanix.android.selamat.db.entity.PemesanData;
import com.veltanix.android.selamat.db.util.BookingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * A fresh store is built for each write. Reads never go through the store and always use
     * BaseApplication.database.
     */
    private BookingStore store() {
        return new BookingStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensFreshAndAgainOnSecondStartKeepingRows() {
        // The table must start empty, so the single row counted after the restart can only be the
        // one inserted here.
        assertTrue(BaseApplication.database.bookingDao().getAll().isEmpty());
        store().insertBooking("BK1", "Bandung Pasteur - Jakarta Blok M", "2031-05-01");

        // second start: the process ends, the application is created again over the same file
        BaseApplication.database.close();
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();

        // The database field is read again after onCreate instead of reusing a reference, because
        // the old instance was closed above.
        List<BookingData> bookings = BaseApplication.database.bookingDao().getAll();
        assertEquals(1, bookings.size());
        assertEquals("BK1", bookings.get(0).getKodeBooking());
        assertEquals("Bandung Pasteur - Jakarta Blok M", bookings.get(0).getJadwal());
        assertEquals("2031-05-01", bookings.get(0).getTglBerangkat());
    }

    @Test
    public void bookingsAreListedNewestFirst() {
        // OLD is inserted first, so getAll putting NEW at index 0 shows that the later insert is
        // listed first.
        store().insertBooking("OLD", "A - B", "2031-05-01");
        store().insertBooking("NEW", "B - A", "2031-05-02");

        List<BookingData> bookings = BaseApplication.database.bookingDao().getAll();
        assertEquals("NEW", bookings.get(0).getKodeBooking());
        assertEquals("OLD", bookings.get(1).getKodeBooking());
    }

    @Test
    public void repeatedBookerNameUpdatesItsRowInPlace() {
        store().insertPemesan("Budi", "budi@mail.com", "0811", "Jl. Merdeka 1");
        store().insertPemesan("Sari", "sari@mail.com", "0812", "Jl. Asia Afrika 2");
        // The repeated name replaces email, phone and address and still counts as one row. The row
        // stays at index 0 rather than moving after the other booker.
        store().insertPemesan("Budi", "budi@baru.com", "0819", "Jl. Dago 3");

        List<PemesanData> all = BaseApplication.database.pemesanDao().getAll();
        assertEquals(2, all.size());
        PemesanData first = all.get(0);
        assertEquals("Budi", first.getName());
        assertEquals("0819", first.getPhone());
        assertEquals("budi@baru.com", first.getEmail());
        assertEquals("Jl. Dago 3", first.getAddress());
        assertEquals("Sari", all.get(1).getName());
    }

    @Test
    public void repeatedPaymentMethodUpdatesItsRow() {
        // The time before the writes bounds last_update from below, and the current time after
        // them bounds it from above.
        long before = System.currentTimeMillis();
        store().insertPaymentMethod("BCA", "bca.png", "BCA Virtual Account", "old terms");
        // This insert shares nama with the first but differs in kode. The single row found below
        // carries the newer kode, logo and terms, so nama is what matches the row.
        store().insertPaymentMethod("BCA2", "bca2.png", "BCA Virtual Account", "new terms");
        store().insertPaymentMethod("MDR", "mdr.png", "Mandiri", "terms");

        try (Cursor c = BaseApplication.database.query(
                "SELECT kode, logo, terms, last_update FROM last_pembayaran WHERE nama = ?",
                new Object[]{"BCA Virtual Account"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("BCA2", c.getString(0));
            assertEquals("bca2.png", c.getString(1));
            assertEquals("new terms", c.getString(2));
            assertTrue(c.getLong(3) >= before && c.getLong(3) <= System.currentTimeMillis());
        }
        // Two distinct names give two rows in total.
        try (Cursor c = BaseApplication.database.query("SELECT COUNT(*) FROM last_pembayaran", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void pickedBookerSurvivesTheParcelToDataPenumpang() {
        Parcel parcel = Parcel.obtain();
        // The constructor takes name, phone, email, address, which is not the argument order of
        // insertPemesan; the getters below confirm each field.
        parcel.writeParcelable(new PemesanData("Budi", "0811", "budi@mail.com", "Jl. Merdeka 1"), 0);
        // Resetting the position is needed before reading, or the read would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        PemesanData back = parcel.readParcelable(PemesanData.class.getClassLoader());
        // The Parcel is recycled only after the object has been read out of it.
        parcel.recycle();

        assertEquals("Budi", back.getName());
        assertEquals("0811", back.getPhone());
        assertEquals("budi@mail.com", back.getEmail());
        assertEquals("Jl. Merdeka 1", back.getAddress());
    }
}
