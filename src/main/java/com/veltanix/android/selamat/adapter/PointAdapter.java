/*
 * Shows the member's point history from a private copy of the points list. Each date is formatted
 * through DateFormatter and each point value through a string resource.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.response.UserDetailResponse.TiketuxBean.ResultBean.PointBean;
import com.veltanix.android.selamat.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's point history: date, description and the points gained or spent.
 */
public class PointAdapter extends RecyclerView.Adapter<PointAdapter.ViewHolder> {
    /**
     * Used only to inflate rows and read string resources.
     */
    private final Context context;
    private final List<PointBean> points = new ArrayList<>();

    public PointAdapter(Context context) {
        this.context = context;
    }

    public void setPoints(List<PointBean> pointList) {
        // Clearing first drops the previous history, so a reload never shows entries twice.
        points.clear();
        // Unlike PenumpangAdapter.setItems, there is no null check here, so the list must be
        // non-null.
        points.addAll(pointList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_point, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PointBean point = points.get(position);
        holder.tanggal.setText(DateFormatter.format(point.getTanggal()));
        holder.keterangan.setText(point.getKeterangan());
        // The point value is inserted into member_point_value, whose format decides how the number
        // reads.
        holder.point.setText(context.getString(R.string.member_point_value, point.getPoint()));
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder, so binding only sets text.
         */
        final TextView tanggal, keterangan, point;

        ViewHolder(View itemView) {
            super(itemView);
            tanggal = itemView.findViewById(R.id.tv_tanggal);
            keterangan = itemView.findViewById(R.id.tv_keterangan);
            point = itemView.findViewById(R.id.tv_point);
        }
    }
}
