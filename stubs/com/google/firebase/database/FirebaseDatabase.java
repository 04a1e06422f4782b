// Stand-in for Firebase Realtime Database: one in-memory tree for the process (see DatabaseReference).
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // Path goes unchecked here, unlike Firebase, which rejects invalid characters.
        return new DatabaseReference(path);
    }
}
