/*
 * Collects passenger names and booker contact details for a reservation, then hands them to the
 * payment screen. onCreate binds the views and calls loadIntentExtras. That method reads the trip
 * chosen on earlier screens, either a fixed schedule with seats and an optional return leg or a
 * flexi-time option, and shows a summary. It also fills the booker fields from the logged-in user
 * and locks those the session already has. Fields left unlocked are then filled from the first
 * booker saved in the local database, or from one picked in PilihPemesanActivity. On submit,
 * submitForm validates the fields, and openPaymentScreen forwards the trip extras, the
 * comma-joined names and a DataPemesan to MetodePembayaranActivity, saving the booker first when
 * the checkbox is ticked.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.util.CurrencyFormatter;
import com.veltanix.android.selamat.util.DateFormatter;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.db.entity.PemesanData;
import com.veltanix.android.selamat.db.util.BookingStore;
import com.veltanix.android.selamat.model.DataPemesan;
import com.veltanix.android.selamat.model.FlexiTime;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PulangPergi;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the payment and pick-booker buttons; onClick dispatches on
 * the view id.
 */
public class DataPenumpangActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Jadwal jadwalBerangkat, jadwalPulang;
    private PulangPergi isPP;
    private Button btnPembayaran, btnPilihPemesan;
    private TextView tvTanggalBerangkat, tvJadwalBerangkat, tvJumlahPenumpang;
    private EditText penumpang1, penumpang2, penumpang3, nama, telp, email, alamat;
    /**
     * Kept as the strings read from the extras and passed on unchanged. jmlPenumpang is expected
     * as "1", "2" or "3". An isFlexiTime of "0" selects the fixed-schedule path in
     * loadIntentExtras, and any other value takes the flexi-time path.
     */
    private String tglBerangkat, tglPulang, jmlPenumpang, noKursi, noKursiPulang, isFlexiTime;
    private TextInputLayout penumpang1Wrap, penumpang2Wrap, penumpang3Wrap, namaWrap, telpWrap, emailWrap, alamatWrap;
    private Jurusan jurusan;
    private FlexiTime flexiTime;
    /**
     * Read from the extras only on the fixed-schedule path, so the flexi-time path forwards the
     * field's initial 0.
     */
    private int hargaTotal;
    private CheckBox cb_pemesan_sama;
    /**
     * Mirrors the checkbox; when true at submit, the booker fields are written to the database
     * before the payment screen opens.
     */
    private boolean isPemesanSama = false;
    private BookingStore bookingStore;
    /**
     * Starts empty and is replaced by the full DAO list only when at least one booker is saved.
     */
    private List<PemesanData> pemesanDataList = new ArrayList<>();
    /**
     * Holds the booker last returned by PilihPemesanActivity; only its four contact fields are
     * copied into the form.
     */
    private PemesanData pemesanData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_data_penumpang);

        // get controller
        toolbar = findViewById(R.id.toolbar);
        tvTanggalBerangkat = findViewById(R.id.tgl_berangkat);
        tvJadwalBerangkat = findViewById(R.id.txt_jadwal_berangkat);
        btnPilihPemesan = findViewById(R.id.pilih_pemesan);
        penumpang1 = findViewById(R.id.penumpang1);
        penumpang2 = findViewById(R.id.penumpang2);
        penumpang3 = findViewById(R.id.penumpang3);
        nama = findViewById(R.id.nama_pemesan);
        telp = findViewById(R.id.no_telp);
        email = findViewById(R.id.email);
        alamat = findViewById(R.id.alamat);
        penumpang1Wrap = findViewById(R.id.ti_penumpang1);
        penumpang2Wrap = findViewById(R.id.ti_penumpang2);
        penumpang3Wrap = findViewById(R.id.ti_penumpang3);
        namaWrap = findViewById(R.id.ti_nama_pemesan);
        telpWrap = findViewById(R.id.ti_telp_pemesan);
        emailWrap = findViewById(R.id.ti_email_pemesan);
        alamatWrap = findViewById(R.id.ti_alamat_pemesan);
        tvJumlahPenumpang = findViewById(R.id.lbl_jumlah_penumpang);
        btnPembayaran = findViewById(R.id.btn_pembayaran);
        cb_pemesan_sama = findViewById(R.id.checkbox);

        // setup toolbar
        UiHelper.setupToolbar(toolbar, "Data Penumpang", this);

        // bundle
        loadIntentExtras();

        // prefill booker from the first saved booker
        fillBookerFromSaved();

        // database helper
        bookingStore = new BookingStore(this);

        // The listener only records the checked state; nothing is saved until openPaymentScreen
        // runs.
        cb_pemesan_sama.setOnCheckedChangeListener((buttonView, checked) -> {
            isPemesanSama = checked;
        });

        // controller events
        btnPembayaran.setOnClickListener(this);
        btnPilihPemesan.setOnClickListener(this);

    }

    /**
     * Only the first saved booker is used, and only in fields not locked to the account. With none
     * saved, the fields keep their current values.
     */
    private void fillBookerFromSaved() {
        // onCreate calls this after loadIntentExtras, so the enabled flags checked here already
        // show which fields the session locked. If the order were swapped, the session values
        // would overwrite this saved data.
        int dataSize = BaseApplication.database.pemesanDao().getAll().size();

        if (dataSize > 0) {
            pemesanDataList = BaseApplication.database.pemesanDao().getAll();

            // Example: a session with a phone but an empty address leaves telp disabled, holding
            // the session phone, while alamat takes the saved booker's address.
            if (nama.isEnabled()) nama.setText(pemesanDataList.get(0).getName());
            if (telp.isEnabled()) telp.setText(pemesanDataList.get(0).getPhone());
            if (email.isEnabled()) email.setText(pemesanDataList.get(0).getEmail());
            if (alamat.isEnabled()) alamat.setText(pemesanDataList.get(0).getAddress());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen; every item still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            // tutup active ini, kembali ke screen sebelumnya
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadIntentExtras() {
        // With no extras, nothing below runs: no summary, no session prefill, no field locking and
        // no passenger visibility change.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            isFlexiTime = bundle.getString("isFlexiTime");

            // Fixed-schedule path: reads the departing schedule, route, round-trip flag, seat
            // numbers and total price.
            if (isFlexiTime.equalsIgnoreCase("0")) {
                jadwalBerangkat = bundle.getParcelable("jadwal");
                jurusan = bundle.getParcelable("jurusan");
                isPP = bundle.getParcelable("ispp");

                tglBerangkat = bundle.getString("tgl_berangkat");
                jmlPenumpang = bundle.getString("jml_penumpang");
                noKursi = bundle.getString("no_kursi");
                hargaTotal = bundle.getInt("harga_total");

                // Return-leg extras are read only when the round-trip flag is "1". Otherwise
                // jadwalPulang, tglPulang and noKursiPulang stay null, and openPaymentScreen does
                // not forward them.
                if (isPP.getIsPP().equals("1")) {
                    jadwalPulang = bundle.getParcelable("jadwal_pulang");
                    tglPulang = bundle.getString("tgl_pulang");
                    noKursiPulang = bundle.getString("no_kursi_pulang");
                }

                tvTanggalBerangkat.setText(DateFormatter.format(tglBerangkat));
                // The summary is origin, " - ", destination, a space and the departure time;
                // origin A, destination B and time 08:00 give "A - B 08:00".
                tvJadwalBerangkat.setText(jurusan.getCabang_asal().concat(" - ").concat(jurusan.getCabang_tujuan())
                        .concat(" ").concat(jadwalBerangkat.getJam_berangkat()));
                // With jmlPenumpang "2" the label becomes "Penumpang 2(x)", with no space before
                // the parenthesis.
                tvJumlahPenumpang.setText("Penumpang ".concat(jmlPenumpang).concat("(x)"));
            } else {
                // Flexi-time path: there is no schedule, seat or round-trip data; the flexi_time
                // object takes the schedule's place and the summary omits the time.
                jurusan = bundle.getParcelable("jurusan");
                tglBerangkat = bundle.getString("tgl_berangkat");
                jmlPenumpang = bundle.getString("jml_penumpang");
                flexiTime = bundle.getParcelable("flexi_time");

                tvTanggalBerangkat.setText(DateFormatter.format(tglBerangkat));
                tvJadwalBerangkat.setText(jurusan.getCabang_asal().concat(" - ").concat(jurusan.getCabang_tujuan()));
                tvJumlahPenumpang.setText("Penumpang ".concat(jmlPenumpang).concat("(x)"));
            }

            // Session values overwrite all four booker fields here, even empty ones;
            // fillBookerFromSaved later fills only the fields left enabled.
            nama.setText(UserSession.getUser().fullname);
            telp.setText(UserSession.getUser().phone);
            alamat.setText(UserSession.getUser().address);
            email.setText(UserSession.getUser().email);

            // A field is locked when the session supplies a non-empty value and stays editable
            // otherwise; the same rule repeats for phone, address and email.
            if (!UserSession.getUser().fullname.isEmpty()) {
                nama.setEnabled(false);
            } else {
                nama.setEnabled(true);
            }

            if (!UserSession.getUser().phone.isEmpty()) {
                telp.setEnabled(false);
            } else {
                telp.setEnabled(true);
            }

            if (!UserSession.getUser().address.isEmpty()) {
                alamat.setEnabled(false);
            } else {
                alamat.setEnabled(true);
            }

            if (!UserSession.getUser().email.isEmpty()) {
                email.setEnabled(false);
            } else {
                email.setEnabled(true);
            }

            updatePassengerVisibility();
        }
    }

    // hadle visibility of passengger column
    private void updatePassengerVisibility() {
        // Visibility follows the count string, and any value other than "1", "2" or "3" leaves the
        // inputs as the layout set them. Only the EditTexts are hidden, not their TextInputLayout
        // wrappers.
        if (this.jmlPenumpang.equalsIgnoreCase("1")) {
            this.penumpang1.setVisibility(View.VISIBLE);
            this.penumpang2.setVisibility(View.GONE);
            this.penumpang3.setVisibility(View.GONE);
        } else if (this.jmlPenumpang.equalsIgnoreCase("2")) {
            this.penumpang1.setVisibility(View.VISIBLE);
            this.penumpang2.setVisibility(View.VISIBLE);
            this.penumpang3.setVisibility(View.GONE);
        } else if (this.jmlPenumpang.equalsIgnoreCase("3")) {
            this.penumpang1.setVisibility(View.VISIBLE);
            this.penumpang2.setVisibility(View.VISIBLE);
            this.penumpang3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pembayaran:
                submitForm();
                break;
            case R.id.pilih_pemesan:
                // open a list of pemesan
                Intent i = new Intent(getApplicationContext(), PilihPemesanActivity.class);
                // Request code 10 ties the picker's result to the matching branch in
                // onActivityResult.
                startActivityForResult(i, 10);
                break;
        }
    }

    private void submitForm() {
        // Errors from the previous attempt are cleared first, so only the current failures show.
        clearClientError();

        String passenger1, passenger2, passenger3;
        boolean isValid = true;

        // Each count branch checks the passenger fields shown for that count plus the four booker
        // fields. Every check runs, so all errors appear at once instead of stopping at the first.
        // A count outside "1" to "3" matches no branch, so submitting does nothing.
        if (this.jmlPenumpang.equalsIgnoreCase("1")) {
            // Only an exactly empty string fails; a name made only of spaces passes.
            if (this.penumpang1.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.penumpang1Wrap.setError("Nama penumpang 1 belum diisi");
            }

            if (this.nama.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.namaWrap.setError("Nama pemesan belum diisi");
            }

            if (this.telp.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.telpWrap.setError("No telp. pemesan belum diisi");
            }

            // The format check runs only on non-empty input, so this field never gets both
            // messages.
            if (this.email.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.emailWrap.setError("Email belum diisi");
            } else if (!UiHelper.isValidEmail(this.email.getText().toString())) {
                isValid = false;
                this.emailWrap.setError("Email tidak valid");
            }

            if (this.alamat.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.alamatWrap.setError("Alamat belum diisi");
            }

            if (isValid) {
                passenger1 = this.penumpang1.getText().toString();
                openPaymentScreen(passenger1);
            } else {
                UiHelper.showToast("Silahkan isi semua data");
            }
        } else if (this.jmlPenumpang.equalsIgnoreCase("2")) {
            if (this.penumpang1.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.penumpang1Wrap.setError("Nama penumpang 1 belum diisi");
            }

            if (this.penumpang2.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.penumpang2Wrap.setError("Nama penumpang 2 belum diisi");
            }

            if (this.nama.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.namaWrap.setError("Nama pemesan belum diisi");
            }

            if (this.telp.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.telpWrap.setError("No telp. pemesan belum diisi");
            }

            if (this.email.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.emailWrap.setError("Email belum diisi");
            } else if (!UiHelper.isValidEmail(this.email.getText().toString())) {
                isValid = false;
                this.emailWrap.setError("Email tidak valid");
            }

            if (this.alamat.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.alamatWrap.setError("Alamat belum diisi");
            }

            if (isValid) {
                passenger1 = this.penumpang1.getText().toString();
                passenger2 = this.penumpang2.getText().toString();

                // Names are joined with commas and no spaces, so "A" and "B" become "A,B"; a comma
                // typed inside a name is not escaped.
                openPaymentScreen(passenger1 + "," + passenger2);
            } else {
                UiHelper.showToast("Silahkan isi semua data");
            }
        } else if (this.jmlPenumpang.equalsIgnoreCase("3")) {
            if (this.penumpang1.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.penumpang1Wrap.setError("Nama penumpang 1 belum diisi");
            }

            if (this.penumpang2.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.penumpang2Wrap.setError("Nama penumpang 2 belum diisi");
            }

            if (this.penumpang3.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.penumpang3Wrap.setError("Nama penumpang 3 belum diisi");
            }

            if (this.nama.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.namaWrap.setError("Nama pemesan belum diisi");
            }

            if (this.telp.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.telpWrap.setError("No telp. pemesan belum diisi");
            }

            if (this.email.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.emailWrap.setError("Email belum diisi");
            } else if (!UiHelper.isValidEmail(this.email.getText().toString())) {
                isValid = false;
                this.emailWrap.setError("Email tidak valid");
            }

            if (this.alamat.getText().toString().equalsIgnoreCase("")) {
                isValid = false;
                this.alamatWrap.setError("Alamat belum diisi");
            }

            if (isValid) {
                passenger1 = this.penumpang1.getText().toString();
                passenger2 = this.penumpang2.getText().toString();
                passenger3 = this.penumpang3.getText().toString();

                openPaymentScreen(passenger1 + "," + passenger2 + "," + passenger3);
            } else {
                UiHelper.showToast("Silahkan isi semua data dengan benar");
            }
        }
    }

    private void clearClientError() {
        // setErrorEnabled(false) removes the message; a later setError with text turns the error
        // display back on.
        this.penumpang1Wrap.setErrorEnabled(false);
        this.penumpang2Wrap.setErrorEnabled(false);
        this.penumpang3Wrap.setErrorEnabled(false);
        this.namaWrap.setErrorEnabled(false);
        this.telpWrap.setErrorEnabled(false);
        this.emailWrap.setErrorEnabled(false);
        this.alamatWrap.setErrorEnabled(false);
    }

    private void openPaymentScreen(String passengers) {
        Intent intent = new Intent(this.getApplicationContext(), MetodePembayaranActivity.class);
        // Booker data is read from the fields at submit time, so the user's edits after a prefill
        // or a pick are what gets sent.
        DataPemesan pemesan = new DataPemesan(this.nama.getText().toString(), this.telp.getText().toString(), this.email.getText().toString(), this.alamat.getText().toString());

        // check if user wants to save the data
        if (isPemesanSama) {
            // Saving happens before the payment screen starts, so the booker is stored even if the
            // user backs out of payment.
            saveBookerToDatabase();
        }

        // if isFlexiTime = 1, than pass flexi time object as param, else pass jadwal as param
        if (isFlexiTime.equalsIgnoreCase("1")) {
            // Flexi-time extras carry flexi_time in place of jadwal and send no seat numbers or
            // round-trip flag.
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("jml_penumpang", jmlPenumpang);
            intent.putExtra("nama_penumpang", passengers);
            intent.putExtra("data_pemesan", pemesan);
            intent.putExtra("isFlexiTime", isFlexiTime);
            intent.putExtra("harga_total", hargaTotal);
            intent.putExtra("flexi_time", flexiTime);
        } else {
            // Fixed-schedule extras match the keys loadIntentExtras read, plus the names and the
            // booker.
            intent.putExtra("jadwal", jadwalBerangkat);
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("jml_penumpang", jmlPenumpang);
            intent.putExtra("nama_penumpang", passengers);
            intent.putExtra("no_kursi", noKursi);
            intent.putExtra("harga_total", hargaTotal);
            intent.putExtra("data_pemesan", pemesan);
            intent.putExtra("isFlexiTime", isFlexiTime);
            intent.putExtra("ispp", isPP);

            // Return-leg extras follow the same "1" round-trip rule used when reading them.
            if (isPP.getIsPP().equals("1")) {
                intent.putExtra("no_kursi_pulang", noKursiPulang);
                intent.putExtra("jadwal_pulang", jadwalPulang);
                intent.putExtra("tgl_pulang", tglPulang);
            }
        }

        // This activity is not finished here, so returning from payment shows the filled form
        // again.
        startActivity(intent);
    }

    private void saveBookerToDatabase() {
        // The argument order here is name, email, phone, address, while the DataPemesan
        // constructor above takes name, phone, email, address.
        bookingStore.insertPemesan(nama.getText().toString(), email.getText().toString(), telp.getText().toString(), alamat.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                // get returned object
                pemesanData = data.getParcelableExtra("pemesan");
                // A picked booker overwrites all four fields, even those locked by the session,
                // since setText still works on disabled EditTexts.
                nama.setText(pemesanData.getName());
                telp.setText(pemesanData.getPhone());
                email.setText(pemesanData.getEmail());
                alamat.setText(pemesanData.getAddress());
            }
        }
    }
}
