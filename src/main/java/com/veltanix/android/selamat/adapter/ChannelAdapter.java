/*
 * Adapts change-of-payment channel items to the shared channel-row list. Header items show their
 * group; channel items show name, logo and fee. A tap hands the item back to the screen stored in
 * it.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;

import com.veltanix.android.selamat.activity.reservasi.UbahPembayaranActivity;

import java.util.List;

/**
 * Payment channels for a change of payment method. A tapped channel goes to
 * UbahPembayaranActivity.onChannelSelected.
 */
public class ChannelAdapter extends ChannelRowsAdapter<ChannelAdapter.ChannelItem> {

    public ChannelAdapter(Context context, List<ChannelItem> items) {
        super(context, items);
    }

    @Override
    String headerOf(ChannelItem item) {
        return item.isHeader ? item.group : null;
    }

    @Override
    String nameOf(ChannelItem item) {
        return item.name;
    }

    @Override
    String imageOf(ChannelItem item) {
        return item.image;
    }

    @Override
    String adminFeeOf(ChannelItem item) {
        // The fee is held as a double, so it reaches the formatter as text such as "2500.0" for a
        // fee of 2500.
        return String.valueOf(item.adminFee);
    }

    @Override
    void onChannelClick(ChannelItem item) {
        item.activity.onChannelSelected(item);
    }

    /**
     * One row: a header made from a group name, or a channel with the admin fee already worked out
     * for the booking's price.
     */
    public static class ChannelItem {
        /**
         * Fixed by the constructor used: the one-argument form makes a header, the other makes a
         * channel.
         */
        public final boolean isHeader;
        public String group;
        public String name, image, code, terms;
        public double adminFee;
        /**
         * Left null for header rows; this is harmless because header rows never get a click
         * listener.
         */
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
}
