/*
 * Tests the booking detail screen against bookings made through ApiClient.createReservation and
 * against seeded ones. book polls until the response body or the error text arrives, and returns
 * the results object. open and waitLoaded build the screen and wait until its data is bound, after
 * which the tests read fields, press the copy and pay buttons and inspect the started intents. The
 * change-payment test runs in order through the detail screen, the reason dialog and
 * UbahPembayaranActivity. It then hands that activity's result back to the detail screen and waits
 * for the reload with the new fee.
 */
package com.veltanix.android.selamat.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.reservasi.DetailBookingActivity;
import com.veltanix.android.selamat.activity.reservasi.PembayaranActivity;
import com.veltanix.android.selamat.activity.reservasi.UbahPembayaranActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.model.ReservasiData;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.DateFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DetailBookingTest {

    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    /** Books through the app's own client, as the confirmation screen does; returns tiketux.results. */
    private static JSONObject book(String kodeJadwal, String tgl, String kursi, String nama, String payment,
                                   String telp) throws Exception {
        // The booker details are fixed; the seats and passenger names are comma-separated lists
        // that must have the same count, and the payment code goes in two argument positions.
        ReservasiData data = new ReservasiData(tgl, kodeJadwal, "Andi Wijaya", "Jl. Asia Afrika 5, Bandung",
                telp, "andi@example.com", "", nama, kursi, "WHITELABEL AND", payment, "0", "",
                "", "", "", "", payment);
        AtomicReference<String> body = new AtomicReference<>();
        // Both outcomes set body, so the wait always ends. An error leaves non-JSON text, and
        // parsing it fails the test.
        ApiClient.createReservation(data).subscribe(r -> body.set(r.string()), e -> body.set(e.toString()));
        TestEnv.waitFor(() -> body.get() != null);
        JSONObject tiketux = new JSONObject(body.get()).getJSONObject("tiketux");
        // The whole response body is the assertion message, so a non-OK status shows what the
        // server sent back.
        assertEquals(body.get(), "OK", tiketux.getString("status"));
        return tiketux.getJSONObject("results");
    }

    private static ActivityController<DetailBookingActivity> open(String kode, int isBatal) {
        // is_batal is an int extra, and 1 opens the cancelled view.
        Intent intent = new Intent().putExtra("kode_booking", kode).putExtra("is_batal", isBatal);
        return Robolectric.buildActivity(DetailBookingActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void waitLoaded(Activity a) {
        // Both conditions must hold together, data layout shown and loading indicator hidden, so
        // the later reads see bound views.
        TestEnv.waitFor(() -> shown(a, R.id.layout_data) == View.VISIBLE && shown(a, R.id.loading_indicator) != View.VISIBLE);
    }

    @Test
    public void showsBookingMadeThroughTheApp() throws Exception {
        // Seats "2,3" and two names give two passenger rows, with the second name at position 1.
        JSONObject booking = book("BDG-JKT0900", "2031-03-14", "2,3", "Dewi,Eko", "BCAVA", "085711112222");
        String kode = booking.getString("kode_booking");
        JSONObject payment = booking.getJSONObject("payment_status");
        DetailBookingActivity a = open(kode, 0).get();
        waitLoaded(a);

        assertEquals("Bandung Pasteur", text(a, R.id.cabang_asal));
        assertEquals("Jakarta Blok M", text(a, R.id.cabang_tujuan));
        // The departure reads as the booked day followed by the schedule's own time.
        assertEquals("14 Mar 2031 09:00", text(a, R.id.tgl_berangkat));
        assertEquals(kode, text(a, R.id.kode_booking));
        assertEquals(payment.getString("payment_code"), text(a, R.id.kode_pembayaran));
        assertEquals(CurrencyFormatter.format(booking.getInt("admin_fee")), text(a, R.id.biaya_layanan));
        assertEquals(CurrencyFormatter.format(booking.getInt("total_harga")), text(a, R.id.harga_total));
        // The deadline splits on its single space. The date part goes through DateFormatter and
        // the time part is kept as is.
        String[] deadline = booking.getString("batas_pembayaran").split(" ");
        assertEquals(DateFormatter.format(deadline[0]) + " " + deadline[1], text(a, R.id.batas_pembayaran));
        // An unpaid booking hides the OTP block.
        assertEquals(View.GONE, shown(a, R.id.otp));

        RecyclerView passengers = a.findViewById(R.id.rv_penumpang);
        assertEquals(2, passengers.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = passengers.findViewHolderForAdapterPosition(1);
        assertEquals("Eko", ((TextView) row.itemView.findViewById(R.id.tv_nama_penumpang)).getText().toString());

        a.findViewById(R.id.copy_kd_pembayaran).performClick();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(payment.getString("payment_code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestEnv.waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Berhasil disalin", text(a, com.google.android.material.R.id.snackbar_text));
        // The second copy overwrites the clip, so the primary clip only ever holds the latest
        // copied code.
        a.findViewById(R.id.copy_kd_booking).performClick();
        assertEquals(kode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(View.VISIBLE, shown(a, R.id.btn_bayar));
        a.findViewById(R.id.btn_bayar).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PembayaranActivity.class.getName(), pay.getComponent().getClassName());
        // The payment URL from the reservation response is passed on under the key "url".
        assertEquals(payment.getString("payment_url"), pay.getStringExtra("url"));
    }

    @Test
    public void paidCancelledAndUnknownBookings() {
        // BKSEED2 is seeded as paid, so the pay button is hidden and its OTP is shown.
        DetailBookingActivity paid = open("BKSEED2", 0).get();
        waitLoaded(paid);
        assertEquals(View.GONE, shown(paid, R.id.btn_bayar));
        assertEquals(View.VISIBLE, shown(paid, R.id.otp));
        assertEquals("482913", text(paid, R.id.no_otp));

        // With is_batal 1, both the pay button and the change button are hidden.
        DetailBookingActivity cancelled = open("BKSEED1", 1).get();
        waitLoaded(cancelled);
        assertEquals("BKSEED1", text(cancelled, R.id.kode_booking));
        assertEquals(View.GONE, shown(cancelled, R.id.btn_bayar));
        assertEquals(View.GONE, shown(cancelled, R.id.btn_ubah));

        DetailBookingActivity unknown = open("BKNOPE99", 0).get();
        TestEnv.waitFor(() -> "Reservasi tidak tersedia".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code only raises the toast and binds nothing, so the booking code field stays
        // empty.
        assertEquals("", text(unknown, R.id.kode_booking));
    }

    @Test
    public void changesPaymentMethodAndReloads() throws Exception {
        // A member's booking: the fee is listed and charged on the total after the member discount.
        JSONObject booking = book("BDG-KLG0800", "2031-03-15", "6", "Fajar", "BCAVA", "081234567890");
        String kode = booking.getString("kode_booking");
        String oldCode = booking.getJSONObject("payment_status").getString("payment_code");
        DetailBookingActivity detail = open(kode, 0).get();
        waitLoaded(detail);

        // An empty reason is refused and nothing opens.
        detail.findViewById(R.id.btn_ubah).performClick();
        // The latest dialog is the reason dialog. Confirming it with the field empty must toast
        // and start nothing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "Alasan belum diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.btn_ubah).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alasan)).setText("Tidak punya rekening BCA");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so getNextStartedActivity still returns it after the
        // wait.
        TestEnv.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent change = shadowOf(detail).getNextStartedActivity();
        assertEquals(UbahPembayaranActivity.class.getName(), change.getComponent().getClassName());
        int harga = change.getIntExtra("harga", 0);
        // The price handed on is the total without the admin fee. The next line also ties it to
        // the listed price less 10000.
        assertEquals(booking.getInt("total_harga") - booking.getInt("admin_fee"), harga);
        assertEquals(booking.getInt("harga") - 10000, harga);

        UbahPembayaranActivity ubah = Robolectric.buildActivity(UbahPembayaranActivity.class, change).setup().get();
        RecyclerView list = ubah.findViewById(R.id.rv_jenispembayaran);
        TestEnv.waitFor(() -> list.getAdapter() != null);
        // The expected string below accounts for all eight items as three group headers and five
        // methods.
        assertEquals(8, list.getAdapter().getItemCount());
        View dana = null;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows off screen have no holder, so each position is scrolled to and laid out before
            // it is read. Header rows have no tv_name, so their tv_group text is written in
            // brackets.
            list.scrollToPosition(i);
            TestEnv.waitFor(() -> !list.isLayoutRequested());
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_name);
            rows.append(name == null ? "[" + ((TextView) row.findViewById(R.id.tv_group)).getText() + "]"
                    : name.getText()).append(';');
            if (name != null && name.getText().toString().equals("DANA")) {
                dana = row;
                // The fee is 1.5 percent of the price before fee. A price of 100000 gives
                // String.valueOf(1500.0), "1500.0", for CurrencyFormatter.
                assertEquals("Biaya admin " + CurrencyFormatter.format(String.valueOf(harga * 1.5 / 100)),
                        ((TextView) row.findViewById(R.id.tv_fee)).getText().toString());
            }
        }
        assertEquals("[Virtual Account];BCA Virtual Account;Mandiri Virtual Account;[E-Wallet];OVO;DANA;"
                + "[Gerai Retail];Alfamart;", rows.toString());

        // Tapping the row opens a confirmation dialog. Confirming it finishes the screen with
        // RESULT_OK and a toast naming the new method.
        dana.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(ubah::isFinishing);
        assertEquals("Metode pembayaran berhasil diubah ke DANA", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ubah).getResultCode());

        // The result is handed over by hand, as the reply to the change intent. The wait then
        // lasts until the payment code differs from the old one and the data layout is shown
        // again.
        shadowOf(detail).receiveResult(change, Activity.RESULT_OK, shadowOf(ubah).getResultIntent());
        TestEnv.waitFor(() -> !text(detail, R.id.kode_pembayaran).equals(oldCode) && shown(detail, R.id.layout_data) == View.VISIBLE);
        // The fee is rounded to a whole amount. A price of 99999 gives 1499.985, which rounds to
        // 1500, for a total of 101499.
        int fee = (int) Math.round(harga * 1.5 / 100);
        assertEquals(CurrencyFormatter.format(fee), text(detail, R.id.biaya_layanan));
        assertEquals(CurrencyFormatter.format(harga + fee), text(detail, R.id.harga_total));
    }
}
