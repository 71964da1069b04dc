/*
 * Shows a booking confirmation screen built from intent extras, then sends the reservation to the
 * server and opens PemesananActivity with the payment details the server returns. onCreate binds
 * the views and calls readIntentExtras. That method loads either a flexi-time booking or a
 * scheduled booking (one-way or round-trip) and calls populateViews, which writes the price into
 * the shared total field. For scheduled bookings, fetchMemberDiscount later adjusts the displayed
 * total. The Ok button of a confirmation dialog runs prosesPemesanan, which branches to bookFlexi
 * or bookRegular; only the regular response handler stores the booking through BookingStore.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.DateFormatter;
import com.veltanix.android.selamat.util.AppLogger;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.db.util.BookingStore;
import com.veltanix.android.selamat.model.DataPemesan;
import com.veltanix.android.selamat.model.FlexiTime;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PaymentData;
import com.veltanix.android.selamat.model.Pembayaran;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.model.ReservasiData;
import com.veltanix.android.selamat.response.MemberResponse;

import java.util.Iterator;
import java.util.TreeMap;

import io.reactivex.disposables.CompositeDisposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * isFlexiTime, read once from the extras, picks between two sets of fields and code paths
 * throughout the class. On the flexi path the schedule, seat, round-trip and voucher fields are
 * never set, so they keep their defaults.
 */
public class KonfirmasiActivity extends BaseActivity {

    private TextView cabangAsal;
    private TextView cabangTujuan;
    private TextView kursiPenumpang;
    private TextView kursiPenumpangPulang;
    private TextView tanggalBerangkatText;
    private TextView tanggalPulangText;
    private TextView jamBerangkatText;
    private TextView jamPulangText;
    private TextView biayaLayanan;
    private TextView hargaSatuan;
    private TextView hargaSatuanPulang;
    private TextView hargaTotal;
    private TextView discount;
    private TextView discountMember;
    private TextView discountVoucher;
    private TextView kotaAsal;
    private TextView kotaTujuan;
    private TextView jenisPembayaran;
    private TextView namaPemesan;
    private TextView nomorPemesan;
    private TextView emailPemesan;
    private TextView namaPenumpangText;

    private ImageView ivPembayaran;

    private Button btnPembayaran;

    private LinearLayout linearHarga, layoutPulang;
    private RelativeLayout layoutKursiPenumpangPulang, layoutHargaSatuanPulang, layoutDiscMember, layoutDiscVoucher;
    private WebView webviewKetentuan;
    private RelativeLayout noticeLayout;

    private Jadwal jadwalBerangkat;
    private Jadwal jadwalPulang;
    private Jurusan jurusan;
    private Pembayaran pembayaran;
    private DataPemesan dataPemesan;

    private ProgressDialog progressDialog;

    private PaymentData paymentData;
    private FlexiTime flexiTime;
    private BookingStore bookingStore;

    private PulangPergi pulangPergi;

    /**
     * Filled straight from intent extras. On the scheduled path jumlahPenumpang must parse as an
     * integer, or populateViews throws.
     */
    private String tanggalBerangkat, jumlahPenumpang, noKursi, namaPenumpang, isFlexiTime, tanggalPulang;
    private String noKursiPulang;
    /**
     * totalHarga is the outbound fare for all passengers only. diskonVoucher is 0 on the flexi
     * path and when the extra is absent, because Bundle.getInt defaults to 0.
     */
    private int totalHarga, diskonVoucher;
    /**
     * The grand total shown to the user: populateViews sets it, and applyMemberDiscount lowers it
     * by the voucher amount.
     */
    private double total;

    private Toolbar toolbar;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String voucher = "";
    /**
     * Overwritten in onCreate from UserSession; only the value "1" shows the notice.
     */
    private String noticeStatus = "0";
    private String noticeContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi);

        toolbar = findViewById(R.id.toolbar);
        cabangAsal = findViewById(R.id.cabang_asal);
        cabangTujuan = findViewById(R.id.cabang_tujuan);
        kursiPenumpang = findViewById(R.id.kursi_penumpang);
        kursiPenumpangPulang = findViewById(R.id.kursi_penumpang_pulang);
        kursiPenumpangPulang = findViewById(R.id.kursi_penumpang_pulang);
        tanggalBerangkatText = findViewById(R.id.tgl_berangkat);
        jamBerangkatText = findViewById(R.id.jam_berangkat);
        tanggalPulangText = findViewById(R.id.tgl_pulang);
        jamPulangText = findViewById(R.id.jam_pulang);
        biayaLayanan = findViewById(R.id.biaya_layanan);
        hargaSatuan = findViewById(R.id.harga_satuan);
        hargaSatuanPulang = findViewById(R.id.harga_satuan_pulang);
        hargaTotal = findViewById(R.id.harga_total);
        discount = findViewById(R.id.discount);
        discountMember = findViewById(R.id.discount_member);
        discountVoucher = findViewById(R.id.discount_voucher);
        kotaAsal = findViewById(R.id.kota_asal);
        kotaTujuan = findViewById(R.id.kota_tujuan);
        jenisPembayaran = findViewById(R.id.jenis_pembayaran);
        namaPemesan = findViewById(R.id.nama_pemesan);
        nomorPemesan = findViewById(R.id.nomor_pemesan);
        emailPemesan = findViewById(R.id.email_pemesan);
        namaPenumpangText = findViewById(R.id.nama_penumpang);
        ivPembayaran = findViewById(R.id.iv_pembayaran);

        linearHarga = findViewById(R.id.linear_harga);
        layoutPulang = findViewById(R.id.layout_pulang);
        layoutKursiPenumpangPulang = findViewById(R.id.layout_kursi_penumpang_pulang);
        layoutHargaSatuanPulang = findViewById(R.id.layout_harga_satuan_pulang);
        layoutDiscMember = findViewById(R.id.layout_disc_member);
        layoutDiscVoucher = findViewById(R.id.layout_disc_voucher);
        btnPembayaran = findViewById(R.id.btn_pembayaran);
        webviewKetentuan = findViewById(R.id.webview_ketentuan);
        noticeLayout = findViewById(R.id.notice_layout);

        // Runs before progressDialog and bookingStore exist, which is fine because reading extras
        // and filling views uses neither of them.
        readIntentExtras();

        progressDialog = new ProgressDialog(this);
        bookingStore = new BookingStore(this);

        UiHelper.setupToolbar(toolbar, "Konfirmasi", KonfirmasiActivity.this);

        // Asynchronous: the member response arrives after populateViews has already set total, so
        // applyMemberDiscount works on the computed total. Flexi time has no schedule to check
        // against and hides the price block, so it skips the check.
        if (!isFlexiTime.equalsIgnoreCase("1")) fetchMemberDiscount();

        noticeStatus = UserSession.getNoticeStatus();
        noticeContent = UserSession.getNoticeContent();
        if (noticeStatus.equals("1")){
            noticeLayout.setVisibility(View.VISIBLE);
            // The HTML is Base64-encoded so that loadData with the "base64" encoding receives it
            // without characters such as '#' or '%' needing to be escaped.
            String base64 = Base64.encodeToString(noticeContent.getBytes(), Base64.NO_PADDING);
            webviewKetentuan.getSettings().setJavaScriptEnabled(true);
            webviewKetentuan.loadData(base64, "text/html", "base64");
        } else{
            noticeLayout.setVisibility(View.GONE);
        }

        // The button only opens the confirmation dialog; nothing is sent until Ok is pressed.
        btnPembayaran.setOnClickListener(view -> onPembayaranClick(view));

    }


    private void onPembayaranClick(View v) {
        showConfirmDialog();
    }

    private void showConfirmDialog(){
        // Batal runs an empty handler, so the dialog simply closes and no booking is made.
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Apakah Anda yakin melakukan pemesanan?")
                .setPositiveButton("Ok", (dialogInterface, i) -> onConfirmOk(dialogInterface, i))
                .setNegativeButton("Batal", (dialogInterface, i) -> onCancelClicked(dialogInterface, i))
                .show();
    }

    private void onConfirmOk(DialogInterface dialogInterface, int i) {
        prosesPemesanan();
    }

    private void fetchMemberDiscount() {
        // The check uses the booker's phone, the departure date and the outbound schedule code.
        // Failures are only logged by onMemberError, so the price stays as populateViews left it.
        compositeDisposable.add(ApiClient.checkMember(dataPemesan.telpPemesan, tanggalBerangkat, jadwalBerangkat.getKode())
                .subscribe(response -> applyMemberDiscount(response),
                        throwable -> onMemberError(throwable)));
    }

    /**
     * potongan_member must be an integer string, or Integer.parseInt throws. Example: total 155000
     * and member discount 10000 shows 145000. With a voucher of 20000, total becomes 135000 and
     * the member discount shows 0.
     */
    private void applyMemberDiscount(MemberResponse response) {
        // When potongan_member is null, the member discount line stays hidden and only the voucher
        // step below can change the total.
        if (response.getTiketux().getResult().getPotongan_member() != null) {
            layoutDiscMember.setVisibility(View.VISIBLE);
            discountMember.setText(CurrencyFormatter.format(response.getTiketux().getResult().getPotongan_member()));

            // The member discount is only shown; the stored total stays unchanged
            hargaTotal.setText(CurrencyFormatter.format(String.valueOf(
                    total - Integer.parseInt(response.getTiketux().getResult().getPotongan_member()))));
        }

            // A voucher replaces the member discount
            if (diskonVoucher > 0){
                // Voucher display happens only here, inside a successful member response. If the
                // member check fails, the voucher line stays hidden and total is not reduced.
                layoutDiscVoucher.setVisibility(View.VISIBLE);
                // Unlike the member discount, the voucher is subtracted from the stored total
                // itself, so later reads of total see the reduced value.
                total = total - diskonVoucher;
                discountMember.setText(CurrencyFormatter.format("0"));

                discountVoucher.setText(CurrencyFormatter.format(diskonVoucher));
                hargaTotal.setText(CurrencyFormatter.format(String.valueOf(total)));
            }
    }

    /**
     * Only prints the stack trace; the screen is left unchanged.
     */
    private void onMemberError(Throwable t) {
        t.printStackTrace();
    }


    private void readIntentExtras() {

        Bundle extras = getIntent().getExtras();
        // With no extras, nothing is read and populateViews is not called, so the views keep their
        // layout defaults.
        if (extras != null) {

            isFlexiTime = extras.getString("isFlexiTime");

            // The flexi path skips the schedule, seat, round-trip and voucher extras and hides the
            // whole price block.
            if (isFlexiTime.equalsIgnoreCase("1")) {

                jurusan = extras.getParcelable("jurusan");
                pembayaran = extras.getParcelable("metode_pembayaran");
                dataPemesan = extras.getParcelable("data_pemesan");
                tanggalBerangkat = extras.getString("tgl_berangkat");
                jumlahPenumpang = extras.getString("jml_penumpang");
                namaPenumpang = extras.getString("nama_penumpang");
                flexiTime = extras.getParcelable("flexi_time");
                linearHarga.setVisibility(View.GONE);
            } else {
                jadwalBerangkat = extras.getParcelable("jadwal");
                jurusan = extras.getParcelable("jurusan");
                pembayaran = extras.getParcelable("metode_pembayaran");
                dataPemesan = extras.getParcelable("data_pemesan");
                tanggalBerangkat = extras.getString("tgl_berangkat");
                jumlahPenumpang = extras.getString("jml_penumpang");
                noKursi = extras.getString("no_kursi");
                namaPenumpang = extras.getString("nama_penumpang");
                pulangPergi = extras.getParcelable("ispp");
                diskonVoucher = extras.getInt("diskon_voucher");
                voucher = extras.getString("voucher");


                // Return-trip extras are read only when the "ispp" parcel reports isPP "1"; for a
                // one-way trip they stay null.
                if (pulangPergi.getIsPP().equals("1")) {
                    jadwalPulang = extras.getParcelable("jadwal_pulang");
                    tanggalPulang = extras.getString("tgl_pulang");
                    noKursiPulang = extras.getString("no_kursi_pulang");

                }
            }

            // Must come after all fields above are set, because populateViews reads them directly.
            populateViews();

        }
    }

    private void populateViews() {

        if (isFlexiTime.equalsIgnoreCase("1")) {

            cabangAsal.setText(jurusan.getCabang_asal());
            cabangTujuan.setText(jurusan.getCabang_tujuan());
            kotaAsal.setText(jurusan.getKota_asal());
            kotaTujuan.setText(jurusan.getKota_tujuan());
            tanggalBerangkatText.setText(DateFormatter.format(tanggalBerangkat));

            jenisPembayaran.setText(pembayaran.getNama());
            namaPemesan.setText(dataPemesan.getNamaPemesan());
            nomorPemesan.setText(dataPemesan.getTelpPemesan());
            emailPemesan.setText(dataPemesan.getEmailPemesan());
            namaPenumpangText.setText(namaPenumpang);

        } else {
            // Integer fare for the outbound leg: for example, 2 passengers at 75000 gives 150000.
            totalHarga = Integer.parseInt(jumlahPenumpang) * jadwalBerangkat.getHarga_tiket();

            cabangAsal.setText(jurusan.getCabang_asal());
            cabangTujuan.setText(jurusan.getCabang_tujuan());
            // The schedule code must be at least 7 characters long. Characters 0–2 are shown as
            // the origin and 4–6 as the destination, and index 3 is skipped. For example,
            // "AAA-BBB" shows "AAA" and "BBB".
            kotaAsal.setText(jadwalBerangkat.getKode().substring(0, 3));
            kotaTujuan.setText(jadwalBerangkat.getKode().substring(4, 7));

            kursiPenumpang.setText(noKursi);
            tanggalBerangkatText.setText(DateFormatter.format(tanggalBerangkat));
            jamBerangkatText.setText(jadwalBerangkat.getJam_berangkat());
            hargaSatuan.setText(jumlahPenumpang + " x " + CurrencyFormatter.format(jadwalBerangkat.getHarga_tiket()));

            jenisPembayaran.setText(pembayaran.getNama());
            namaPemesan.setText(dataPemesan.getNamaPemesan());
            nomorPemesan.setText(dataPemesan.getTelpPemesan());
            emailPemesan.setText(dataPemesan.getEmailPemesan());
            namaPenumpangText.setText(namaPenumpang);

            // The admin fee comes back as a string that is parsed as a double, so total is a
            // double and String.valueOf produces text such as "155000.0".
            biayaLayanan.setText(CurrencyFormatter.format(String.valueOf(pembayaran.getBiayaAdmin())));
            discount.setText(CurrencyFormatter.format("0"));
            // One-way example: 150000 + "5000" gives 155000.0. The discount line always starts at
            // "0".
            total = totalHarga + Double.parseDouble(pembayaran.getBiayaAdmin());
            hargaTotal.setText(CurrencyFormatter.format(String.valueOf(total)));

            if (pulangPergi.getIsPP().equals("1")) {

                tanggalPulangText.setText(DateFormatter.format(tanggalPulang));
                jamPulangText.setText(jadwalPulang.getJam_berangkat());
                kursiPenumpangPulang.setText(noKursiPulang);
                hargaSatuanPulang.setText(jumlahPenumpang + " x " + CurrencyFormatter.format(jadwalPulang.getHarga_tiket()));

                layoutHargaSatuanPulang.setVisibility(View.VISIBLE);
                layoutPulang.setVisibility(View.VISIBLE);
                layoutKursiPenumpangPulang.setVisibility(View.VISIBLE);

                // Recomputed from scratch, replacing the one-way value set above. Example: 150000
                // + 2 × 70000 + 5000 = 295000.0.
                total = totalHarga + Integer.parseInt(jumlahPenumpang) * jadwalPulang.getHarga_tiket()
                        + Double.parseDouble(pembayaran.getBiayaAdmin());
                hargaTotal.setText(CurrencyFormatter.format(String.valueOf(total)));

            }
        }

        // Runs on both paths; the payment method's image is the only view filled after the branch.
        Glide.with(this).load(pembayaran.getImages()).into(ivPembayaran);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home closes the screen, and the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void prosesPemesanan() {

        // Without a network, a toast is shown and no dialog or request is started.
        if (!UiHelper.isNetworkAvailable()) {
            UiHelper.showToast(getString(R.string.message_no_network_connection));

        } else {

            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot close it while a request is pending. It is
            // dismissed by the response handler, by onBookingError or by onDestroy.
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (isFlexiTime.equalsIgnoreCase("1")) {
                bookFlexi();
            } else {
                bookRegular();
            }
        }
    }

    private void bookRegular() {

        ReservasiData reservasiData;

        // Arguments are positional and must follow the ReservasiData constructor order. A round
        // trip passes "1" with the return date, schedule code and seats; a one-way trip passes "0"
        // and empty strings in those places.
        if (pulangPergi.getIsPP().equals("1")) {

            reservasiData =
                    new ReservasiData(
                            tanggalBerangkat,
                            jadwalBerangkat.getKode(),
                            dataPemesan.namaPemesan,
                            dataPemesan.alamatPemesan,
                            dataPemesan.telpPemesan,
                            dataPemesan.emailPemesan,
                            "",
                            namaPenumpang,
                            noKursi,
                            "WHITELABEL AND",
                            pembayaran.getKode(),
                            "1",
                            voucher,
                            tanggalPulang,
                            jadwalPulang.getKode(),
                            noKursiPulang,
                            "",
                            pembayaran.getNama()
                    );

        } else {

            reservasiData =
                    new ReservasiData(
                            tanggalBerangkat,
                            jadwalBerangkat.getKode(),
                            dataPemesan.namaPemesan,
                            dataPemesan.alamatPemesan,
                            dataPemesan.telpPemesan,
                            dataPemesan.emailPemesan,
                            "",
                            namaPenumpang,
                            noKursi,
                            "WHITELABEL AND",
                            pembayaran.getKode(),
                            "0",
                            voucher,
                            "",
                            "",
                            "",
                            "",
                            pembayaran.getNama()
                    );
        }

        // A successful response goes to onRegularResponse. A failed call reaches onBookingError,
        // which closes the dialog and logs, but shows the user nothing.
        compositeDisposable.add(ApiClient.createReservation(reservasiData).subscribe(response -> onRegularResponse(response), throwable -> onBookingError(throwable)));
    }

    private void onBookingError(Throwable t) {
        progressDialog.dismiss();
        t.printStackTrace();
    }

    private void bookFlexi() {
        // A flexi booking has no seats or voucher. It sends the terminal and estimated departure
        // time from flexiTime, along with the destination branch and route id of jurusan.
        compositeDisposable.add(ApiClient.createFlexiReservation(
                tanggalBerangkat,
                dataPemesan.namaPemesan,
                dataPemesan.telpPemesan,
                dataPemesan.emailPemesan,
                namaPenumpang,
                dataPemesan.alamatPemesan,
                flexiTime.getTerminal(),
                flexiTime.getEstimasi_jam_berangkat(),
                jurusan.getCabang_tujuan(),
                jurusan.getId_jurusan(),
                "",
                "",
                pembayaran.getKode(),
                "WHITELABEL AND"
                ).subscribe(response -> onFlexiResponse(response), throwable -> onBookingError(throwable))
        );
    }

    /**
     * Expects a body of the form {"tiketux": {"status": ...}}. As in the regular flow, any parse
     * failure shows "Gagal memesan". Unlike the regular flow, no booking is saved locally.
     */
    private void onFlexiResponse(ResponseBody response) {
        // Dismissed first, so the dialog closes on every outcome, including a parse failure.
        progressDialog.dismiss();
        try {
            // Reads the whole body as text. If the top-level value is not a JSON object, the cast
            // throws and the catch below shows "Gagal memesan".
            JSONObject jObj = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            JSONObject responseJson = jObj.getJSONObject("tiketux");
            // Status matching ignores case. For "ERROR" the server's "error" text is shown; any
            // other status shows a connection-failure toast.
            if (responseJson.getString("status").equalsIgnoreCase("OK")) {

                JSONObject result = responseJson.getJSONObject("results");
                JSONObject payment = result.getJSONObject("payment_status");

                // Get paymentData
                String client_data = payment.getString("client_data");
                paymentData = new PaymentData();
                // getString returns the JSON text of client_data, so an empty "{}" has length 2
                // and is skipped. A longer value that is not an object makes getJSONObject throw
                // into the catch.
                if ( client_data.length() > 2 ) {
                    // The TreeMap keeps the payment fields sorted by key.
                    paymentData.payment_data = new TreeMap<String, String>();
                    JSONObject payment_data = payment.getJSONObject("client_data");
                    Iterator<String> keys = payment_data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = payment_data.getString(key);
                        paymentData.payment_data.put(key, value);
                        AppLogger.info(key + "=" + value);
                    }
                }

                Intent intent = new Intent(getApplicationContext(), PemesananActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymentData",paymentData);
                // optString defaults turn missing fields into "" or "0". "total" has no explicit
                // default and becomes "" when absent.
                intent.putExtra("kode_booking", result.optString("kode_booking", ""));
                intent.putExtra("kode_pembayaran", payment.optString("payment_code", ""));
                intent.putExtra("batas_pembayaran", result.optString("batas_pembayaran", ""));
                intent.putExtra("paymentUrl", payment.optString("payment_url", ""));
                intent.putExtra("diskon_voucher", result.optString("discount_voucher", "0"));
                intent.putExtra("diskon_promo", result.optString("discount_promo", "0"));
                intent.putExtra("diskon_potongan", result.optString("discount_potongan", "0"));
                intent.putExtra("total", result.optString("total_harga"));
                // jadwalBerangkat is never set on the flexi path, so this extra carries null.
                intent.putExtra("jadwal", jadwalBerangkat);
                intent.putExtra("pembayaran", pembayaran);
                intent.putExtra("isFlexiTime", isFlexiTime);
                // Merges the bundle, so paymentData travels under the key "paymentData" next to
                // the other extras.
                intent.putExtras(bundle);
                startActivity(intent);

            } else  if (responseJson.getString("status").equalsIgnoreCase("ERROR")) {
                UiHelper.showToast(responseJson.getString("error"));
            } else {
                UiHelper.showToast("Gagal Terhubung ke server");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            UiHelper.showToast("Gagal memesan");
        }
    }


    private void onRegularResponse(ResponseBody response) {
        progressDialog.dismiss();
        try {
            JSONObject jObj = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            JSONObject responseJson = jObj.getJSONObject("tiketux");
            if (responseJson.getString("status").equalsIgnoreCase("OK")) {

                // On success the server's "pesan" is shown as a toast. If "pesan" is missing,
                // getString throws and the user gets "Gagal memesan" instead of moving on.
                UiHelper.showToast(responseJson.getString("pesan"));
                JSONObject result = responseJson.getJSONObject("results");
                JSONObject payment = result.getJSONObject("payment_status");

                // Get paymentData
                String client_data = payment.optString("client_data");

                paymentData = new PaymentData();
                if ( client_data.length() > 2 ) {
                    paymentData.payment_data = new TreeMap<String, String>();
                    JSONObject payment_data = payment.optJSONObject("client_data");
                    Iterator<String> keys = payment_data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = payment_data.getString(key);
                        paymentData.payment_data.put(key, value);
                        AppLogger.info(key + "=" + value);
                    }
                }

                // The booking is stored locally before navigation, and kode_booking is required
                // here. The route text is formed like "Cabang A - Cabang B 08:00".
                saveBooking(
                        result.getString("kode_booking"),
                        jurusan.getCabang_asal() + " - " + jurusan.getCabang_tujuan() + " " + jadwalBerangkat.getJam_berangkat(),
                        tanggalBerangkat
                );

                Intent intent = new Intent(getApplicationContext(), PemesananActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymentData",paymentData);
                intent.putExtra("kode_booking", result.optString("kode_booking", ""));
                intent.putExtra("kode_pembayaran", payment.optString("payment_code", ""));
                intent.putExtra("batas_pembayaran", result.optString("batas_pembayaran", ""));
                intent.putExtra("paymentUrl", payment.optString("payment_url", ""));
                intent.putExtra("diskon_voucher", result.optString("discount_voucher", "0"));
                intent.putExtra("diskon_promo", result.optString("discount_promo", "0"));
                intent.putExtra("diskon_potongan", result.optString("discount_potongan", "0"));
                intent.putExtra("total", result.optString("total_harga"));
                // harga and biaya_admin are passed only on the regular path; the flexi handler
                // omits them.
                intent.putExtra("harga", result.optString("harga"));
                intent.putExtra("biaya_admin", result.optString("admin_fee"));
                intent.putExtra("jadwal", jadwalBerangkat);
                intent.putExtra("pembayaran", pembayaran);
                intent.putExtra("isFlexiTime", isFlexiTime);
                intent.putExtras(bundle);
                startActivity(intent);

            } else  if (responseJson.getString("status").equalsIgnoreCase("ERROR")) {
                // Unlike the flexi handler, the error text here comes from "pesan", read with
                // optString, so a missing field shows an empty toast.
                UiHelper.showToast(responseJson.optString("pesan"));
            } else {
                UiHelper.showToast("Gagal Terhubung ke server");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            UiHelper.showToast("Gagal memesan");
        }
    }

    /**
     * Saves both the booking code with its route text and date, and the chosen payment method's
     * code, image, name and terms.
     */
    private void saveBooking(String kode_booking, String rute, String tanggal_berangkat) {
        bookingStore.insertBooking(kode_booking, rute, tanggal_berangkat);
        bookingStore.insertPaymentMethod(pembayaran.getKode(), pembayaran.getImages(), pembayaran.getNama(), pembayaran.getTerms());
    }


    @Override
    public void onDestroy() {
        // Disposing stops pending member and booking callbacks from touching this destroyed
        // activity.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // The disposed request can no longer dismiss the booking dialog, so it is dismissed here.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * A deliberate no-op; the dialog closes itself when Batal is pressed.
     */
    private static void onCancelClicked(DialogInterface dialogInterface, int i) {
    }
}
