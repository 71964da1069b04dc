/*
 * Displays a booking made with a voucher, read from the "booking_voucher" extra that
 * MetodePembayaranActivity sends after a direct booking. Amounts pass through CurrencyFormatter;
 * the code, voucher and ticket status are shown as received. Back or the home arrow finishes the
 * screen and reopens LandingActivity with CLEAR_TOP.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.model.BookingVoucher;

public class PemesananVoucherActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText kodeBookingInput, hargaTiketInput, diskonInput, biayaLayananInput, totalBayarInput, voucherInput, keteranganInput;
    private BookingVoucher bookingVoucher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pemesanan_voucher);


        toolbar = findViewById(R.id.toolbar);

        kodeBookingInput = findViewById(R.id.kode_booking);
        hargaTiketInput = findViewById(R.id.harga_tiket);
        diskonInput = findViewById(R.id.diskon);
        biayaLayananInput = findViewById(R.id.biaya_layanan);
        totalBayarInput = findViewById(R.id.total_bayar);
        voucherInput = findViewById(R.id.voucher);
        keteranganInput = findViewById(R.id.keterangan);

        // All fields must be looked up before this call, because it writes into them straight
        // away.
        loadBookingVoucher();

        UiHelper.setupToolbar(toolbar, "Detail Pemesanan", this);
    }

    private void loadBookingVoucher() {
        Bundle b = getIntent().getExtras();

        if (b != null) {
            // Whenever any extras are present, the "booking_voucher" parcelable is expected among
            // them.
            this.bookingVoucher = b.getParcelable("booking_voucher");

            kodeBookingInput.setText(this.bookingVoucher.getKode_booking());
            // The sender fills missing amounts with "0", so each of these format calls always
            // receives a string.
            hargaTiketInput.setText(CurrencyFormatter.format(this.bookingVoucher.getHarga()));
            diskonInput.setText(CurrencyFormatter.format(this.bookingVoucher.getDiscount_voucher()));
            biayaLayananInput.setText(CurrencyFormatter.format(this.bookingVoucher.getAdmin_fee()));
            totalBayarInput.setText(CurrencyFormatter.format(this.bookingVoucher.getTotalHarga()));
            voucherInput.setText(this.bookingVoucher.getKode_voucher());
            // keterangan shows the ticket status returned by the booking request.
            keteranganInput.setText(this.bookingVoucher.getStatus_tiket());
        }
    }

    @Override
    public void onBackPressed() {
        // After this activity finishes, the landing screen is started with CLEAR_TOP, so the
        // booking flow does not remain behind it.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }
}
