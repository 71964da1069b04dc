/*
 * Shows a booking summary built entirely from the host activity's intent extras. Plain rows go
 * through show and money rows through showAmount, which formats them as currency first; a row
 * whose extra is missing or empty is hidden. The payment method's name and logo come from a
 * Pembayaran parcel. The pay button opens PembayaranActivity with the payment URL and is hidden
 * when there is no URL.
 */
package com.veltanix.android.selamat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.PembayaranActivity;
import com.veltanix.android.selamat.model.Pembayaran;
import com.veltanix.android.selamat.util.CurrencyFormatter;

/**
 * The booking just made, read from the extras KonfirmasiActivity put in the host's intent: codes,
 * payment deadline, amounts and payment method. Pay opens the payment page.
 */
public class PemesananFragment extends Fragment {

    public static PemesananFragment newInstance() {
        return new PemesananFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pemesanan, container, false);
        // Data comes from the activity's intent, not from fragment arguments, so this fragment
        // only fills in when its host was started with these extras; newInstance passes nothing.
        Intent intent = requireActivity().getIntent();

        show(view, R.id.kode_booking, R.string.rsv_label_kode_booking, intent.getStringExtra("kode_booking"));
        show(view, R.id.kode_pembayaran, R.string.rsv_label_kode_pembayaran, intent.getStringExtra("kode_pembayaran"));
        show(view, R.id.batas_pembayaran, R.string.rsv_label_batas_pembayaran, intent.getStringExtra("batas_pembayaran"));
        // Amount extras are numeric strings such as "155000", which showAmount turns into "Rp
        // 155.000" before the row is set.
        showAmount(view, R.id.harga, R.string.rsv_label_harga, intent.getStringExtra("harga"));
        showAmount(view, R.id.biaya_admin, R.string.rsv_label_biaya_layanan, intent.getStringExtra("biaya_admin"));
        showAmount(view, R.id.diskon_voucher, R.string.rsv_label_diskon_voucher, intent.getStringExtra("diskon_voucher"));
        showAmount(view, R.id.diskon_promo, R.string.rsv_label_diskon_promo, intent.getStringExtra("diskon_promo"));
        showAmount(view, R.id.diskon_potongan, R.string.rsv_label_diskon_member, intent.getStringExtra("diskon_potongan"));
        showAmount(view, R.id.total, R.string.rsv_label_total, intent.getStringExtra("total"));

        // Without the parcel, the name and logo views keep whatever the layout gives them.
        Pembayaran pembayaran = intent.getParcelableExtra("pembayaran");
        if (pembayaran != null) {
            ((TextView) view.findViewById(R.id.nama_pembayaran)).setText(pembayaran.getNama());
            Glide.with(this).load(pembayaran.getImages()).into((ImageView) view.findViewById(R.id.iv_pembayaran));
        }

        String paymentUrl = intent.getStringExtra("paymentUrl");
        View pay = view.findViewById(R.id.btn_bayar);
        // Channels paid with the payment code alone have no payment page.
        pay.setVisibility(paymentUrl == null || paymentUrl.isEmpty() ? View.GONE : View.VISIBLE);
        // paymentUrl is captured when the view is built. The listener is attached even when the
        // button is hidden, but a hidden button cannot be tapped.
        pay.setOnClickListener(v -> startActivity(
                new Intent(getActivity(), PembayaranActivity.class).putExtra("url", paymentUrl)));
        return view;
    }

    /**
     * A row the booking flow left out (the flexi flow has no fare or admin fee) is hidden.
     */
    private void show(View root, int id, int label, String value) {
        TextView text = root.findViewById(id);
        // A visible row is the rsv_row format string filled with the label text and then the
        // value.
        if (value == null || value.isEmpty()) text.setVisibility(View.GONE);
        else text.setText(getString(R.string.rsv_row, getString(label), value));
    }

    private void showAmount(View root, int id, int label, String value) {
        // Null or empty is passed on untouched so show still hides the row. A non-numeric value
        // comes back from CurrencyFormatter unchanged.
        show(root, id, label, value == null || value.isEmpty() ? value : CurrencyFormatter.format(value));
    }
}
