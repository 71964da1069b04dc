/*
 * Drives the booking screens end to end under Robolectric: passenger form, payment method,
 * confirmation, booking result and the payment web page, all against the BackendServer. Each
 * screen is built from the Intent the previous one started. started() takes that Intent, and
 * pick() and confirm() tap the same controls a user would. Helpers wait on the main looper
 * whenever a server reply, a dialog or a RecyclerView row must appear first. Expected amounts are
 * the schedule price times the seat count plus the channel's admin fee, minus any member or
 * voucher discount.
 */
package com.veltanix.android.selamat.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.activity.reservasi.DataPenumpangActivity;
import com.veltanix.android.selamat.activity.reservasi.KonfirmasiActivity;
import com.veltanix.android.selamat.activity.reservasi.MetodePembayaranActivity;
import com.veltanix.android.selamat.activity.reservasi.PembayaranActivity;
import com.veltanix.android.selamat.activity.reservasi.PemesananActivity;
import com.veltanix.android.selamat.activity.reservasi.PemesananVoucherActivity;
import com.veltanix.android.selamat.activity.reservasi.PilihPemesanActivity;
import com.veltanix.android.selamat.db.util.BookingStore;
import com.veltanix.android.selamat.model.FlexiTime;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PulangPergi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** From the passenger form to the booking result, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {
    /**
     * Route shared by every Intent built here; its 110000 matches the flexi-time fare that the
     * flexi test expects.
     */
    private static final Jurusan BDG_JKT = new Jurusan("1", "BDG-JKT", "Bandung Pasteur", "Bandung",
            "Jakarta Blok M", "Jakarta", "110000", null, null);

    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    @Test
    public void oneWayBookingShowsServerTotalsAndOpensPaymentPage() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        // Two seats at 120,000 give a harga_total extra of 240,000. The booker fields are filled
        // from the logged-in session, so only the passenger names are typed.
        Intent metodeIntent = passengers(fromKursi(jadwal("BDG-JKT0900", 120000), "2033-09-01", "2,3", null, null, null),
                "Andi", "Rina");
        MetodePembayaranActivity metode = Robolectric.buildActivity(MetodePembayaranActivity.class, metodeIntent).setup().get();
        // Rows come back in adapter order. Group headers have no fee text, and each channel row
        // carries its admin fee.
        assertEquals("Virtual Account|BCA Virtual Account Biaya admin Rp 4.000|Mandiri Virtual Account Biaya admin Rp 4.500"
                + "|E-Wallet|OVO Biaya admin Rp 4.800|DANA Biaya admin Rp 3.600|Gerai Retail|Alfamart Biaya admin Rp 5.000",
                String.join("|", rows(metode.findViewById(R.id.rv_jenispembayaran))));

        // Total traced: 2 x 120,000 = 240,000, plus OVO's 4,800 fee, gives 244,800.
        KonfirmasiActivity konfirmasi = konfirmasi(pick(metode, "OVO"));
        assertEquals("BDG", text(konfirmasi, R.id.kota_asal));
        assertEquals("2,3", text(konfirmasi, R.id.kursi_penumpang));
        assertEquals("Andi,Rina", text(konfirmasi, R.id.nama_penumpang));
        assertEquals("2 x Rp 120.000", text(konfirmasi, R.id.harga_satuan));
        assertEquals("Rp 4.800", text(konfirmasi, R.id.biaya_layanan));
        assertEquals("Rp 244.800", text(konfirmasi, R.id.harga_total));
        assertEquals(View.GONE, konfirmasi.findViewById(R.id.layout_pulang).getVisibility());

        PemesananActivity pemesanan = Robolectric.buildActivity(PemesananActivity.class, confirm(konfirmasi)).setup().get();
        // Takes the first stored booking as this test's own booking, which assumes the database
        // holds no other row at this point.
        String kode = BaseApplication.database.bookingDao().getAll().get(0).getKodeBooking();
        assertEquals("Kode booking: " + kode, text(pemesanan, R.id.kode_booking));
        assertTrue(text(pemesanan, R.id.kode_pembayaran).matches("Kode pembayaran: \\S+"));
        assertEquals("Harga: Rp 240.000", text(pemesanan, R.id.harga));
        assertEquals("Biaya layanan: Rp 4.800", text(pemesanan, R.id.biaya_admin));
        assertEquals("Total: Rp 244.800", text(pemesanan, R.id.total));
        assertEquals("OVO", text(pemesanan, R.id.nama_pembayaran));

        pemesanan.findViewById(R.id.btn_bayar).performClick();
        Intent bayar = shadowOf(pemesanan).getNextStartedActivity();
        // The payment page address is built from the server's base URL plus bayar/ and the booking
        // code.
        assertEquals(TestEnv.backend().baseUrl() + "bayar/" + kode, bayar.getStringExtra("url"));
        PembayaranActivity pembayaran = Robolectric.buildActivity(PembayaranActivity.class, bayar).setup().get();
        WebView page = pembayaran.findViewById(R.id.webview);
        assertEquals(bayar.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());

        // Leaving the result screen goes to LandingActivity rather than back through the booking
        // screens.
        pemesanan.onBackPressed();
        assertEquals(LandingActivity.class.getName(),
                shadowOf(pemesanan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roundTripForMemberShowsReturnLegAndMemberDiscount() {
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Jl. Merdeka 1, Bandung");
        // Round trip: 110,000 outbound and 130,000 return, one seat each, so fromKursi sets ispp
        // to 1 and adds the return-leg extras.
        Intent metodeIntent = passengers(fromKursi(jadwal("BDG-JKT0600", 110000), "2033-09-02", "5",
                jadwal("JKT-BDG1700", 130000), "2033-09-04", "6"), "Budi");
        KonfirmasiActivity konfirmasi = konfirmasi(pick(
                Robolectric.buildActivity(MetodePembayaranActivity.class, metodeIntent).setup().get(), "BCA Virtual Account"));
        assertEquals(View.VISIBLE, konfirmasi.findViewById(R.id.layout_pulang).getVisibility());
        assertEquals("6", text(konfirmasi, R.id.kursi_penumpang_pulang));
        assertEquals("1 x Rp 130.000", text(konfirmasi, R.id.harga_satuan_pulang));
        // The member discount appears only after a server reply, so the test waits for the view
        // instead of asserting at once.
        TestEnv.waitFor(() -> konfirmasi.findViewById(R.id.layout_disc_member).getVisibility() == View.VISIBLE);
        assertEquals("Rp 10.000", text(konfirmasi, R.id.discount_member));
        // Total traced: 110,000 + 130,000 = 240,000, plus BCA's 4,000 fee, minus the 10,000 member
        // discount, gives 234,000.
        assertEquals("Rp 234.000", text(konfirmasi, R.id.harga_total));

        PemesananActivity pemesanan = Robolectric.buildActivity(PemesananActivity.class, confirm(konfirmasi)).setup().get();
        assertEquals("Diskon member: Rp 10.000", text(pemesanan, R.id.diskon_potongan));
        assertEquals("Total: Rp 234.000", text(pemesanan, R.id.total));
    }

    @Test
    public void discountVoucherShownInDialogAndCarriedToConfirmation() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        MetodePembayaranActivity metode = Robolectric.buildActivity(MetodePembayaranActivity.class,
                passengers(fromKursi(jadwal("BDG-KLG0800", 125000), "2033-09-03", "1", null, null, null), "Andi")).setup().get();
        Dialog dialog = voucherDialog(metode, "HEMAT20");
        // The dialog shows 125,000 minus the 20,000 voucher, so 105,000 to pay. Its labels are
        // only checked by suffix, which keeps the test independent of the label wording.
        assertTrue(((TextView) dialog.findViewById(R.id.harga)).getText().toString().endsWith(": Rp 125.000"));
        assertTrue(((TextView) dialog.findViewById(R.id.voucher)).getText().toString().endsWith(": Rp 20.000"));
        assertTrue(((TextView) dialog.findViewById(R.id.bayar)).getText().toString().endsWith(": Rp 105.000"));
        // For a discount voucher the dialog button only asks for a payment channel to be chosen;
        // it does not book.
        dialog.findViewById(R.id.btn_action).performClick();
        assertEquals("Silahkan pilih pembayaran", ShadowToast.getTextOfLatestToast());

        KonfirmasiActivity konfirmasi = konfirmasi(pick(metode, "Alfamart"));
        TestEnv.waitFor(() -> konfirmasi.findViewById(R.id.layout_disc_voucher).getVisibility() == View.VISIBLE);
        assertEquals("Rp 20.000", text(konfirmasi, R.id.discount_voucher));
        // Total traced: 125,000 + 5,000 Alfamart fee - 20,000 voucher = 110,000.
        assertEquals("Rp 110.000", text(konfirmasi, R.id.harga_total));

        PemesananActivity pemesanan = Robolectric.buildActivity(PemesananActivity.class, confirm(konfirmasi)).setup().get();
        assertEquals("Diskon voucher: Rp 20.000", text(pemesanan, R.id.diskon_voucher));
        assertEquals("Total: Rp 110.000", text(pemesanan, R.id.total));
    }

    @Test
    public void bookingVoucherBooksAtOnce() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        MetodePembayaranActivity metode = Robolectric.buildActivity(MetodePembayaranActivity.class,
                passengers(fromKursi(jadwal("CHP-JKT1000", 115000), "2033-09-05", "2", null, null, null), "Andi")).setup().get();
        Dialog dialog = voucherDialog(metode, "TIKETGRATIS");
        // A voucher that covers the whole ticket labels the dialog button for immediate booking.
        // Tapping it skips payment choice and confirmation entirely.
        assertEquals("Pesan Sekarang", ((TextView) dialog.findViewById(R.id.btn_action)).getText().toString());
        dialog.findViewById(R.id.btn_action).performClick();

        Intent summary = started(metode, PemesananVoucherActivity.class);
        PemesananVoucherActivity voucher = Robolectric.buildActivity(PemesananVoucherActivity.class, summary).setup().get();
        assertEquals(BaseApplication.database.bookingDao().getAll().get(0).getKodeBooking(), text(voucher, R.id.kode_booking));
        assertEquals("Rp 115.000", text(voucher, R.id.harga_tiket));
        assertEquals("Rp 115.000", text(voucher, R.id.diskon));
        // Ticket 115,000 and discount 115,000 leave 0 to pay, and the booking is reported as paid.
        assertEquals("Rp 0", text(voucher, R.id.total_bayar));
        assertEquals("TIKETGRATIS", text(voucher, R.id.voucher));
        assertEquals("LUNAS", text(voucher, R.id.keterangan));
    }

    @Test
    public void flexiTimeRefusesVoucherAndBooksWithoutSchedule() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        // Flexi time has no schedule or seat: this Intent replaces fromKursi and carries a
        // FlexiTime pick and a passenger count instead.
        Intent flexi = new Intent().putExtra("isFlexiTime", "1").putExtra("jurusan", BDG_JKT).putExtra("tgl_berangkat", "2033-09-08")
                .putExtra("jml_penumpang", "1").putExtra("flexi_time", new FlexiTime("Pasteur", "07:30"));
        MetodePembayaranActivity metode = Robolectric.buildActivity(MetodePembayaranActivity.class, passengers(flexi, "Andi")).setup().get();
        ((EditText) metode.findViewById(R.id.etVoucher)).setText("HEMAT20");
        metode.findViewById(R.id.btn_check).performClick();
        // The refusal is asserted without waiting, so it is shown before any server reply can
        // arrive.
        assertEquals("Voucher tidak berlaku untuk flexi time", ShadowToast.getTextOfLatestToast());

        KonfirmasiActivity konfirmasi = konfirmasi(pick(metode, "Alfamart"));
        // The price block is hidden on confirmation for flexi time.
        assertEquals(View.GONE, konfirmasi.findViewById(R.id.linear_harga).getVisibility());
        PemesananActivity pemesanan = Robolectric.buildActivity(PemesananActivity.class, confirm(konfirmasi)).setup().get();
        // The 110,000 route fare plus the 5,000 Alfamart fee gives 115,000.
        assertEquals("Total: Rp 115.000", text(pemesanan, R.id.total));
    }

    @Test
    public void everyMissingOrWrongFieldIsFlaggedAtOnce() {
        // No login here, so the booker fields start empty and must all be flagged.
        DataPenumpangActivity form = Robolectric.buildActivity(DataPenumpangActivity.class,
                fromKursi(jadwal("BDG-JKT0600", 110000), "2033-09-06", "1,2", null, null, null)).setup().get();
        form.findViewById(R.id.btn_pembayaran).performClick();
        for (int id : new int[]{R.id.ti_penumpang1, R.id.ti_penumpang2, R.id.ti_nama_pemesan, R.id.ti_telp_pemesan,
                R.id.ti_email_pemesan, R.id.ti_alamat_pemesan}) {
            // With two seats there are two passenger fields; every empty field is flagged in the
            // same click, not just the first.
            assertTrue(error(form, id).endsWith("belum diisi"));
        }
        assertEquals("Silahkan isi semua data", ShadowToast.getTextOfLatestToast());

        // Everything filled but the email, which is malformed.
        fill(form, "Andi", "Rina", "Andi", "085711112222", "andi@", "Bandung");
        form.findViewById(R.id.btn_pembayaran).performClick();
        // Errors from the previous click are cleared for fields that are now valid, while the
        // email keeps its own message.
        assertNull(((TextInputLayout) form.findViewById(R.id.ti_penumpang1)).getError());
        assertEquals("Email tidak valid", error(form, R.id.ti_email_pemesan));
        // Any invalid field keeps the form from opening the next screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void refusalsShowTheServersText() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        // seat 2 of BDG-JKT0600 on 2030-06-01 is taken by the seeded booking BKSEED1
        MetodePembayaranActivity metode = Robolectric.buildActivity(MetodePembayaranActivity.class,
                passengers(fromKursi(jadwal("BDG-JKT0600", 110000), "2030-06-01", "2", null, null, null), "Andi")).setup().get();
        // An empty voucher code is refused on the device before any request is made.
        metode.findViewById(R.id.btn_check).performClick();
        assertEquals("Voucher belum diisi", ShadowToast.getTextOfLatestToast());
        ((EditText) metode.findViewById(R.id.etVoucher)).setText("NGACO");
        metode.findViewById(R.id.btn_check).performClick();
        // An unknown code reaches the server, so the test waits for its refusal toast.
        TestEnv.waitFor(() -> "Voucher NGACO tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));

        KonfirmasiActivity konfirmasi = konfirmasi(pick(metode, "DANA"));
        // Booking goes ahead up to the final confirmation dialog, and the server then refuses the
        // already taken seat.
        konfirmasi.findViewById(R.id.btn_pembayaran).performClick();
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "Kursi 2 sudah dipesan".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the confirmation screen stays put and starts nothing.
        assertNull(shadowOf(konfirmasi).getNextStartedActivity());
    }

    @Test
    public void savedBookerPrefillsNextTimeAndPickedBookerComesBack() {
        Intent kursi = fromKursi(jadwal("BDG-JKT0600", 110000), "2033-09-07", "3", null, null, null);
        DataPenumpangActivity form = Robolectric.buildActivity(DataPenumpangActivity.class, kursi).setup().get();
        fill(form, "Andi", null, "Andi Wijaya", "085711112222", "andi@example.com", "Bandung");
        // The checkbox saves the booker when the form is submitted, and the submission must
        // succeed for the save to happen.
        form.findViewById(R.id.checkbox).performClick();
        form.findViewById(R.id.btn_pembayaran).performClick();
        started(form, MetodePembayaranActivity.class);
        // Adds a second saved booker directly, so the picker list has two rows.
        new BookingStore(form).insertPemesan("Rina Marlina", "rina@example.com", "081311112222", "Jakarta");

        DataPenumpangActivity next = Robolectric.buildActivity(DataPenumpangActivity.class, kursi).setup().get();
        // A new form without login is prefilled from the first saved booker.
        assertEquals("Andi Wijaya", text(next, R.id.nama_pemesan));
        assertEquals("andi@example.com", text(next, R.id.email));

        next.findViewById(R.id.pilih_pemesan).performClick();
        // The picker is started for a result, so its Intent is taken from the for-result queue and
        // later handed back with receiveResult.
        Intent forResult = shadowOf(next).getNextStartedActivityForResult().intent;
        PilihPemesanActivity pilih = Robolectric.buildActivity(PilihPemesanActivity.class, forResult).setup().get();
        RecyclerView list = pilih.findViewById(R.id.rv_pemesan);
        assertEquals("Andi Wijaya 085711112222 andi@example.com|Rina Marlina 081311112222 rina@example.com",
                String.join("|", rows(list)));
        // Row 1 is the second saved booker; tapping it closes the picker with RESULT_OK.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(pilih.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pilih).getResultCode());
        // Delivers the picker's result Intent to the waiting form, which copies name, phone and
        // address into the booker fields.
        shadowOf(next).receiveResult(forResult, Activity.RESULT_OK, shadowOf(pilih).getResultIntent());
        assertEquals("Rina Marlina", text(next, R.id.nama_pemesan));
        assertEquals("081311112222", text(next, R.id.no_telp));
        assertEquals("Jakarta", text(next, R.id.alamat));

        // A logged-in account keeps its locked details; only its empty email takes the saved booker's.
        TestEnv.login("Budi Santoso", "081234567890", "", "Jl. Merdeka 1, Bandung");
        DataPenumpangActivity account = Robolectric.buildActivity(DataPenumpangActivity.class, kursi).setup().get();
        assertEquals("Budi Santoso|081234567890|andi@example.com|Jl. Merdeka 1, Bandung", String.join("|",
                text(account, R.id.nama_pemesan), text(account, R.id.no_telp), text(account, R.id.email), text(account, R.id.alamat)));
    }

    // ---- the screens as a user drives them ----

    private static Jadwal jadwal(String kode, int harga) {
        Jadwal jadwal = new Jadwal();
        jadwal.setKode(kode);
        // Departure time comes from the code's last four characters, so BDG-JKT0900 gives 09:00.
        // The code must be at least nine characters long.
        jadwal.setJam_berangkat(kode.substring(7, 9) + ":" + kode.substring(9));
        jadwal.setHarga_tiket(harga);
        return jadwal;
    }

    /** The extras KursiActivity hands to DataPenumpangActivity; a return leg when pulang is given. */
    private static Intent fromKursi(Jadwal pergi, String tgl, String kursi, Jadwal pulang, String tglPulang, String kursiPulang) {
        PulangPergi pp = new PulangPergi();
        // ispp is 0 for one way and 1 when a return schedule is given, and isPulang simply copies
        // it.
        pp.setIsPP(pulang == null ? "0" : "1");
        pp.setIsPulang(pp.getIsPP());
        // Seat count comes from the comma-separated list, so "2,3" means two passengers, and
        // harga_total is the outbound price times that count.
        int seats = kursi.split(",").length;
        Intent intent = new Intent().putExtra("tgl_berangkat", tgl).putExtra("jurusan", BDG_JKT).putExtra("jadwal", pergi)
                .putExtra("no_kursi", kursi).putExtra("jml_penumpang", "" + seats).putExtra("ispp", pp)
                .putExtra("harga_total", pergi.getHarga_tiket() * seats).putExtra("isFlexiTime", "0");
        if (pulang != null) {
            intent.putExtra("tgl_pulang", tglPulang).putExtra("jadwal_pulang", pulang).putExtra("no_kursi_pulang", kursiPulang);
        }
        return intent;
    }

    /** Fills the passenger names (booker from the session) and returns what opens the payment screen. */
    private static Intent passengers(Intent kursi, String... names) {
        DataPenumpangActivity form = Robolectric.buildActivity(DataPenumpangActivity.class, kursi).setup().get();
        int[] ids = {R.id.penumpang1, R.id.penumpang2, R.id.penumpang3};
        // At most three passenger fields exist, so more than three names cannot be filled.
        for (int i = 0; i < names.length; i++) ((EditText) form.findViewById(ids[i])).setText(names[i]);
        form.findViewById(R.id.btn_pembayaran).performClick();
        return started(form, MetodePembayaranActivity.class);
    }

    private static void fill(Activity form, String p1, String p2, String nama, String telp, String email, String alamat) {
        int[] ids = {R.id.penumpang1, R.id.penumpang2, R.id.nama_pemesan, R.id.no_telp, R.id.email, R.id.alamat};
        String[] values = {p1, p2, nama, telp, email, alamat};
        // A null value leaves that field as it was, which lets callers keep prefilled booker
        // details.
        for (int i = 0; i < ids.length; i++) if (values[i] != null) ((EditText) form.findViewById(ids[i])).setText(values[i]);
    }

    private static Dialog voucherDialog(MetodePembayaranActivity metode, String kode) {
        ((EditText) metode.findViewById(R.id.etVoucher)).setText(kode);
        metode.findViewById(R.id.btn_check).performClick();
        // The voucher check replies asynchronously, so the helper waits until a dialog is actually
        // showing before returning it.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the channel row with that name and accepts its terms. */
    private static Intent pick(MetodePembayaranActivity metode, String channel) {
        RecyclerView list = metode.findViewById(R.id.rv_jenispembayaran);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matching on the name followed by " Biaya" selects channel rows only, never the group
            // headers, which have no fee text.
            if (!rows.get(i).startsWith(channel + " Biaya")) continue;
            // Scrolls first so that the row has a bound view holder before it is clicked.
            list.scrollToPosition(i);
            int position = i;
            TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Choosing a channel opens a terms dialog, and its positive button must be accepted
            // before KonfirmasiActivity starts.
            button(DialogInterface.BUTTON_POSITIVE).performClick();
            return started(metode, KonfirmasiActivity.class);
        }
        // Fails with the list of visible rows when no row matches, which makes a renamed channel
        // easy to spot.
        throw new AssertionError("no channel " + channel + " in " + rows);
    }

    private static KonfirmasiActivity konfirmasi(Intent intent) {
        return Robolectric.buildActivity(KonfirmasiActivity.class, intent).setup().get();
    }

    private static Intent confirm(KonfirmasiActivity konfirmasi) {
        konfirmasi.findViewById(R.id.btn_pembayaran).performClick();
        // Paying asks for a final confirmation; accepting it sends the booking, whose reply starts
        // PemesananActivity.
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        return started(konfirmasi, PemesananActivity.class);
    }

    private static View button(int which) {
        // Waits until the latest dialog is an AlertDialog; showing it may depend on a prior server
        // reply.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda hand back the Intent it took. getNextStartedActivity
        // removes the Intent from the queue, so each started screen can be taken only once.
        Intent[] next = new Intent[1];
        TestEnv.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Each row's visible texts joined by spaces, scrolling so every row is laid out. */
    private static List<String> rows(RecyclerView list) {
        // Waits for a non-empty adapter, since the rows are often filled from a server reply.
        TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows within the viewport are laid out, so each row is scrolled into view and
            // waited for before its texts are read.
            list.scrollToPosition(i);
            int position = i;
            TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView).trim());
        }
        return rows;
    }

    private static String texts(View view) {
        // Any TextView, EditText included, contributes its text followed by one space. Containers
        // are walked in child order, and other views contribute nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text "null", so suffix checks fail instead
        // of throwing.
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
    }
}
