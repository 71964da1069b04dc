// Stand-in for Firebase Instance ID (not served here): the service the app declares for token events.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * This stub has no onTokenRefresh(), unlike Firebase's service, so it never signals a new token.
 */
public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
