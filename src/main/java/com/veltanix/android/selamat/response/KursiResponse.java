/*
 * Same tiketux.result envelope, carrying a single Kursi. Both levels can be null, so callers check
 * each one before use.
 */
package com.veltanix.android.selamat.response;

import com.veltanix.android.selamat.model.Kursi;

public class KursiResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        private Kursi result;

        public Kursi getResult() {
            return result;
        }
    }
}
