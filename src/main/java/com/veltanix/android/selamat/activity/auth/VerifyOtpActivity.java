/*
 * Confirms a phone number with Firebase, then logs in to the app's own server. A credential passed
 * in the intent signs in at once; otherwise the typed SMS code is paired with the verification id
 * to build one. After a Firebase sign-in, a fresh ID token is fetched and sent with the phone to
 * ApiClient.login, whose reply opens LandingActivity, opens RegistrationActivity when "nama" is
 * empty, or signs out and closes. A three-minute countdown holds back the resend link, which
 * requests a new code with the stored resend token.
 */
package com.veltanix.android.selamat.activity.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.model.User;
import com.veltanix.android.selamat.widget.PinEntryEditText;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifyOtpActivity extends AppCompatActivity {

    private TextView phoneText;
    private PinEntryEditText pinEntry;
    private Button submitButton;
    private CoordinatorLayout rootView;
    private TextView countdownText;
    private TextView resendButton;

    private String phone;
    /**
     * Pairs with the typed code in verifyOtp; it starts from the intent and is replaced by
     * onCodeSent after each resend.
     */
    private String verificationId;

    private FirebaseAuth auth;
    private PhoneAuthProvider.ForceResendingToken resendToken;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private ProgressDialog progressDialog;
    /**
     * Set only from the "credential" extra; when present, verifyOtp signs in with it and ignores
     * the typed code.
     */
    private PhoneAuthCredential credential;
    /**
     * Stored in verifyWithServer so the server-response handlers can save it to UserSession.
     */
    private String idToken;
    private CountDownTimer countdown;

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        submitButton = findViewById(R.id.btn_submit);
        pinEntry = findViewById(R.id.txt_pin_entry);
        phoneText = findViewById(R.id.no_telp);
        resendButton = findViewById(R.id.res_otp);
        countdownText = findViewById(R.id.txt_countdown_otp);
        rootView = findViewById(R.id.root_view);

        auth = FirebaseAuth.getInstance();

        progressDialog = new ProgressDialog(this);

        // countdown must be assigned here because onDestroy cancels it without a null check;
        // readExtras may start a sign-in at once, which does not use callbacks.
        readExtras();
        startCountdown();
        initCallbacks();

        submitButton.setOnClickListener(this::onSubmitClick);
        resendButton.setOnClickListener(this::onResendClick);
    }

    private void onSubmitClick(final View view) {
        verifyOtp();
    }

    private void onResendClick(final View view) {
        resendOtp();
    }

    // Method untuk mengambil data dari Intent
    private void readExtras() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            phone = extra.getString("phone");
            verificationId = extra.getString("verification_id");
            resendToken = extra.getParcelable("resending_token");
            credential = extra.getParcelable("credential");

            // Mendapatkan 4 nomor terkahir telepon
            String phonePart = "";
            // Numbers shorter than four characters show only the eight asterisks; for
            // "08123456789" the text gets "********6789".
            if (phone.length() >= 4) {
                phonePart = phone.substring(phone.length() - 4);
            }

            String partialPhone = getString(R.string.otp_message1, "********" + phonePart);
            phoneText.setText(partialPhone);

            if (credential != null) {
                // An auto-retrieved credential skips the typed code and starts sign-in right away.
                signInWithCredential(credential);
            }
        }
    }

    // Mengatur Rentang waktu pengiriman OTP berikutnya
    private void startCountdown() {
        // Runs for 180000 ms, ticking every second; the resend link stays hidden until it
        // finishes.
        countdown = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For 125000 ms left, toMinutes gives 2 and toSeconds gives 125, and 125 % 60 = 5,
                // so the text reads 02:05.
                String counter = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                countdownText.setText("Kirim ulang Otp dalam: " + counter);
            }

            @Override
            public void onFinish() {
                // The swap happens once; resendOtp does not restart the timer, so the link stays
                // visible afterwards.
                countdownText.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void signInWithCredential(final PhoneAuthCredential credential) {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog stays open through the token fetch and the server call; each failure branch
        // or the server handlers dismiss it.
        progressDialog.show();

        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> onSignInComplete(credential, task));
    }

    private void onSignInComplete(PhoneAuthCredential credential, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d("TAG", "signInWithCredential:success");

            FirebaseUser user = task.getResult().getUser();

            if (user != null) {
                // Passing true makes Firebase issue a fresh token instead of returning a cached
                // one.
                user.getIdToken(true)
                        .addOnCompleteListener(tokenTask -> {
                            onTokenFetched(credential, tokenTask);
                        });
            } else {
                progressDialog.dismiss();
                // Each failure path signs out of Firebase and clears UserSession, so no
                // half-finished login remains.
                auth.signOut();
                UserSession.clearSession();
                finish();
            }

        } else {
            progressDialog.dismiss();
            // Sign in failed, display a message and update the UI
            auth.signOut();
            UserSession.clearSession();
            Log.w("TAG", "signInWithCredential:failure", task.getException());

            // Both branches show the exception's localized message.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                // The verification code entered was invalid
                UiHelper.showToast(task.getException().getLocalizedMessage());
            } else {
                UiHelper.showToast(Objects.requireNonNull(task.getException()).getLocalizedMessage());
            }
        }
    }

    // Method Untuk Initialisasi Callback
    private void initCallbacks() {
        // These callbacks serve only resendOtp; the first code request is handled in
        // PhoneAuthActivity.
        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                progressDialog.dismiss();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressDialog.dismiss();

                // Other failure types close the dialog without a message.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    UiHelper.showToast("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    UiHelper.showToast("Quota exceeded.");
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                progressDialog.dismiss();
                // Replacing the id makes the next typed code pair with the newly sent SMS; the new
                // token is kept for a further resend.
                VerifyOtpActivity.this.verificationId = verificationId;
                resendToken = token;

                UiHelper.showToast("Sms Otp telah dikirim");
            }
        };
    }

    private void onTokenFetched(PhoneAuthCredential credential, Task<GetTokenResult> task) {
        // A failed fetch has no result to read and ends the login like a missing token.
        if (task.isSuccessful() && task.getResult().getToken() != null) {
            Log.e("Token", "Token received");
            // Shows the credential's SMS code in the PIN field before the server call starts.
            pinEntry.setText(credential.getSmsCode());
            verifyWithServer(task.getResult().getToken());
        } else {
            progressDialog.dismiss();
            auth.signOut();
            UserSession.clearSession();
            finish();
        }
    }

    private void verifyWithServer(final String token) {
        idToken = token;

        // The phone goes out in the form received from the intent, leading 0 included, not the +62
        // form.
        disposables.add(ApiClient.login(phone, idToken)
                .subscribe(this::onServerResponse, this::onServerError));
    }

    // Resend otp jika diperlukan
    private void resendOtp() {
        if (UiHelper.isNetworkAvailable()) {
            // Passing the stored resend token asks Firebase to send a new code for the same
            // number.
            sendOtp(phone, resendToken);
        } else {
            UiHelper.showToast(getString(R.string.no_connection));
        }
    }

    private void sendOtp(final String phoneNumber, final PhoneAuthProvider.ForceResendingToken resendToken) {
        String formattedNumber = phoneNumber;
        // A leading 0 becomes the +62 prefix, so "0812..." is sent as "+62812..."; other numbers
        // are sent unchanged.
        if (phoneNumber.substring(0, 1).equals("0")) {
            formattedNumber = "+62" + phoneNumber.substring(1);
        }

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                formattedNumber, // phone number to verify
                60, // timeout duration
                TimeUnit.SECONDS, // unit of timeout
                this, // activity (for callback binding)
                callbacks,
                resendToken);
    }

    private void verifyOtp() {
        if (UiHelper.isNetworkAvailable()) {
            // A credential from the intent takes precedence over anything typed in the PIN field.
            if (credential != null) {
                signInWithCredential(credential);
            } else if (!pinEntry.getText().toString().isEmpty()) {
                signInWithCredential(PhoneAuthProvider.getCredential(verificationId, pinEntry.getText().toString()));
            } else {
                UiHelper.showToast("Isi kode otp terlebih dahulu");
            }
        } else {
            UiHelper.showToast(getString(R.string.no_connection));
        }
    }

    private void onServerResponse(final ResponseBody response) {
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = ((JSONObject) new JSONTokener(new String(response.bytes())).nextValue())
                    .getJSONObject("tiketux");
            if (jsonObject.getString("status").equalsIgnoreCase("Ok")) {
                // Only the first element of "result" is read; an empty array throws and lands in
                // the catch below.
                JSONObject user = jsonObject.getJSONArray("result").getJSONObject(0);
                if (!user.getString("nama").equals("")){
                    startLandingActivity(user);
                }else{
                    // Jika nama belum dimasukkan, aktifkan Register Activity
                    UserSession.saveToken(idToken);
                    // This screen is not finished, so back from the registration form returns
                    // here.
                    Intent i = new Intent(getApplicationContext(), RegistrationActivity.class);
                    i.putExtra("phone", phone);
                    startActivity(i);
                }
            } else {
                // A status other than Ok undoes the Firebase sign-in, clears the session and
                // closes the screen before showing "pesan".
                auth.signOut();
                UserSession.clearSession();
                finish();
                UiHelper.showToast(jsonObject.getString("pesan"));
            }
        } catch (Exception e) {
            // Parse errors, missing keys or an empty result array end the login the same way as a
            // rejection, with a generic message.
            auth.signOut();
            UserSession.clearSession();
            finish();
            e.printStackTrace();
            UiHelper.showToast("Gagal Terhubung ke server");
        }
    }

    /**
     * A transport error only closes the dialog; the Firebase sign-in and this screen stay, so
     * submit can run sign-in and the server call again.
     */
    private void onServerError(final Throwable throwable) {
        progressDialog.dismiss();
        throwable.printStackTrace();
        UiHelper.showSnackbar(rootView, "Gagal Terhubung ke server");
    }

    private void startLandingActivity(final JSONObject user) {
        Intent i = new Intent(getApplicationContext(), LandingActivity.class);

        User sessionUser = new User();
        // Missing keys fall back to empty strings, and a missing "alamat" to "-".
        sessionUser.fullname = user.optString("nama", "");
        sessionUser.phone = user.optString("no_telp", "");
        sessionUser.email = user.optString("email", "");
        sessionUser.address = user.optString("alamat", "-");
        UserSession.saveUser(sessionUser);
        UserSession.saveToken(idToken);

        startActivity(i);
        // finishAffinity clears the login screens below, so back from LandingActivity leaves the
        // app.
        finishAffinity();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after destruction; disposing
        // stops the login response handlers.
        countdown.cancel();
        progressDialog.dismiss();
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }

}
