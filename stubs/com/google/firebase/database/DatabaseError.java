// Stand-in for Firebase Realtime Database: the in-memory tree never cancels a listener, so no error is made.
package com.google.firebase.database;

public class DatabaseError {
}
