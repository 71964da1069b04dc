/*
 * getItemOffsets reserves a gap under each row, and onDraw paints the divider into that gap. Both
 * use height, so the space and the line always match.
 */
package com.veltanix.android.selamat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a 1dp (or the drawable's own height) line under every row but the last. The resource may
 * be a drawable or a colour.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int height;

    public DividerDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
        int own = divider == null ? -1 : divider.getIntrinsicHeight();
        // A colour resource has no intrinsic height (-1), so the fallback is one dp in pixels,
        // e.g. 3 at density 3.0, and never below 1.
        height = own > 0 ? own : Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every row, the last one included, gets height pixels of space below it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a drawable, the gaps stay empty.
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the last attached child, so the bottom visible row gets no line,
        // whether or not it is the adapter's last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Uses the child's layout bottom, which ignores translation, so lines stay put while
            // rows animate.
            int top = child.getBottom();
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }
}
