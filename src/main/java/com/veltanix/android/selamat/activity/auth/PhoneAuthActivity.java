package com.veltanix.android.selamat.activity.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.util.UiHelper;

import java.util.concurrent.TimeUnit;

/**
 * Collects a phone number and asks Firebase to send an OTP. Both success callbacks open
 * VerifyOtpActivity: auto-verification passes a ready credential, while a sent code passes the
 * verification id and resend token.
 */
public class PhoneAuthActivity extends AppCompatActivity {

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private PhoneAuthProvider.ForceResendingToken resendToken;

    private EditText phoneInput;
    private Button submitButton;
    private CoordinatorLayout rootView;

    private FirebaseAuth auth;

    private ProgressDialog progressDialog;

    private String verificationId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        submitButton = findViewById(R.id.btn_submit);
        phoneInput = findViewById(R.id.phone);
        rootView = findViewById(R.id.root_view);

        // Retrieve Firebase instance
        auth = FirebaseAuth.getInstance();

        // Retrieve progress dialog
        progressDialog = new ProgressDialog(this);

        initCallbacks();

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    // Event pada saat tombol submit di klik
    private void onSubmitClick(final View view) {
        validateAndSubmit();
    }

    // inisialisasi Callback yang digunakan Firebase Auth
    private void initCallbacks() {
        // Created once in onCreate and bound to this activity by verifyPhoneNumber. Every callback
        // dismisses the dialog shown in requestOtp.
        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                progressDialog.dismiss();
                Log.e("Selamat", "onVerificationCompleted");

                // Data Bisa masuk karena credential bisa otomatis
                String phone = phoneInput.getText().toString().replace("-", "");
                // The credential goes as a parcelable extra so VerifyOtpActivity can sign in at
                // once without a typed code. The phone extra has dashes removed but keeps any
                // leading 0. When the code was sent first, its screen is already open: CLEAR_TOP
                // replaces it with this one instead of stacking a second.
                Intent i = new Intent(getApplicationContext(), VerifyOtpActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("phone", phone);
                i.putExtra("credential", credential);
                startActivity(i);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressDialog.dismiss();
                Log.e("TAG", "onVerificationFailed: " + e);

                // An invalid-credentials error at this stage is shown as an invalid phone number
                // on the input field.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    phoneInput.setError("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    UiHelper.showSnackbar(rootView, "Maaf no Anda terlalu banyak request OTP hari ini, mohon coba lagi besok");
                } else {
                    UiHelper.showToast(e.getLocalizedMessage());
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                progressDialog.dismiss();
                Log.e("TAG", "onCodeSent:" + verificationId);

                // Kept here as well as passed on, so the latest request's id and token are held by
                // this activity.
                PhoneAuthActivity.this.verificationId = verificationId;
                resendToken = token;

                String phone = phoneInput.getText().toString().replace("-", "");
                Intent i = new Intent(getApplicationContext(), VerifyOtpActivity.class);
                i.putExtra("phone", phone);
                i.putExtra("verification_id", verificationId);
                i.putExtra("resending_token", resendToken);
                startActivity(i);
            }
        };
    }

    // Proses Validasi Nomor telepon
    private void validateAndSubmit() {

        // Mengecek jaringan tersedia atau tidak
        if (UiHelper.isNetworkAvailable()) {
            // Mengecek no telepon sudah diisi atau belum
            if (!phoneInput.getText().toString().isEmpty()) {
                requestOtp();
            } else {
                UiHelper.showSnackbar(rootView, "No telepon belum diisi.");
            }
        } else {
            UiHelper.showSnackbar(rootView, getString(R.string.no_connection));
        }
    }

    // Request OTP ke Firebase
    private void requestOtp() {
        String phoneNumber = phoneInput.getText().toString();
        // Precondition: the input is non-empty (checked in validateAndSubmit), otherwise substring
        // throws. A local number starting with 0 becomes international, e.g. "08123456789" ->
        // "+628123456789"; any other input is sent unchanged.
        if (phoneNumber.substring(0, 1).equals("0")){
            phoneNumber = "+62" + phoneNumber.substring(1);
        }

        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Touching outside cannot close the dialog; only a callback dismisses it.
        progressDialog.show();

        // Firebase waits up to 60 seconds for auto-retrieval of the code before giving up.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber, // phone number to verify
                60, // timeout duration
                TimeUnit.SECONDS, // unit of timeout
                this, // activity (for callback binding)
                callbacks);
    }
}
