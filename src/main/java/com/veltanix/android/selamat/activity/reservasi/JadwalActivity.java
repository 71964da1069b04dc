/*
 * Lists the schedules for one route and date and hands the chosen one to seat selection. The
 * intent decides the leg. When PulangPergi's isPulang is 1, the return date and reversed route are
 * used and the outbound schedule and seat are carried along; otherwise the departure date and
 * route are used. fetchJadwalList collects each emitted Jadwal into jadwalItems, and on completion
 * showJadwalList hands the list to the adapter. Swipe refresh and both Snackbar retries go through
 * refreshData, and openKursi starts KursiActivity with the state gathered from the intent.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.adapter.JadwalAdapter;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.util.DateFormatter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.widget.DividerDecoration;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class JadwalActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private RecyclerView jadwalRecyclerView;
    private LinearLayoutManager layoutManager;
    private JadwalAdapter adapter;
    private LoadingIndicator loadingIndicator;
    private ImageView labelView;
    private SwipeRefreshLayout refreshLayout;
    private TextView primaryText, departureDateText;
    private CoordinatorLayout rootView;

    private CompositeDisposable disposables = new CompositeDisposable();

    private boolean loading = false;
    /**
     * Filled one item at a time by the stream and cleared before each fetch; handed to the adapter
     * only when the stream completes.
     */
    private List<Jadwal> jadwalItems = new ArrayList<>();

    private Jurusan jurusan;
    private PulangPergi pulangPergi;
    /**
     * Set only for the return leg: the outbound schedule and seat chosen on an earlier screen,
     * forwarded unchanged to KursiActivity.
     */
    private Jadwal jadwalBerangkat;
    private String tglBerangkat, tglPulang, noKursiBerangkat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);

        toolbar = findViewById(R.id.toolbar);
        jadwalRecyclerView = findViewById(R.id.rv_jadwal);
        labelView = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        primaryText = findViewById(R.id.primary);
        departureDateText = findViewById(R.id.tgl_berangkat);
        rootView = findViewById(R.id.root_view);

        UiHelper.setupToolbar(toolbar,"Pilih Jadwal", this);
        readIntentExtras();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new JadwalAdapter(getApplicationContext(), JadwalActivity.this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter.setActivity(this);

        jadwalRecyclerView.setLayoutManager(layoutManager);
        jadwalRecyclerView.setHasFixedSize(false);
        jadwalRecyclerView.addItemDecoration(new DividerDecoration(getApplicationContext(),
                R.drawable.divider));

        refreshData(true);
    }

    /**
     * Expects ispp and jurusan in the extras; a bundle without ispp throws when isPulang is read.
     * For the return leg the header swaps origin and destination, so route A - B is shown as B -
     * A, with the return date.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pulangPergi = bundle.getParcelable("ispp");
            jurusan = bundle.getParcelable("jurusan");
            tglBerangkat = bundle.getString("tgl_berangkat");
            tglPulang = bundle.getString("tgl_pulang");

            if (pulangPergi.getIsPulang().equals("1")) {
                jadwalBerangkat = bundle.getParcelable("jadwal_berangkat");
                noKursiBerangkat = bundle.getString("no_kursi");

                departureDateText.setText(DateFormatter.format(tglPulang));
                primaryText.setText(jurusan.getCabang_tujuan() + " - " + jurusan.getCabang_asal());
            } else {
                departureDateText.setText(DateFormatter.format(tglBerangkat));
                primaryText.setText(jurusan.getCabang_asal() + " - " + jurusan.getCabang_tujuan());
            }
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
     * show is true for first load and retries and turns on the full-screen indicator. The swipe
     * path passes false because SwipeRefreshLayout shows its own spinner, which the offline branch
     * then stops.
     */
    private void refreshData(boolean show) {
        if (!UiHelper.isNetworkAvailable()) {
            if (loading) {
                loading = UiHelper.setLoading(loadingIndicator, true);
            }

            if (!show) {
                refreshLayout.setRefreshing(false);
            }

            // Offline, the indicator is hidden in every case before the retry Snackbar appears.
            loading = UiHelper.setLoading(loadingIndicator, false);

            Snackbar.make(rootView,"Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat ulang", (view) -> onRetry(view))
                    .show();
        } else {
            if (show) UiHelper.setLoading(loadingIndicator, true);
            fetchJadwalList();
        }
    }

    private void onRetry(View v) {
        refreshData(true);
    }

    private void fetchJadwalList() {
        // A request still running is dropped and the list cleared before each fetch, so that a
        // refresh does not append duplicates to the previous results.
        disposables.clear();
        jadwalItems.clear();

        // Both legs call the same endpoint with the route id and the PP and pulang flags; only the
        // date differs, tglPulang for the return leg and tglBerangkat otherwise.
        if (pulangPergi.getIsPulang().equals("1")) {
            disposables.add(ApiClient.getJadwal(jurusan.getId_jurusan(),
                    tglPulang, pulangPergi.getIsPP(), pulangPergi.getIsPulang())
                    .subscribe((jadwal) -> addReturnJadwal(jadwal),
                            (e) -> onFetchError(e),
                            () -> showJadwalList()));
        } else {
            disposables.add(ApiClient.getJadwal(jurusan.getId_jurusan(), tglBerangkat,
                    pulangPergi.getIsPP(), pulangPergi.getIsPulang())
                    .subscribe((jadwal) -> addJadwal(jadwal),
                            (e) -> onFetchError(e),
                            () -> showJadwalList()));
        }
    }

    private void addReturnJadwal(Jadwal jadwal) {
        jadwalItems.add(jadwal);
    }

    private void addJadwal(Jadwal jadwal) {
        jadwalItems.add(jadwal);
    }

    /**
     * Stops both the indicator and the swipe spinner so neither keeps running after a failure; the
     * Snackbar stays until its retry reloads with the indicator shown.
     */
    private void onFetchError(Throwable e) {
        loading = UiHelper.setLoading(loadingIndicator, false);
        refreshLayout.setRefreshing(false);

        Snackbar.make(rootView,"" + e.getLocalizedMessage(), Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", (view) -> onSnackRetry(view))
                .show();
        e.printStackTrace();
    }

    private void onSnackRetry(View v) {
        refreshData(true);
    }

    /**
     * Runs only on completion, so an error leaves the adapter as it was. An empty result shows a
     * toast instead of setting the adapter.
     */
    private void showJadwalList() {
        loading = UiHelper.setLoading(loadingIndicator, false);
        refreshLayout.setRefreshing(false);

        if (jadwalItems.size() > 0) {
            adapter.setItems(jadwalItems, pulangPergi);
            jadwalRecyclerView.setAdapter(adapter);
        } else {
            UiHelper.showToast("Jadwal tidak tersedia");
        }
    }

    /**
     * Builds the seat-selection intent from the chosen schedule. On the return leg the chosen one
     * is sent as jadwal_pulang, the earlier outbound one as jadwal and its seat as
     * no_kursi_berangkat; otherwise the chosen one is sent as jadwal. Route, flags and both dates
     * go in both cases.
     */
    public void openKursi(Jadwal jadwal) {
        if (pulangPergi.getIsPulang().equals("1")) {
            Intent intent = new Intent(getApplicationContext(), KursiActivity.class);
            intent.putExtra("jadwal_pulang", jadwal);
            intent.putExtra("jadwal", jadwalBerangkat);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("ispp", pulangPergi);
            intent.putExtra("tgl_pulang", tglPulang);
            intent.putExtra("no_kursi_berangkat", noKursiBerangkat);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), KursiActivity.class);
            intent.putExtra("jadwal", jadwal);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("ispp", pulangPergi);
            intent.putExtra("tgl_pulang", tglPulang);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Passes false so the full-screen indicator stays off during a swipe refresh.
        refreshData(false);
    }

    @Override
    public void onDestroy() {
        // Cancels a request still running so none of its callbacks reach the destroyed views.
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
