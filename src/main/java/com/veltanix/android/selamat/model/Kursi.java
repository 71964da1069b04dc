/*
 * Kursi is a plain holder with no logic: every field is a String except peta_layout, a List of
 * PetaLayout, and each field has just a getter and a setter. A caller fills in several groups
 * together: the grid values baris, kolom and kapasitas with their peta_layout, then two matching
 * sets of jemput and antar values, then promo fields, then manifest and driver fields. The class
 * implements neither Parcelable nor Serializable, so it cannot be put into an Intent extra as it
 * is.
 */
package com.veltanix.android.selamat.model;

import java.util.List;

public class Kursi {
    /**
     * baris, kolom and kapasitas are strings, so any arithmetic on them needs parsing by the
     * caller. A null or non-numeric value fails at the point of parsing, not here.
     */
    private String baris;
    private String kolom;
    private String kapasitas;

    /**
     * Stored as text rather than a boolean. Nothing here interprets the value, so every reader
     * must agree on what it means.
     */
    private String isjemput;

    /**
     * The five jemput fields and the five antar fields below follow the same order: minfree,
     * biayadalamarea, mindalamarea, biayaluararea, minluararea.
     */
    private String jemputminfree;
    private String jemputbiayadalamarea;
    private String jemputmindalamarea;
    private String jemputbiayaluararea;
    private String jemputminluararea;

    /**
     * antar's own flag, independent of isjemput; either group can be set without the other.
     */
    private String isantar;

    private String antarminfree;
    private String antarbiayadalamarea;
    private String antarmindalamarea;
    private String antarbiayaluararea;
    private String antarminluararea;

    private String namaPromo;
    private String kodePromo;
    private String nominal;


    /**
     * These five are declared together and all start null.
     */
    private String noManifest, kodeKendaraan, noPolisi, kodeDriver, namaDriver;

    /**
     * Starts null rather than empty, so getPetaLayout returns null until setPetaLayout is called.
     * Check for null before iterating.
     */
    private List<PetaLayout> peta_layout = null;

    public String getBaris() {
        return baris;
    }

    public void setBaris(String baris) {
        this.baris = baris;
    }

    public String getKolom() {
        return kolom;
    }

    public void setKolom(String kolom) {
        this.kolom = kolom;
    }

    public String getKapasitas() {
        return kapasitas;
    }

    public void setKapasitas(String kapasitas) {
        this.kapasitas = kapasitas;
    }

    public String getIsjemput() {
        return isjemput;
    }

    public void setIsjemput(String isjemput) {
        this.isjemput = isjemput;
    }

    public String getJemputminfree() {
        return jemputminfree;
    }

    public void setJemputminfree(String jemputminfree) {
        this.jemputminfree = jemputminfree;
    }

    public String getJemputbiayadalamarea() {
        return jemputbiayadalamarea;
    }

    public void setJemputbiayadalamarea(String jemputbiayadalamarea) {
        this.jemputbiayadalamarea = jemputbiayadalamarea;
    }

    public String getJemputmindalamarea() {
        return jemputmindalamarea;
    }

    public void setJemputmindalamarea(String jemputmindalamarea) {
        this.jemputmindalamarea = jemputmindalamarea;
    }

    public String getJemputbiayaluararea() {
        return jemputbiayaluararea;
    }

    public void setJemputbiayaluararea(String jemputbiayaluararea) {
        this.jemputbiayaluararea = jemputbiayaluararea;
    }

    public String getJemputminluararea() {
        return jemputminluararea;
    }

    public void setJemputminluararea(String jemputminluararea) {
        this.jemputminluararea = jemputminluararea;
    }

    public String getIsantar() {
        return isantar;
    }

    public void setIsantar(String isantar) {
        this.isantar = isantar;
    }

    public String getAntarminfree() {
        return antarminfree;
    }

    public void setAntarminfree(String antarminfree) {
        this.antarminfree = antarminfree;
    }

    public String getAntarbiayadalamarea() {
        return antarbiayadalamarea;
    }

    public void setAntarbiayadalamarea(String antarbiayadalamarea) {
        this.antarbiayadalamarea = antarbiayadalamarea;
    }

    public String getAntarmindalamarea() {
        return antarmindalamarea;
    }

    public void setAntarmindalamarea(String antarmindalamarea) {
        this.antarmindalamarea = antarmindalamarea;
    }

    public String getAntarbiayaluararea() {
        return antarbiayaluararea;
    }

    public void setAntarbiayaluararea(String antarbiayaluararea) {
        this.antarbiayaluararea = antarbiayaluararea;
    }

    public String getAntarminluararea() {
        return antarminluararea;
    }

    public void setAntarminluararea(String antarminluararea) {
        this.antarminluararea = antarminluararea;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through the result change this
     * object.
     */
    public List<PetaLayout> getPetaLayout() {
        return peta_layout;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setPetaLayout(List<PetaLayout> peta_layout) {
        this.peta_layout = peta_layout;
    }

    public String getNamaPromo() {
        return namaPromo;
    }

    public void setNamaPromo(String namaPromo) {
        this.namaPromo = namaPromo;
    }

    public String getKodePromo() {
        return kodePromo;
    }

    public void setKodePromo(String kodePromo) {
        this.kodePromo = kodePromo;
    }

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getNoManifest() {
        return noManifest;
    }

    public void setNoManifest(String noManifest) {
        this.noManifest = noManifest;
    }

    public String getKodeKendaraan() {
        return kodeKendaraan;
    }

    public void setKodeKendaraan(String kodeKendaraan) {
        this.kodeKendaraan = kodeKendaraan;
    }

    public String getNoPolisi() {
        return noPolisi;
    }

    public void setNoPolisi(String noPolisi) {
        this.noPolisi = noPolisi;
    }

    public String getKodeDriver() {
        return kodeDriver;
    }

    public void setKodeDriver(String kodeDriver) {
        this.kodeDriver = kodeDriver;
    }

    public String getNamaDriver() {
        return namaDriver;
    }

    public void setNamaDriver(String namaDriver) {
        this.namaDriver = namaDriver;
    }
}
