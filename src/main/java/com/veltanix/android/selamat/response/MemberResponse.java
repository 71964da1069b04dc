/*
 * Reply envelope tiketux.result whose only field, potongan_member, is kept as a string. A null
 * value is the not-a-member case, so callers test for null rather than for zero.
 */
package com.veltanix.android.selamat.response;

public class MemberResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        /**
         * potongan_member is null when the phone is not an active member.
         */
        public static class ResultBean {
            private String potongan_member;

            public String getPotongan_member() {
                return potongan_member;
            }
        }
    }
}
