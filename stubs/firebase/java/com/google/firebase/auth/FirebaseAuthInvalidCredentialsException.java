// Stand-in for Firebase Auth (not served here): a malformed phone number or a wrong code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    /**
     * Takes only a message and skips FirebaseAuthException, whereas Firebase's constructor also
     * takes an error code.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
