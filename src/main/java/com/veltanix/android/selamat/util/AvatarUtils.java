/*
 * Draws a letter avatar into a new square bitmap: a filled circle with a white bold capital
 * centred in it, sized from dp using the system display density.
 */
package com.veltanix.android.selamat.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Letter avatars: a solid circle with one white letter in its middle.
 */
public final class AvatarUtils {

    private AvatarUtils() {
    }

    public static Bitmap createAvatar(int color, int sizeDp, String letter) {
        // Converts dp to pixels with the system density, e.g. 40dp at density 2.0 gives 80px. The
        // floor of 1 keeps createBitmap from receiving zero.
        int size = Math.max(1, Math.round(sizeDp * Resources.getSystem().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(size / 2f);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyph's box is centred on size/2.
        float baseline = size / 2f - (text.descent() + text.ascent()) / 2f;
        // letter must not be null. toUpperCase uses the device's default locale.
        canvas.drawText(letter.toUpperCase(), size / 2f, baseline, text);
        return bitmap;
    }
}
