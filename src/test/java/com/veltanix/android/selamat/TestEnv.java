/*
 * Sets up what every Robolectric test here shares: one BackendServer for the whole JVM, a JSON
 * settings file that points its link_selamat section at that server, and a logged-in session.
 * backend() starts the server lazily. useBackend() writes the settings file and then copies
 * base_url, client_id and client_secret into UserSession. Tests then call login() and may call
 * offline(). waitFor() drives the main looper until an asynchronous reply has landed, and every
 * test uses it.
 */
package com.veltanix.android.selamat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.veltanix.android.selamat.model.User;
import com.veltanix.android.selamat.util.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/**
 * What the tests share: one back-end stand-in per JVM, a Firebase settings file pointing at it,
 * a logged-in user, the network switch and a wait that idles the main looper.
 */
public final class TestEnv {
    /**
     * Set by the first successful backend() call and kept from then on, so every test in the JVM
     * talks to the same server and the same seed data.
     */
    private static BackendServer backend;
    /**
     * Temporary file created together with the server. writeSettings overwrites it and link reads
     * it back, so link is only meaningful after at least one writeSettings.
     */
    private static Path settings;
    /**
     * Pretty printing only changes how the written settings file is laid out, not its content.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private TestEnv() {
    }

    /**
     * Synchronized so that concurrent first calls cannot start two servers. An IOException from
     * the server or from the temp file becomes an IllegalStateException, which fails the calling
     * test.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0, Paths.get("stubs/backend/seed.json"));
                settings = Files.createTempFile("firebase-database", ".json");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Starts the back end if needed, writes the default settings tree with base_url pointing at it
     * and copies the connection settings into UserSession, as the splash screen would.
     */
    public static void useBackend() {
        backend();
        writeSettings("base_url", backend.baseUrl());
        UserSession.setBaseUrl(backend.baseUrl());
        // Reads the credentials back from the file just written, so UserSession holds exactly what
        // the settings tree contains.
        JsonObject link = link();
        UserSession.setClientId(link.get("client_id").getAsString());
        UserSession.setClientSecret(link.get("client_secret").getAsString());
    }

    /**
     * Rewrites the settings file from stubs/firebase/database.json with one link_selamat field
     * changed (base_url always points at the running back end).
     */
    public static void writeSettings(String key, String value) {
        try {
            // Each call starts again from the pristine stubs/firebase/database.json tree, so an
            // earlier key change is lost and only the current key differs from the defaults.
            JsonObject tree = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/firebase/database.json")),
                    StandardCharsets.UTF_8), JsonObject.class);
            JsonObject link = tree.getAsJsonObject("link_selamat");
            // Calling backend() here also guarantees that settings is non-null before the write
            // below, even if useBackend was never called.
            link.addProperty("base_url", backend().baseUrl());
            link.addProperty(key, value);
            Files.write(settings, GSON.toJson(tree).getBytes(StandardCharsets.UTF_8));
            // The written path is published through this system property; each call sets it again
            // with the same path.
            System.setProperty("firebase.database.file", settings.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject link() {
        try {
            return GSON.fromJson(new String(Files.readAllBytes(settings), StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonObject("link_selamat");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves a logged-in user and a sign-in token for the phone, as VerifyOtpActivity does.
     */
    public static void login(String fullname, String phone, String email, String address) {
        User user = new User();
        user.fullname = fullname;
        user.phone = phone;
        user.email = email;
        user.address = address;
        UserSession.saveUser(user);
        // Turns a local number into international form, for example 081234567890 becomes
        // +6281234567890; a number without a leading 0 is used as given.
        String e164 = phone.startsWith("0") ? "+62" + phone.substring(1) : phone;
        // Token is stub. followed by the unpadded URL-safe Base64 of that phone number and then
        // .test, so each phone gets its own token and a later login replaces the earlier one.
        UserSession.saveToken("stub." + Base64.encodeToString(e164.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".test");
    }

    @SuppressWarnings("deprecation")
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Idles the main looper until the condition holds; replies from the back end arrive there.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline measured on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before checking runs every reply already posted to the main looper. The
            // condition is therefore checked at least once after fresh idling, and the deadline
            // only ends the loop after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                // The short sleep gives background threads, such as pending HTTP calls, time to
                // post their results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
