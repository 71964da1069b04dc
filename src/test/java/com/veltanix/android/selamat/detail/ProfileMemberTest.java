/*
 * Drives ProfileActivity and RegistrasiMemberActivity under Robolectric against the backend that
 * TestEnv.useBackend sets up. The tests check how the profile screen shows each membership state,
 * and how the member form validates and submits. Each profile test logs a user in through TestEnv
 * before the activity is created, then waits for the progress view to hide before asserting. Three
 * logged-in users yield three states: active member, pending registration and no membership. The
 * last test chains both screens, reads what the form sent from the backend's private members map,
 * then hands a result back to the profile to trigger a reload.
 */
package com.veltanix.android.selamat.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.ProfileActivity;
import com.veltanix.android.selamat.activity.member.RegistrasiMemberActivity;
import com.veltanix.android.selamat.util.UserSession;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileMemberTest {

    /**
     * Runs before every test so each one starts on the backend from TestEnv; login and token are
     * set per test afterwards.
     */
    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    /**
     * Logs the user in with the fixed address "Bandung" before creating the activity, so setup
     * loads that user's profile. It returns only once progress is GONE, which loadErrorShowsNotice
     * also relies on after a failed load.
     */
    private static ProfileActivity profile(String nama, String phone, String email) {
        TestEnv.login(nama, phone, email, "Bandung");
        ProfileActivity a = Robolectric.setupActivity(ProfileActivity.class);
        TestEnv.waitFor(() -> shown(a, R.id.progress) == View.GONE);
        return a;
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id not
     * in the layout makes findViewById return null and the call throw.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * setText on the EditText fires no click, so any validation runs only at submit.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Everything but the prefilled fields, the birth date, the city and the branch. */
    private static void fillRest(Activity a) {
        // The fixed values pass every check they cover, which is why formChecksComeInFixedOrder
        // reaches the city check once a date is also set.
        type(a, R.id.et_tempat_lahir, "Garut");
        type(a, R.id.et_kode_pos, "40111");
        type(a, R.id.et_no_ktp, "3273010101900001");
        type(a, R.id.et_pekerjaan, "Guru");
        type(a, R.id.et_alamat, "Jl. Braga 2");
    }

    /**
     * getTextOfLatestToast gives the most recent toast of the whole test, so consecutive expected
     * messages must differ for each assertion to show a new toast.
     */
    private static void submitExpecting(Activity a, String toast) {
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsMembershipState() {
        // Active member: the card shows name and account number, upgrade and notice stay hidden,
        // and the point list holds three rows.
        ProfileActivity member = profile("Budi Santoso", "081234567890", "budi@example.com");
        assertEquals("Budi Santoso", text(member, R.id.name));
        assertEquals("081234567890", text(member, R.id.phone));
        assertEquals("budi@example.com", text(member, R.id.email));
        assertEquals(View.VISIBLE, shown(member, R.id.card_member));
        assertEquals("Budi Santoso", text(member, R.id.tv_user));
        assertEquals("MBR-000123", text(member, R.id.tv_no_account));
        assertEquals(View.GONE, shown(member, R.id.layout_upgrade));
        assertEquals(View.GONE, shown(member, R.id.tv_notice));
        RecyclerView points = member.findViewById(R.id.rv_poin);
        // Row 0 must already be laid out for findViewHolderForAdapterPosition to return a holder
        // rather than null.
        assertEquals(3, points.getAdapter().getItemCount());
        View first = points.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Perjalanan BDG-JKT", ((TextView) first.findViewById(R.id.tv_keterangan)).getText().toString());
        assertEquals("10 poin", ((TextView) first.findViewById(R.id.tv_point)).getText().toString());

        // Pending registration shows the warning and the notice, but neither the member card nor
        // the upgrade layout.
        ProfileActivity pending = profile("Siti Aminah", "081298765432", "siti@example.com");
        assertEquals(View.VISIBLE, shown(pending, R.id.rl_warning));
        assertEquals(View.GONE, shown(pending, R.id.card_member));
        assertEquals(View.GONE, shown(pending, R.id.layout_upgrade));
        assertEquals(View.VISIBLE, shown(pending, R.id.tv_notice));

        // Non-member sees only the upgrade layout; its button's start intent is read from the
        // shadow, and no real launch happens.
        ProfileActivity none = profile("Andi Wijaya", "085711112222", "andi@example.com");
        assertEquals(View.VISIBLE, shown(none, R.id.layout_upgrade));
        assertEquals(View.GONE, shown(none, R.id.card_member));
        assertEquals(View.GONE, shown(none, R.id.rl_warning));
        none.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(RegistrasiMemberActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadErrorShowsNotice() {
        // Logs in normally, then overwrites the token so the profile request fails. The same
        // progress wait is used, so the error path must also hide progress.
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Bandung");
        UserSession.saveToken("not-a-token");
        ProfileActivity a = Robolectric.setupActivity(ProfileActivity.class);
        TestEnv.waitFor(() -> shown(a, R.id.progress) == View.GONE);
        assertEquals(View.VISIBLE, shown(a, R.id.tv_notice));
        assertEquals(View.GONE, shown(a, R.id.card_member));
    }

    @Test
    public void formChecksComeInFixedOrder() {
        TestEnv.login("Rudi Hartono", "085722223333", "rudi@example.com", "Bandung");
        // Offline is set before the form is created, so setup shows the no-connection snackbar;
        // name, phone and email are still prefilled from the session.
        TestEnv.offline();
        RegistrasiMemberActivity a = Robolectric.setupActivity(RegistrasiMemberActivity.class);
        TestEnv.waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Tidak ada koneksi jaringan", text(a, com.google.android.material.R.id.snackbar_text));
        assertEquals("Rudi Hartono", text(a, R.id.et_nama_lengkap));
        assertEquals("085722223333", text(a, R.id.et_phone));
        assertEquals("rudi@example.com", text(a, R.id.et_email));

        // Empty form fails on birth place first; after fillRest and a date it fails on city; with
        // a city it fails on branch. This pins the order birth place, then city, then branch.
        submitExpecting(a, "Tempat Lahir Kosong");
        fillRest(a);
        // Typing the date in the "dd MMM yyyy" shape that the picker writes skips the dialog here.
        type(a, R.id.et_tgl_lahir, "07 May 1990");
        submitExpecting(a, "Kota Kosong");
        type(a, R.id.et_kota, "Bandung");
        submitExpecting(a, "Cabang belum dipilih");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registrationThenProfileShowsPending() throws Exception {
        // The backend later stores this number under its +62 form with the leading 0 dropped,
        // +6285733334444.
        String phone = "085733334444";
        ProfileActivity profile = profile("Wati Lestari", phone, "wati@example.com");
        assertEquals(View.VISIBLE, shown(profile, R.id.layout_upgrade));
        profile.findViewById(R.id.btn_upgrade).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        // Building the form from the exact intent the profile fired lets receiveResult at the end
        // match that request.
        RegistrasiMemberActivity a = Robolectric.buildActivity(RegistrasiMemberActivity.class, open).setup().get();

        Spinner cabang = a.findViewById(R.id.spinner_cabang);
        // The branch spinner fills asynchronously. Four entries are expected, and index 2 is
        // chosen, which the stored record shows as cabang_daftar "JKT".
        TestEnv.waitFor(() -> cabang.getAdapter() != null);
        assertEquals(4, cabang.getAdapter().getCount());
        assertEquals("Jakarta Blok M", cabang.getAdapter().getItem(2));
        cabang.setSelection(2);

        a.findViewById(R.id.et_tgl_lahir).performClick();
        // The date field opens a DatePickerDialog fragment tagged tgl_lahir; waiting on the tag
        // avoids reading before the fragment transaction runs.
        TestEnv.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("tgl_lahir") != null);
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("tgl_lahir");
        // Tomorrow must fall outside the picker's range, so a future birth date cannot be chosen.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(picker.isOutOfRange(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MAY is the zero-based month 4. After OK, the field shows "07 May 1990" while
        // the request carries "1990-05-07".
        picker.onDayOfMonthSelected(1990, Calendar.MAY, 7);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("07 May 1990", text(a, R.id.et_tgl_lahir));

        fillRest(a);
        type(a, R.id.et_kota, "Bandung");
        // The female radio button is sent as jenis_kelamin "1".
        a.findViewById(R.id.rb_perempuan).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the form and leaves the success toast.
        TestEnv.waitFor(a::isFinishing);
        assertEquals("Daftar member berhasil", ShadowToast.getTextOfLatestToast());
        // members is private in BackendServer, so reflection reads the map, keyed by international
        // phone number, to see exactly the fields the app posted.
        Field held = BackendServer.class.getDeclaredField("members");
        held.setAccessible(true);
        JsonObject sent = ((Map<String, JsonObject>) held.get(TestEnv.backend())).get("+6285733334444");
        assertEquals("1990-05-07", sent.get("tgl_lahir").getAsString());
        assertEquals("JKT", sent.get("cabang_daftar").getAsString());
        assertEquals("1", sent.get("jenis_kelamin").getAsString());

        // The result code is RESULT_CANCELED even after a successful registration, yet the profile
        // reloads and shows the pending warning, so that reload must not be tied to RESULT_OK.
        shadowOf(profile).receiveResult(open, Activity.RESULT_CANCELED, null);
        TestEnv.waitFor(() -> shown(profile, R.id.rl_warning) == View.VISIBLE);
        assertEquals(View.GONE, shown(profile, R.id.layout_upgrade));
    }
}
