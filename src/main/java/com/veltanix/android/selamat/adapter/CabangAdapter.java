/*
 * Feeds branches to the city-grouped list, grouping them by each branch's city and labelling each
 * row with the branch name. Picking a branch starts the route screen with the branch code and
 * closes this screen.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.content.Intent;

import com.veltanix.android.selamat.activity.reservasi.CabangActivity;
import com.veltanix.android.selamat.activity.reservasi.JurusanActivity;
import com.veltanix.android.selamat.model.Cabang;

import java.util.List;

/**
 * Branches grouped under a sticky header per city. A pick opens the branch's routes and hands the
 * trip search's pending result on to JurusanActivity.
 */
public class CabangAdapter extends CityGroupedAdapter<Cabang> {
    private final CabangActivity activity;

    public CabangAdapter(Context context, CabangActivity activity) {
        this.activity = activity;
    }

    public void setCabangList(List<Cabang> cabangList) {
        group(cabangList);
    }

    @Override
    String cityOf(Cabang cabang) {
        return cabang.getKota();
    }

    @Override
    String labelOf(Cabang cabang) {
        return cabang.getNama_cabang();
    }

    @Override
    void onPick(Cabang cabang) {
        Intent intent = new Intent(activity, JurusanActivity.class);
        intent.putExtra("kode_cabang", cabang.getKode_cabang());
        // With the result forwarded, the route that JurusanActivity returns goes straight to
        // whoever started this screen for a result. Finishing this screen therefore hands control
        // back without a relay step.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }
}
