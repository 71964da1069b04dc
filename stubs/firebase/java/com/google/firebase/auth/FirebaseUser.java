// Stand-in for Firebase Auth (not served here): a phone-signed-in user. Its id token is
// "stub." + Base64url-no-padding(E.164 phone) + "." + uid, which the back-end stand-in checks.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String phone;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String phone, String uid) {
        this.auth = auth;
        this.phone = phone;
        this.uid = uid;
    }

    /**
     * forceRefresh is ignored in this stub, and the token is built locally; Firebase fetches a new
     * server-signed JWT when it is true.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!auth.isSignedIn(this)) {
                source.setException(new FirebaseException("This user is no longer signed in."));
                return;
            }
            String encoded = Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            source.setResult(new GetTokenResult("stub." + encoded + "." + uid));
        });
        return source.getTask();
    }
}
