/*
 * Tests KursiActivity, the seat screen, against the BackendServer's seat maps. Each test builds
 * the screen from an Intent holding a schedule, the route, a trip-leg marker and the dates. It
 * then reads the grid through Screens.rows, taps cells by adapter position, and checks the running
 * total and the Intent started next. One-way picks go straight to DataPenumpangActivity. The
 * outbound leg of a round trip goes to JadwalActivity, and the return leg goes to
 * DataPenumpangActivity with both legs' seats. A countdown closes the screen if no choice is made.
 */
package com.veltanix.android.selamat.booking;

import static com.veltanix.android.selamat.booking.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.reservasi.DataPenumpangActivity;
import com.veltanix.android.selamat.activity.reservasi.JadwalActivity;
import com.veltanix.android.selamat.activity.reservasi.KursiActivity;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.PulangPergi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import tr.xip.markview.MarkView;

/** The seat screen against the back-end stand-in's seat maps. */
@RunWith(RobolectricTestRunner.class)
public class KursiTest {

    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    @Test
    public void seatGridTakenSeatTotalsAndOneWayPick() {
        // The seeded booking BKSEED1 holds seats 1 and 2 of BDG-JKT0600 on 2030-06-01.
        KursiActivity activity = open(intent(jadwal("BDG-JKT0600", 110000), "2030-06-01", "0", "0"));
        RecyclerView grid = activity.findViewById(R.id.rv_kursi);
        // Grid cells in adapter order: empty strings are gaps, a text cell is a label, and numbers
        // are seats, laid out four per row.
        assertEquals(Arrays.asList("1", "", "", "Pak Asep", "2", "3", "", "4", "5", "6", "", "7", "8", "9", "", "10"),
                rows(grid));
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // With nothing selected, confirming starts no screen.
        activity.findViewById(R.id.btn_pilih).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 0 is seat 1, which is taken, so tapping it selects nothing and the price
        // summary stays hidden.
        Screens.tap(grid, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.resume_price).getVisibility());
        // Positions 13 and 15 are seats 9 and 10, giving two seats at 110,000 = 220,000.
        Screens.tap(grid, 13);
        Screens.tap(grid, 15);
        assertEquals("Jumlah kursi yang dipilih 2 | Total Rp 220.000", Screens.text(activity.findViewById(R.id.resume_price)));
        // Tapping a selected seat again deselects it, leaving only seat 9 and 110,000.
        Screens.tap(grid, 15);
        assertEquals("Jumlah kursi yang dipilih 1 | Total Rp 110.000", Screens.text(activity.findViewById(R.id.resume_price)));

        activity.findViewById(R.id.btn_pilih).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataPenumpangActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("no_kursi"));
        assertEquals("1", next.getStringExtra("jml_penumpang"));
        // harga_total is the price times the number of seats, here 1 x 110,000.
        assertEquals(110000, next.getIntExtra("harga_total", 0));
        assertEquals("0", next.getStringExtra("isFlexiTime"));
        assertEquals("BDG-JKT0600", ((Jadwal) next.getParcelableExtra("jadwal")).getKode());
    }

    @Test
    public void roundTripPassesSeatScreenOncePerLeg() {
        Jadwal outbound = jadwal("BDG-JKT0900", 120000);
        // ispp 1 with isPulang 0 marks the outbound leg of a round trip, which uses a three-column
        // seat map.
        KursiActivity first = open(intent(outbound, "2031-03-09", "1", "0"));
        assertEquals("Pilih Kursi Berangkat", first.getSupportActionBar().getTitle());
        RecyclerView grid = first.findViewById(R.id.rv_kursi);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 4 holds seat 3 in this layout.
        assertEquals("3", Screens.text(grid.findViewHolderForAdapterPosition(4).itemView));
        Screens.tap(grid, 4);
        first.findViewById(R.id.btn_pilih).performClick();
        Intent toReturn = shadowOf(first).getNextStartedActivity();
        assertEquals(JadwalActivity.class.getName(), toReturn.getComponent().getClassName());
        // The return-schedule screen receives the leg marker flipped to isPulang 1, together with
        // the chosen outbound seat.
        assertEquals("1", ((PulangPergi) toReturn.getParcelableExtra("ispp")).getIsPulang());
        assertEquals("3", toReturn.getStringExtra("no_kursi"));
        // Confirming again still goes to JadwalActivity, since the selection is kept when the user
        // comes back.
        first.findViewById(R.id.btn_pilih).performClick(); // back from the return schedules, confirmed again
        assertEquals(JadwalActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Return leg: isPulang 1 plus the return schedule and the outbound seat carried in
        // no_kursi_berangkat.
        Intent back = intent(outbound, "2031-03-09", "1", "1")
                .putExtra("jadwal_pulang", jadwal("JKT-BDG1700", 130000))
                .putExtra("no_kursi_berangkat", "3");
        KursiActivity second = open(back);
        assertEquals("Pilih Kursi Pulang", second.getSupportActionBar().getTitle());
        grid = second.findViewById(R.id.rv_kursi);
        // Reading the rows first makes sure the grid is filled and laid out before a cell is
        // tapped.
        rows(grid);
        Screens.tap(grid, 5);
        // The return-leg total combines both legs at one seat each: 120,000 + 130,000 = 250,000.
        assertEquals("Total Rp 250.000", ((TextView) second.findViewById(R.id.harga)).getText().toString());
        second.findViewById(R.id.btn_pilih).performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(DataPenumpangActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("no_kursi"));
        assertEquals("4", next.getStringExtra("no_kursi_pulang"));
        assertEquals("JKT-BDG1700", ((Jadwal) next.getParcelableExtra("jadwal_pulang")).getKode());
        // The return date comes from the tgl_pulang set in intent().
        assertEquals("2031-03-12", next.getStringExtra("tgl_pulang"));
        assertEquals(250000, next.getIntExtra("harga_total", 0));
    }

    @Test
    public void atMostThreeSeatsAndCountdownClosesScreen() {
        KursiActivity activity = open(intent(jadwal("BDG-JKT1500", 110000), "2031-03-10", "0", "0"));
        RecyclerView grid = activity.findViewById(R.id.rv_kursi);
        rows(grid);
        // Four seats are tapped, but the count stops at three, so the fourth tap is ignored.
        for (int position : new int[] {0, 4, 5, 7}) Screens.tap(grid, position);
        assertEquals("Jumlah kursi yang dipilih 3", ((TextView) activity.findViewById(R.id.jmlKursi)).getText().toString());

        MarkView mark = activity.findViewById(R.id.markview);
        // Advances the looper clock: after 30 seconds the countdown is still running and the
        // screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(mark.getMark() < 62 && !activity.isFinishing());
        // After a further 61 seconds, 91 in all, the countdown has closed the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.isFinishing());
    }

    private static KursiActivity open(Intent intent) {
        return Robolectric.buildActivity(KursiActivity.class, intent).setup().get();
    }

    private static Intent intent(Jadwal jadwal, String tgl, String isPP, String isPulang) {
        // Every leg gets the same return date, so only ispp, isPulang and any extras added by the
        // caller tell the legs apart.
        return new Intent(RuntimeEnvironment.getApplication(), KursiActivity.class)
                .putExtra("jadwal", jadwal)
                .putExtra("jurusan", Screens.bdgJkt())
                .putExtra("ispp", Screens.leg(isPP, isPulang))
                .putExtra("tgl_berangkat", tgl)
                .putExtra("tgl_pulang", "2031-03-12");
    }

    /**
     * Unlike the booking tests' helper, this sets no departure time, only the code and the price
     * the seat screen needs.
     */
    private static Jadwal jadwal(String kode, int harga) {
        Jadwal jadwal = new Jadwal();
        jadwal.setKode(kode);
        jadwal.setHarga_tiket(harga);
        return jadwal;
    }
}
