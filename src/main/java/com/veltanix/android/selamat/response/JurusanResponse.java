/*
 * Same tiketux.result envelope, here holding a list of Jurusan. Nothing here creates the list, so
 * it stays null unless filled in.
 */
package com.veltanix.android.selamat.response;

import com.veltanix.android.selamat.model.Jurusan;

import java.util.List;

public class JurusanResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        private List<Jurusan> result;

        public List<Jurusan> getResult() {
            return result;
        }
    }
}
