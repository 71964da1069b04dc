/*
 * Shows saved bookers with name, phone and email from a private copy of the list. A tap reports
 * the booker to the held PilihPemesanActivity, sets it as that activity's OK result under
 * "pemesan" and finishes the activity. The same object therefore both receives the callback and
 * closes.
 */
package com.veltanix.android.selamat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.PilihPemesanActivity;
import com.veltanix.android.selamat.db.entity.PemesanData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookers saved on the device. A pick goes to the listener and returns the booker as the
 * "pemesan" result of PilihPemesanActivity, which then closes.
 */
public class PemesanAdapter extends RecyclerView.Adapter<PemesanAdapter.ViewHolder> {
    private final Context context;
    private PilihPemesanActivity listener;
    private final List<PemesanData> items = new ArrayList<>();

    public PemesanAdapter(Context context, PilihPemesanActivity listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the activity used for picks; rows already bound read this field at tap time, so
     * they follow the new activity.
     */
    public void setListener(PilihPemesanActivity listener) {
        this.listener = listener;
    }

    public void setData(List<PemesanData> data) {
        // Clearing before copying keeps rows from an earlier load out of the new list.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pemesan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PemesanData data = items.get(position);
        holder.name.setText(data.getName());
        holder.phone.setText(data.getPhone());
        holder.email.setText(data.getEmail());
        holder.itemView.setOnClickListener(v -> pick(data));
    }

    private void pick(PemesanData data) {
        // The callback runs first, then the result is set; the result has to be set before finish,
        // which is the call that delivers it.
        listener.onPemesanSelected(data);
        listener.setResult(Activity.RESULT_OK, new Intent().putExtra("pemesan", data));
        listener.finish();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, phone, email;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_nama);
            phone = itemView.findViewById(R.id.tv_telp);
            email = itemView.findViewById(R.id.tv_email);
        }
    }
}
