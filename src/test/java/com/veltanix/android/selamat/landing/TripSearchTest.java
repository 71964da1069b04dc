/*
 * Tests the trip search on LandingActivity: choosing a route, a departure date and an optional
 * return date, then searching to start JadwalActivity with those choices as extras, plus the saved
 * booking list. pickRoute injects a route by answering the CabangActivity start with a result.
 * pickDate sets a date through the platform DatePickerDialog. search presses the button and
 * returns the started intent or null. Missing inputs are refused by toast in the order route,
 * departure date, then return date when round trip is on.
 */
package com.veltanix.android.selamat.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.activity.reservasi.CabangActivity;
import com.veltanix.android.selamat.activity.reservasi.DetailBookingActivity;
import com.veltanix.android.selamat.activity.reservasi.JadwalActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.db.util.BookingStore;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PulangPergi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripSearchTest {
    private LandingActivity activity;

    @Before
    public void setUp() {
        TestEnv.useBackend();
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Jl. Merdeka 1, Bandung");
    }

    /** The route comes back as JurusanActivity forwards it through CabangActivity. */
    private Jurusan pickRoute(String kodeCabang, int index) {
        // Routes are fetched from ApiClient for the branch code so the result carries a Jurusan
        // the backend returns; the wait covers the asynchronous subscription.
        List<Jurusan> routes = new ArrayList<>();
        ApiClient.getJurusan(kodeCabang).subscribe(r -> routes.addAll(r.getTiketux().getResult()));
        TestEnv.waitFor(() -> !routes.isEmpty());
        activity.findViewById(R.id.tv_jurusan).performClick();
        Intent cabang = LandingTest.started(activity, CabangActivity.class);
        // Answering the CabangActivity start with RESULT_OK and a jurusan extra is what sets the
        // route on the home screen.
        shadowOf(activity).receiveResult(cabang, Activity.RESULT_OK,
                new Intent().putExtra("jurusan", routes.get(index)));
        return routes.get(index);
    }

    private void pickDate(int viewId, int year, int month, int day) {
        activity.findViewById(viewId).performClick();
        // The month is zero-based as in updateDate, so 2 means March and 3 means April.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> !dialog.isShowing());
    }

    private Intent search() {
        activity.findViewById(R.id.btn_cari).performClick();
        // Peeking first lets a refused search return null without consuming anything; otherwise
        // started checks for JadwalActivity and consumes the intent.
        return shadowOf(activity).peekNextStartedActivity() == null ? null : LandingTest.started(activity, JadwalActivity.class);
    }

    @Test
    public void oneWaySearchOpensSchedulesWithRouteAndDate() {
        activity = LandingTest.startLanding();
        Jurusan jurusan = pickRoute("BDG", 0);
        assertEquals("Bandung Pasteur - Jakarta Blok M", ((TextView) activity.findViewById(R.id.tv_jurusan)).getText().toString());
        // The date 2031, 2, 20 shows as "20 Mar 2031" and travels as "2031-03-20".
        pickDate(R.id.tv_tgl_berangkat, 2031, 2, 20);
        assertEquals("20 Mar 2031", ((TextView) activity.findViewById(R.id.tv_tgl_berangkat)).getText().toString());

        Intent intent = search();
        // One way: ispp has isPP and isPulang both "0", and tgl_pulang is an empty string rather
        // than absent.
        PulangPergi pp = intent.getParcelableExtra("ispp");
        assertEquals("0", pp.getIsPP());
        assertEquals("0", pp.getIsPulang());
        assertEquals(jurusan.getId_jurusan(), ((Jurusan) intent.getParcelableExtra("jurusan")).getId_jurusan());
        assertEquals("2031-03-20", intent.getStringExtra("tgl_berangkat"));
        assertEquals("", intent.getStringExtra("tgl_pulang"));
    }

    @Test
    public void roundTripSearchCarriesReturnDate() {
        activity = LandingTest.startLanding();
        pickRoute("JKT", 1);
        // Departure is 2031-04-01; switch_pp enables the return field, set to 2031-04-05.
        pickDate(R.id.tv_tgl_berangkat, 2031, 3, 1);
        activity.findViewById(R.id.switch_pp).performClick();
        pickDate(R.id.tv_tgl_pulang, 2031, 3, 5);

        Intent intent = search();
        PulangPergi pp = intent.getParcelableExtra("ispp");
        assertEquals("1", pp.getIsPP());
        assertEquals("0", pp.getIsPulang());
        // Index 1 of the JKT routes has Jakarta Blok M as its origin.
        assertEquals("Jakarta Blok M", ((Jurusan) intent.getParcelableExtra("jurusan")).getCabang_asal());
        assertEquals("2031-04-01", intent.getStringExtra("tgl_berangkat"));
        assertEquals("2031-04-05", intent.getStringExtra("tgl_pulang"));
    }

    @Test
    public void missingRouteOrDatesAreRefused() {
        activity = LandingTest.startLanding();
        assertNull(search());
        assertEquals("Jurusan belum dipilih", ShadowToast.getTextOfLatestToast());

        pickRoute("KLG", 0);
        assertNull(search());
        assertEquals("Tanggal berangkat belum dipilih", ShadowToast.getTextOfLatestToast());

        pickDate(R.id.tv_tgl_berangkat, 2031, 3, 1);
        activity.findViewById(R.id.switch_pp).performClick();
        assertNull(search());
        assertEquals("Tanggal pulang belum dipilih", ShadowToast.getTextOfLatestToast());

        // A departure picked after the chosen return date clears the return date.
        pickDate(R.id.tv_tgl_pulang, 2031, 3, 5);
        pickDate(R.id.tv_tgl_berangkat, 2031, 3, 10);
        // Departure on 10 April falls after the 5 April return, so the return field is emptied and
        // the next search is refused again.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_tgl_pulang)).getText().toString());
        assertNull(search());
    }

    @Test
    public void savedBookingsAreListedAndOpenTheirDetail() {
        // Bookings inserted through BookingStore before the landing screen starts appear in its
        // list.
        BookingStore store = new BookingStore(RuntimeEnvironment.getApplication());
        store.insertBooking("BKSEED1", "Bandung Pasteur - Jakarta Blok M", "2030-06-01");
        store.insertBooking("BKSEED2", "Jakarta Blok M - Bandung Pasteur", "2030-06-02");
        activity = LandingTest.startLanding();

        ViewGroup list = activity.findViewById(R.id.ll_booking);
        // There are two rows and BKSEED1 sits at index 1, so the booking inserted second, with the
        // later date, is listed above it.
        assertEquals(2, list.getChildCount());
        assertEquals("BKSEED1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_kode_booking)).getText().toString());
        // The stored date 2030-06-01 shows as "01 Jun 2030".
        assertEquals("01 Jun 2030", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tanggal)).getText().toString());

        // Clicking a row passes its code as the kode_booking extra.
        list.getChildAt(1).performClick();
        assertEquals("BKSEED1", LandingTest.started(activity, DetailBookingActivity.class).getStringExtra("kode_booking"));
    }
}
