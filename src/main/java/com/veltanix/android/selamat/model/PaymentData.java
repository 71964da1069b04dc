/*
 * Serializable holder for one public TreeMap of string pairs, iterated in key order; the map
 * starts null.
 */
package com.veltanix.android.selamat.model;

import java.io.Serializable;
import java.util.TreeMap;

public class PaymentData implements Serializable {
    public TreeMap<String, String> payment_data;
}
