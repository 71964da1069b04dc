/*
 * Reply to a member registration. tiketux carries a status string and a pesan text, both raw
 * strings with no meaning assigned here.
 */
package com.veltanix.android.selamat.response;

public class RegisterMemberResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        private String status;
        private String pesan;

        public String getStatus() {
            return status;
        }

        public String getPesan() {
            return pesan;
        }
    }
}
