package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.UbahPembayaranActivity;
import com.veltanix.android.selamat.util.CurrencyFormatter;

import java.util.List;

/**
 * Payment channels for a change of payment method, as flat rows: a group header before each run of
 * channels of that group. A tapped channel goes to UbahPembayaranActivity.onChannelSelected.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHANNEL = 1;

    private final Context context;
    private final List<ChannelItem> items;

    public ChannelAdapter(Context context, List<ChannelItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_channel_header, parent, false));
        }
        return new ChannelHolder(inflater.inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelItem item = items.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).group.setText(item.group);
            return;
        }
        ChannelHolder channel = (ChannelHolder) holder;
        channel.name.setText(item.name);
        channel.fee.setText(context.getString(R.string.detail_biaya_admin,
                CurrencyFormatter.format(String.valueOf(item.adminFee))));
        Glide.with(context).load(item.image).into(channel.logo);
        channel.itemView.setOnClickListener(v -> item.activity.onChannelSelected(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row: a header made from a group name, or a channel with the admin fee already worked out
     * for the booking's price.
     */
    public static class ChannelItem {
        public final boolean isHeader;
        public String group;
        public String name, image, code, terms;
        public double adminFee;
        private UbahPembayaranActivity activity;

        public ChannelItem(String group) {
            this.isHeader = true;
            this.group = group;
        }

        public ChannelItem(String name, String image, String code, String terms, double adminFee,
                           UbahPembayaranActivity activity) {
            this.isHeader = false;
            this.name = name;
            this.image = image;
            this.code = code;
            this.terms = terms;
            this.adminFee = adminFee;
            this.activity = activity;
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView group;

        HeaderHolder(View itemView) {
            super(itemView);
            group = itemView.findViewById(R.id.tv_group);
        }
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name, fee;

        ChannelHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
            name = itemView.findViewById(R.id.tv_name);
            fee = itemView.findViewById(R.id.tv_fee);
        }
    }
}
