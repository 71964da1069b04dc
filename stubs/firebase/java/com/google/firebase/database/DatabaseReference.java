// Stand-in for Firebase Realtime Database (not served here): reads its node from the settings file and
// delivers it on the main looper; a missing file or node reaches onCancelled.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> listeners = new CopyOnWriteArraySet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * The file is read once, on the calling thread, and the listener gets one onDataChange, not
     * one for every later change as in Firebase.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        String file = System.getProperty("firebase.database.file", "stubs/firebase/database.json");
        JsonElement node;
        DatabaseError error = null;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            node = new JsonParser().parse(reader);
            for (String key : path.split("/")) {
                if (key.isEmpty()) continue;
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
            // Firebase would pass an empty snapshot to onDataChange here, but this stub calls
            // onCancelled instead.
            if (node == null || node.isJsonNull()) {
                error = new DatabaseError("No data at " + path + " in " + file);
            }
        } catch (Exception e) {
            node = null;
            error = new DatabaseError("Cannot read " + file + ": " + e);
        }
        JsonElement value = node;
        DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listeners.contains(listener)) return;
            if (failure != null) {
                listeners.remove(listener);
                listener.onCancelled(failure);
            } else {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
