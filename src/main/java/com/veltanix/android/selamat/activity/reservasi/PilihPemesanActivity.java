/*
 * Lists every saved contact (PemesanData) from the app database's pemesanDao in a divided list. A
 * selected contact is written back through the same DAO. The activity is passed to the adapter and
 * registered as its listener.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.adapter.PemesanAdapter;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.db.entity.PemesanData;
import com.veltanix.android.selamat.widget.DividerDecoration;

public class PilihPemesanActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView rvPemesan;
    private LinearLayoutManager layoutManager;
    private PemesanAdapter pemesanAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_kontak);

        toolbar = findViewById(R.id.toolbar);
        rvPemesan = findViewById(R.id.rv_pemesan);

        UiHelper.setupToolbar(toolbar, "Pilih Kontak", this);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        // The activity is given to the adapter both in the constructor and through setListener.
        pemesanAdapter = new PemesanAdapter(getApplicationContext(), this);
        pemesanAdapter.setListener(this);

        rvPemesan.setLayoutManager(layoutManager);
        // false because the list's size depends on how many contacts the adapter holds.
        rvPemesan.setHasFixedSize(false);
        rvPemesan.addItemDecoration(new DividerDecoration(getApplicationContext(), R.color.gray_divider));

        loadSavedPemesan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes this screen without saving anything.
        if (menuItem.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(menuItem);
    }

    private void loadSavedPemesan() {
        // getAll is called directly on the thread that runs onCreate, and the adapter receives its
        // data before it is attached.
        pemesanAdapter.setData(BaseApplication.database.pemesanDao().getAll());
        rvPemesan.setAdapter(pemesanAdapter);
    }

    public void onPemesanSelected(PemesanData data) {
        // Saves the chosen contact through the DAO. The screen stays open afterwards.
        BaseApplication.database.pemesanDao().save(data);
    }
}
