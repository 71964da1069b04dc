package com.veltanix.android.selamat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.database.c_2;
import com.google.firebase.database.f_2;
import com.google.firebase.database.o;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.auth.SelectLoginMethodActivity;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.model.Link;
import com.veltanix.android.selamat.model.User;

import java.util.concurrent.TimeUnit;

/**
 * Entry screen that copies remote settings from the "link_selamat" database node into UserSession,
 * then opens the update, landing or login screen.
 */
public class SplashScreenActivity extends BaseActivity {
    private int versionCode;
    private c_2 linkRef;
    private f_2 database;
    private User user;
    private io.reactivex.b.a_2 subscriptions = new io.reactivex.b.a_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        database = f_2.a();
        linkRef = database.a("link_selamat");

        user = UserSession.getUser();

        // When offline, the remote settings are skipped and the session keeps its earlier values,
        // but navigation still follows the delay.
        if (!UiHelper.isOnline()) {
            scheduleNavigation();
        } else {
            fetchLinkConfig();
        }
    }

    /**
     * Navigation runs after a fixed 3-second delay on either path.
     */
    private void scheduleNavigation() {
        subscriptions.a(
                io.reactivex.b_2.a(3L, TimeUnit.SECONDS, io.reactivex.a.b.a_2.a())
                        .a(() -> navigateNext())
        );
    }

    private void fetchLinkConfig() {
        linkRef.a(new o() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                Link l = dataSnapshot.a(Link.class);

                // version_code arrives as a string, so a non-numeric value throws here before any
                // setting is stored.
                versionCode = Integer.parseInt(l.getVersion_code());
                UserSession.setEventUrl(l.getEvent_url());
                UserSession.setIsPopupActive(l.getIs_popup_active());
                UserSession.setImagePopup(l.getImage_popup());
                UserSession.setSnkActive(l.getSnk_active());
                UserSession.setSnkText(l.getSnk_text());
                UserSession.setSnkDialogActive(l.getSnk_dialog_active());
                UserSession.setSnkDialogText(l.getSnk_dialog_text());
                UserSession.setBaseUrl(l.getBase_url());
                UserSession.setClientId(l.getClient_id());
                UserSession.setClientSecret(l.getClient_secret());
                UserSession.setLinkWa(l.getLink_wa());

                UserSession.setBaseUrlWl(l.getBase_url_wl());
                UserSession.setWlAuth(l.getWl_auth());

                // a remote version code above the installed one forces an update
                if (versionCode > 28) {
                    Intent updateIntent = new Intent(getApplicationContext(), UpdateActivity.class);
                    startActivity(updateIntent);
                    finish();
                    linkRef.b(this);
                } else {
                    scheduleNavigation();
                    linkRef.b(this);
                }
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                // On a database error only a toast appears and no navigation is scheduled, so the
                // splash stays on screen.
                UiHelper.showToast("" + databaseError);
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
        // finish() right after starting removes the splash, so Back from the next screen does not
        // return here.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    public boolean isLoggedIn() {
        // Logged in means the stored phone number is non-empty.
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
        if (!subscriptions.b()) {
            subscriptions.a();
        }
        super.onDestroy();
    }
}
