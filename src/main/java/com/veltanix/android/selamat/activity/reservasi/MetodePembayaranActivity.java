/*
 * Shows the payment channels fetched from the server as a grouped list, lets the user check a
 * voucher, and sends the chosen channel plus the booking data from the launching intent on to
 * KonfirmasiActivity. onCreate reads the intent extras into fields, and every later step reads
 * those fields. Which fields are filled depends on the "isFlexiTime" flag ("1" means flexi) and,
 * outside flexi mode, on whether isPP is "1" for a return trip. A checked voucher either stores a
 * discount for the confirmation screen or, when its nominal is "1", books at once, saves the
 * booking code locally and opens PemesananVoucherActivity. Every request subscription goes into
 * one CompositeDisposable, and onDestroy disposes it.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.adapter.PaymentAdapter;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.AppLogger;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.db.util.BookingStore;
import com.veltanix.android.selamat.model.BookingVoucher;
import com.veltanix.android.selamat.model.DataPemesan;
import com.veltanix.android.selamat.model.FlexiTime;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.Pembayaran;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.model.ReservasiData;
import com.veltanix.android.selamat.response.PaymentChannelResponse;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnRefreshListener so that a swipe reloads the channel list using the swipe spinner
 * instead of the central loading indicator.
 */
public class MetodePembayaranActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Booking inputs copied from the intent. jadwal and pulangPergi are only set outside flexi
     * mode, and jadwalPulang only when pulangPergi marks a return trip.
     */
    private Jadwal jadwal, jadwalPulang;
    private PulangPergi pulangPergi;
    private Jurusan jurusan;
    private DataPemesan dataPemesan;
    /**
     * Only set in flexi mode, and only forwarded to confirmation in that mode.
     */
    private FlexiTime flexiTime;

    private PaymentAdapter paymentAdapter;
    private ProgressDialog progressDialog;

    /**
     * flexiTimeMode holds the raw "isFlexiTime" extra. Every branch compares it with "1" using
     * equalsIgnoreCase, so it must be non-null once the extras are read.
     */
    private String tglBerangkat, noKursi, namaPenumpang, jmlPenumpang, flexiTimeMode;
    private String tglPulang, noKursiPulang;
    /**
     * Group name of the previous channel while the list is being built. It is reset to "" at the
     * start of each build.
     */
    private String lastGroup = "";
    /**
     * Stays "" until useVoucher accepts a discount voucher, and is forwarded to confirmation only
     * outside flexi mode.
     */
    private String voucherCode = "";

    private Toolbar toolbar;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog voucherDialog;

    private Button checkButton;
    private EditText voucherInput;

    private RecyclerView rvPaymentMethods;
    private ImageView labelImage;

    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout rootView;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private BookingStore bookingStore;

    /**
     * Discount from the last accepted voucher. 0 means no voucher; it is forwarded together with
     * voucherCode.
     */
    private int diskonVoucher = 0;
    /**
     * Total price from the intent. It is the base for percent admin fees and for the payable
     * amount shown in the voucher dialog.
     */
    private int hargaTotal;
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metode_pembayaran);
        toolbar = findViewById(R.id.toolbar);
        rvPaymentMethods = findViewById(R.id.rv_jenispembayaran);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        rootView = findViewById(R.id.root_view);
        checkButton = findViewById(R.id.btn_check);
        voucherInput = findViewById(R.id.etVoucher);

        // One builder is reused for every voucher dialog. Each use overwrites the title and view
        // before create(), so earlier content does not leak in.
        dialogBuilder = new AlertDialog.Builder(this, R.style.WideDialog);

        progressDialog = new ProgressDialog(this);
        bookingStore = new BookingStore(this);

        UiHelper.setupToolbar(toolbar, "Pilih Metode Pembayaran", this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Extras must be loaded before the channels arrive, because onChannelsLoaded computes
        // percent fees from hargaTotal.
        loadIntentExtras();

        rvPaymentMethods.setHasFixedSize(true);
        rvPaymentMethods.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // true shows the central indicator. A swipe refresh passes false because its own spinner
        // is already visible.
        loadPaymentChannels(true);

        checkButton.setOnClickListener(this::onCheckButtonClicked);
    }

    private void onCheckButtonClicked(View v) {
        checkVoucher();
    }

    private void loadIntentExtras() {
        Bundle b = getIntent().getExtras();

        if (b != null) {
            flexiTimeMode = b.getString("isFlexiTime");
            // In flexi mode no schedule, seat or round-trip extras are read, so those fields stay
            // null.
            if (flexiTimeMode.equalsIgnoreCase("1")) {
                this.jurusan = b.getParcelable("jurusan");
                this.dataPemesan = b.getParcelable("data_pemesan");
                this.tglBerangkat = b.getString("tgl_berangkat");
                this.namaPenumpang = b.getString("nama_penumpang");
                this.jmlPenumpang = b.getString("jml_penumpang");
                this.flexiTime = b.getParcelable("flexi_time");
                this.hargaTotal = b.getInt("harga_total");
            } else {
                this.jadwal = b.getParcelable("jadwal");
                this.jurusan = b.getParcelable("jurusan");
                this.dataPemesan = b.getParcelable("data_pemesan");
                this.pulangPergi = b.getParcelable("ispp");
                this.tglBerangkat = b.getString("tgl_berangkat");
                this.noKursi = b.getString("no_kursi");
                this.namaPenumpang = b.getString("nama_penumpang");
                this.jmlPenumpang = b.getString("jml_penumpang");
                this.hargaTotal = b.getInt("harga_total");

                // pulangPergi must be present outside flexi mode. The return-leg extras are read
                // only when isPP is "1".
                if (pulangPergi.getIsPP().equals("1")) {
                    this.jadwalPulang = b.getParcelable("jadwal_pulang");
                    this.tglPulang = b.getString("tgl_pulang");
                    this.noKursiPulang = b.getString("no_kursi_pulang");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home arrow closes this screen and returns to whatever launched it.
        if (menuItem.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Uses jadwal, which is only set in non-flexi mode; flexi mode has no schedule to check a
     * voucher against and forwards none, so it is refused there.
     */
    private void checkVoucher() {
        if (flexiTimeMode.equalsIgnoreCase("1")) UiHelper.showToast("Voucher tidak berlaku untuk flexi time");
        else if (!voucherInput.getText().toString().isEmpty()) {
            // The voucher request is sent only when a connection is available and the code is
            // non-empty.
            if (UiHelper.isNetworkAvailable()) {
                // The subscription is added to disposables so that onDestroy cancels it if the
                // screen closes first.
                disposables.add(
                        ApiClient.checkVoucher(
                                voucherInput.getText().toString(),
                                jadwal.getKode(),
                                tglBerangkat,
                                dataPemesan.telpPemesan)
                                .subscribe(
                                        response -> onVoucherResponse(response),
                                        error -> onVoucherError(error)
                                )
                );

            } else UiHelper.showToast("Koneksi tidak tersedia");
        } else UiHelper.showToast("Voucher belum diisi");
    }

    private void onVoucherError(Throwable e) {
        e.printStackTrace();
        UiHelper.showToast(e.getLocalizedMessage());
    }

    private void onVoucherResponse(ResponseBody response) {
        try {
            // The body is parsed as a JSON object whose "tiketux" object carries "status" and
            // "result".
            JSONObject json = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            JSONObject tiketux = json.getJSONObject("tiketux");

            // On "OK", "result" is an object with the voucher details. On any other status,
            // "result" is read as a message string and shown to the user.
            if (tiketux.getString("status").equalsIgnoreCase("OK")) {
                JSONObject voucher = tiketux.getJSONObject("result");
                String type = voucher.getString("keterangan");
                String nominal = voucher.getString("nominal");
                voucher.getString("ishargatetap");
                String nama_voucher = voucher.getString("namavoucher");

                showVoucherDialog(nominal, nama_voucher, type);
            } else UiHelper.showToast(tiketux.getString("result"));
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showToast(e.getLocalizedMessage());
        }
    }

    private void showVoucherDialog(String nominal, String namaVoucher, String type) {
        View v = getLayoutInflater().inflate(R.layout.dialog_voucher, null);

        TextView kodeVoucher = v.findViewById(R.id.kd_voucher);
        TextView harga = v.findViewById(R.id.harga);
        TextView voucher = v.findViewById(R.id.voucher);
        TextView bayar = v.findViewById(R.id.bayar);
        Button action = v.findViewById(R.id.btn_action);

        dialogBuilder
                .setTitle(namaVoucher)
                .setCancelable(true)
                .setView(v);

        voucherDialog = dialogBuilder.create();

        // The code is captured now, so the dialog button uses the code that was checked even if
        // the input is edited afterwards.
        String enteredCode = voucherInput.getText().toString();

        // a nominal of "1" marks a voucher that books directly instead of giving a discount
        if (nominal.equals("1")) {
            kodeVoucher.setText("Kode voucher " + voucherInput.getText().toString());
            harga.setText(type);
            voucher.setVisibility(View.GONE);
            bayar.setVisibility(View.GONE);
        } else {
            kodeVoucher.setText("Kode Voucher      : " + voucherInput.getText().toString());
            harga.setText("Harga                     : " + CurrencyFormatter.format(hargaTotal));
            voucher.setText("Diskon Voucher    : " + CurrencyFormatter.format(nominal));
            // Example: with hargaTotal 150000 and nominal "20000", Bayar shows 130000 formatted.
            // nominal must be an integer string here, or parseInt throws.
            bayar.setText("Bayar                      : " + CurrencyFormatter.format(hargaTotal - Integer.parseInt(nominal)));
        }

        if (nominal.equals("1")) action.setText("Pesan Sekarang");
        else action.setText("Gunakan Voucher");

        action.setOnClickListener((View v1) -> useVoucher(nominal, enteredCode, v1));

        voucherDialog.show();
    }

    private void useVoucher(String nominal, String voucher, View v) {
        AppLogger.info("test", "Clicked");
        // A nominal of "1" books immediately with the captured code. Any other nominal only stores
        // the discount and code, and the user then picks a channel.
        if (nominal.equals("1")) {
            voucherDialog.dismiss();
            startBooking(voucher);
        } else {
            voucherDialog.dismiss();
            // This overwrites any discount accepted earlier; goToConfirmation forwards the latest
            // one.
            this.diskonVoucher = Integer.parseInt(nominal);
            UiHelper.showToast("Silahkan pilih pembayaran");
            voucherCode = voucher;
        }
    }

    /**
     * The progress dialog shown here is dismissed by onBookingResponse, onBookingError or
     * onDestroy.
     */
    private void startBooking(String voucher) {
        if (!UiHelper.isNetworkAvailable()) {
            UiHelper.showToast(getString(R.string.message_no_network_connection));
            return;
        }

        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        bookReservation(voucher);
    }

    private void bookReservation(String voucher) {
        ReservasiData data;

        // A return trip appends the return date, return schedule code and return seat, with flag
        // "1"; a one-way trip sends "0" and empty strings. Both paths read jadwal, which is set
        // only outside flexi mode, and checkVoucher refuses flexi mode before reaching this point.
        if (pulangPergi.getIsPP().equals("1")) {
            data = new ReservasiData(tglBerangkat, jadwal.getKode(), dataPemesan.namaPemesan, dataPemesan.alamatPemesan, dataPemesan.telpPemesan, dataPemesan.emailPemesan, "", namaPenumpang, noKursi, "WHITELABEL AND", "", "1", voucher, tglPulang, jadwalPulang.getKode(), noKursiPulang, "", "");
        } else {
            data = new ReservasiData(tglBerangkat, jadwal.getKode(), dataPemesan.namaPemesan, dataPemesan.alamatPemesan, dataPemesan.telpPemesan, dataPemesan.emailPemesan, "", namaPenumpang, noKursi, "WHITELABEL AND", "", "0", voucher, "", "", "", "", "");
        }

        disposables.add(
                ApiClient.createReservation(data)
                        .subscribe(
                                response -> onBookingResponse(response),
                                error -> onBookingError(error)
                        )
        );
    }

    private void onBookingResponse(ResponseBody response) {
        // Dismissed first so the dialog closes on every path, including parse failures caught
        // below.
        progressDialog.dismiss();
        try {
            JSONObject object = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            JSONObject tiketux = object.getJSONObject("tiketux");

            if (tiketux.getString("status").equalsIgnoreCase("OK")) {
                JSONObject results = tiketux.getJSONObject("results");

                // Stores the booking code locally with a route label such as "origin - destination
                // departureTime" and the departure date.
                saveBooking(
                        results.optString("kode_booking", ""),
                        jurusan.getCabang_asal() + " - " + jurusan.getCabang_tujuan() + " " + jadwal.getJam_berangkat(),
                        tglBerangkat
                );

                // optString defaults mean a missing field does not throw. Amounts default to "0"
                // so the next screen can still format them.
                BookingVoucher booking_voucher = new BookingVoucher();
                booking_voucher.setKode_booking(results.optString("kode_booking", ""));
                booking_voucher.setNo_tiket(results.optString("no_tiket", ""));
                booking_voucher.setHarga(results.optString("harga", "0"));
                booking_voucher.setDiscount_voucher(results.optString("discount_voucher", "0"));
                booking_voucher.setAdmin_fee(results.optString("admin_fee", "0"));
                booking_voucher.setTotalHarga(results.optString("total_harga", "0"));
                booking_voucher.setStatus_tiket(results.optString("status_tiket", ""));
                booking_voucher.setKode_voucher(results.optString("kode_voucher", ""));
                Intent intent = new Intent(getApplicationContext(), PemesananVoucherActivity.class);

                intent.putExtra("booking_voucher", booking_voucher);

                startActivity(intent);
            } else {
                // An "ERROR" status carries its message in "pesan". Any other non-OK status shows
                // a generic connection failure.
                if (tiketux.getString("status").equalsIgnoreCase("ERROR")) {
                    UiHelper.showToast(tiketux.optString("pesan"));
                } else {
                    UiHelper.showToast("Gagal Terhubung ke server");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showToast("Gagal memesan");
        }
    }

    private void onBookingError(Throwable e) {
        progressDialog.dismiss();
        UiHelper.showToast(e.getLocalizedMessage());
        e.printStackTrace();
    }

    /**
     * When offline, both indicators are stopped and an indefinite snackbar offers a retry through
     * loadPaymentChannels(true).
     */
    private void loadPaymentChannels(boolean showLoadingIndicator) {
        if (!UiHelper.isNetworkAvailable()) {
            if (isLoading)
                isLoading = UiHelper.setLoading(loadingIndicator, true);
            // A swipe refresh passes false, so its spinner is stopped here.
            if (!showLoadingIndicator) swipeRefresh.setRefreshing(false);
            // Hides the central indicator and records the result in isLoading.
            isLoading = UiHelper.setLoading(loadingIndicator, false);
            Snackbar.make(rootView, "Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat ulang", this::onRetryNetwork)
                    .show();
            return;
        }

        // For a swipe refresh the central indicator stays hidden because the swipe spinner shows
        // progress.
        if (showLoadingIndicator)
            UiHelper.setLoading(loadingIndicator, true);
        fetchPaymentChannels();
    }

    private void onRetryNetwork(View v) {
        loadPaymentChannels(true);
    }

    private void fetchPaymentChannels() {
        disposables.add(ApiClient.getPaymentChannels()
                .subscribe(
                        response -> onChannelsLoaded(response),
                        error -> onChannelsError(error)));
    }

    /**
     * On failure both indicators are stopped before the snackbar appears, so the retry starts from
     * a clean state.
     */
    private void onChannelsError(Throwable e) {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        e.printStackTrace();

        // String concatenation turns a null message into the text "null", so the snackbar is never
        // given null.
        Snackbar.make(rootView, "" + e.getLocalizedMessage(), Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", this::onRetryChannels)
                .show();
    }

    private void onRetryChannels(View v) {
        loadPaymentChannels(true);
    }

    private void onChannelsLoaded(PaymentChannelResponse response) {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        List<PaymentChannelResponse.TiketuxBean.ResultBean> resultBeans = response.getTiketux().getResult();
        List<PaymentAdapter.PaymentItem> items = new ArrayList<>();
        double admin_fee;

        // a group header item is added whenever the group changes
        lastGroup = "";
        for (int i = 0; i < resultBeans.size(); i++) {
            String image = resultBeans.get(i).getImage_v2();
            String group = resultBeans.get(i).getGroup();
            String name = resultBeans.get(i).getName();
            String code = resultBeans.get(i).getCode();
            String terms = resultBeans.get(i).getTerms();

            // For a "Percent" type, the fee is that percent of hargaTotal; for example, hargaTotal
            // 200000 with admin fee 2 gives 4000. Any other type is a flat amount. Because
            // admin_fee is a double, String.valueOf produces text such as "4000.0".
            if (resultBeans.get(i).getType_admin_fee().equalsIgnoreCase("Percent")) {
                admin_fee = (this.hargaTotal * resultBeans.get(i).getAdmin_fee()) / 100;
            } else {
                admin_fee = resultBeans.get(i).getAdmin_fee();
            }

            // Only consecutive runs are grouped. Groups A, A, B produce header A, two channels,
            // header B, one channel. A group that appears again later gets a second header.
            if (lastGroup.equals("")) {
                lastGroup = group;
                items.add(new PaymentAdapter.PaymentItem(group));
                items.add(new PaymentAdapter.PaymentItem(name, image, code, terms, String.valueOf(admin_fee), this));
            } else if (lastGroup.equals(group)) {
                items.add(new PaymentAdapter.PaymentItem(name, image, code, terms, String.valueOf(admin_fee), this));
            } else if (!lastGroup.equals(group)) {
                lastGroup = group;
                items.add(new PaymentAdapter.PaymentItem(group));
                items.add(new PaymentAdapter.PaymentItem(name, image, code, terms, String.valueOf(admin_fee), this));
            }
        }

        // A new adapter is built on every load, replacing the previous list entirely.
        paymentAdapter = new PaymentAdapter(getApplicationContext(), items);
        paymentAdapter.refresh();

        rvPaymentMethods.setAdapter(paymentAdapter);
    }

    /**
     * Shows the channel's terms as HTML in a dialog. OK proceeds to confirmation with this
     * channel; Cancel only closes the dialog.
     */
    public void onPaymentChannelSelected(PaymentAdapter.PaymentItem item) {
        Pembayaran pembayaran = new Pembayaran(item.code, item.name, item.image, item.terms, String.valueOf(item.adminFee));

        AlertDialog.Builder dialog = new AlertDialog.Builder(MetodePembayaranActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView;

        dialog.setCancelable(true);
        dialogView = inflater.inflate(R.layout.dialog_syarat_ketentuan, null);
        WebView webView = dialogView.findViewById(R.id.terms);
        // The terms are Base64-encoded so that loadData with the "base64" encoding renders
        // characters such as '#' or '%' instead of treating them as URL syntax.
        String encodedHtml = Base64.encodeToString(pembayaran.getTerms().getBytes(), Base64.NO_PADDING);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(encodedHtml, "text/html", "base64");
        dialog.setView(dialogView);
        dialog.setPositiveButton("OK", (dialogInterface, i) -> goToConfirmation(pembayaran, dialogInterface, i));
        dialog.setNegativeButton("Cancel", MetodePembayaranActivity::onCancelDialog);
        dialog.create();
        dialog.show();
    }

    /**
     * Left empty because an AlertDialog button already dismisses the dialog.
     */
    private static void onCancelDialog(DialogInterface dialogInterface, int i) {
    }

    /**
     * Flexi mode forwards no schedule, seat, voucher or return data. Otherwise the voucher code
     * and discount ("" and 0 when none) are sent, and the return-leg extras are added when isPP is
     * "1".
     */
    private void goToConfirmation(Pembayaran pembayaran, DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this, KonfirmasiActivity.class);

        if (flexiTimeMode.equalsIgnoreCase("1")) {
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("metode_pembayaran", pembayaran);
            intent.putExtra("data_pemesan", dataPemesan);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("jml_penumpang", jmlPenumpang);
            intent.putExtra("nama_penumpang", namaPenumpang);
            intent.putExtra("isFlexiTime", flexiTimeMode);
            intent.putExtra("flexi_time", flexiTime);
        } else {
            intent.putExtra("jadwal", jadwal);
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("metode_pembayaran", pembayaran);
            intent.putExtra("data_pemesan", dataPemesan);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("no_kursi", noKursi);
            intent.putExtra("voucher", voucherCode);
            intent.putExtra("diskon_voucher", diskonVoucher);
            intent.putExtra("jml_penumpang", jmlPenumpang);
            intent.putExtra("nama_penumpang", namaPenumpang);
            intent.putExtra("isFlexiTime", flexiTimeMode);
            intent.putExtra("ispp", pulangPergi);
            if (pulangPergi.getIsPP().equals("1")) {
                intent.putExtra("no_kursi_pulang", noKursiPulang);
                intent.putExtra("jadwal_pulang", jadwalPulang);
                intent.putExtra("tgl_pulang", tglPulang);
            }
        }

        startActivity(intent);
    }

    /**
     * Writes the booking to the local BookingStore created in onCreate.
     */
    private void saveBooking(String bookingCode, String route, String departure) {
        bookingStore.insertBooking(bookingCode, route, departure);
    }

    @Override
    public void onRefresh() {
        // false tells loadPaymentChannels that the swipe spinner is already showing.
        loadPaymentChannels(false);
    }

    /**
     * Pending requests are disposed so their callbacks never touch the views of a destroyed
     * activity; the booking dialog they would have dismissed is dismissed here.
     */
    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) disposables.dispose();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
