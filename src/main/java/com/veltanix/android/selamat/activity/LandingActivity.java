package com.veltanix.android.selamat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.n;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.setting.SettingsActivity;
import com.veltanix.android.selamat.util.AppLogger;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.fragment.HomeFragment;
import com.veltanix.android.selamat.fragment.PromoFragment;
import com.veltanix.android.selamat.fragment.TrackingFragment;

/**
 * Main screen after login, with a bottom bar that swaps fragments in frame_container or opens the
 * profile and settings activities.
 */
public class LandingActivity extends BaseActivity {
    private com.aurelhubert.ahbottomnavigation.a_2 bottomNavHelper;
    private Toolbar toolbar;
    private AHBottomNavigation bottomNav;
    private int[] tabColors;

    private String snkDialogActive = "0",
            snkDialogText = "",
            fcmToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomNav = (AHBottomNavigation) findViewById(R.id.bottom_navigation);

        a(toolbar);
        f().c(false);

        snkDialogActive = UserSession.getSnkDialogActive();
        snkDialogText = UserSession.getSnkDialogText();

        // The terms dialog appears only when the flag that splash copied into the session is "1",
        // with case ignored.
        if (snkDialogActive.equalsIgnoreCase("1")) showTermsDialog();

        bottomNav.setAccentColor(Color.parseColor("#01B0F1"));
        bottomNav.setTitleState(AHBottomNavigation.c.ALWAYS_SHOW);
        tabColors = getApplicationContext().getResources().getIntArray(R.array.tab_colors);

        androidx.h.a.a_2.a(this).a(tokenReceiver, new IntentFilter("tokenReceiver"));

        bottomNavHelper = new com.aurelhubert.ahbottomnavigation.a_2(this, R.menu.bottom_navigation_menu);
        bottomNavHelper.a(bottomNav, tabColors);

        n fragmentManager = m().a();
        fragmentManager.a(R.id.frame_container, new HomeFragment());
        fragmentManager.b();

        refreshFcmToken();
        subscribePromo();

        bottomNav.setOnTabSelectedListener(
                (position, wasSelected) -> onTabSelected(position, wasSelected)
        );
    }

    /**
     * Tabs 0 to 2 put a fresh fragment into frame_container every time, even when wasSelected is
     * true. Tabs 3 and 4 open separate activities, and every position returns true.
     */
    private boolean onTabSelected(int position, boolean wasSelected) {
        switch (position) {
            case 0:
                final HomeFragment homeFragment = new HomeFragment();
                n fragmentManager1 = m().a();
                fragmentManager1.a(R.id.frame_container, homeFragment);
                fragmentManager1.b();
                break;
            case 1:
                final TrackingFragment trackingFragment = new TrackingFragment();
                n fragmentManager2 = m().a();
                fragmentManager2.a(R.id.frame_container, trackingFragment);
                fragmentManager2.b();
                break;
            case 2:
                final PromoFragment promoFragment = new PromoFragment();
                n fragmentManager3 = m().a();
                fragmentManager3.a(R.id.frame_container, promoFragment);
                fragmentManager3.b();
                break;
            case 3:
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                break;
            case 4:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
        }
        return true;
    }

    private void subscribePromo() {
        FirebaseMessaging.a().a("promo_selamat")
                .a((com.google.android.gms.tasks.e<Void>) this::logPromoSubscribed);
    }

    private void logPromoSubscribed(Void aVoid) {
        AppLogger.log("Firebase", "subscribe to promo");
    }

    /**
     * Writes the same "gcmtokenkey" preference as refreshFcmToken, so whichever runs last wins. A
     * null token extra is ignored.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                SharedPreferences pref = getSharedPreferences("private_pref", 0);
                pref.edit().putString("gcmtokenkey", token).apply();
                fcmToken = token;
                AppLogger.log("GCM Token", "" + token);
            }
        }
    };

    public void refreshFcmToken() {
        String token = FirebaseInstanceId.a().g();
        fcmToken = token;
        SharedPreferences pref = getSharedPreferences("private_pref", 0);

        // The token is written only when it differs from the stored value. A missing key reads as
        // "", so a non-empty token is always stored on the first run.
        if (!pref.getString("gcmtokenkey", "").equals(token)) {
            pref.edit().putString("gcmtokenkey", token).apply();
            AppLogger.logDebug("GCM Token From activity", "" + token);
        } else {
            AppLogger.logDebug("FCMID still same", "" + token);
        }
    }

    private void showTermsDialog() {
        androidx.appcompat.app.b_2.a_2 dialogTerm = new androidx.appcompat.app.b_2.a_2(this);

        dialogTerm.a("OK", (dialog, which) -> dialog.dismiss());
        View content = getLayoutInflater().inflate(R.layout.dialog_syarat_ketentuan, null);
        dialogTerm.b(content);

        WebView myWebView = (WebView) content.findViewById(R.id.terms);
        // The HTML is Base64-encoded so that loadData with "base64" renders characters such as '#'
        // or '%' without escaping. NO_PADDING drops the trailing '=', so "Ok" becomes "T2s" rather
        // than "T2s=".
        String encodedHtml = Base64.encodeToString(snkDialogText.getBytes(),
                Base64.NO_PADDING);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadData(encodedHtml, "text/html", "base64");

        androidx.appcompat.app.b_2 alertDialog = dialogTerm.b();
        alertDialog.show();
    }

}
