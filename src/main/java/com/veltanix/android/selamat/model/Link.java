/*
 * Link holds a set of string settings with only getters and setters and no logic. The fields fall
 * into groups: social ids and urls with per-channel *_active flags, version_code, popup and event
 * settings, snk text and dialog flags, connection values (base_url, client_id, client_secret,
 * base_url_wl, wl_auth) and link_wa. Every flag is a String, so what a value such as "0" means is
 * left to the code that reads it.
 */
package com.veltanix.android.selamat.model;

public class Link {

    /**
     * The first twelve fields, through version_code, have no initializer. Their getters return
     * null on an object whose setters were never called, while every later field returns a string.
     */
    private String id_facebook;
    private String id_twitter;
    private String id_instagram;
    private String url_facebook;
    private String url_twitter;
    private String url_instagram;
    private String url_web;
    private String fb_active;
    private String insta_active;
    private String twit_active;
    private String web_active;
    private String version_code;
    /**
     * Defaults to "", so an unset popup image reads as empty, not null.
     */
    private String image_popup = "";
    /**
     * This is the only field given a non-empty default, so an unset popup flag reads as "0" rather
     * than "".
     */
    private String is_popup_active = "0";
    private String event_url = "";
    /**
     * snk_active with snk_text, and snk_dialog_active with snk_dialog_text, are two separate
     * flag-and-text pairs; setting one pair does not affect the other.
     */
    private String snk_active = "";
    private String snk_text = "";
    private String snk_dialog_active = "";
    private String snk_dialog_text = "";
    /**
     * The connection values default to "". An unset one reads as an empty string rather than null,
     * so a null check alone cannot tell whether it was set; test isEmpty as well.
     */
    private String base_url = "";
    private String client_id = "";
    private String client_secret = "";
    /**
     * Also defaults to "", like the connection values above.
     */
    private String link_wa = "";
    private String base_url_wl = "";
    private String wl_auth = "";

    public String getWl_auth() {
        return wl_auth;
    }

    public void setWl_auth(String wl_auth) {
        this.wl_auth = wl_auth;
    }

    public String getBase_url_wl() {
        return base_url_wl;
    }

    public void setBase_url_wl(String base_url_wl) {
        this.base_url_wl = base_url_wl;
    }

    public String getLink_wa() {
        return link_wa;
    }

    public void setLink_wa(String link_wa) {
        this.link_wa = link_wa;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getSnk_dialog_active() {
        return snk_dialog_active;
    }

    public void setSnk_dialog_active(String snk_dialog_active) {
        this.snk_dialog_active = snk_dialog_active;
    }

    public String getSnk_dialog_text() {
        return snk_dialog_text;
    }

    public void setSnk_dialog_text(String snk_dialog_text) {
        this.snk_dialog_text = snk_dialog_text;
    }

    public String getSnk_text() {
        return snk_text;
    }

    public void setSnk_text(String snk_text) {
        this.snk_text = snk_text;
    }

    public String getSnk_active() {
        return snk_active;
    }

    public void setSnk_active(String snk_active) {
        this.snk_active = snk_active;
    }

    public String getImage_popup() {
        return image_popup;
    }

    public void setImage_popup(String image_popup) {
        this.image_popup = image_popup;
    }

    public String getIs_popup_active() {
        return is_popup_active;
    }

    public void setIs_popup_active(String is_popup_active) {
        this.is_popup_active = is_popup_active;
    }

    public String getEvent_url() {
        return event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public String getFb_active() {
        return fb_active;
    }

    public void setFb_active(String fb_active) {
        this.fb_active = fb_active;
    }

    public String getId_facebook() {
        return id_facebook;
    }

    public void setId_facebook(String id_facebook) {
        this.id_facebook = id_facebook;
    }

    public String getId_instagram() {
        return id_instagram;
    }

    public void setId_instagram(String id_instagram) {
        this.id_instagram = id_instagram;
    }

    public String getId_twitter() {
        return id_twitter;
    }

    public void setId_twitter(String id_twitter) {
        this.id_twitter = id_twitter;
    }

    public String getInsta_active() {
        return insta_active;
    }

    public void setInsta_active(String insta_active) {
        this.insta_active = insta_active;
    }

    public String getTwit_active() {
        return twit_active;
    }

    public void setTwit_active(String twit_active) {
        this.twit_active = twit_active;
    }

    public String getUrl_facebook() {
        return url_facebook;
    }

    public void setUrl_facebook(String url_facebook) {
        this.url_facebook = url_facebook;
    }

    public String getUrl_instagram() {
        return url_instagram;
    }

    public void setUrl_instagram(String url_instagram) {
        this.url_instagram = url_instagram;
    }

    public String getUrl_twitter() {
        return url_twitter;
    }

    public void setUrl_twitter(String url_twitter) {
        this.url_twitter = url_twitter;
    }

    public String getUrl_web() {
        return url_web;
    }

    public void setUrl_web(String url_web) {
        this.url_web = url_web;
    }

    public String getWeb_active() {
        return web_active;
    }

    public void setWeb_active(String web_active) {
        this.web_active = web_active;
    }

    /**
     * version_code is a String, so parse it before comparing it with a numeric build version.
     * Compared as text, "10" sorts before "9".
     */
    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
