/*
 * Covers LandingActivity: the bottom navigation swapping fragments in frame_container or starting
 * other screens, the terms dialog driven by session values, the FCM token kept in shared
 * preferences, and the promo event web page. setUp logs a user in before each test. The static
 * helpers startLanding, selectTab and started are also called from TrackingTest, TripSearchTest
 * and SettingsTest, so their signatures and waits are shared.
 */
package com.veltanix.android.selamat.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.EventWebviewActivity;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.activity.ProfileActivity;
import com.veltanix.android.selamat.activity.setting.SettingsActivity;
import com.veltanix.android.selamat.fragment.HomeFragment;
import com.veltanix.android.selamat.fragment.PromoFragment;
import com.veltanix.android.selamat.fragment.TrackingFragment;
import com.veltanix.android.selamat.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    @Before
    public void setUp() {
        TestEnv.useBackend();
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Jl. Merdeka 1, Bandung");
    }

    /**
     * The wait ensures a fragment sits in frame_container before returning; without one, shown
     * would throw a NullPointerException on getClass.
     */
    static LandingActivity startLanding() {
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TestEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        return activity;
    }

    /**
     * Sets the tab on AHBottomNavigation directly. The waitFor with an always-true condition gives
     * nothing to wait on; callers rely on the work started by the tab change having run when it
     * returns.
     */
    static void selectTab(LandingActivity activity, int position) {
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        TestEnv.waitFor(() -> true);
    }

    /**
     * Takes the next recorded start intent, so each call consumes one; if nothing started,
     * getComponent throws a NullPointerException.
     */
    static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the class of whichever fragment currently occupies frame_container.
     */
    private static Class<?> shown(LandingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }

    @Test
    public void tabsSwapFragmentsOrOpenScreens() {
        LandingActivity activity = startLanding();
        // Tabs 0 to 2 replace the container fragment, while tabs 3 and 4 start ProfileActivity and
        // SettingsActivity instead.
        assertEquals(HomeFragment.class, shown(activity));

        selectTab(activity, 1);
        assertEquals(TrackingFragment.class, shown(activity));
        selectTab(activity, 2);
        assertEquals(PromoFragment.class, shown(activity));
        selectTab(activity, 0);
        assertEquals(HomeFragment.class, shown(activity));

        selectTab(activity, 3);
        started(activity, ProfileActivity.class);
        selectTab(activity, 4);
        started(activity, SettingsActivity.class);
    }

    @Test
    public void termsDialogOnlyWhenSplashFlagIsOne() {
        // Without the flag no dialog appears. With the flag "1" and the HTML text set, the next
        // LandingActivity shows an AlertDialog holding the text in a WebView.
        startLanding();
        assertNull(ShadowDialog.getLatestDialog());

        UserSession.setSnkDialogActive("1");
        UserSession.setSnkDialogText("<p>Syarat & ketentuan 100%</p>");
        startLanding();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowWebView.LoadData data = shadowOf((WebView) dialog.findViewById(R.id.terms)).getLastLoadData();
        // The WebView's load data is base64-encoded, so it is decoded before comparison; the text
        // with & and % must come back unchanged.
        assertEquals("<p>Syarat & ketentuan 100%</p>", new String(Base64.decode(data.data, Base64.DEFAULT)));
        // The positive button dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void fcmTokenIsKeptFromInstanceIdAndFromBroadcast() {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity activity = controller.get();
        // Setup stores the current FirebaseInstanceId token under gcmtokenkey in private_pref.
        String stored = activity.getSharedPreferences("private_pref", Context.MODE_PRIVATE).getString("gcmtokenkey", "");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // A broadcast with a token overwrites the stored value. One without the extra leaves
        // "new-token" in place, so a missing extra is not written.
        broadcasts.sendBroadcast(new Intent("tokenReceiver").putExtra("token", "new-token"));
        broadcasts.sendBroadcast(new Intent("tokenReceiver"));
        TestEnv.waitFor(() -> true);
        assertEquals("new-token", activity.getSharedPreferences("private_pref", Context.MODE_PRIVATE)
                .getString("gcmtokenkey", ""));

        // A destroyed screen no longer hears the broadcast.
        controller.destroy();
        broadcasts.sendBroadcast(new Intent("tokenReceiver").putExtra("token", "stale-token"));
        TestEnv.waitFor(() -> true);
        assertEquals("new-token", activity.getSharedPreferences("private_pref", Context.MODE_PRIVATE)
                .getString("gcmtokenkey", ""));
    }

    @Test
    public void promoTabOpensEventPageWithPhoneReloadAndHistory() {
        // The event URL ends in "telp=", and the page appends the logged-in phone, giving
        // "...telp=081234567890".
        UserSession.setEventUrl("https://event.example/promo?telp=");
        LandingActivity landing = startLanding();
        selectTab(landing, 2);
        landing.findViewById(R.id.btn_event).performClick();
        Intent intent = started(landing, EventWebviewActivity.class);

        EventWebviewActivity activity = Robolectric.buildActivity(EventWebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://event.example/promo?telp=081234567890", shadow.getLastLoadedUrl());

        // A load error hides the WebView and shows rlError. Reload hides the error and shows the
        // loading indicator until progress 100 shows the WebView and hides label.
        shadow.getWebViewClient().onReceivedError(webView, null, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlError).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_indicator).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.label).getVisibility());

        // When the WebView can go back, a back press steps its history once instead of finishing
        // the activity.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
