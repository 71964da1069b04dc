/*
 * Extends a layout entry with a selection flag and builds it as a field-by-field copy of an
 * existing PetaLayout.
 */
package com.veltanix.android.selamat.model;

public class SelectableKursi extends PetaLayout {
    private boolean isSelected = false;

    /**
     * Passes every getter result to the superclass constructor in its parameter order. A null
     * kursi throws NullPointerException, and later setter calls on the original do not affect this
     * copy.
     */
    public SelectableKursi(PetaLayout kursi, boolean selected) {
        super(kursi.getRow()
                , kursi.getCol()
                , kursi.getStatus()
                , kursi.getLabel()
                , kursi.getNotiket()
                , kursi.getNamapenumpang()
                , kursi.getTglberangkat()
                , kursi.getKodejadwal()
                , kursi.getKodebooking()
                , kursi.getIscetaktiket()
                , kursi.getJenispembayaran()
                , kursi.getIsboarding()
                , kursi.getKodepromo()
                , kursi.getNamapromo()
                , kursi.getNominal()
                , kursi.getRes_kursi());
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
