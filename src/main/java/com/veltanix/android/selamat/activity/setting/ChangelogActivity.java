/*
 * Displays the app's release notes as a scrolling list built in code. buildChangelogItems returns
 * one flat list that mixes version headers and note rows, and ChangelogAdapter receives it once in
 * onCreate. Nothing in this class refreshes the list afterwards.
 */
package com.veltanix.android.selamat.activity.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.adapter.ChangelogAdapter;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.model.ChangelogContent;
import com.veltanix.android.selamat.model.ChangelogHeader;
import com.veltanix.android.selamat.model.DisplayableItem;

import java.util.ArrayList;
import java.util.List;

public class ChangelogActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayout container;
    private ChangelogAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);

        toolbar         = findViewById(R.id.toolbar);
        container       = findViewById(R.id.container);
        recyclerView    = findViewById(R.id.recycler_view);

        // The title comes from a string resource, so it follows the device language where
        // translations exist.
        UiHelper.setupToolbar(toolbar, getString(R.string.setting_changelog), this);

        // setHasFixedSize tells RecyclerView that the list's own size does not change with its
        // content, so item changes do not force a new layout pass of the whole view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once per creation, so a recreated activity, for example after
        // rotation, builds it again from scratch.
        adapter = new ChangelogAdapter(this, buildChangelogItems());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Entries run newest first, and each header is followed by its notes until the next header, so
     * one version can own several rows: the 1.1.8 header has two. To add a release, insert a
     * header and its note rows at the top, because the list order here is the order passed to the
     * adapter.
     */
    private List<DisplayableItem> buildChangelogItems() {
        List<DisplayableItem> items = new ArrayList<>();
        items.add(new ChangelogHeader("Versi 1.2.6 Maret 20, 2022"));
        items.add(new ChangelogContent("Update: Optimasi Apps"));
        items.add(new ChangelogHeader("Versi 1.2.5 Februari 02, 2022"));
        items.add(new ChangelogContent("Update: Fix pembayaran"));
        items.add(new ChangelogHeader("Versi 1.2.1 Juni 14, 2021"));
        items.add(new ChangelogContent("Update: Login via Whatsapp"));
        items.add(new ChangelogHeader("Versi 1.2.0 April 30, 2021"));
        items.add(new ChangelogContent("Update: Perbaikan Bug force close pada jurusan"));
        items.add(new ChangelogHeader("Versi 1.1.9 Maret 01, 2021"));
        items.add(new ChangelogContent("Update: Perbaikan Koneksi"));
        items.add(new ChangelogHeader("Versi 1.1.8 Februari 10, 2021"));
        items.add(new ChangelogContent("Update: Halaman Login"));
        items.add(new ChangelogContent("Update: Poin"));
        items.add(new ChangelogHeader("Versi 1.1.7 November 13, 2020"));
        items.add(new ChangelogContent("Update: Optimize performance"));
        items.add(new ChangelogHeader("Versi 1.1.5 Mei 22, 2020"));
        items.add(new ChangelogContent("Update: Optimize performance"));
        items.add(new ChangelogHeader("Versi 1.1.4 Mei 08, 2020"));
        items.add(new ChangelogContent("Update: Optimize performance"));
        items.add(new ChangelogHeader("Versi 1.1.3 Maret 02, 2020"));
        items.add(new ChangelogContent("Fix: Force close pilih outlet"));
        items.add(new ChangelogHeader("Versi 1.1.2 Febuari 17, 2020"));
        items.add(new ChangelogContent("New: Cek Resi"));
        items.add(new ChangelogHeader("Versi 1.1.1 Febuari 07, 2020"));
        items.add(new ChangelogContent("Update: Optimalisasi App"));
        items.add(new ChangelogHeader("Versi 1.1.0 Desember 09, 2019"));
        items.add(new ChangelogContent("Update: Optimalisasi App"));
        items.add(new ChangelogHeader("Versi 1.0.9 Desember 09, 2019"));
        items.add(new ChangelogContent("Update: Update push notif"));
        items.add(new ChangelogHeader("Versi 1.0.7 April 08, 2019"));
        items.add(new ChangelogContent("Update: Update push notif"));
        items.add(new ChangelogHeader("Versi 1.0.6 April 08, 2019"));
        items.add(new ChangelogContent("Fix: Bug clearText on Android Pie"));
        // The oldest header closes the list with a single note row.
        items.add(new ChangelogHeader("Versi 1.0 Januari 09, 2019"));
        items.add(new ChangelogContent("Beta Release"));
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() closes the screen, and the item is still passed to the superclass, whose return
        // value is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
