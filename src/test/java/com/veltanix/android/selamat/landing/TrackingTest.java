/*
 * Exercises the tracking tab of LandingActivity, where a checked receipt number either starts
 * DetailResiActivity or shows a toast. setUp logs no user in and reaches tab 1 through
 * LandingTest's helpers.
 */
package com.veltanix.android.selamat.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.DetailResiActivity;
import com.veltanix.android.selamat.activity.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private LandingActivity activity;

    @Before
    public void setUp() {
        TestEnv.useBackend();
        activity = LandingTest.startLanding();
        LandingTest.selectTab(activity, 1);
    }

    private void check(String noResi) {
        ((EditText) activity.findViewById(R.id.et_resi)).setText(noResi);
        activity.findViewById(R.id.btn_cek_resi).performClick();
    }

    private static String text(DetailResiActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void foundReceiptShowsItsFieldsAndLastStepAsStatus() {
        check("PKT0001");
        // The lookup runs asynchronously, so peek waits without consuming the intent that started
        // then takes.
        TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = LandingTest.started(activity, DetailResiActivity.class);
        DetailResiActivity detail = Robolectric.buildActivity(DetailResiActivity.class, intent).setup().get();
        assertEquals("PKT0001", text(detail, R.id.tv_resi));
        // The status line repeats the last of the three tracking steps, the same text as list row
        // 2.
        assertEquals("Paket tiba di Jakarta Blok M", text(detail, R.id.tv_last_status));
        assertEquals("Jakarta Blok M|Budi Santoso|Rina|Reguler", text(detail, R.id.tv_tujuan) + "|"
                + text(detail, R.id.tv_nama_pengirim) + "|" + text(detail, R.id.tv_nama_penerima) + "|"
                + text(detail, R.id.tv_jenis_layanan));
        RecyclerView steps = detail.findViewById(R.id.rv_tracking);
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals("Paket tiba di Jakarta Blok M",
                ((TextView) steps.getChildAt(2).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void unknownOrEmptyReceiptGivesMessage() {
        check("PKT9999");
        TestEnv.waitFor(() -> "Nomor resi PKT9999 tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        // Whitespace counts as empty and its toast is asserted with no wait; for neither input
        // does any screen start.
        check("  ");
        assertEquals("Nomor resi kosong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
