/*
 * Base for the branch and route pickers. group builds a city-ordered copy of the rows plus a list
 * of distinct cities. The sticky-header library uses each row's city index as its header id, so
 * consecutive rows of one city share one header. Subclasses only supply a row's city, its label
 * and the pick action.
 */
package com.veltanix.android.selamat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.veltanix.android.selamat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One-line rows grouped under a sticky header per city, keeping the server's order inside each
 * city. CabangAdapter and JurusanAdapter say which city a row belongs to, its text and what a pick
 * does.
 */
abstract class CityGroupedAdapter<T> extends RecyclerView.Adapter<CityGroupedAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<CityGroupedAdapter.ViewHolder> {
    private final List<T> items = new ArrayList<>();
    private final List<String> cities = new ArrayList<>();

    abstract String cityOf(T item);

    abstract String labelOf(T item);

    abstract void onPick(T item);

    /**
     * Copies the list (the screens clear their own before a refresh) and groups it by city.
     */
    void group(List<T> list) {
        items.clear();
        cities.clear();
        for (T item : list) {
            // Cities are collected in the order they first appear: branches A in Jakarta, B in
            // Bandung and C in Jakarta give the cities Jakarta, Bandung.
            if (!cities.contains(cityOf(item))) cities.add(cityOf(item));
        }
        // Then each city's rows are copied in input order, which turns that example into A, C, B;
        // this takes one pass over the list per city.
        for (String city : cities) {
            for (T item : list) {
                if (Objects.equals(city, cityOf(item))) items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);
        holder.text.setText(labelOf(item));
        holder.itemView.setOnClickListener(v -> onPick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The city's position in cities is the header id; rows of one city share that index, which
        // is what makes them share a header.
        return cities.indexOf(cityOf(items.get(position)));
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        holder.text.setText(cityOf(items.get(position)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
