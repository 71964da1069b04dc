package com.veltanix.android.selamat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.JurusanActivity;
import com.veltanix.android.selamat.model.Jurusan;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Routes of one branch grouped under a sticky header per destination city. A pick returns the
 * route to the trip search as the "jurusan" result.
 */
public class JurusanAdapter extends RecyclerView.Adapter<CabangAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<CabangAdapter.ViewHolder> {
    private final JurusanActivity activity;
    private final List<Jurusan> items = new ArrayList<>();
    private final List<String> cities = new ArrayList<>();

    public JurusanAdapter(Context context, JurusanActivity activity) {
        this.activity = activity;
    }

    /**
     * Groups the routes by destination city, keeping the server's order inside each city.
     */
    public void setItems(List<Jurusan> jurusanList) {
        items.clear();
        cities.clear();
        for (Jurusan jurusan : jurusanList) {
            if (!cities.contains(jurusan.getKota_tujuan())) cities.add(jurusan.getKota_tujuan());
        }
        for (String city : cities) {
            for (Jurusan jurusan : jurusanList) {
                if (Objects.equals(city, jurusan.getKota_tujuan())) items.add(jurusan);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public CabangAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CabangAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CabangAdapter.ViewHolder holder, int position) {
        Jurusan jurusan = items.get(position);
        holder.text.setText(jurusan.getCabang_asal() + " - " + jurusan.getCabang_tujuan());
        holder.itemView.setOnClickListener(v -> {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("jurusan", jurusan));
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        return cities.indexOf(items.get(position).getKota_tujuan());
    }

    @Override
    public CabangAdapter.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new CabangAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(CabangAdapter.ViewHolder holder, int position) {
        holder.text.setText(items.get(position).getKota_tujuan());
    }
}
