/*
 * Lets the user replace the payment method of an existing booking. On start it reads the booking
 * code, reason and price from the launching intent, fetches the payment channels, and fills the
 * list with group headers and channel rows whose admin fee is computed against that price. Picking
 * a channel asks for confirmation, then sends the booking code, reason and chosen channel code to
 * the server, and the JSON reply decides the result code and closes the screen. Both network calls
 * are held in one CompositeDisposable, so they are dropped together in onDestroy.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.adapter.ChannelAdapter;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.AppLogger;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.model.PaymentData;
import com.veltanix.android.selamat.model.Pembayaran;
import com.veltanix.android.selamat.response.PaymentChannelResponse;
import com.veltanix.android.selamat.widget.DividerDecoration;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UbahPembayaranActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private RecyclerView paymentList;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout rootView;
    /**
     * Collects the subscriptions of both the channel request and the payment change request, and
     * is disposed once in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ProgressDialog progressDialog;
    /**
     * Set when a channel is tapped, before the confirmation dialog opens, and read by
     * submitPaymentChange for the channel code it sends.
     */
    private Pembayaran selectedPayment;

    private String bookingCode;
    private String reason;
    /**
     * Booking price from the intent and the base for percent admin fees; it stays 0 when no extras
     * are passed, which makes every percent fee 0.
     */
    private int price;
    private int paymentType;

    private PaymentData paymentData;

    private ChannelAdapter adapter;
    private List<PaymentChannelResponse.TiketuxBean.ResultBean> channels = new ArrayList<>();
    /**
     * Group of the previous row while the list is built; it is reset to empty at the start of each
     * build so the first channel always gets a header.
     */
    private String lastGroup = "";
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metode_pembayaran);

        toolbar         = findViewById(R.id.toolbar);
        paymentList     = findViewById(R.id.rv_jenispembayaran);
        labelImage      = findViewById(R.id.label);
        loadingIndicator= findViewById(R.id.loading_indicator);
        swipeRefresh    = findViewById(R.id.swipeRefreshLayout);
        rootView        = findViewById(R.id.root_view);

        UiHelper.setupToolbar(toolbar, "Pilih Metode Pembayaran", this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Created once here and reused for every payment submission; it is shown in
        // submitPaymentChange and dismissed by either payment callback or by onDestroy.
        progressDialog = new ProgressDialog(this);
        readIntentExtras();

        paymentList.setHasFixedSize(true);
        paymentList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        paymentList.addItemDecoration(new DividerDecoration(getApplicationContext(), R.drawable.divider));

        // Passing true shows the full loading indicator for the first load; pull-to-refresh passes
        // false because the swipe spinner is already showing.
        checkConnectionAndLoad(true);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookingCode = bundle.getString("kode_booking");
            reason = bundle.getString("alasan");
            price = bundle.getInt("harga");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Either shows a retry Snackbar when there is no network or starts the channel request; the
     * Snackbar is indefinite, so it stays until the user taps retry or it is replaced.
     */
    private void checkConnectionAndLoad(boolean loadWithIndicator) {
        if (!UiHelper.isNetworkAvailable()) {
            if (isLoading)
                isLoading = UiHelper.setLoading(loadingIndicator, true);
            if (!loadWithIndicator)
                swipeRefresh.setRefreshing(false);

            isLoading = UiHelper.setLoading(loadingIndicator, false);
            Snackbar.make(rootView, "Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat ulang", view -> onRetryClick(view))
                    .show();
        } else {
            if (loadWithIndicator)
                UiHelper.setLoading(loadingIndicator, true);
            requestPaymentChannels();
        }
    }

    private void onRetryClick(View view) {
        checkConnectionAndLoad(true);
    }

    private void requestPaymentChannels() {
        // Both callbacks hide the loading indicator and stop the swipe spinner, so whichever one
        // arrives ends the loading state.
        disposables.add(ApiClient.getPaymentChannels()
                .subscribe(response -> showPaymentChannels(response),
                        e -> handleChannelError(e)
                ));
    }

    private void handleChannelError(Throwable e) {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        e.printStackTrace();

        // The text is the throwable's toString, which is its class name followed by its message,
        // and the retry action repeats the first-load path with the full indicator.
        Snackbar.make(rootView, e + "", Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", view -> onRetryChannelError(view))
                .show();
    }

    private void onRetryChannelError(View view) {
        checkConnectionAndLoad(true);
    }

    private void showPaymentChannels(PaymentChannelResponse response) {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        List<ChannelAdapter.ChannelItem> chItems = new ArrayList<>();
        channels = response.getTiketux().getResult();
        lastGroup = "";

        // Rows are grouped only by comparing each channel with the previous one, so the server
        // order decides the layout: groups A, A, B give header A, two A rows, header B, one B row,
        // while A, B, A would show header A twice.
        for (int i = 0; i < response.getTiketux().getResult().size(); i++) {
            String image = response.getTiketux().getResult().get(i).getImage();
            String group = response.getTiketux().getResult().get(i).getGroup();
            String name  = response.getTiketux().getResult().get(i).getName();
            String code  = response.getTiketux().getResult().get(i).getCode();
            String terms = response.getTiketux().getResult().get(i).getTerms();

            double adminFee = 0.0;
            // Percent fees are a share of the booking price and any other type is a fixed amount.
            // For example, a price of 100000 with a 2 percent fee gives 2000, while a fixed fee of
            // 4000 stays 4000. The type match ignores case.
            if (response.getTiketux().getResult().get(i).getType_admin_fee().equalsIgnoreCase("Percent")) {
                adminFee = (price * response.getTiketux().getResult().get(i).getAdmin_fee()) / 100;
            } else {
                adminFee = response.getTiketux().getResult().get(i).getAdmin_fee();
            }

            // A group header row is added whenever the channel group changes
            if (lastGroup.equals("")) {
                chItems.add(new ChannelAdapter.ChannelItem(group));
                lastGroup = group;
                chItems.add(new ChannelAdapter.ChannelItem(name, image, code, terms, adminFee, this));
            } else if (lastGroup.equals(group)) {
                chItems.add(new ChannelAdapter.ChannelItem(name, image, code, terms, adminFee, this));
            } else if (!lastGroup.equals(group)) {
                chItems.add(new ChannelAdapter.ChannelItem(group));
                chItems.add(new ChannelAdapter.ChannelItem(name, image, code, terms, adminFee, this));
                lastGroup = group;
            }
        }

        // A new adapter replaces the old one on each load, so a refresh rebuilds the whole list
        // rather than updating rows in place.
        adapter = new ChannelAdapter(getApplicationContext(), chItems);
        adapter.notifyDataSetChanged();
        paymentList.setAdapter(adapter);
    }

    /**
     * Public and not called within this class; each channel row above is built with this activity
     * passed in. The chosen channel is stored before the dialog opens, so the Ok handler and
     * submitPaymentChange can rely on it.
     */
    public void onChannelSelected(ChannelAdapter.ChannelItem item) {
        selectedPayment = new Pembayaran(item.code, item.name, item.image, item.terms);

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setMessage("Apakah anda yakin ingin mengganti metode pembayaran?");
        dlgBuilder.setCancelable(true);
        dlgBuilder.setPositiveButton("Ok", (dialogInterface, i) -> onChangeConfirmed(item, dialogInterface, i));
        dlgBuilder.setNegativeButton("Batal", (dialogInterface, i) -> onCancelClicked(dialogInterface, i));
        dlgBuilder.create().show();
    }

    /**
     * Closes the dialog first. Without a network only a toast is shown and nothing is sent, so the
     * user can pick again. paymentType becomes 1 for one specific channel code and 0 for all
     * others.
     */
    private void onChangeConfirmed(ChannelAdapter.ChannelItem item, DialogInterface dialog, int i) {
        dialog.cancel();

        if (!UiHelper.isNetworkAvailable()) {
            UiHelper.showToast("Koneksi tidak tersedia");
        } else {
            if (item.code.equals("gopay")) paymentType = 1;
            else paymentType = 0;
            submitPaymentChange();
        }
    }

    private static void onCancelClicked(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * Blocks the screen with the progress dialog until handlePaymentResponse or handlePaymentError
     * dismisses it.
     */
    private void submitPaymentChange() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        disposables.add(ApiClient.changePaymentMethod(bookingCode, reason, selectedPayment.getKode())
                .subscribe(response -> handlePaymentResponse(response),
                        e -> handlePaymentError(e)
                ));
    }

    private void handlePaymentError(Throwable e) {
        progressDialog.dismiss();
        e.printStackTrace();

        UiHelper.showToast(e.getLocalizedMessage());
    }

    /**
     * Reads the raw body and expects an object with a tiketux member holding status and pesan. A
     * missing key, a body that is not a JSON object, or a read failure all throw and land in the
     * catch below.
     */
    private void handlePaymentResponse(ResponseBody response) {
        progressDialog.dismiss();

        JSONObject obj, meta;
        try {
            obj  = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            meta = obj.getJSONObject("tiketux");

            if (meta.getString("status").equalsIgnoreCase("OK")) {
                JSONObject result = meta.getJSONObject("results");
                JSONObject paymentStatus = result.getJSONObject("payment_status");

                // optString returns client_data as text, so an empty object becomes "{}", which
                // has length 2. The length check therefore skips both a missing value and an empty
                // object, and parses only an object with at least one key.
                String paymentCb = paymentStatus.optString("client_data", "");
                paymentData = new PaymentData();

                if (!paymentCb.equals("") && (paymentCb.length() > 2)) {
                    // TreeMap keeps the entries sorted by key, and getString turns non-string
                    // values such as numbers into their text form.
                    paymentData.payment_data = new TreeMap<>();
                    JSONObject paymentObj = paymentStatus.getJSONObject("client_data");
                    Iterator<String> iteratorKey = paymentObj.keys();

                    while (iteratorKey.hasNext()) {
                        String key = iteratorKey.next();
                        String value = paymentObj.getString(key);
                        paymentData.payment_data.put(key, value);
                        AppLogger.info(key + "=" + value);
                    }
                }

                UiHelper.showToast(meta.getString("pesan"));
                // Both the OK and non-OK paths show the server's "pesan" and close the screen, but
                // only OK returns RESULT_OK. A parse or read exception shows its message and leaves
                // the screen open.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                UiHelper.showToast(meta.getString("pesan"));
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } catch (Exception e) { handlePaymentError(e); }
    }

    @Override
    public void onRefresh() {
        checkConnectionAndLoad(false);
    }

    @Override
    public void onDestroy() {
        // Disposing drops any pending channel or payment call, so its callback never runs on a
        // destroyed activity; the dialog that callback would have closed is closed here.
        progressDialog.dismiss();
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
