/*
 * Builds a flat row-major grid from the seat map and handles seat picking. setData sizes the grid
 * from the largest row and column, fills each listed non-aisle cell with a SelectableKursi and
 * leaves the rest null. Binding colours each cell by status, and only free seats get a tap
 * handler. toggle enforces single or multiple choice and reports each change to the listener;
 * getSelectedItems reads the result back from the cells.
 */
package com.veltanix.android.selamat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.model.PetaLayout;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.model.SelectableKursi;
import com.veltanix.android.selamat.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat grid of one trip, each cell placed by the seat map's 1-based row and col; the screen's
 * GridLayoutManager spans the map's column count. Aisles and cells the map leaves out stay
 * empty. Taken seats and the driver's cell can't be chosen.
 */
public class KursiAdapter extends RecyclerView.Adapter<KursiAdapter.ViewHolder> {
    /** Cell status in the seat map: free seat, taken seat, driver, aisle. */
    private static final String STATUS_TERSEDIA = "0", STATUS_SOPIR = "2", STATUS_KOSONG = "3";
    /** The passenger form has three name fields. */
    private static final int MAX_KURSI = 3;
    private static final int TYPE_EMPTY = 0, TYPE_KURSI = 1, TYPE_SOPIR = 2;

    private final KursiSelectionCallbacks.Listener listener;
    /**
     * True lets up to MAX_KURSI seats be chosen at once; false keeps at most one.
     */
    private final boolean multiSelect;
    private final Context context;
    private final List<SelectableKursi> cells = new ArrayList<>();
    private String namaDriver;

    public KursiAdapter(KursiSelectionCallbacks.Listener listener, boolean multiSelect, Context context) {
        this.listener = listener;
        this.multiSelect = multiSelect;
        this.context = context;
    }

    public void setData(List<PetaLayout> petaLayout, String namaDriver, PulangPergi pulangPergi) {
        this.namaDriver = namaDriver;
        // Aisle cells count here too, so a map whose last column is all aisle still gets its full
        // width; a non-numeric row or col makes parseInt throw.
        int rows = 0, cols = 0;
        for (PetaLayout kursi : petaLayout) {
            rows = Math.max(rows, Integer.parseInt(kursi.getRow()));
            cols = Math.max(cols, Integer.parseInt(kursi.getCol()));
        }
        cells.clear();
        // The grid starts as rows × cols empty cells; an empty map gives an empty grid.
        for (int i = 0; i < rows * cols; i++) cells.add(null);
        for (PetaLayout kursi : petaLayout) {
            if (STATUS_KOSONG.equals(kursi.getStatus())) continue;
            // Row-major index from 1-based positions: row 2, col 3 in a 4-column map gives (2 − 1)
            // × 4 + 3 − 1 = 6.
            int index = (Integer.parseInt(kursi.getRow()) - 1) * cols + Integer.parseInt(kursi.getCol()) - 1;
            // Every seat starts unselected, so each call to setData drops any earlier choice.
            cells.set(index, new SelectableKursi(kursi, false));
        }
        notifyDataSetChanged();
    }

    /**
     * The chosen seats in seat-map order.
     */
    public List<PetaLayout> getSelectedItems() {
        List<PetaLayout> selected = new ArrayList<>();
        for (SelectableKursi kursi : cells) {
            if (kursi != null && kursi.isSelected()) selected.add(kursi);
        }
        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        SelectableKursi kursi = cells.get(position);
        if (kursi == null) return TYPE_EMPTY;
        return STATUS_SOPIR.equals(kursi.getStatus()) ? TYPE_SOPIR : TYPE_KURSI;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kursi, parent, false);
        // Empty cells keep their space in the grid but are not drawn; RecyclerView reuses holders
        // only within a view type, so this visibility stays correct.
        if (viewType == TYPE_EMPTY) view.setVisibility(View.INVISIBLE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SelectableKursi kursi = cells.get(position);
        // A recycled holder may still carry the previous cell's listener, so it is cleared before
        // deciding whether this cell is tappable.
        holder.itemView.setOnClickListener(null);
        if (kursi == null) return;
        int background, text = R.color.black;
        if (STATUS_SOPIR.equals(kursi.getStatus())) {
            holder.label.setText(namaDriver);
            background = R.color.kursi_sopir;
            text = R.color.white;
        } else {
            holder.label.setText(kursi.getLabel());
            // Any status other than free or driver is shown as taken and gets no listener.
            if (!STATUS_TERSEDIA.equals(kursi.getStatus())) {
                background = R.color.kursi_terisi;
            } else {
                background = kursi.isSelected() ? R.color.kursi_dipilih : R.color.kursi_tersedia;
                holder.itemView.setOnClickListener(v -> toggle(kursi));
            }
        }
        holder.label.setBackgroundColor(ContextCompat.getColor(context, background));
        holder.label.setTextColor(ContextCompat.getColor(context, text));
    }

    private void toggle(SelectableKursi kursi) {
        if (!kursi.isSelected()) {
            // Single choice: clear every seat first and redraw the whole grid, then the toggle
            // below selects the new seat.
            if (!multiSelect) {
                for (SelectableKursi other : cells) {
                    if (other != null) other.setSelected(false);
                }
                notifyDataSetChanged();
            } else if (getSelectedItems().size() >= MAX_KURSI) {
                UiHelper.showToast(context.getString(R.string.maksimal_kursi, MAX_KURSI));
                return;
            }
        }
        // Deselecting is never limited. The flip, the cell redraw and the listener call happen in
        // that order, so the listener sees the new state.
        kursi.setSelected(!kursi.isSelected());
        notifyItemChanged(cells.indexOf(kursi));
        listener.onKursiSelected(kursi);
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }
    }
}
