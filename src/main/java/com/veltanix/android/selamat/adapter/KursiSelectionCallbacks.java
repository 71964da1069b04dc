/*
 * Holds the listener interface through which the seat grid reports each change in seat selection
 * to its screen.
 */
package com.veltanix.android.selamat.adapter;

import com.veltanix.android.selamat.model.SelectableKursi;

/**
 * Callbacks of the seat grid.
 */
public class KursiSelectionCallbacks {

    /**
     * Told after a seat's selection changed; the seat already carries its new state.
     */
    public interface Listener {
        void onKursiSelected(SelectableKursi kursi);
    }
}
