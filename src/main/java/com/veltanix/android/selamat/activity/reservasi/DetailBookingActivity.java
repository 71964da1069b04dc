/*
 * Shows one reservation fetched by its booking code. onCreate binds the views and reads the code
 * and cancel flag from the intent, then calls refreshData, which checks the network and starts
 * fetchBookingDetail. The response is parsed by hand to pick a branch, then mapped with Gson into
 * DetailBooking to fill the text views, the passenger list and the button visibility. The pay
 * button opens PembayaranActivity with the stored payment URL. The change button asks for a reason
 * and starts UbahPembayaranActivity for a result, and a RESULT_OK reply reloads the screen.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.adapter.PenumpangAdapter;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.model.DetailBooking;
import com.veltanix.android.selamat.response.DetailBookingResponse;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.DateFormatter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.widget.DividerDecoration;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailBookingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView operatorText, bookingCodeText, departureDateText, originText, destinationText;
    private TextView paymentCodeText, paymentDeadlineText, serviceFeeText, totalPriceText, otpText;
    private RecyclerView passengerList;
    private PenumpangAdapter passengerAdapter;
    private LinearLayoutManager layoutManager;
    private LoadingIndicator loadingIndicator;
    private RelativeLayout emptyLayout, paymentCodeLayout, paymentDeadlineLayout;
    private CoordinatorLayout rootView;
    private LinearLayout dataLayout, otpLayout;
    private Button payButton, changeButton;
    private ImageView labelView, copyBookingCodeButton, copyPaymentCodeButton;
    private ProgressDialog progressDialog;

    /**
     * Holds the running request so onDestroy can cancel it and no callback reaches the views of a
     * destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set from UiHelper.setLoading's return value in the callbacks; refreshData reads it only on
     * the offline path.
     */
    private boolean loading = false;
    /**
     * bookingCode comes from the intent and keys every fetch; paymentUrl is refilled from each
     * successful response and is what the pay button sends.
     */
    private String bookingCode, paymentUrl;
    /**
     * cancelStatus is the intent's is_batal value, 0 when absent, and 1 hides both action buttons;
     * totalAmount is the booking total without the service fee and is passed on as harga.
     */
    private int cancelStatus, totalAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_booking);

        toolbar = findViewById(R.id.toolbar);
        operatorText = findViewById(R.id.operator);
        departureDateText = findViewById(R.id.tgl_berangkat);
        originText = findViewById(R.id.cabang_asal);
        destinationText = findViewById(R.id.cabang_tujuan);
        bookingCodeText = findViewById(R.id.kode_booking);
        serviceFeeText = findViewById(R.id.biaya_layanan);
        totalPriceText = findViewById(R.id.harga_total);
        paymentCodeText = findViewById(R.id.kode_pembayaran);
        paymentDeadlineText = findViewById(R.id.batas_pembayaran);
        paymentCodeLayout = findViewById(R.id.layout_kode_pembayaran);
        paymentDeadlineLayout = findViewById(R.id.layout_batas_pembayaran);
        passengerList = findViewById(R.id.rv_penumpang);
        labelView = findViewById(R.id.label);
        copyBookingCodeButton = findViewById(R.id.copy_kd_booking);
        copyPaymentCodeButton = findViewById(R.id.copy_kd_pembayaran);
        loadingIndicator = findViewById(R.id.loading_indicator);
        rootView = findViewById(R.id.root_view);
        dataLayout = findViewById(R.id.layout_data);
        emptyLayout = findViewById(R.id.empty_layout);
        payButton = findViewById(R.id.btn_bayar);
        changeButton = findViewById(R.id.btn_ubah);
        otpLayout = findViewById(R.id.otp);
        otpText = findViewById(R.id.no_otp);

        UiHelper.setupToolbar(toolbar, "Detail Booking", this);
        // Must run before refreshData below, because the request is built from bookingCode.
        readIntentExtras();

        progressDialog = new ProgressDialog(this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // The adapter is attached to the list only after a response has given it items.
        passengerAdapter = new PenumpangAdapter(getApplicationContext());

        passengerList.setLayoutManager(layoutManager);
        passengerList.setHasFixedSize(false);
        passengerList.addItemDecoration(new DividerDecoration(getApplicationContext(),
                R.drawable.divider));

        refreshData(true);
        copyBookingCodeButton.setOnClickListener(this);
        copyPaymentCodeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    /**
     * show decides whether the loading indicator is turned on for the fetch; first load, retry and
     * the reload after a change all pass true. Offline, nothing is requested and an indefinite
     * Snackbar offers a retry that calls this again with true.
     */
    private void refreshData(boolean show) {
        if (!UiHelper.isNetworkAvailable()) {
            if (loading) {
                loading = UiHelper.setLoading(loadingIndicator, true);
            }

            if (!show) {
                loading = UiHelper.setLoading(loadingIndicator, false);
            }

            Snackbar.make(rootView,"Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat ulang", (view) -> onRetry(view))
                    .show();
        } else {
            if (show) UiHelper.setLoading(loadingIndicator, true);
            fetchBookingDetail();
        }
    }

    private void onRetry(View v) {
        refreshData(true);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookingCode = bundle.getString("kode_booking");
            cancelStatus = bundle.getInt("is_batal");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchBookingDetail() {
        // Hidden before each request so an earlier empty result does not stay on screen while
        // reloading.
        emptyLayout.setVisibility(View.GONE);
        // The request is keyed by an encoded token built from the booking code
        disposables.add(ApiClient.getDetailBooking(CurrencyFormatter.encode("SECRET_PREFIX_" + bookingCode + "_SECRET_SUFFIX"))
                .subscribe((response) -> onBookingResponse(response),
                        (e) -> onFetchError(e)));
    }

    /**
     * The data layout stays hidden on failure, so no placeholder or stale text is shown as a
     * booking; the Snackbar shows the error until its action calls refreshData(true) again.
     */
    private void onFetchError(Throwable throwable) {
        loading = UiHelper.setLoading(loadingIndicator, false);
        dataLayout.setVisibility(View.GONE);
        Snackbar.make(rootView, "" + throwable.getLocalizedMessage(), Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", (view) -> onRetry(view))
                .show();
    }

    /**
     * Parses the raw body to choose one of four outcomes. Status OK with a payment object whose
     * response_code is 00 fills the full view, and OK with another response_code shows the empty
     * layout. OK without a payment object fills a read-only view, and ZERO_RESULT only shows a
     * toast. Any exception, such as a missing key or null field, is printed and ends the method,
     * leaving the views as far as they were set.
     */
    private void onBookingResponse(ResponseBody response) {
        loading = UiHelper.setLoading(loadingIndicator, false);
        // Made visible before parsing, so it stays visible for every outcome except the non-00
        // response_code branch, which hides it again.
        dataLayout.setVisibility(View.VISIBLE);

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            JSONObject tiketux = jsonObject.getJSONObject("tiketux");

            if (tiketux.getString("status").equalsIgnoreCase("OK")) {
                JSONObject payment = tiketux.getJSONObject("result").optJSONObject("payment");
                if (payment != null) {
                    if (payment.optString("response_code").equals("00")) {
                        // The JSON already read is mapped again with Gson so typed getters can be
                        // used once the branch is known.
                        DetailBookingResponse bookingResponse = new Gson().fromJson(jsonObject.toString(),
                                DetailBookingResponse.class);
                        DetailBooking booking = bookingResponse.getTiketux().getResult();

                        originText.setText(booking.getAsal());
                        destinationText.setText(booking.getTujuan());
                        departureDateText.setText(DateFormatter.format(booking.getTgl_berangkat())
                                + " " + booking.getJam_berangkat());
                        bookingCodeText.setText(booking.getKode_booking());
                        paymentCodeText.setText(booking.getKode_payment());
                        serviceFeeText.setText(CurrencyFormatter.format(booking.getAdmin_fee()));
                        // The shown total adds the service fee: a total of 150000 with an admin
                        // fee of 5000 is formatted from 155000, while totalAmount below keeps
                        // 150000.
                        totalPriceText.setText(CurrencyFormatter.format(
                                booking.getTotal() + booking.getAdmin_fee()));
                        otpText.setText(booking.getOtp());
                        totalAmount = booking.getTotal();
                        paymentUrl = booking.getPayment_url();

                        try {
                            // "0000-00-00 00:00:00" means no deadline and hides the row. Otherwise
                            // the value is split at spaces into date and time and the row is shown,
                            // also when an earlier response hid it. A value without a space, or a
                            // null, throws here, and the catch also hides the row.
                            if (!booking.getBatas_pembayaran().equals("0000-00-00 00:00:00")) {
                                String date = booking.getBatas_pembayaran().split(" ")[0];
                                String time = booking.getBatas_pembayaran().split(" ")[1];

                                paymentDeadlineText.setText(DateFormatter.format(date) + " " + time);
                                paymentDeadlineLayout.setVisibility(View.VISIBLE);
                            } else {
                                paymentDeadlineLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            paymentDeadlineLayout.setVisibility(View.GONE);
                        }

                        // The status_code check further down sets the OTP row's visibility in both
                        // directions, so it alone decides the final state; a null OTP throws here.
                        if (booking.getOtp().isEmpty())
                            otpLayout.setVisibility(View.GONE);

                        // The pay button shows only when pembayaran_book is 0 and the payment URL
                        // is non-empty; any other pembayaran_book value hides it even with a URL.
                        if (booking.getPembayaran_book().equalsIgnoreCase("0")) {
                            if (!paymentUrl.isEmpty()) {
                                payButton.setVisibility(View.VISIBLE);
                            } else {
                                payButton.setVisibility(View.GONE);
                            }
                        } else {
                            payButton.setVisibility(View.GONE);
                        }

                        // Runs after the pay-button rule so a cancelled booking hides both buttons
                        // whatever that rule chose.
                        if (cancelStatus == 1) {
                            changeButton.setVisibility(View.GONE);
                            payButton.setVisibility(View.GONE);
                        }

                        // getString throws when status_code is missing, which ends the method
                        // before the passenger list is filled.
                        if (payment.getString("status_code").equals("2")) {
                            otpLayout.setVisibility(View.VISIBLE);
                        } else {
                            otpLayout.setVisibility(View.GONE);
                        }

                        // The adapter is set again after its items change so the list shows the
                        // new passengers.
                        passengerAdapter.setItems(booking.getPenumpang());
                        passengerList.setAdapter(passengerAdapter);
                    } else {
                        dataLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a payment object the booking is shown read-only: the pay, change and
                    // OTP views are all hidden further down.
                    DetailBookingResponse bookingResponse = new Gson().fromJson(jsonObject.toString(),
                            DetailBookingResponse.class);
                    DetailBooking booking = bookingResponse.getTiketux().getResult();

                    originText.setText(booking.getAsal());
                    destinationText.setText(booking.getTujuan());
                    departureDateText.setText(DateFormatter.format(booking.getTgl_berangkat())
                            + " " + booking.getJam_berangkat());
                    bookingCodeText.setText(booking.getKode_booking());
                    otpText.setText(booking.getOtp());

                    // Once hidden, the payment code row is not made visible again anywhere in this
                    // activity, even after a reload that returns a code.
                    if (booking.getKode_payment() != null) {
                        paymentCodeText.setText(booking.getKode_payment());
                    } else {
                        paymentCodeLayout.setVisibility(View.GONE);
                    }

                    if (booking.getOtp().isEmpty())
                        otpLayout.setVisibility(View.GONE);

                    if (booking.getBatas_pembayaran() != null) {
                        // The raw value is shown first and then replaced by the formatted one in
                        // the block below; unlike the other branch, that block never makes the row
                        // visible again.
                        paymentDeadlineText.setText(booking.getBatas_pembayaran());
                    } else {
                        paymentDeadlineLayout.setVisibility(View.GONE);
                    }

                    paymentUrl = booking.getPayment_url();
                    totalAmount = booking.getTotal();

                    try {
                        if (!booking.getBatas_pembayaran().equals("0000-00-00 00:00:00")) {
                            String date = booking.getBatas_pembayaran().split(" ")[0];
                            String time = booking.getBatas_pembayaran().split(" ")[1];

                            paymentDeadlineText.setText(DateFormatter.format(date) + " " + time);
                        } else {
                            paymentDeadlineLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        paymentDeadlineLayout.setVisibility(View.GONE);
                    }

                    // Hidden regardless of the data, so the OTP checks above do not change what is
                    // finally shown.
                    payButton.setVisibility(View.GONE);
                    changeButton.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.GONE);

                    serviceFeeText.setText(CurrencyFormatter.format(booking.getAdmin_fee()));
                    totalPriceText.setText(CurrencyFormatter.format(booking.getTotal() + booking.getAdmin_fee()));

                    passengerAdapter.setItems(booking.getPenumpang());
                    passengerList.setAdapter(passengerAdapter);
                }
            } else if (tiketux.getString("status").equalsIgnoreCase("ZERO_RESULT")) {
                UiHelper.showToast("Reservasi tidak tersedia");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clip label is fixed; callers pass the text currently shown in a TextView, so the copy is
     * whatever the layout or the last response put there.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.copy_kd_booking:
                copyToClipboard(bookingCodeText.getText().toString());
                Snackbar.make(rootView, "Berhasil disalin", Snackbar.LENGTH_LONG)
                        .setAction("Close", (v1) -> onBookingSnackClosed(v1))
                        .show();
                break;
            case R.id.copy_kd_pembayaran:
                copyToClipboard(paymentCodeText.getText().toString());
                Snackbar.make(rootView, "Berhasil disalin", Snackbar.LENGTH_LONG)
                        .setAction("Close", (v1) -> onPaymentSnackClosed(v1))
                        .show();
                break;
            case R.id.btn_bayar:
                intent = new Intent(getApplicationContext(), PembayaranActivity.class);
                intent.putExtra("url", paymentUrl);
                startActivity(intent);
                break;
            case R.id.btn_ubah:
                showCancelReasonDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The Close actions need a handler; a Snackbar dismisses itself when its action is tapped, so
     * these do nothing.
     */
    private static void onBookingSnackClosed(View v) {

    }

    private static void onPaymentSnackClosed(View v) {

    }

    /**
     * The inflated view has no parent, so the dialog supplies its layout. Tapping OK or Cancel
     * closes the dialog, so an empty reason means opening it again.
     */
    private void showCancelReasonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_alasan, null);
        EditText alasanEdit = view.findViewById(R.id.alasan);

        builder.setTitle("Alasan");
        builder.setCancelable(true);
        builder.setView(view)
                .setPositiveButton("OK", (dialog, which) -> onCancelReasonConfirmed(alasanEdit, dialog, which))
                .setNegativeButton("Cancel", (dialog, which) -> onCancelReasonDismissed(dialog, which));

        builder.create();
        builder.show();
    }

    /**
     * An empty reason only shows a toast; otherwise the booking code, the reason and the fee-free
     * totalAmount go to UbahPembayaranActivity under request code 12.
     */
    private void onCancelReasonConfirmed(EditText alasanEdit, DialogInterface dialog, int which) {
        if (alasanEdit.getText().toString().isEmpty()) {
            UiHelper.showToast("Alasan belum diisi");
        } else {
            Intent intent = new Intent(getApplicationContext(), UbahPembayaranActivity.class);
            intent.putExtra("kode_booking", bookingCode);
            intent.putExtra("alasan", alasanEdit.getText().toString());
            intent.putExtra("harga", totalAmount);
            startActivityForResult(intent, 12);
        }
    }

    private static void onCancelReasonDismissed(DialogInterface dialog, int which) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            dataLayout.setVisibility(View.GONE);
            refreshData(true);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a request still in flight, and anything added to the composite
        // afterwards is disposed at once.
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
