/*
 * Provides read and tap helpers that the booking screen tests use to see Robolectric screens as
 * text, plus fixed route and leg models for building intents. rows and tap poll through
 * TestEnv.waitFor before they touch view holders. text flattens any view tree into one string, and
 * rows and the sticky-header reader both rely on it.
 */
package com.veltanix.android.selamat.booking;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PulangPergi;

import java.util.ArrayList;
import java.util.List;

/** Reads the booking screens as a user sees them. */
final class Screens {
    private Screens() {
    }

    /** Waits until the list shows rows, then returns each row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // The first row's holder must exist as well as the adapter count, because a non-zero count
        // alone does not mean any row has been laid out yet.
        TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row that is not laid out has no holder, so its entry is null rather than text; the
            // list still has one entry per adapter item.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? null : text(holder.itemView));
        }
        return rows;
    }

    static void tap(RecyclerView list, int position) {
        // The holder only appears after layout, so the click waits for it; performClick runs the
        // row's own click listener.
        TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Joins the visible text of a view tree depth first. Nested groups use the same " | "
     * separator, so a row holding a time, a hidden view and a price comes out as "06:00 | Rp
     * 110.000".
     */
    static String text(View view) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, contributes nothing, and neither
        // do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                // Empty children are skipped so that hidden or blank views leave no doubled
                // separators.
                if (child.isEmpty()) continue;
                if (out.length() > 0) out.append(" | ");
                out.append(child);
            }
        }
        // A leaf that is neither a TextView nor a ViewGroup falls through to here and yields "".
        return out.toString();
    }

    /** The Snackbar's message, waiting for it to show. */
    static String snackbar(Activity activity) {
        TestEnv.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static void clickSnackbarAction(Activity activity) {
        // Does not wait for the snackbar, so call it after snackbar() has already seen the
        // message.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    static Jurusan bdgJkt() {
        return new Jurusan("1", "BDG-JKT", "Bandung Pasteur", "Bandung", "Jakarta Blok M", "Jakarta",
                "110000", null, null);
    }

    static PulangPergi leg(String isPP, String isPulang) {
        PulangPergi pp = new PulangPergi();
        pp.setIsPP(isPP);
        pp.setIsPulang(isPulang);
        return pp;
    }
}
