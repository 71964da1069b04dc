/*
 * Shows one booking's passengers from a private copy of its passenger list, each row showing the
 * ticket number and passenger name as sent.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.model.DetailBooking;

import java.util.ArrayList;
import java.util.List;

/**
 * Passengers of one booking: ticket number and name per row.
 */
public class PenumpangAdapter extends RecyclerView.Adapter<PenumpangAdapter.ViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter, so the caller's list can change without affecting the shown rows until
     * setItems runs again.
     */
    private final List<DetailBooking.PenumpangBean> items = new ArrayList<>();

    public PenumpangAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list (a booking without "penumpang") shows no rows.
     */
    public void setItems(List<DetailBooking.PenumpangBean> penumpang) {
        // Old rows are always cleared, so a later booking without passengers empties the list
        // instead of keeping the previous one.
        items.clear();
        if (penumpang != null) items.addAll(penumpang);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the context given at construction rather than from the parent's
        // context.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_penumpang, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DetailBooking.PenumpangBean penumpang = items.get(position);
        // Text goes in unformatted, exactly as the booking detail carries it.
        holder.noTiket.setText(penumpang.getNotiket());
        holder.nama.setText(penumpang.getNama_penumpang());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView noTiket, nama;

        ViewHolder(View itemView) {
            super(itemView);
            noTiket = itemView.findViewById(R.id.tv_no_tiket);
            nama = itemView.findViewById(R.id.tv_nama_penumpang);
        }
    }
}
