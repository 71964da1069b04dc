/*
 * Collects name, phone, email and address, checks them locally and posts them through
 * ApiClient.register. A reply whose "tiketux" status is Ok saves the typed values as the session
 * user and opens LandingActivity as the only remaining screen. Any other reply, or a transport
 * error, leaves the form open with a toast. The phone field is prefilled from the "phone" extra,
 * and the request's subscription sits in a CompositeDisposable that onDestroy disposes.
 */
package com.veltanix.android.selamat.activity.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.model.User;

import io.reactivex.disposables.CompositeDisposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegistrationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button submitButton;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText addressInput;
    private CoordinatorLayout rootView;

    private ProgressDialog progressDialog;

    private String phone;

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        toolbar = findViewById(R.id.toolbar);
        rootView = findViewById(R.id.root_view);
        submitButton = findViewById(R.id.btn_submit);

        nameInput = findViewById(R.id.etNama);
        emailInput = findViewById(R.id.etEmail);
        phoneInput = findViewById(R.id.etPhone);
        addressInput = findViewById(R.id.etAddress);


        setSupportActionBar(toolbar);
        UiHelper.setupToolbar(toolbar, "Form Data Pribadi", this);
        fillPhoneFromIntent();

        progressDialog = new ProgressDialog(this);

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(final View view) {
        validateForm();
    }
    //Method untuk mengambil nomor telepon dari intent

    private void fillPhoneFromIntent() {
        // With no extras the phone field stays empty and the user types it in; the submitted value
        // is always read back from phoneInput, so edits to the prefilled number win.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            phone = extra.getString("phone");
            phoneInput.setText(phone);
        }
    }

    //Validasi Registration Form
    private void validateForm() {
        // Mengecek jaringan tersedia atau tidak
        if (UiHelper.isNetworkAvailable()) {

            // Mengecek Data-Data sudah diisi atau belum
            if (!nameInput.getText().toString().isEmpty() &&
                    !phoneInput.getText().toString().isEmpty() &&
                    !emailInput.getText().toString().isEmpty() &&
                    !addressInput.getText().toString().isEmpty()) {

                // Mengecek email valid atau tidak
                if (UiHelper.isValidEmail(emailInput.getText().toString())) {
                    // Reached only with network, all four fields non-empty, and an email accepted
                    // by UiHelper.isValidEmail.
                    register();
                } else {
                    UiHelper.showSnackbar(rootView, "Email tidak valid");
                }
            } else {
                // Any single blank field lands here; whitespace-only input counts as filled, since
                // only isEmpty is checked.
                UiHelper.showSnackbar(rootView, "Data tidak lengkap");
            }
        } else {
            // The network check runs first, so an offline user sees this message even when the
            // form is incomplete.
            UiHelper.showSnackbar(rootView, getString(R.string.no_connection));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this form and returns to whichever screen launched it; the
        // call still falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void register() {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Touching outside does not close the dialog; it stays up until onRegisterResponse or
        // onRegisterFailure dismisses it.
        progressDialog.show();

        // Sends the four fields exactly as typed, so the phone keeps any leading 0; the returned
        // disposable is kept for onDestroy.
        disposables.add(ApiClient.register(
                nameInput.getText().toString(),
                phoneInput.getText().toString(),
                emailInput.getText().toString(),
                addressInput.getText().toString())
                .subscribe(this::onRegisterResponse, this::onRegisterFailure));
    }

    public void onRegisterResponse(final ResponseBody response) {
        progressDialog.dismiss();
        try {
            // Expects a JSON object with a top-level "tiketux" object holding "status" and, on
            // rejection, "pesan". A parse error or missing key falls into the catch, which logs
            // and tells the user; the dialog is already closed.
            JSONObject jsonObject = ((JSONObject) new JSONTokener(new String(response.bytes())).nextValue())
                    .getJSONObject("tiketux");
            // equalsIgnoreCase accepts "OK", "ok" or "Ok"; any other status counts as a rejection.
            if (jsonObject.getString("status").equalsIgnoreCase("Ok")) {
                navigateToLanding();
            } else {
                // Shows the server's "pesan" text and leaves the form filled, so the user can
                // correct it and submit again.
                UiHelper.showToast(jsonObject.getString("pesan"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showToast("Gagal Terhubung ke server");
        }
    }

    private void onRegisterFailure(final Throwable throwable) {
        progressDialog.dismiss();
        throwable.printStackTrace();
        UiHelper.showToast("Gagal Terhubung ke server");
    }

    private void navigateToLanding() {
        // The session user is built from the form values, not from the server reply. When this
        // screen comes from VerifyOtpActivity, the token was already saved there before launch.
        User user = new User();
        user.fullname = nameInput.getText().toString();
        user.email = emailInput.getText().toString();
        user.phone = phoneInput.getText().toString();
        user.address = addressInput.getText().toString();
        UserSession.saveUser(user);

        startActivity(new Intent(getApplicationContext(), LandingActivity.class));
        // finishAffinity closes this and every activity below it in the task, so back from
        // LandingActivity leaves the app instead of returning to the login screens.
        finishAffinity();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps an open dialog from outliving its window when the screen is
        // destroyed mid-request.
        progressDialog.dismiss();
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }

}
