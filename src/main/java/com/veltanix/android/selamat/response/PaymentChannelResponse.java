/*
 * Reply envelope tiketux.result holding a list of payment channels. Each ResultBean describes one
 * channel and the admin fee it adds.
 */
package com.veltanix.android.selamat.response;

import java.util.List;

public class PaymentChannelResponse {
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public static class TiketuxBean {
        /**
         * Stays null, not empty, unless something fills it, so callers check it before iterating.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * admin_fee is a percentage of the price when type_admin_fee is "Percent", else an amount.
         */
        public static class ResultBean {
            private String name;
            private String code;
            private String group;
            private String image;
            private String image_v2;
            private String terms;
            private String type_admin_fee;
            /**
             * Read together with type_admin_fee. With "Percent" and a value of 2.5 on a price of
             * 100000, the fee is 100000 × 2.5 / 100 = 2500; with any other type, 2500 here is the
             * fee itself.
             */
            private double admin_fee;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public String getGroup() {
                return group;
            }

            public String getImage() {
                return image;
            }

            public String getImage_v2() {
                return image_v2;
            }

            public String getTerms() {
                return terms;
            }

            public String getType_admin_fee() {
                return type_admin_fee;
            }

            public double getAdmin_fee() {
                return admin_fee;
            }
        }
    }
}
