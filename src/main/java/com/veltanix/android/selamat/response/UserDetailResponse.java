/*
 * Reply envelope tiketux.result holding a list of user records. Each record carries its member
 * registration flags and a list of point entries.
 */
package com.veltanix.android.selamat.response;

import java.util.List;

public class UserDetailResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        /**
         * Can be null when nothing fills it, so callers check it before taking an element.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * status_register "1" once a member registration exists; status "0" while it is pending.
         */
        public static class ResultBean {
            private String nama;
            private String idmember;
            /**
             * A string flag, so compare it with "0" rather than as a number, and read it together
             * with status_register.
             */
            private String status;
            private String status_register;
            /**
             * Can be null. Each PointBean pairs a tanggal and keterangan text with an integer
             * point value.
             */
            private List<PointBean> point;

            public String getNama() {
                return nama;
            }

            public String getIdmember() {
                return idmember;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_register() {
                return status_register;
            }

            public List<PointBean> getPoint() {
                return point;
            }

            public static class PointBean {
                private String tanggal;
                private String keterangan;
                /**
                 * A primitive int, so a missing value reads as 0, never null.
                 */
                private int point;

                public String getTanggal() {
                    return tanggal;
                }

                public String getKeterangan() {
                    return keterangan;
                }

                public int getPoint() {
                    return point;
                }
            }
        }
    }
}
