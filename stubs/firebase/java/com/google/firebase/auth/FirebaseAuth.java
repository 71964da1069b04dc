// Stand-in for Firebase Auth (not served here): signs in with a phone credential checked by PhoneAuthProvider.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> uids = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String phone = PhoneAuthProvider.checkCredential(credential);
                // Uids are random and held only in memory, so a number gets a new one each run,
                // unlike Firebase, which keeps them server-side.
                String uid = uids.computeIfAbsent(phone, p -> UUID.randomUUID().toString().replace("-", "").substring(0, 28));
                currentUser = new FirebaseUser(this, phone, uid);
                source.setResult(new AuthResult(currentUser));
            } catch (FirebaseAuthInvalidCredentialsException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }

    boolean isSignedIn(FirebaseUser user) {
        return currentUser == user;
    }
}
