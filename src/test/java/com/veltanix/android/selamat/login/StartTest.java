/*
 * Drives the splash screen under Robolectric and checks where it sends the user next. A new user
 * goes to the login-method screen once the three-second timer fires, and a signed-in user goes to
 * the landing screen, even offline. The update screen opens straight away when the settings hold
 * version code 29. A database error shows a toast and the timer still moves on. Each test launches
 * the splash with launch(), then either reads the started intent at once or lets afterTimer
 * advance the paused main looper, and then builds the next activity from that intent to test its
 * buttons.
 */
package com.veltanix.android.selamat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.activity.SplashScreenActivity;
import com.veltanix.android.selamat.activity.UpdateActivity;
import com.veltanix.android.selamat.activity.auth.PhoneAuthActivity;
import com.veltanix.android.selamat.activity.auth.SelectLoginMethodActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test; the TestEnv calls inside single tests (login, offline,
        // writeSettings) build on top of it.
        TestEnv.useBackend();
    }

    /** Launches the splash as the launcher does and lets the database reply arrive. */
    private static SplashScreenActivity launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idle() runs only the main-looper tasks that are already due, so replies posted at once
        // are delivered but the delayed timer is not; the clock does not move here.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Nothing opens before the 3-second timer; the next screen opens when it fires. */
    private static Intent afterTimer(Activity splash) {
        // Advancing to 2900 ms and finding nothing started shows the timer has not fired early;
        // the next 100 ms reaches exactly 3000 ms. getNextStartedActivity removes the intent it
        // returns, so a later call sees only newer starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void newUserReachesLoginMethodWhosePhoneAndWhatsappOpen() {
        SplashScreenActivity splash = launch();
        Intent next = afterTimer(splash);
        assertEquals(SelectLoginMethodActivity.class.getName(), component(next));
        assertTrue(splash.isFinishing());

        // Building the activity from the splash's own intent hands it any extras the splash put
        // there.
        SelectLoginMethodActivity method = Robolectric.buildActivity(SelectLoginMethodActivity.class, next).setup().get();
        method.findViewById(R.id.rl_wa).performClick();
        Intent wa = shadowOf(method).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("https://wa.me/6281100000000", wa.getDataString());

        // The WhatsApp intent was already taken off the queue above, so this reads the start
        // caused by the phone-login click.
        method.findViewById(R.id.rl_telepon).performClick();
        assertEquals(PhoneAuthActivity.class.getName(), component(shadowOf(method).getNextStartedActivity()));
    }

    @Test
    public void loggedInUserLandsAfterTimerEvenOffline() {
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Jl. Merdeka 1, Bandung");
        assertEquals(LandingActivity.class.getName(), component(afterTimer(launch())));

        // A second, fresh splash is launched after going offline; the same stored login must still
        // reach the landing screen.
        TestEnv.offline();
        assertEquals(LandingActivity.class.getName(), component(afterTimer(launch())));
    }

    @Test
    public void newerVersionOpensUpdateWhoseButtonOpensStorePage() {
        TestEnv.writeSettings("version_code", "29");
        SplashScreenActivity splash = launch();
        // Read without afterTimer: the update screen has to start without waiting for the timer.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), component(next));
        assertTrue(splash.isFinishing());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals(update.getString(R.string.update_message),
                ((TextView) update.findViewById(R.id.txt_update)).getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("market://details?id=com.veltanix.android.selamat",
                shadowOf(update).getNextStartedActivity().getDataString());

        // No store app: the page opens in a browser.
        String web = "https://play.google.com/store/apps/details?id=com.veltanix.android.selamat";
        // Only the web address gets a resolving activity. With checkActivities on, Robolectric
        // throws ActivityNotFoundException for an intent that nothing resolves, such as the market
        // link, so the second click must fall back to the browser address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        update.findViewById(R.id.btn_update).performClick();
        assertEquals(web, shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void databaseErrorShowsToastThenMovesOnAfterTimer() {
        // The test expects this path to make the database read fail. The property is set before
        // launch so the splash sees it on its first read.
        System.setProperty("firebase.database.file", "stubs/firebase/missing.json");
        SplashScreenActivity splash = launch();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(SelectLoginMethodActivity.class.getName(), component(afterTimer(splash)));
        assertTrue(splash.isFinishing());
    }
}
