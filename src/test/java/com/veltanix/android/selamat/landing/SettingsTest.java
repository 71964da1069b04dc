/*
 * Checks SettingsActivity's list: row 0 shows the app version, rows 1 to 3 open about, changelog
 * and privacy, and row 4 asks before logging out. setUp logs a user in, creates the activity and
 * waits until android.R.id.list exists before keeping it. opened clicks a row and returns the
 * class name of the screen it started, or null when nothing started; the null result is how the
 * logout row shows it opened a dialog instead.
 */
package com.veltanix.android.selamat.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.auth.SelectLoginMethodActivity;
import com.veltanix.android.selamat.activity.setting.AboutActivity;
import com.veltanix.android.selamat.activity.setting.ChangelogActivity;
import com.veltanix.android.selamat.activity.setting.PrivacyActivity;
import com.veltanix.android.selamat.activity.setting.SettingsActivity;
import com.veltanix.android.selamat.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestEnv.useBackend();
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Jl. Merdeka 1, Bandung");
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestEnv.waitFor(() -> activity.findViewById(android.R.id.list) != null);
        list = activity.findViewById(android.R.id.list);
    }

    /**
     * Each call consumes the next recorded start, so consecutive calls see only their own row's
     * start.
     */
    private String opened(int position) {
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsVersionAndOpensAboutChangelogPrivacy() {
        assertEquals("1.2.6", ((TextView) list.getChildAt(0).findViewById(android.R.id.summary)).getText().toString());
        assertEquals(AboutActivity.class.getName(), opened(1));
        assertEquals(ChangelogActivity.class.getName(), opened(2));
        assertEquals(PrivacyActivity.class.getName(), opened(3));

        ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class).setup().get();
        RecyclerView rows = changelog.findViewById(R.id.recycler_view);
        // The first changelog rows are the version header followed by its change line.
        assertEquals("Versi 1.2.6 Maret 20, 2022", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Update: Optimasi Apps", ((TextView) rows.getChildAt(1)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsSessionAndOpensLoginChoice() {
        assertNull(opened(4));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling leaves the session, checked by the stored phone, intact.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("081234567890", UserSession.getUser().phone);

        // The second attempt confirms: finishing settings, opening SelectLoginMethodActivity, and
        // emptying both phone and token to "".
        assertNull(opened(4));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> activity.isFinishing());
        LandingTest.started(activity, SelectLoginMethodActivity.class);
        assertEquals("", UserSession.getUser().phone);
        assertEquals("", UserSession.getToken());
    }
}
