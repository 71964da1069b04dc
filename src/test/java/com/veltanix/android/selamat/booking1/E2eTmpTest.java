package com.veltanix.android.selamat.booking1;

import static com.veltanix.android.selamat.booking1.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class E2eTmpTest {
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        log("start " + intent.getComponent().getClassName());
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void show(Activity a) {
        log("E2E [" + a.getClass().getSimpleName() + "] "
                + (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null ? ((AppCompatActivity) a).getSupportActionBar().getTitle() : "")
                + " :: " + Screens.text(a.getWindow().getDecorView()));
    }

    static void date(Activity landing, int id, int y, int m, int d) {
        landing.findViewById(id).performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(y, m, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> true);
    }

    static void log(String m) {
        try { java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/e2e-booking1.log"), (m + "\n").getBytes(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND); } catch (Exception e) { }
    }

    @Test
    public void flow() throws Exception {
        TestEnv.useBackend();
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Jl. Merdeka 1, Bandung");
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TestEnv.waitFor(() -> landing.findViewById(R.id.tv_jurusan) != null);
        show(landing);
        landing.findViewById(R.id.tv_jurusan).performClick();
        Intent toCabang = shadowOf(landing).getNextStartedActivity();
        Activity cabang = start(toCabang);
        log("E2E rows " + rows(cabang.findViewById(R.id.rv_cabang)));
        show(cabang);
        Screens.tap(cabang.findViewById(R.id.rv_cabang), 2);
        Activity jurusan = start(shadowOf(cabang).getNextStartedActivity());
        log("E2E rows " + rows(jurusan.findViewById(R.id.rv_jurusan)));
        Screens.tap(jurusan.findViewById(R.id.rv_jurusan), 1);
        shadowOf(landing).receiveResult(toCabang, shadowOf(jurusan).getResultCode(), shadowOf(jurusan).getResultIntent());
        TestEnv.waitFor(() -> true);
        date(landing, R.id.tv_tgl_berangkat, 2031, 3, 14);
        ((Switch) landing.findViewById(R.id.switch_pp)).setChecked(true);
        date(landing, R.id.tv_tgl_pulang, 2031, 3, 16);
        show(landing);
        landing.findViewById(R.id.btn_cari).performClick();
        Activity jadwal = start(shadowOf(landing).getNextStartedActivity());
        log("E2E rows " + rows(jadwal.findViewById(R.id.rv_jadwal)));
        show(jadwal);
        Screens.tap(jadwal.findViewById(R.id.rv_jadwal), 0);
        Activity kursi = start(shadowOf(jadwal).getNextStartedActivity());
        RecyclerView g = kursi.findViewById(R.id.rv_kursi);
        log("E2E grid " + rows(g));
        Screens.tap(g, 0); Screens.tap(g, 4);
        show(kursi);
        kursi.findViewById(R.id.btn_pilih).performClick();
        Activity jadwal2 = start(shadowOf(kursi).getNextStartedActivity());
        log("E2E rows " + rows(jadwal2.findViewById(R.id.rv_jadwal)));
        show(jadwal2);
        Screens.tap(jadwal2.findViewById(R.id.rv_jadwal), 0);
        Activity kursi2 = start(shadowOf(jadwal2).getNextStartedActivity());
        g = kursi2.findViewById(R.id.rv_kursi);
        log("E2E grid " + rows(g));
        Screens.tap(g, 5); Screens.tap(g, 6);
        show(kursi2);
        kursi2.findViewById(R.id.btn_pilih).performClick();
        Intent dp = shadowOf(kursi2).getNextStartedActivity();
        log("E2E extras " + dp.getExtras());
        Activity data = start(dp);
        show(data);
    }
}
