/*
 * Reformats a date string for display, returning the input unchanged when it is null or does not
 * parse.
 */
package com.veltanix.android.selamat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the API's "yyyy-MM-dd" dates into the "dd MMM yyyy" text shown on screen.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(String date) {
        try {
            SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects impossible values such as month 13 instead of rolling them
            // into the next year, so such strings come back as given.
            source.setLenient(false);
            // Month abbreviations come from the Indonesian locale, not the device locale.
            return new SimpleDateFormat("dd MMM yyyy", new Locale("in", "ID")).format(source.parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
