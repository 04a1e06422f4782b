// Stand-in for Firebase Auth, a sign-in service: every Google credential signs in, and each account
// gets its own uid, the same each time.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(credential.idToken.getBytes()).toString());
        // The task's result is null, where the real task carries an AuthResult.
        return Tasks.forResult(null);
    }
}
