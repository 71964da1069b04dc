/*
 * Static facade over one private SharedPreferences file. Every value is a string read through get
 * and written through put, which stores null as "" and saves with apply. The user fields and token
 * form the login session; the other keys hold remote settings and survive clearSession. Callers
 * see "" both for a value never set and for one set to null, so emptiness is the only marker of
 * absence.
 */
package com.veltanix.android.selamat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.model.User;

/**
 * The logged-in user, the server token and the remote settings copied from the "link_selamat"
 * node, kept in SharedPreferences. Every getter returns "" for a value never set.
 */
public final class UserSession {
    private static final String PREF_NAME = "user_session";

    private static final String FULLNAME = "fullname";
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";
    private static final String ADDRESS = "address";
    private static final String TOKEN = "token";

    private UserSession() {
    }

    /**
     * Looked up on every call. The platform caches the instance per name, so this is a lookup, not
     * a file read.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a get right after
        // a put already sees the new value.
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    public static User getUser() {
        // Always a new User. With no one logged in, all fields are "" rather than the user being
        // null.
        User user = new User();
        user.fullname = get(FULLNAME);
        user.phone = get(PHONE);
        user.email = get(EMAIL);
        user.address = get(ADDRESS);
        return user;
    }

    /**
     * user must not be null. Its null fields are stored as "".
     */
    public static void saveUser(User user) {
        put(FULLNAME, user.fullname);
        put(PHONE, user.phone);
        put(EMAIL, user.email);
        put(ADDRESS, user.address);
    }

    /**
     * A null token is stored as "", which reads the same as a cleared one.
     */
    public static void saveToken(String token) {
        put(TOKEN, token);
    }

    public static String getToken() {
        return get(TOKEN);
    }

    /**
     * Ends the session: the user and token go, the remote settings stay for the next login.
     */
    public static void clearSession() {
        // Removes only the five session keys in one edit. Remote settings such as base_url and
        // wl_auth are left in place.
        prefs().edit().remove(FULLNAME).remove(PHONE).remove(EMAIL).remove(ADDRESS).remove(TOKEN).apply();
    }

    /**
     * Each setter and getter from here on maps one remote setting to a fixed preference key. The
     * key string is what is stored, so renaming a method is harmless, but changing a key loses the
     * saved value.
     */
    public static void setEventUrl(String value) { put("event_url", value); }

    public static String getEventUrl() { return get("event_url"); }

    public static void setIsPopupActive(String value) { put("is_popup_active", value); }

    public static String getIsPopupActive() { return get("is_popup_active"); }

    public static void setImagePopup(String value) { put("image_popup", value); }

    public static String getImagePopup() { return get("image_popup"); }

    /**
     * The notice methods use the snk_active and snk_text keys, whose names differ from the method
     * names, so search by key when tracing them.
     */
    public static void setNoticeStatus(String value) { put("snk_active", value); }

    public static String getNoticeStatus() { return get("snk_active"); }

    public static void setNoticeContent(String value) { put("snk_text", value); }

    public static String getNoticeContent() { return get("snk_text"); }

    public static void setSnkDialogActive(String value) { put("snk_dialog_active", value); }

    public static String getSnkDialogActive() { return get("snk_dialog_active"); }

    public static void setSnkDialogText(String value) { put("snk_dialog_text", value); }

    public static String getSnkDialogText() { return get("snk_dialog_text"); }

    public static void setBaseUrl(String value) { put("base_url", value); }

    public static String getBaseUrl() { return get("base_url"); }

    public static void setClientId(String value) { put("client_id", value); }

    public static String getClientId() { return get("client_id"); }

    public static void setClientSecret(String value) { put("client_secret", value); }

    public static String getClientSecret() { return get("client_secret"); }

    public static void setWhatsappUrl(String value) { put("link_wa", value); }

    public static String getWhatsappUrl() { return get("link_wa"); }

    public static void setBaseUrlWl(String value) { put("base_url_wl", value); }

    public static String getBaseUrlWl() { return get("base_url_wl"); }

    public static void setWlAuth(String value) { put("wl_auth", value); }

    public static String getWlAuth() { return get("wl_auth"); }
}
