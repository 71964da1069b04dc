/*
 * Collects a member registration form, prefilling name, phone and email from the signed-in user's
 * session, and posts it to the API. On creation it requests the branch list: each emitted branch
 * is appended to cabangList, and the spinner is built when the stream completes. Picking a spinner
 * row copies that branch's code into kodeCabang. The birth date comes from a date picker whose
 * onDateSet callback keeps a request-format copy in tglLahir and shows a display-format copy in
 * the field. Submitting checks the fields in order, stopping at the first empty one with a toast,
 * then builds a RegisterMember and posts it while a progress dialog blocks the screen.
 */
package com.veltanix.android.selamat.activity.member;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.model.Cabang;
import com.veltanix.android.selamat.model.RegisterMember;
import com.veltanix.android.selamat.response.RegisterMemberResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RegistrasiMemberActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private CoordinatorLayout rootView;
    private Toolbar toolbar;
    private EditText etNamaLengkap,
            etPhone,
            etEmail,
            etTempatLahir,
            etTglLahir,
            etAlamat,
            etKodePos,
            etPekerjaan, etNoKtp, etKota;
    private RadioGroup rgJenisKelamin;
    private RadioButton rbLaki;
    private Spinner spinnerCabang;
    private Button btnSubmit;

    /**
     * Birth date in yyyy-MM-dd form, set only by onDateSet; this field, not the text shown in
     * etTglLahir, is what goes into the request.
     */
    private String tglLahir;
    /**
     * Gender code sent to the API: 0 for rb_laki, the button checked by default in
     * setupGenderRadio, and 1 for rb_perempuan.
     */
    private int jenisKelamin = 0;
    /**
     * Code of the branch picked in the spinner; it is null until the spinner reports a selection,
     * and submitForm refuses to send while it is null or empty.
     */
    private String kodeCabang;

    /**
     * Filled in emission order by addCabang; spinner positions index straight into it, so its
     * order must match the adapter's name array.
     */
    private List<Cabang> cabangList = new ArrayList<>();
    /**
     * Date the picker opens on; it starts at today and is moved to the last chosen birth date by
     * onDateSet.
     */
    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePicker;

    /**
     * Holds the branch and registration subscriptions so that onDestroy can cancel both.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrasi_member);

        rootView = findViewById(R.id.root_view);
        toolbar = findViewById(R.id.toolbar);
        etNamaLengkap = findViewById(R.id.et_nama_lengkap);
        etPhone = findViewById(R.id.et_phone);
        etEmail = findViewById(R.id.et_email);
        etTempatLahir = findViewById(R.id.et_tempat_lahir);
        etTglLahir = findViewById(R.id.et_tgl_lahir);
        etAlamat = findViewById(R.id.et_alamat);
        etKodePos = findViewById(R.id.et_kode_pos);
        etPekerjaan = findViewById(R.id.et_pekerjaan);
        etNoKtp = findViewById(R.id.et_no_ktp);
        etKota = findViewById(R.id.et_kota);
        rgJenisKelamin = findViewById(R.id.rg_jenis_kelamin);
        rbLaki = findViewById(R.id.rb_laki);
        spinnerCabang = findViewById(R.id.spinner_cabang);
        btnSubmit = findViewById(R.id.btn_submit);

        progressDialog = new ProgressDialog(this);
        UiHelper.setupToolbar(toolbar, "", this);

        // The contact fields start from the session profile but stay editable, so submitForm reads
        // them back from the views rather than from the session.
        etNamaLengkap.setText(UserSession.getUser().fullname);
        etPhone.setText(UserSession.getUser().phone);
        etEmail.setText(UserSession.getUser().email);

        setupGenderRadio();
        // Branches load straight away so the spinner can be filled before the user reaches it.
        loadCabang(true);

        etTglLahir.setOnClickListener(this::onTglLahirClick);
        btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    private void onTglLahirClick(View view) {
        showDatePicker();
    }

    private void onSubmitClick(View view) {
        submitForm();
    }

    /**
     * Without a network nothing is requested, and an indefinite snackbar stays up until its retry
     * action calls this method again; with a network the branch request starts.
     */
    private void loadCabang(boolean isFresh) {
        if (!UiHelper.isNetworkAvailable()) {
            Snackbar.make(rootView, "Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE)
                    .setAction( "Muat ulang", this::retryConnection)
                    .show();
        } else {
            fetchCabang();
        }
    }

    private void retryConnection(View view) {
        loadCabang(true);
    }

    private void fetchCabang() {
        // onNext adds each branch, onError shows a retry snackbar and onComplete builds the
        // spinner, so the spinner is built only after the whole stream finishes and never if it
        // fails.
        disposables.add(ApiClient.getCabang()
                .subscribe(this::addCabang, this::onLoadCabangError, this::populateSpinner));
    }

    private void addCabang(Cabang cabang) {
        cabangList.add(cabang);
    }

    private void populateSpinner() {
        // Names go into a parallel array, so spinner position i is cabangList index i; with
        // branches A and B, the second row maps to cabangList.get(1).
        String[] namaCabang = new String[cabangList.size()];
        for (int i = 0; i < cabangList.size(); i++) {
            Cabang cabang = cabangList.get(i);
            namaCabang[i] = cabang.getNama_cabang();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, namaCabang);
        spinnerCabang.setAdapter(adapter);
        // A spinner with items selects its first row on its own, so onItemSelected usually fills
        // kodeCabang before any tap.
        spinnerCabang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Cabang cabang = cabangList.get(position);
                kodeCabang = cabang.getKode_cabang();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clearing to empty makes the branch check in submitForm fail until a row is
                // selected again.
                kodeCabang = "";
            }
        });
    }

    private void onLoadCabangError(Throwable t) {
        t.printStackTrace();
        // Appending "" turns a null message into the text "null" instead of passing null to
        // Snackbar.make.
        Snackbar.make(rootView, t.getLocalizedMessage() + "", Snackbar.LENGTH_INDEFINITE)
                .setAction("Muat ulang", this::retryLoad)
                .show();
    }

    private void retryLoad(View view) {
        loadCabang(true);
    }

    private void setupGenderRadio() {
        // rb_laki is checked before the listener is attached, so no callback fires and
        // jenisKelamin keeps its initial 0, which already matches that button.
        rbLaki.setChecked(true);
        rgJenisKelamin.setOnCheckedChangeListener(this::onGenderChanged);
    }

    private void onGenderChanged(RadioGroup radioGroup, int i) {
        // Any other checked id leaves jenisKelamin unchanged.
        switch (i) {
            case R.id.rb_laki:
                jenisKelamin = 0;
                break;
            case R.id.rb_perempuan:
                jenisKelamin = 1;
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on the date held in calendar, which is today at first and the last
        // chosen birth date after that; its result arrives in this activity's onDateSet.
        datePicker = DatePickerDialog.newInstance(
                RegistrasiMemberActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Capping the picker at the current moment keeps future birth dates from being chosen.
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTime(new Date());
        datePicker.setMaxDate(maxDate);

        datePicker.showYearPickerFirst(true);
        // onDateSet accepts a result only when the dialog carries this "tgl_lahir" tag.
        datePicker.show(getSupportFragmentManager(), "tgl_lahir");
    }

    /**
     * Validation runs in field order and stops at the first failure, so each tap shows at most one
     * toast; the email format is checked only once every field is filled and a branch is chosen.
     */
    private void submitForm() {
        String namaLengkap = etNamaLengkap.getText().toString();
        String noTelp = etPhone.getText().toString();
        String email = etEmail.getText().toString();
        String tempatLahir = etTempatLahir.getText().toString();
        // This local shadows the field of the same name and serves only the empty check; the value
        // sent is the field set by onDateSet.
        String tglLahir = etTglLahir.getText().toString();
        String kodePos = etKodePos.getText().toString();
        String noKtp = etNoKtp.getText().toString();
        String alamat = etAlamat.getText().toString();
        String pekerjaan = etPekerjaan.getText().toString();
        String kota = etKota.getText().toString();

        // The registration date is today in yyyy-MM-dd form, in the device's default locale.
        String tglRegistrasi = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // membership is valid for one year from today
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day to the target month's length, so a start on Feb 29 ends on
        // Feb 28 of the next year.
        calendar.add(Calendar.YEAR, 1);
        String berlakuHingga = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());

        if (namaLengkap.isEmpty()) {
            UiHelper.showToast("Nama Lengkap Kosong");

            return;
        }

        if (noTelp.isEmpty()) {
            UiHelper.showToast("No Telp Kosong");

            return;
        }

        if (email.isEmpty()) {
            UiHelper.showToast("Email Kosong");

            return;
        }

        if (tempatLahir.isEmpty()) {
            UiHelper.showToast("Tempat Lahir Kosong");

            return;
        }

        if (tglLahir.isEmpty()) {
            UiHelper.showToast("Tgl Lahir Kosong");

            return;
        }

        if (kodePos.isEmpty()) {
            UiHelper.showToast("Kode pos Kosong");

            return;
        }

        if (noKtp.isEmpty()) {
            UiHelper.showToast("No ktp Kosong");

            return;
        }

        if (pekerjaan.isEmpty()) {
            UiHelper.showToast("Pekerjaan Kosong");

            return;
        }

        if (kota.isEmpty()) {
            UiHelper.showToast("Kota Kosong");

            return;
        }

        if (alamat.isEmpty()) {
            UiHelper.showToast("Alamat Kosong");

            return;
        }

        // kodeCabang is null before the spinner reports any selection, and empty after
        // onNothingSelected.
        if (kodeCabang == null || kodeCabang.isEmpty()) {
            UiHelper.showToast("Cabang belum dipilih");

            return;
        }

        if (!UiHelper.isValidEmail(email)) {
            UiHelper.showToast("Format email salah");

            return;
        }

        RegisterMember registerMember = new RegisterMember();
        registerMember.setNama(namaLengkap);
        // Gender goes out as the text "0" or "1".
        registerMember.setJenis_kelamin(String.valueOf(jenisKelamin));
        registerMember.setTempat_lahir(tempatLahir);
        registerMember.setTgl_lahir(this.tglLahir);
        registerMember.setNo_telp(noTelp);
        registerMember.setEmail(email);
        registerMember.setAlamat(alamat);
        registerMember.setKode_pos(kodePos);
        registerMember.setKota(kota);
        registerMember.setTgl_registrasi(tglRegistrasi);
        registerMember.setPekerjaan(pekerjaan);
        registerMember.setBerlaku_hingga(berlakuHingga);
        registerMember.setCabang_daftar(kodeCabang);

        registerMember(registerMember);
    }

    private void registerMember(RegisterMember registerMember) {
        // When offline the submission is dropped with a toast, and the filled form stays on screen
        // so the user can tap submit again.
        if (UiHelper.isNetworkAvailable()) {
            progressDialog.setMessage("Load Data ...");
            // Taps outside the dialog are ignored, so it stays up until one of the callbacks
            // dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Both callbacks dismiss the dialog; the screen closes only on the success path with
            // status "OK".
            disposables.add(ApiClient.registerMember(registerMember)
                    .subscribe(this::onRegisterSuccess, this::onRegisterError));
        } else {
            UiHelper.showToast("Tidak ada koneksi");
        }
    }

    private void onRegisterSuccess(RegisterMemberResponse response) {
        progressDialog.dismiss();

        // A reply can arrive without an error yet still be refused; any status other than "OK"
        // shows the server's message and keeps the form open for correction.
        if (response.getTiketux().getStatus().equals("OK")) {
            UiHelper.showToast("Daftar member berhasil");

            finish();
        } else {
            UiHelper.showToast(response.getTiketux().getPesan());
        }
    }

    private void onRegisterError(Throwable t) {
        progressDialog.dismiss();

        t.printStackTrace();
        UiHelper.showToast("Tidak dapat terhubung server");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without submitting.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (view.getTag().equals("tgl_lahir")) {
            // monthOfYear is zero-based and the parts are not padded, so the third day of the
            // first month gives "year-1-3"; parsing it with yyyy-M-d and reformatting gives
            // "year-01-03" for the request.
            tglLahir = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            // shown as "dd MMM yyyy", sent as "yyyy-MM-dd"
            SimpleDateFormat formatSource = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat formatRequest = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatDisplay = new SimpleDateFormat("dd MMM yyyy");
            try {
                Date date = formatSource.parse(tglLahir);
                etTglLahir.setText(formatDisplay.format(date));
                tglLahir = formatRequest.format(date);
                // A single-letter pattern still parses the padded string, and the calendar then
                // makes the next picker open on this date.
                calendar.setTime(formatSource.parse(tglLahir));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing drops pending branch and registration subscriptions, so their callbacks do not
        // reach views after destroy; the dialog they would have dismissed is dismissed here.
        progressDialog.dismiss();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
