package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.CabangActivity;
import com.veltanix.android.selamat.activity.reservasi.JurusanActivity;
import com.veltanix.android.selamat.model.Cabang;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Branches grouped under a sticky header per city. A pick opens the branch's routes and hands the
 * trip search's pending result on to JurusanActivity.
 */
public class CabangAdapter extends RecyclerView.Adapter<CabangAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<CabangAdapter.ViewHolder> {
    private final CabangActivity activity;
    private final List<Cabang> items = new ArrayList<>();
    private final List<String> cities = new ArrayList<>();

    public CabangAdapter(Context context, CabangActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the list (the screen clears its own before a refresh) and groups it by city, keeping
     * the server's order inside each city.
     */
    public void setCabangList(List<Cabang> cabangList) {
        items.clear();
        cities.clear();
        for (Cabang cabang : cabangList) {
            if (!cities.contains(cabang.getKota())) cities.add(cabang.getKota());
        }
        for (String city : cities) {
            for (Cabang cabang : cabangList) {
                if (Objects.equals(city, cabang.getKota())) items.add(cabang);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Cabang cabang = items.get(position);
        holder.text.setText(cabang.getNama_cabang());
        holder.itemView.setOnClickListener(v -> openJurusan(cabang));
    }

    private void openJurusan(Cabang cabang) {
        Intent intent = new Intent(activity, JurusanActivity.class);
        intent.putExtra("kode_cabang", cabang.getKode_cabang());
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        return cities.indexOf(items.get(position).getKota());
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        holder.text.setText(items.get(position).getKota());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
