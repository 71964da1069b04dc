/*
 * Shows a receipt's tracking steps from a private copy of the step list, each row showing the
 * step's status and time as sent, in list order.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.model.Resi;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking steps of one receipt, each with its status and time, in the server's order.
 */
public class TrackingAdapter extends RecyclerView.Adapter<TrackingAdapter.ViewHolder> {
    private final Context context;
    private final List<Resi.DetailBean> items = new ArrayList<>();

    public TrackingAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Resi.DetailBean> details) {
        // Clearing first means a new receipt's steps replace the old ones rather than being added
        // to them.
        items.clear();
        // The list must be non-null, because addAll throws on null.
        items.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tracking, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Resi.DetailBean detail = items.get(position);
        holder.status.setText(detail.getStatus());
        // Time is shown as the server sends it, with no parsing or reformatting here.
        holder.time.setText(detail.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView status, time;

        ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_tracking, or binding fails on a null view.
            status = itemView.findViewById(R.id.tv_status);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
