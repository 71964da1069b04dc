/*
 * Lists the departures of one leg from a private copy of the schedule list, showing departure
 * time, fare formatted as currency and seats left. Taps go to the JadwalActivity currently held,
 * which setActivity can replace.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.JadwalActivity;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules of one leg: departure time, fare and seats left. A tap opens the seat screen through
 * JadwalActivity.openKursi.
 */
public class JadwalAdapter extends RecyclerView.Adapter<JadwalAdapter.ViewHolder> {
    private final Context context;
    private JadwalActivity activity;
    private final List<Jadwal> items = new ArrayList<>();

    public JadwalAdapter(Context context, JadwalActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Replacing the activity also changes where taps on already-bound rows go, since each listener
     * reads this field at tap time.
     */
    public void setActivity(JadwalActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the list, which the screen clears before each refresh. The leg itself is kept by
     * the screen, which decides in openKursi what goes on to the seat screen.
     */
    public void setItems(List<Jadwal> jadwalList, PulangPergi pulangPergi) {
        // Clearing first means rows from an earlier load never mix with the new ones.
        items.clear();
        items.addAll(jadwalList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jadwal, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Jadwal jadwal = items.get(position);
        // Departure time is shown as the server sends it, without reformatting.
        holder.jam.setText(jadwal.getJam_berangkat());
        holder.harga.setText(CurrencyFormatter.format(jadwal.getHarga_tiket()));
        // Seats left are total seats minus booked ones: 12 seats with 9 booked show 3.
        holder.sisa.setText(context.getString(R.string.sisa_kursi,
                jadwal.getJumlah_kursi() - jadwal.getJumlah_booking()));
        // The tap passes the whole Jadwal; the screen decides what the seat screen receives.
        holder.itemView.setOnClickListener(v -> activity.openKursi(jadwal));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView jam, harga, sisa;

        ViewHolder(View itemView) {
            super(itemView);
            jam = itemView.findViewById(R.id.jam);
            harga = itemView.findViewById(R.id.harga);
            sisa = itemView.findViewById(R.id.sisa_kursi);
        }
    }
}
