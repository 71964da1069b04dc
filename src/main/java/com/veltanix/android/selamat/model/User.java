/*
 * Four public String fields, each null until a caller assigns it.
 */
package com.veltanix.android.selamat.model;

public class User {
    public String fullname;
    public String address;
    public String phone;
    public String email;
}
