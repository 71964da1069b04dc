/*
 * Base for the two payment-channel lists. Subclasses map their item type to a header text, a name,
 * an image, a fee string and a click action, and this class turns those into two row kinds with
 * their own holders. A row's kind depends only on whether headerOf returns non-null, and binding
 * repeats that answer through the holder type. The list belongs to the caller, so the caller's
 * edits become visible after a notify call.
 */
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
import com.veltanix.android.selamat.util.CurrencyFormatter;

import java.util.List;

/**
 * Payment channels as flat rows: a group header before each run of channels of that group, and a
 * channel row with logo, name and admin fee. PaymentAdapter (new booking) and ChannelAdapter
 * (change of payment method) differ only in their items and in where a tap goes.
 */
abstract class ChannelRowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHANNEL = 1;

    protected final Context context;
    protected final List<T> items;

    ChannelRowsAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** The group name for a header row, null for a channel row. */
    abstract String headerOf(T item);

    abstract String nameOf(T item);

    abstract String imageOf(T item);

    abstract String adminFeeOf(T item);

    abstract void onChannelClick(T item);

    @Override
    public int getItemViewType(int position) {
        // Any non-null group, even an empty one, makes a header row.
        return headerOf(items.get(position)) != null ? TYPE_HEADER : TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_payment_header, parent, false));
        }
        return new ChannelHolder(inflater.inflate(R.layout.item_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).group.setText(headerOf(item));
            // Header rows return before a click listener is set, so taps on them do nothing.
            return;
        }
        ChannelHolder channel = (ChannelHolder) holder;
        channel.name.setText(nameOf(item));
        // The fee string is passed through CurrencyFormatter and placed into the admin-fee string
        // resource.
        channel.fee.setText(context.getString(R.string.rsv_payment_admin_fee, CurrencyFormatter.format(adminFeeOf(item))));
        // Glide loads the image location into the logo view, tied to this adapter's context.
        Glide.with(context).load(imageOf(item)).into(channel.logo);
        // The listener is set on every bind, so a recycled row always calls back with its current
        // item.
        channel.itemView.setOnClickListener(v -> onChannelClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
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
