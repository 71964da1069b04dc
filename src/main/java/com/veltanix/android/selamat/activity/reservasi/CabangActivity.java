/*
 * Shows a list of branches loaded from the API in a RecyclerView with dividers and sticky headers.
 * A load runs on creation, on swipe-to-refresh, and from the retry action of the snackbar shown
 * when offline or after an error. Each load cancels any request still running and empties
 * cabangList, gathers the emitted branches, and hands the whole list to the adapter once the
 * stream completes.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.adapter.CabangAdapter;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.model.Cabang;
import com.veltanix.android.selamat.widget.DividerDecoration;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class CabangActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private RecyclerView rvCabang;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout rootView;
    private LinearLayoutManager layoutManager;
    private CabangAdapter cabangAdapter;
    private StickyRecyclerHeadersDecoration headerDecoration;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Updated from the return value of UiHelper.setLoading; the offline path of loadCabang reads
     * it.
     */
    private boolean isLoading = false;

    private List<Cabang> cabangList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabang);

        toolbar = findViewById(R.id.toolbar);
        rvCabang = findViewById(R.id.rv_cabang);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        rootView = findViewById(R.id.root_view);

        UiHelper.setupToolbar(toolbar, "Pilih Cabang", this);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        cabangAdapter = new CabangAdapter(getApplicationContext(), this);
        // The sticky-header decoration takes its headers from the same adapter that holds the
        // rows.
        headerDecoration = new StickyRecyclerHeadersDecoration(cabangAdapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        rvCabang.setLayoutManager(layoutManager);
        rvCabang.setHasFixedSize(false);
        rvCabang.addItemDecoration(new DividerDecoration(getApplicationContext(), R.drawable.divider));
        rvCabang.addItemDecoration(headerDecoration);

        // A first load shows the full-screen loading indicator, while refreshes rely on the swipe
        // spinner instead.
        loadCabang(true);
    }

    // isFresh is false when triggered by swipe-to-refresh
    private void loadCabang(boolean isFresh) {
        // Offline, both the swipe spinner (on a refresh) and the indicator are turned off before
        // the retry snackbar appears, so no progress UI is left running.
        if (!UiHelper.isNetworkAvailable()) {
            if (isLoading) {
                isLoading = UiHelper.setLoading(loadingIndicator, true);
            }

            if (!isFresh) {
                swipeRefresh.setRefreshing(false);
            }

            isLoading = UiHelper.setLoading(loadingIndicator, false);

            Snackbar.make(rootView, "Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction( "Muat ulang", this::retryConnection)
                    .show();
        } else {
            // Refreshes skip the indicator because the swipe layout already shows its own spinner.
            if (isFresh) {
                UiHelper.setLoading(loadingIndicator, true);
            }

            fetchCabang();
        }
    }

    private void retryConnection(View view) {
        loadCabang(true);
    }

    private void fetchCabang() {
        // A request still running is dropped and the list cleared before each request, so that a
        // refresh or retry replaces the list rather than appending to it.
        disposables.clear();
        cabangList.clear();
        // onNext collects branches, onError offers a retry, and onComplete shows the list, so rows
        // appear only after the whole stream finishes.
        disposables.add(ApiClient.getCabang()
                .subscribe(this::addCabang, this::onLoadError, this::showCabang));
    }

    private void addCabang(Cabang cabang) {
        cabangList.add(cabang);
    }

    private void showCabang() {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        // An empty but successful response leaves the adapter untouched and only shows a toast.
        if (cabangList.size() > 0) {
            cabangAdapter.setCabangList(cabangList);
            // The adapter is attached only once data exists, so the list is blank until the first
            // non-empty load.
            rvCabang.setAdapter(cabangAdapter);
        } else {
            UiHelper.showToast("Tidak ada cabang");
        }
    }

    private void onLoadError(Throwable t) {
        t.printStackTrace();
        // Both progress UIs are cleared before the retry snackbar, so a failed refresh does not
        // leave the spinner running.
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        Snackbar.make(rootView, t.getLocalizedMessage() + "", Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", this::retryLoad)
                .show();
    }

    private void retryLoad(View view) {
        loadCabang(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // false marks a swipe refresh, so loadCabang keeps the full-screen indicator hidden, and
        // when offline it stops the swipe spinner.
        loadCabang(false);
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a pending request so its callbacks do not touch views after destroy.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
