/*
 * Loads the routes for the branch code given in the intent and shows them in a list with sticky
 * section headers. refreshData checks the network and either shows a retry Snackbar or calls
 * fetchJurusan. Its single response replaces the list and is handed to the adapter. Swipe refresh
 * and the Snackbar retries share that path, and the subscription is disposed with the activity.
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
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.adapter.JurusanAdapter;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.response.JurusanResponse;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.widget.DividerDecoration;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class JurusanActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private RecyclerView jurusanRecyclerView;
    private LinearLayoutManager layoutManager;
    private JurusanAdapter adapter;
    private LoadingIndicator loadingIndicator;
    private ImageView labelView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Draws its headers from the adapter it is built with, which is the same instance the list
     * displays.
     */
    private StickyRecyclerHeadersDecoration headerDecoration;
    private CoordinatorLayout rootView;

    private CompositeDisposable disposables = new CompositeDisposable();
    private List<Jurusan> jurusanItems = new ArrayList<>();

    private boolean loading = false;
    private String kodeCabang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tujuan);

        toolbar = findViewById(R.id.toolbar);
        jurusanRecyclerView = findViewById(R.id.rv_jurusan);
        labelView = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        rootView = findViewById(R.id.root_view);

        UiHelper.setupToolbar(toolbar,"Pilih Jurusan", this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new JurusanAdapter(getApplicationContext(), JurusanActivity.this);
        headerDecoration = new StickyRecyclerHeadersDecoration(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Must run before refreshData, since the request is made with kodeCabang; without extras
        // it stays null.
        readIntentExtras();

        jurusanRecyclerView.setLayoutManager(layoutManager);
        jurusanRecyclerView.setHasFixedSize(false);
        jurusanRecyclerView.addItemDecoration(new DividerDecoration(getApplicationContext(),
                R.drawable.divider));
        jurusanRecyclerView.addItemDecoration(headerDecoration);

        refreshData(true);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            kodeCabang = bundle.getString("kode_cabang");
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
     * The swipe path passes false, so the loading indicator is not turned on, and offline the
     * swipe spinner is stopped. On the offline path the indicator is hidden in either case before
     * a retry is offered.
     */
    private void refreshData(boolean show) {
        if (!UiHelper.isNetworkAvailable()) {
            if (loading) {
                loading = UiHelper.setLoading(loadingIndicator, true);
            }

            if (!show) {
                refreshLayout.setRefreshing(false);
            }

            loading = UiHelper.setLoading(loadingIndicator, false);

            Snackbar.make(rootView,"Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat ulang", (view) -> onRetry(view))
                    .show();
        } else {
            if (show) UiHelper.setLoading(loadingIndicator, true);
            fetchJurusan();
        }
    }

    private void onRetry(View v) {
        refreshData(true);
    }

    /**
     * The call delivers one response rather than a stream of items, so each reload replaces the
     * list instead of adding to it.
     */
    private void fetchJurusan() {
        disposables.add(ApiClient.getJurusan(kodeCabang)
                .subscribe((response) -> onJurusanLoaded(response),
                        (e) -> onFetchError(e)));
    }

    private void onJurusanLoaded(JurusanResponse response) {
        loading = UiHelper.setLoading(loadingIndicator, false);
        refreshLayout.setRefreshing(false);

        // The field is swapped for the response's list, not filled in place, so nothing from an
        // earlier load is kept.
        jurusanItems = response.getTiketux().getResult();

        adapter.setItems(jurusanItems);
        jurusanRecyclerView.setAdapter(adapter);
    }

    /**
     * Stops both the indicator and the swipe spinner; the Snackbar stays until its retry action
     * reloads with the indicator shown.
     */
    private void onFetchError(Throwable e) {
        loading = UiHelper.setLoading(loadingIndicator, false);
        refreshLayout.setRefreshing(false);

        Snackbar.make(rootView,"" + e.getLocalizedMessage(), Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", (v) -> onSnackRetry(v))
                .show();
    }

    private void onSnackRetry(View v) {
        refreshData(true);
    }

    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onDestroy() {
        // Cancels a request still in flight so its callbacks never reach the views of a destroyed
        // activity.
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
