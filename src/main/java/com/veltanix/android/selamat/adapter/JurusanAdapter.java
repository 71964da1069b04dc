/*
 * Feeds routes to the city-grouped list, grouping them by destination city and labelling each row
 * as origin branch, dash, destination branch. Picking a route sets it as the OK result and closes
 * the route screen.
 */
package com.veltanix.android.selamat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltanix.android.selamat.activity.reservasi.JurusanActivity;
import com.veltanix.android.selamat.model.Jurusan;

import java.util.List;

/**
 * Routes of one branch grouped under a sticky header per destination city. A pick returns the
 * route to the trip search as the "jurusan" result.
 */
public class JurusanAdapter extends CityGroupedAdapter<Jurusan> {
    private final JurusanActivity activity;

    public JurusanAdapter(Context context, JurusanActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<Jurusan> jurusanList) {
        group(jurusanList);
    }

    @Override
    String cityOf(Jurusan jurusan) {
        return jurusan.getKota_tujuan();
    }

    @Override
    String labelOf(Jurusan jurusan) {
        return jurusan.getCabang_asal() + " - " + jurusan.getCabang_tujuan();
    }

    @Override
    void onPick(Jurusan jurusan) {
        // The Jurusan goes into the result intent as an extra. When this screen was opened with a
        // forwarded result, the trip search receives it directly.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("jurusan", jurusan));
        activity.finish();
    }
}
