/*
 * Wrapper for a reply whose payload sits under tiketux.result. Either level may be null, so
 * callers check getTiketux and then getResult before using the DetailBooking.
 */
package com.veltanix.android.selamat.response;

import com.veltanix.android.selamat.model.DetailBooking;

public class DetailBookingResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        private DetailBooking result;

        public DetailBooking getResult() {
            return result;
        }
    }
}
