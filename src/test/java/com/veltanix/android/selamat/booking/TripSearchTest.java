/*
 * Drives the branch, route and schedule activities of the trip search under Robolectric against
 * the back end that TestEnv.useBackend sets up. Each test checks list rows and sticky headers
 * through Screens, then the messages shown and the intent each pick starts or returns.
 * jadwalIntent feeds JadwalActivity one fixed route and two dates, and its PulangPergi flags pick
 * the outbound or the return leg. Some tests change global state, namely the RxJava io scheduler,
 * the connectivity shadow and the app's base URL. Only the scheduler is reset in a finally block.
 */
package com.veltanix.android.selamat.booking;

import static com.veltanix.android.selamat.booking.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.reservasi.CabangActivity;
import com.veltanix.android.selamat.activity.reservasi.JadwalActivity;
import com.veltanix.android.selamat.activity.reservasi.JurusanActivity;
import com.veltanix.android.selamat.activity.reservasi.KursiActivity;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.util.DateFormatter;
import com.veltanix.android.selamat.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import stub.backend.BackendServer;

/** Branch, route and schedule screens of the trip search, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripSearchTest {

    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    @Test
    public void branchesUnderCityHeadersAndPickForwardsToRoutes() {
        CabangActivity activity = Robolectric.buildActivity(CabangActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_cabang);

        assertEquals(Arrays.asList("Bandung Pasteur", "Bandung Cihampelas", "Jakarta Blok M",
                "Jakarta Kelapa Gading"), rows(list));
        // Position 1 is the second Bandung branch, so it must share the "Bandung" header with
        // position 0. Position 2 is the first Jakarta branch.
        assertEquals("Bandung", header(list, 1));
        assertEquals("Jakarta", header(list, 2));

        // Position 3 is the last branch. FLAG_ACTIVITY_FORWARD_RESULT makes the route screen's
        // result go back to whoever opened the branch screen, which is why the branch screen
        // finishes itself here.
        Screens.tap(list, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JurusanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KLG", next.getStringExtra("kode_cabang"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeWhileFirstLoadRunsListsEachBranchOnce() {
        // The requests wait on a held io scheduler, so the first is still running at the swipe.
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() lookup now returns the held scheduler, so no request runs until
        // triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            CabangActivity activity = Robolectric.buildActivity(CabangActivity.class).setup().get();
            // The refresh is queued while the first load is still pending. triggerActions then
            // runs both, and the list must still hold four rows with none listed twice.
            activity.onRefresh();
            io.triggerActions();
            assertEquals(Arrays.asList("Bandung Pasteur", "Bandung Cihampelas", "Jakarta Blok M",
                    "Jakarta Kelapa Gading"), rows(activity.findViewById(R.id.rv_cabang)));
        } finally {
            // Clearing the handler in finally gives later tests the default io scheduler even when
            // an assertion fails.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void offlineBranchesOfferRetry() {
        TestEnv.offline();
        CabangActivity activity = Robolectric.buildActivity(CabangActivity.class).setup().get();
        assertEquals("Tidak ada koneksi jaringan", Screens.snackbar(activity));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection becomes active again before the snackbar action is pressed, so the retry
        // can load all four branches.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Screens.clickSnackbarAction(activity);
        assertEquals(4, rows(activity.findViewById(R.id.rv_cabang)).size());
    }

    @Test
    public void emptyBackEndShowsNoBranchesAndNoSchedules() throws Exception {
        // Copies the usual seed with the branch, schedule and booking arrays emptied, then starts
        // a second server over that copy.
        Path seedPath = Files.createTempFile("seed-empty", ".json");
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        seed.add("cabang", new JsonArray());
        seed.add("jadwal", new JsonArray());
        seed.add("bookings", new JsonArray());
        Files.write(seedPath, seed.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer empty = BackendServer.start(0, seedPath);
        try {
            // The app's base URL is switched to the empty server, so both screens below fetch from
            // it and each must report its empty result in a toast.
            UserSession.setBaseUrl(empty.baseUrl());
            Robolectric.buildActivity(CabangActivity.class).setup();
            TestEnv.waitFor(() -> "Tidak ada cabang".equals(ShadowToast.getTextOfLatestToast()));

            Robolectric.buildActivity(JadwalActivity.class, jadwalIntent("0", "0")).setup();
            TestEnv.waitFor(() -> "Jadwal tidak tersedia".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The empty server is stopped even when a wait or assertion fails.
            empty.stop();
        }
    }

    @Test
    public void routesOfBranchAndUnknownBranchError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JurusanActivity.class)
                .putExtra("kode_cabang", "BDG");
        JurusanActivity activity = Robolectric.buildActivity(JurusanActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_jurusan);
        // Each row reads origin branch then destination branch.
        assertEquals(Arrays.asList("Bandung Pasteur - Jakarta Blok M", "Bandung Pasteur - Jakarta Kelapa Gading"),
                rows(list));
        // The header at position 0 is the destination city, not the origin city.
        assertEquals("Jakarta", header(list, 0));

        // Row 1 is the second route. Picking it returns RESULT_OK with the chosen Jurusan parcel,
        // whose id is "3", and the screen finishes instead of starting another one.
        Screens.tap(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Jurusan picked = shadowOf(activity).getResultIntent().getParcelableExtra("jurusan");
        assertEquals("3", picked.getId_jurusan());
        assertTrue(activity.isFinishing());

        // The same intent is reused with only the branch code replaced. contains is used so the
        // check allows any text around the not-found message.
        intent.putExtra("kode_cabang", "XXX");
        JurusanActivity unknown = Robolectric.buildActivity(JurusanActivity.class, intent).setup().get();
        assertTrue(Screens.snackbar(unknown).contains("Cabang XXX tidak ditemukan"));
    }

    @Test
    public void outboundSchedulesOpenSeatScreen() {
        // The flags "1","0" ask for the outbound leg. The title shows the route and
        // DateFormatter's form of the departure date, and each row reads time, price and seats
        // left.
        JadwalActivity activity = Robolectric.buildActivity(JadwalActivity.class,
                jadwalIntent("1", "0")).setup().get();
        assertEquals("Bandung Pasteur - Jakarta Blok M", text(activity, R.id.primary));
        assertEquals(DateFormatter.format("2031-03-02"), text(activity, R.id.tgl_berangkat));
        RecyclerView list = activity.findViewById(R.id.rv_jadwal);
        assertEquals(Arrays.asList("06:00 | Rp 110.000 | Sisa 10 kursi", "09:00 | Rp 120.000 | Sisa 8 kursi",
                "15:00 | Rp 110.000 | Sisa 10 kursi"), rows(list));

        // The seat screen receives the tapped schedule and the departure date in its raw form, not
        // the formatted one.
        Screens.tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KursiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BDG-JKT0900", ((Jadwal) next.getParcelableExtra("jadwal")).getKode());
        assertEquals("2031-03-02", next.getStringExtra("tgl_berangkat"));
    }

    @Test
    public void returnLegListsReverseRouteOnReturnDate() {
        Jadwal outbound = new Jadwal();
        outbound.setKode("BDG-JKT0900");
        // The flags "1","1" ask for the return leg, which needs the outbound schedule and its
        // seats passed in. The screen then lists the reverse route on the return date.
        Intent intent = jadwalIntent("1", "1").putExtra("jadwal_berangkat", outbound).putExtra("no_kursi", "2,3");
        JadwalActivity activity = Robolectric.buildActivity(JadwalActivity.class, intent).setup().get();
        assertEquals("Jakarta Blok M - Bandung Pasteur", text(activity, R.id.primary));
        assertEquals(DateFormatter.format("2031-03-05"), text(activity, R.id.tgl_berangkat));
        RecyclerView list = activity.findViewById(R.id.rv_jadwal);
        assertEquals(Arrays.asList("07:00 | Rp 110.000 | Sisa 10 kursi", "17:00 | Rp 130.000 | Sisa 8 kursi"),
                rows(list));

        // The next screen gets both schedules, the outbound seats renamed no_kursi_berangkat and
        // the raw return date.
        Screens.tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("JKT-BDG1700", ((Jadwal) next.getParcelableExtra("jadwal_pulang")).getKode());
        assertEquals("BDG-JKT0900", ((Jadwal) next.getParcelableExtra("jadwal")).getKode());
        assertEquals("2,3", next.getStringExtra("no_kursi_berangkat"));
        assertEquals("2031-03-05", next.getStringExtra("tgl_pulang"));
    }

    /**
     * Builds the JadwalActivity intent with the same route and dates every time; only the leg
     * flags vary between callers.
     */
    private static Intent jadwalIntent(String isPP, String isPulang) {
        return new Intent(RuntimeEnvironment.getApplication(), JadwalActivity.class)
                .putExtra("ispp", Screens.leg(isPP, isPulang))
                .putExtra("jurusan", Screens.bdgJkt())
                .putExtra("tgl_berangkat", "2031-03-02")
                .putExtra("tgl_pulang", "2031-03-05");
    }

    private static String header(RecyclerView list, int position) {
        // Reads the decoration at index 1, so the sticky-header decoration must be the second one
        // added to the list; a different order breaks the cast. Screens.text then flattens the
        // header view built for that position.
        return Screens.text(((StickyRecyclerHeadersDecoration) list.getItemDecorationAt(1)).getHeaderView(list, position));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
