/*
 * Shows the seat map for one leg of a bus trip, lets the user pick seats within a countdown, and
 * passes the picks on to the next booking screen. onCreate reads the intent extras, whose ispp
 * flags decide whether this is the departure or the return leg. loadKursi then calls requestKursi,
 * and its response reaches showKursi, which builds the grid and starts the timer. Each selection
 * change lands in onKursiSelected, which keeps selectedKursi and the price bar current. onClick
 * turns that same list into seat labels and a total and opens the next screen. The MarkView's mark
 * holds the remaining count, shared by the timer callbacks and onResume.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.adapter.KursiAdapter;
import com.veltanix.android.selamat.adapter.KursiSelectionCallbacks;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PetaLayout;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.model.SelectableKursi;
import com.veltanix.android.selamat.response.KursiResponse;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import tr.xip.markview.MarkView;

/**
 * Serves both as the click listener for the choose button, set in onCreate, and as the listener
 * for seat selection changes.
 */
public class KursiActivity extends BaseActivity implements View.OnClickListener, KursiSelectionCallbacks.Listener {
    private Toolbar toolbar;
    private RecyclerView rvKursi;
    private LinearLayoutManager layoutManager;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private RelativeLayout resumePrice;
    private TextView hargaText,jumlahKursiText;
    private MarkView markView;
    private CoordinatorLayout rootView;
    private Button pilihButton;
    private KursiAdapter kursiAdapter;
    private Jadwal jadwalBerangkat, jadwalPulang;
    private String tanggalBerangkat, tanggalPulang;
    private Jurusan jurusan;
    private PulangPergi pulangPergi;
    /**
     * noKursiBerangkat is set only on the return leg, from the no_kursi_berangkat extra, and is
     * forwarded unchanged as no_kursi; lastNominal is written in onClick.
     */
    private String noKursiBerangkat, lastNominal;
    private CountDownTimer countDownTimer;
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<PetaLayout> petaLayout = new ArrayList<>();
    /**
     * Null until the first selection callback, so onClick checks for null and pressing the button
     * before any pick does nothing.
     */
    private List<PetaLayout> selectedKursi;
    /**
     * One buffer reused for the comma-joined seat labels; every rebuild clears it first with
     * setLength(0) so earlier labels never carry over.
     */
    private StringBuilder selectedLabels = new StringBuilder();
    private boolean isLoading = false;
    /**
     * Set once the countdown starts; onPause leaves it true, so a reload after a retry does not
     * start a second countdown from showKursi.
     */
    private boolean timerRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kursi);
        toolbar = findViewById(R.id.toolbar);
        rvKursi = findViewById(R.id.rv_kursi);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        resumePrice = findViewById(R.id.resume_price);
        hargaText = findViewById(R.id.harga);
        jumlahKursiText = findViewById(R.id.jmlKursi);
        markView = findViewById(R.id.markview);
        pilihButton = findViewById(R.id.btn_pilih);
        rootView = findViewById(R.id.root_view);

        // The adapter is created empty here; it gets its seat data later, in showKursi.
        kursiAdapter = new KursiAdapter(this, true, getApplicationContext());
        loadExtras();
        // loadExtras must run first because pulangPergi comes from the extras; "0" titles the
        // screen as the departure leg and any other value as the return leg.
        if (pulangPergi.getIsPulang().equals("0")) {
            UiHelper.setupToolbar(toolbar, "Pilih Kursi Berangkat", this);
        } else {
            UiHelper.setupToolbar(toolbar, "Pilih Kursi Pulang", this);
        }
        // Counts the mark down once per second and closes the screen when it runs out
        countDownTimer = new CountDownTimer(90000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each one-second tick takes one from the mark, so the mark counts seconds left;
                // once it drops below 1 the screen closes even if the timer's own 90 seconds have
                // not run out, which matters after onResume restarts it.
                markView.setMark(markView.getMark() - 1);
                if (markView.getMark() < 1) {
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs both from the timer and directly from onTick, so cancel is what
                // stops further ticks before finish closes the screen.
                timerRunning = false;
                countDownTimer.cancel();
                finish();
            }
        };
        pilihButton.setOnClickListener(this);
        loadKursi(true);
    }



    @Override
    public void onResume() {
        super.onResume();
        // start() always counts a fresh 90 seconds while the mark keeps its value, so after a
        // pause it is onTick's check on the mark that limits the time left.
        if (markView.getMark() != 90) {
            timerRunning = true;
            countDownTimer.start();
        } else if (markView.getMark() < 1) {
            countDownTimer.onFinish();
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
     * The return schedule and the departure seat labels are read only when isPulang is "1", so
     * jadwalPulang stays null on the departure leg, which getFare depends on.
     */
    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jadwalBerangkat = bundle.getParcelable("jadwal");
            jurusan = bundle.getParcelable("jurusan");
            pulangPergi = bundle.getParcelable("ispp");
            tanggalBerangkat = bundle.getString("tgl_berangkat");
            tanggalPulang = bundle.getString("tgl_pulang");
            if (pulangPergi.getIsPulang().equals("1")) {
                jadwalPulang = bundle.getParcelable("jadwal_pulang");
                noKursiBerangkat = bundle.getString("no_kursi_berangkat");
            }
        }

    }

    /**
     * Without a network the loader is turned off and an indefinite snackbar offers a reload
     * through retry, which comes back here with true; with a network, pullToRefresh only decides
     * whether the loader is shown first.
     */
    private void loadKursi(boolean pullToRefresh) {
        if (!UiHelper.isNetworkAvailable()) {
            if (isLoading) {
                isLoading = UiHelper.setLoading(loadingIndicator, true);
            }
            isLoading = UiHelper.setLoading(loadingIndicator, false);
            Snackbar.make(rootView, "Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat ulang", view -> retry(view))
                    .show();
        } else {
            if (pullToRefresh) {
                UiHelper.setLoading(loadingIndicator, true);
            }
            requestKursi();
        }
    }

    private void retry(View view) {
        loadKursi(true);
    }

    /**
     * The return leg asks for seats by the return schedule's code and return date, the departure
     * leg by its own; each subscription goes into disposables so onDestroy can drop it.
     */
    private void requestKursi() {
        if (pulangPergi.getIsPulang().equals("1")) {
            disposables.add(ApiClient.fetchKursi(jadwalPulang.getKode(), tanggalPulang)
                    .subscribe(response ->  showKursi(response), error ->  showError(error)));
        } else {
            disposables.add(ApiClient.fetchKursi(jadwalBerangkat.getKode(), tanggalBerangkat)
                    .subscribe(response ->  showKursi(response), error ->  showError(error)));
        }
    }

    private void showError(Throwable throwable) {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        // Concatenating with an empty string turns a null error message into the text "null"
        // instead of throwing.
        Snackbar.make(rootView, "" + throwable.getLocalizedMessage(), Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", view ->  {retryLoad(view);}).show();

    }

    private void retryLoad(View view) {
        loadKursi(true);
    }

    private void showKursi(KursiResponse kursiResponse) {
        isLoading = UiHelper.setLoading(loadingIndicator, false);
        // The column count arrives as the string kolom; "4", for example, gives four seats per
        // row, and a non-numeric value makes parseInt throw NumberFormatException.
        layoutManager = new GridLayoutManager(getApplicationContext(), Integer.parseInt(kursiResponse.getTiketux().getResult().getKolom()));
        rvKursi.setLayoutManager(layoutManager);
        rvKursi.getLayoutManager().setAutoMeasureEnabled(true);
        rvKursi.setNestedScrollingEnabled(false);
        rvKursi.setHasFixedSize(true);
        petaLayout = kursiResponse.getTiketux().getResult().getPetaLayout();
        kursiAdapter.setData(petaLayout, kursiResponse.getTiketux().getResult().getNamaDriver(), pulangPergi);
        rvKursi.setAdapter(kursiAdapter);
        // Only the first successful load starts the countdown; later reloads leave a running
        // countdown as it is.
        if(!timerRunning){
            timerRunning = true;
            countDownTimer.start();
        }
    }


    @Override
    public void onKursiSelected(SelectableKursi kursi) {
        selectedKursi = kursiAdapter.getSelectedItems();
        if (kursi != null) {
            if (kursi.isSelected()) {
                kursi.setSelected(true);
            } else {
                kursi.setSelected(false);
            }
        }
        // The selection count is stored under selected_item in private_pref on every change,
        // including a drop to zero.
        getSharedPreferences("private_pref", MODE_PRIVATE).edit().putInt("selected_item", selectedKursi.size()).apply();
        selectedLabels.setLength(0);
        // The comma goes only between labels, so seats labelled A1 and A2 give "A1,A2" with no
        // trailing comma.
        for (int i = 0; i < selectedKursi.size(); i++) {
            selectedLabels.append(selectedKursi.get(i).getLabel());
            if (i < selectedKursi.size() - 1) {
                selectedLabels.append(",");
            }
        }
        // Fare times seat count; with a 100000 fare and two seats the bar shows 200000, and on a
        // return leg with fares of 100000 and 120000 it shows 440000.
        updatePrice(getFare() * selectedKursi.size(), selectedKursi.size());
    }

    // A seat's fare; on the return leg of a round trip it is both legs' fares, as the trip is paid
    // at once.
    private int getFare() {
        return jadwalPulang == null ? jadwalBerangkat.getHarga_tiket()
                : jadwalBerangkat.getHarga_tiket() + jadwalPulang.getHarga_tiket();
    }

    private void updatePrice(int price, int size) {
        // A count of zero hides the price bar and any positive count shows it; both branches reset
        // its vertical offset to 0.
        if (size <= 0) {
            resumePrice.setVisibility(View.GONE);
            resumePrice.animate().translationY(0);
        } else {
            resumePrice.setVisibility(View.VISIBLE);
            resumePrice.animate().translationY(0);
        }
        jumlahKursiText.setText("Jumlah kursi yang dipilih " + selectedKursi.size());
        hargaText.setText("Total " + CurrencyFormatter.format(String.valueOf(price)));
    }

    @Override
    public void onPause() {
        // The timer is cancelled only if it was started, and timerRunning stays true so that
        // showKursi will not start it again.
        if(timerRunning) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pilih) {
            selectedLabels.setLength(0);
            // Labels are rebuilt here from the current selection rather than reused from the last
            // callback.
            if (selectedKursi != null && selectedKursi.size() > 0) {
                int totalHarga = 0;
                for (int i = 0; i < selectedKursi.size(); i++) {
                    selectedLabels.append(selectedKursi.get(i).getLabel());
                    lastNominal = String.valueOf(petaLayout.get(i).getNominal());
                    if (i < selectedKursi.size() - 1) {
                        selectedLabels.append(",");
                    }
                    // Each seat adds one getFare, so totalHarga equals the fare times the seat
                    // count, the same figure the price bar shows.
                    totalHarga += getFare();
                }
                // A round trip on its departure leg goes to JadwalActivity to choose the return
                // schedule, carrying these seats; its return leg and a one-way trip both go to
                // DataPenumpangActivity.
                if (pulangPergi.getIsPP().equals("1")) {
                    if (pulangPergi.getIsPulang().equals("0")) {
                        // The return leg gets its own flag object, so this screen stays the
                        // departure leg when the user comes back to it.
                        PulangPergi pulang = new PulangPergi();
                        pulang.setIsPP("1");
                        pulang.setIsPulang("1");
                        // The departure schedule is sent under jadwal_berangkat here but under
                        // jadwal to DataPenumpangActivity; each receiver reads its own key.
                        Intent intent = new Intent(this, JadwalActivity.class);
                        intent.putExtra("tgl_berangkat", tanggalBerangkat);
                        intent.putExtra("tgl_pulang", tanggalPulang);
                        intent.putExtra("jurusan", jurusan);
                        intent.putExtra("jadwal_berangkat", jadwalBerangkat);
                        intent.putExtra("no_kursi", selectedLabels.toString());
                        intent.putExtra("jml_penumpang", "" + selectedKursi.size());
                        intent.putExtra("ispp", pulang);
                        intent.putExtra("isFlexiTime", "0");
                        intent.putExtra("harga_total", totalHarga);
                        startActivity(intent);
                    } else {
                        // Both legs are complete: no_kursi carries the departure labels received
                        // from the extras and no_kursi_pulang the labels chosen here.
                        Intent intent = new Intent(this, DataPenumpangActivity.class);
                        intent.putExtra("tgl_berangkat", tanggalBerangkat);
                        intent.putExtra("tgl_pulang", tanggalPulang);
                        intent.putExtra("jurusan", jurusan);
                        intent.putExtra("jadwal", jadwalBerangkat);
                        intent.putExtra("jadwal_pulang", jadwalPulang);
                        intent.putExtra("no_kursi", noKursiBerangkat);
                        intent.putExtra("no_kursi_pulang", selectedLabels.toString());
                        intent.putExtra("jml_penumpang", "" + selectedKursi.size());
                        intent.putExtra("ispp", pulangPergi);
                        intent.putExtra("isFlexiTime", "0");
                        intent.putExtra("harga_total", totalHarga);
                        startActivity(intent);
                    }
                } else {
                    // One-way trip: no return date, return schedule or return seats are sent.
                    Intent intent = new Intent(this, DataPenumpangActivity.class);
                    intent.putExtra("tgl_berangkat", tanggalBerangkat);
                    intent.putExtra("jurusan", jurusan);
                    intent.putExtra("jadwal", jadwalBerangkat);
                    intent.putExtra("no_kursi", selectedLabels.toString());
                    intent.putExtra("jml_penumpang", "" + selectedKursi.size());
                    intent.putExtra("ispp", pulangPergi);
                    intent.putExtra("harga_total", totalHarga);
                    intent.putExtra("isFlexiTime", "0");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops any pending seat response from reaching showKursi or showError after the
        // views are gone.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
