/*
 * Shows one shipment receipt passed in the launching intent as a parcelable under "resi". Its
 * header fields go to text views, and its detail entries feed a vertical tracking list. onCreate
 * finds the views, builds the adapter, binds the data and then sets the list's layout manager. The
 * toolbar's home button closes the screen.
 */
package com.veltanix.android.selamat.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.adapter.TrackingAdapter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.model.Resi;

import java.util.ArrayList;
import java.util.List;

public class DetailResiActivity extends BaseActivity {

    private TextView resiText,
            lastStatusText,
            destinationText,
            senderText,
            receiverText,
            serviceText;

    private RecyclerView trackingList;

    private Toolbar toolbar;

    private Resi resi;
    private List<Resi.DetailBean> details = new ArrayList<>();

    private TrackingAdapter trackingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_resi);
        resiText = findViewById(R.id.tv_resi);
        lastStatusText = findViewById(R.id.tv_last_status);
        destinationText = findViewById(R.id.tv_tujuan);
        senderText = findViewById(R.id.tv_nama_pengirim);
        receiverText = findViewById(R.id.tv_nama_penerima);
        serviceText = findViewById(R.id.tv_jenis_layanan);
        trackingList = findViewById(R.id.rv_tracking);


        toolbar = findViewById(R.id.toolbar);
        // Sets the toolbar title and behaviour through the shared helper. onOptionsItemSelected
        // below handles its home button.
        UiHelper.setupToolbar(toolbar, "Detail Resi", this);

        // The adapter must exist before bindResi runs, because that method fills it and attaches
        // it to the list.
        trackingAdapter = new TrackingAdapter(this);

        bindResi();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        trackingList.setLayoutManager(layoutManager);
        // Auto-measure with nested scrolling turned off lets the list measure to the height of all
        // its rows instead of scrolling on its own.
        trackingList.getLayoutManager().setAutoMeasureEnabled(true);
        trackingList.setNestedScrollingEnabled(false);
        trackingList.setHasFixedSize(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen. The call still falls through to the
            // superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindResi() {
        Bundle resiBundle = getIntent().getExtras();

        // Without extras nothing is bound, so the screen keeps empty fields and an empty tracking
        // list.
        if (resiBundle != null) {
            resi = resiBundle.getParcelable("resi");
            resiText.setText(resi.getNo_resi());
            // The last detail entry is shown as the latest status, so the detail list needs at
            // least one entry. With three entries, index 2 supplies the text.
            lastStatusText.setText(resi.getDetail().get(resi.getDetail().size() - 1).getStatus());
            destinationText.setText(resi.getTujuan());
            senderText.setText(resi.getNama_pengirim());
            receiverText.setText(resi.getNama_penerima());
            serviceText.setText(resi.getJenis_layanan());

            // The same list is both stored in the field and handed to the adapter.
            details = resi.getDetail();
            trackingAdapter.setItems(details);
            trackingList.setAdapter(trackingAdapter);
        }
    }
}
