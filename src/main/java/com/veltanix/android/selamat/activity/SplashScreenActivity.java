/*
 * Startup screen that loads remote settings from the Realtime Database node "link_selamat" into
 * the session. After a three-second delay it opens the landing screen for a logged-in user, or the
 * login method screen otherwise. When offline it skips the fetch and only waits. When the remote
 * version code is above a fixed 28, it opens the update screen instead. The listener is removed
 * after its first value, and onDestroy removes it again and disposes the timer, so no navigation
 * fires after the screen is gone.
 */
package com.veltanix.android.selamat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.auth.SelectLoginMethodActivity;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.model.Link;
import com.veltanix.android.selamat.model.User;

import java.util.concurrent.TimeUnit;

public class SplashScreenActivity extends BaseActivity {
    private int versionCode;
    private DatabaseReference linkRef;
    private ValueEventListener linkListener;
    private FirebaseDatabase database;
    private User user;
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        database = FirebaseDatabase.getInstance();
        linkRef = database.getReference("link_selamat");

        // The user is read once here, and isLoggedIn checks this copy.
        user = UserSession.getUser();

        if (!UiHelper.isNetworkAvailable()) {
            scheduleNavigation();
        } else {
            fetchLinkConfig();
        }
    }

    private void scheduleNavigation() {
        subscriptions.add(
                io.reactivex.Completable.timer(3L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> navigateNext())
        );
    }

    private void fetchLinkConfig() {
        // addValueEventListener keeps listening for changes. Removing it inside onDataChange makes
        // it a single read.
        linkRef.addValueEventListener(linkListener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                Link l = dataSnapshot.getValue(Link.class);

                // version_code arrives as a string and must parse as an integer.
                versionCode = Integer.parseInt(l.getVersion_code());
                UserSession.setEventUrl(l.getEvent_url());
                UserSession.setIsPopupActive(l.getIs_popup_active());
                UserSession.setImagePopup(l.getImage_popup());
                UserSession.setNoticeStatus(l.getSnk_active());
                UserSession.setNoticeContent(l.getSnk_text());
                UserSession.setSnkDialogActive(l.getSnk_dialog_active());
                UserSession.setSnkDialogText(l.getSnk_dialog_text());
                UserSession.setBaseUrl(l.getBase_url());
                UserSession.setClientId(l.getClient_id());
                UserSession.setClientSecret(l.getClient_secret());
                UserSession.setWhatsappUrl(l.getLink_wa());

                UserSession.setBaseUrlWl(l.getBase_url_wl());
                UserSession.setWlAuth(l.getWl_auth());

                // a remote version code above the installed one forces an update
                if (versionCode > 28) {
                    // A remote value of 29 opens the update screen and skips the login check. A
                    // value of 28 or less goes on to the timer.
                    Intent updateIntent = new Intent(getApplicationContext(), UpdateActivity.class);
                    startActivity(updateIntent);
                    finish();
                    linkRef.removeEventListener(this);
                } else {
                    scheduleNavigation();
                    linkRef.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                // On a database error a toast appears and, as when offline, the session keeps its
                // earlier values and navigation follows the delay.
                UiHelper.showToast("" + databaseError);
                scheduleNavigation();
            }
        });
    }

    private void navigateNext() {
        if (isLoggedIn()) {
            goToLanding();
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent loginIntent = new Intent(getApplicationContext(), SelectLoginMethodActivity.class);
        // Together with finish, this keeps the splash screen out of the back stack.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    public boolean isLoggedIn() {
        // Logged in means the stored phone number is not empty. phone must not be null.
        return !user.phone.isEmpty();
    }

    private void goToLanding() {
        Intent landingIntent = new Intent(getApplicationContext(), LandingActivity.class);
        landingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(landingIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        // linkListener is null when the offline path was taken, so removal happens only if a
        // listener was added.
        if (linkListener != null) linkRef.removeEventListener(linkListener);
        if (!subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
        super.onDestroy();
    }
}
