/*
 * Main screen after login. It shows a bottom navigation bar whose first three tabs swap fragments
 * in one container and whose last two open separate screens, with the home fragment placed first.
 * At startup it may show a terms dialog driven by session values, stores the current messaging
 * token in private preferences, and subscribes to a promotional topic. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, saves any new token sent with the action
 * "tokenReceiver".
 */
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
import androidx.fragment.app.FragmentTransaction;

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

public class LandingActivity extends BaseActivity {
    private com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter bottomNavHelper;
    private Toolbar toolbar;
    private AHBottomNavigation bottomNav;
    private int[] tabColors;

    /**
     * The dialog flag and text are taken from the session in onCreate. fcmToken holds the latest
     * token seen from either the refresh or the receiver.
     */
    private String snkDialogActive = "0",
            snkDialogText = "",
            fcmToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        toolbar = findViewById(R.id.toolbar);
        bottomNav = findViewById(R.id.bottom_navigation);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        snkDialogActive = UserSession.getSnkDialogActive();
        snkDialogText = UserSession.getSnkDialogText();

        // The dialog shows only when the flag equals "1", ignoring case. Any other value skips it.
        if (snkDialogActive.equalsIgnoreCase("1")) showTermsDialog();

        bottomNav.setAccentColor(Color.parseColor("#01B0F1"));
        bottomNav.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        tabColors = getApplicationContext().getResources().getIntArray(R.array.tab_colors);

        // Registered before the token refresh, so tokens broadcast while this screen lives are
        // saved. onDestroy unregisters it with the same manager.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));

        bottomNavHelper = new com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu);
        // Builds the tabs from the bottom navigation menu resource and colours them from the
        // tab_colors array.
        bottomNavHelper.setupWithBottomNavigation(bottomNav, tabColors);

        // The home fragment is placed here directly, without going through onTabSelected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, new HomeFragment());
        transaction.commit();

        refreshFcmToken();
        subscribePromo();

        bottomNav.setOnTabSelectedListener(
                (position, wasSelected) -> onTabSelected(position, wasSelected)
        );
    }

    /**
     * Positions 0 to 2 always build a new fragment, even when the tab was already selected,
     * because wasSelected is ignored. Positions 3 and 4 start activities and leave the current
     * fragment in place. Returning true accepts the selection.
     */
    private boolean onTabSelected(int position, boolean wasSelected) {
        switch (position) {
            case 0:
                final HomeFragment homeFragment = new HomeFragment();
                FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                homeTransaction.replace(R.id.frame_container, homeFragment);
                homeTransaction.commit();
                break;
            case 1:
                final TrackingFragment trackingFragment = new TrackingFragment();
                FragmentTransaction trackingTransaction = getSupportFragmentManager().beginTransaction();
                trackingTransaction.replace(R.id.frame_container, trackingFragment);
                trackingTransaction.commit();
                break;
            case 2:
                final PromoFragment promoFragment = new PromoFragment();
                FragmentTransaction promoTransaction = getSupportFragmentManager().beginTransaction();
                promoTransaction.replace(R.id.frame_container, promoFragment);
                promoTransaction.commit();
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
        // Only success is logged. A failed subscription has no listener.
        FirebaseMessaging.getInstance().subscribeToTopic("promo_selamat")
                .addOnSuccessListener(this::logPromoSubscribed);
    }

    private void logPromoSubscribed(Void aVoid) {
        AppLogger.info("Firebase", "subscribe to promo");
    }

    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                // Uses the same preference file and key as refreshFcmToken, so both paths update
                // one stored token.
                SharedPreferences pref = getSharedPreferences("private_pref", MODE_PRIVATE);
                pref.edit().putString("gcmtokenkey", token).apply();
                fcmToken = token;
                AppLogger.info("GCM Token", "" + token);
            }
        }
    };

    public void refreshFcmToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        fcmToken = token;
        SharedPreferences pref = getSharedPreferences("private_pref", MODE_PRIVATE);

        // Writes only when the token differs from the stored one. On first launch no value is
        // stored, so the token is written.
        if (!pref.getString("gcmtokenkey", "").equals(token)) {
            pref.edit().putString("gcmtokenkey", token).apply();
            AppLogger.debug("GCM Token From activity", "" + token);
        } else {
            AppLogger.debug("FCMID still same", "" + token);
        }
    }

    private void showTermsDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialogTerm = new androidx.appcompat.app.AlertDialog.Builder(this);

        // The OK button only dismisses the dialog and stores nothing.
        dialogTerm.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        View content = getLayoutInflater().inflate(R.layout.dialog_syarat_ketentuan, null);
        dialogTerm.setView(content);

        WebView myWebView = content.findViewById(R.id.terms);
        // Base64 lets loadData take the HTML as it is, so characters such as '#' and '%' need no
        // escaping. getBytes uses the platform default charset.
        String encodedHtml = Base64.encodeToString(snkDialogText.getBytes(),
                Base64.NO_PADDING);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadData(encodedHtml, "text/html", "base64");

        androidx.appcompat.app.AlertDialog alertDialog = dialogTerm.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the registration in onCreate, so the receiver no longer holds this
        // activity after it is destroyed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

}
