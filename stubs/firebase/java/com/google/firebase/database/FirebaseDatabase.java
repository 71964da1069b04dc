// Stand-in for Firebase Realtime Database (not served here): serves the JSON tree in the file named by
// System property "firebase.database.file" (default stubs/firebase/database.json).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
