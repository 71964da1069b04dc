/*
 * Displays changelog entries where header rows and content rows share one item list. Each item's
 * class sets the view type, which picks the layout, and both layouts expose a text view with the
 * same id, so one holder serves both kinds.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.model.Changelog;
import com.veltanix.android.selamat.model.ChangelogHeader;
import com.veltanix.android.selamat.model.DisplayableItem;

import java.util.List;

/**
 * Changelog rows in list order: a header row per version and a content row per change.
 */
public class ChangelogAdapter extends RecyclerView.Adapter<ChangelogAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_CONTENT = 1;

    private final Context context;
    private final List<DisplayableItem> items;

    public ChangelogAdapter(Context context, List<DisplayableItem> items) {
        this.context = context;
        // The caller's list is kept, not copied, so changes to it appear once the adapter is
        // notified.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof ChangelogHeader ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_changelog_header : R.layout.item_changelog_content;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every item, header or content, is read as a Changelog, so both kinds must be Changelog
        // instances.
        holder.text.setText(((Changelog) items.get(position)).getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must carry R.id.text, or text stays null and binding fails.
            text = itemView.findViewById(R.id.text);
        }
    }
}
