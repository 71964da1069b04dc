// Stand-in for Firebase Realtime Database (not served here): a node of the JSON tree, read into a bean by Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields directly here, while Firebase maps through public fields, getters and
        // setters.
        return GSON.fromJson(value, valueType);
    }
}
