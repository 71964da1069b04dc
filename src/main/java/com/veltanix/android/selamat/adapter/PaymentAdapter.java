/*
 * Adapts new-booking payment items to the shared channel-row list. Header items show their group;
 * channel items show name, logo and a fee already kept as text. A tap hands the item to the screen
 * stored in it.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;

import com.veltanix.android.selamat.activity.reservasi.MetodePembayaranActivity;

import java.util.List;

/**
 * Payment channels for a new booking. A tapped channel goes to
 * MetodePembayaranActivity.onPaymentChannelSelected.
 */
public class PaymentAdapter extends ChannelRowsAdapter<PaymentAdapter.PaymentItem> {

    public PaymentAdapter(Context context, List<PaymentItem> items) {
        super(context, items);
    }

    /**
     * The list belongs to the caller, so after the caller edits it this call redraws every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    String headerOf(PaymentItem item) {
        return item.isHeader ? item.group : null;
    }

    @Override
    String nameOf(PaymentItem item) {
        return item.name;
    }

    @Override
    String imageOf(PaymentItem item) {
        return item.image;
    }

    @Override
    String adminFeeOf(PaymentItem item) {
        // Unlike in ChannelAdapter, the fee is already a string and passes to the formatter
        // unchanged.
        return item.adminFee;
    }

    @Override
    void onChannelClick(PaymentItem item) {
        item.activity.onPaymentChannelSelected(item);
    }

    /**
     * One row: a header made from a group name, or a channel whose admin fee is already worked out
     * for the booking's price.
     */
    public static class PaymentItem {
        public final boolean isHeader;
        public String group;
        public String name, image, code, terms, adminFee;
        /**
         * Null for header rows; those never receive clicks, so the null is never dereferenced.
         */
        private MetodePembayaranActivity activity;

        public PaymentItem(String group) {
            this.isHeader = true;
            this.group = group;
        }

        public PaymentItem(String name, String image, String code, String terms, String adminFee,
                           MetodePembayaranActivity activity) {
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
