/*
 * Every format overload funnels into the private double version, which groups thousands with dots
 * and drops the fraction. encode has nothing to do with currency and only shares the class.
 */
package com.veltanix.android.selamat.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Rupiah amounts as shown on screen ("Rp 155.000"), and the token encoding of the booking-detail
 * request.
 */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    public static String format(int amount) {
        return format((double) amount);
    }

    /**
     * Takes a numeric string such as "20000" or "155000.0"; text that is not a number is returned
     * unchanged.
     */
    public static String format(String amount) {
        try {
            // e.g. " 155000.0 " trims to 155000.0 and comes back as "Rp 155.000". Null lands in
            // the catch and is returned as null.
            return format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return amount;
        }
    }

    private static String format(double amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        // The pattern has no fraction digits, so 1500.6 becomes "Rp 1.501" under DecimalFormat's
        // default half-even rounding.
        return "Rp " + new DecimalFormat("#,##0", symbols).format(amount);
    }

    /**
     * Base64 (URL-safe, one line) of the UTF-8 text, as the booking-detail endpoint expects.
     */
    public static String encode(String text) {
        // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the output on one line; trailing =
        // padding is kept.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
