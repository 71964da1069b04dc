// Stand-in for Firebase Auth (not served here): phone verification with a 6-digit code "sent" by SMS.
// The code is logged and readable with readSms(), as the user would read the SMS. State lasts one app run.
package com.google.firebase.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final int MAX_REQUESTS = 5;
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Application owner;
    private static final Map<String, String[]> verifications = new HashMap<>(); // id -> {phone, code}
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, Integer> requests = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code sent to this E.164 number, or null. */
    public static synchronized String readSms(String e164Phone) {
        return lastCodes.get(e164Phone);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * timeout, unit and token are ignored in this stub. Every call makes a new id and code, and
     * onVerificationCompleted is never called. Firebase may instead verify instantly or read the
     * SMS itself within the timeout.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Runnable reply;
        synchronized (PhoneAuthProvider.class) {
            if (owner != activity.getApplication()) {
                owner = activity.getApplication();
                verifications.clear();
                lastCodes.clear();
                requests.clear();
            }
            if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{8,15}")) {
                FirebaseException e = new FirebaseAuthInvalidCredentialsException(
                        "The format of the phone number provided is incorrect: " + phoneNumber);
                reply = () -> callbacks.onVerificationFailed(e);
            } else if (requests.merge(phoneNumber, 1, Integer::sum) > MAX_REQUESTS) {
                FirebaseException e = new FirebaseTooManyRequestsException(
                        "Too many verification requests for " + phoneNumber);
                reply = () -> callbacks.onVerificationFailed(e);
            } else {
                String id = UUID.randomUUID().toString();
                String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
                verifications.put(id, new String[]{phoneNumber, code});
                lastCodes.put(phoneNumber, code);
                Log.i(TAG, "SMS to " + phoneNumber + ": verification code " + code);
                ForceResendingToken next = new ForceResendingToken(id);
                reply = () -> callbacks.onCodeSent(id, next);
            }
        }
        new Handler(Looper.getMainLooper()).post(reply);
    }

    /** The phone number a credential signs in, when its code is the one sent for its verification id. */
    static synchronized String checkCredential(PhoneAuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        // An id and its code stay valid for the whole run and can be used again, whereas a
        // Firebase code expires.
        String[] sent = verifications.get(credential.getVerificationId());
        if (sent == null) {
            throw new FirebaseAuthInvalidCredentialsException("The verification ID is invalid.");
        }
        if (!sent[1].equals(credential.getSmsCode())) {
            throw new FirebaseAuthInvalidCredentialsException("The SMS verification code is invalid.");
        }
        return sent[0];
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken implements Parcelable {
        private final String verificationId;

        ForceResendingToken(String verificationId) {
            this.verificationId = verificationId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verificationId);
        }

        public static final Creator<ForceResendingToken> CREATOR = new Creator<ForceResendingToken>() {
            @Override
            public ForceResendingToken createFromParcel(Parcel in) {
                return new ForceResendingToken(in.readString());
            }

            @Override
            public ForceResendingToken[] newArray(int size) {
                return new ForceResendingToken[size];
            }
        };
    }
}
