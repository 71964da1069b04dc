/*
 * Holds one grid position, given by row and col, plus the data attached to it, as sixteen plain
 * values. All sixteen are set together through the constructor, then read or replaced one at a
 * time through paired getters and setters. Nothing is checked, parsed or derived: each setter
 * overwrites its field and each getter returns it as stored. SelectableKursi copies an instance
 * field by field through these getters, so any field added here must also be passed through there.
 */
package com.veltanix.android.selamat.model;

public class PetaLayout {
    /**
     * Row and column are kept as text, not numbers, so sorting or arithmetic on them needs parsing
     * by the caller.
     */
    private String row;
    private String col;
    private String status;
    private String label;
    private String notiket;
    private String namapenumpang;
    private String tglberangkat;
    private String kodejadwal;
    private String kodebooking;
    /**
     * Flag-like values such as this one and isboarding are strings rather than booleans, so
     * callers must compare text and allow for null.
     */
    private String iscetaktiket;
    private String jenispembayaran;
    private String isboarding;
    private String kodepromo;
    private String namapromo;
    /**
     * Boxed, so it can be null, and unboxing a null value into an int throws NullPointerException.
     */
    private Integer nominal;
    /**
     * Primitive, so unlike nominal it can never be null.
     */
    private int res_kursi;

    /**
     * Arguments are positional and most are Strings, so swapping two of them still compiles and
     * silently stores values in the wrong fields. Keep every caller, including SelectableKursi, in
     * this exact order.
     */
    public PetaLayout(String row, String col, String status, String label, String notiket,
                      String namapenumpang, String tglberangkat, String kodejadwal,
                      String kodebooking, String iscetaktiket, String jenispembayaran,
                      String isboarding, String kodepromo, String namapromo,
                      Integer nominal, int res_kursi){
        this.row=row;
        this.col=col;
        this.status=status;
        this.label=label;
        this.notiket=notiket;
        this.namapenumpang=namapenumpang;
        this.tglberangkat=tglberangkat;
        this.kodejadwal=kodejadwal;
        this.kodebooking=kodebooking;
        this.iscetaktiket=iscetaktiket;
        this.jenispembayaran=jenispembayaran;
        this.isboarding=isboarding;
        this.kodepromo=kodepromo;
        this.namapromo=namapromo;
        this.nominal=nominal;
        this.res_kursi=res_kursi;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNotiket() {
        return notiket;
    }

    public void setNotiket(String notiket) {
        this.notiket = notiket;
    }

    public String getNamapenumpang() {
        return namapenumpang;
    }

    public void setNamapenumpang(String namapenumpang) {
        this.namapenumpang = namapenumpang;
    }

    public String getTglberangkat() {
        return tglberangkat;
    }

    public void setTglberangkat(String tglberangkat) {
        this.tglberangkat = tglberangkat;
    }

    public String getKodejadwal() {
        return kodejadwal;
    }

    public void setKodejadwal(String kodejadwal) {
        this.kodejadwal = kodejadwal;
    }

    public String getKodebooking() {
        return kodebooking;
    }

    public void setKodebooking(String kodebooking) {
        this.kodebooking = kodebooking;
    }

    public String getIscetaktiket() {
        return iscetaktiket;
    }

    public void setIscetaktiket(String iscetaktiket) {
        this.iscetaktiket = iscetaktiket;
    }

    public String getJenispembayaran() {
        return jenispembayaran;
    }

    public void setJenispembayaran(String jenispembayaran) {
        this.jenispembayaran = jenispembayaran;
    }

    public String getIsboarding() {
        return isboarding;
    }

    public void setIsboarding(String isboarding) {
        this.isboarding = isboarding;
    }

    public String getKodepromo() {
        return kodepromo;
    }

    public void setKodepromo(String kodepromo) {
        this.kodepromo = kodepromo;
    }

    public String getNamapromo() {
        return namapromo;
    }

    public void setNamapromo(String namapromo) {
        this.namapromo = namapromo;
    }

    public Integer getNominal() {
        return nominal;
    }

    public void setNominal(Integer nominal) {
        this.nominal = nominal;
    }

    /**
     * Returns a primitive copy, so changing the returned value does not change this object.
     */
    public int getRes_kursi() {
        return res_kursi;
    }

    public void setRes_kursi(int res_kursi) {
        this.res_kursi = res_kursi;
    }
}
